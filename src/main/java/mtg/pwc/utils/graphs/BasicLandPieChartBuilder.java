/*
 * Activity that draws a pie chart of basic land counts in the active deck's main board, with one
 * slice per land that has a count above zero. onCreate styles the renderer and fills the series.
 * onResume then builds the chart once through BuildSeries, which replaces both fields with fresh
 * objects. The click and long-click handlers read the same mSeries as the chart to show counts and
 * percentages.
 */
package mtg.pwc.utils.graphs;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import gdg.mtg.mtgdoctor.R;

import java.util.Map;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class BasicLandPieChartBuilder extends Activity 
{
	/**
	 * Holds one SimpleSeriesRenderer per slice, in the same order as the mSeries entries, so slice
	 * i takes the color of renderer i.
	 */
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private CategorySeries mSeries = new CategorySeries("");
	private GraphicalView mChartView; 
	public static final String TYPE = "type";
	
	
	
	 @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	 {
		 super.onRestoreInstanceState(savedInstanceState);
		 // Runs after onCreate; when mChartView is still null, onResume's BuildSeries replaces
		 // these restored objects.
		 mSeries = (CategorySeries) savedInstanceState.getSerializable("basic_land_current_series");
		 mRenderer = (DefaultRenderer) savedInstanceState.getSerializable("basic_land_current_renderer");
	 }
			
	/**
	 * Creates the series and renderer from scratch, so repeated calls never stack duplicate
	 * slices. It returns the same object stored in mSeries.
	 */
	private CategorySeries BuildSeries()
	{
		Map<String, Integer> basicLandCount;

		mSeries = new CategorySeries("");	
		mRenderer = new DefaultRenderer();

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources r = getResources();
		// getDimension returns pixels; casting to long drops the fraction.
		long mapFontSize = (long) r.getDimension(R.dimen.graph_fonts);
		long mapTitleFontSize = (long) r.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(mapFontSize);
		mRenderer.setLegendTextSize(mapFontSize);
		
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(mapTitleFontSize);
		// In AChartEngine the margin order is top, left, bottom, right.
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Basic Land Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		MTGDeck mCurrentDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		basicLandCount =  DeckDistributionAnalyzer.getInstance().getBasicLandDistribution(mCurrentDeck.getBoardMain());
		
		for(String tmpKey : basicLandCount.keySet())
		{
			// Skips the generic key and empty counts; for example, counts of 8, 0 and 12 give two
			// slices.
			if(!tmpKey.equals(EManaCostTypes.COST_TYPE_GENERIC.getName()) && (basicLandCount.get(tmpKey).intValue() > 0))
			{
				mSeries.add(tmpKey, basicLandCount.get(tmpKey).intValue());
				SimpleSeriesRenderer seriesRenderer = new SimpleSeriesRenderer();
				seriesRenderer.setColor(getColorForLand(tmpKey));
				mRenderer.addSeriesRenderer(seriesRenderer);
			}
		}	
		return mSeries;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
          
        // Ends up holding the last renderer added, and stays null when no slice was added.
        SimpleSeriesRenderer r = null;
        
        setContentView(R.layout.graph_layout);
        
      //Apply Styling
        
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources tmpResources = getResources();
		long mapFontSize = (long) tmpResources.getDimension(R.dimen.graph_fonts);
		long mapTitleFontSize = (long) tmpResources.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(mapFontSize);
		mRenderer.setLegendTextSize(mapFontSize);
		
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(mapTitleFontSize);
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Basic Land Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		//Build Series
		
		MTGDeck mCurrentDeck = MTGDeckManager.getInstance().getActiveDeck();
		
		// With no active deck the activity closes before the deck is read.
		if(mCurrentDeck == null)
		{
			finish();
			return;
		}
		
		Map<String, Integer> basicLandCount =  DeckDistributionAnalyzer.getInstance().getBasicLandDistribution(mCurrentDeck.getBoardMain());
		
		for(String tmpKey : basicLandCount.keySet())
		{
			if(!tmpKey.equals(EManaCostTypes.COST_TYPE_GENERIC.getName()) && (basicLandCount.get(tmpKey).intValue() > 0))
			{
				mSeries.add(tmpKey, basicLandCount.get(tmpKey).intValue());
				r = new SimpleSeriesRenderer();
				r.setColor(getColorForLand(tmpKey));
				mRenderer.addSeriesRenderer(r);
				
			}
		}	
		
		// With no slices there is nothing to label, so setup stops here.
		if(r == null)
		{
			return;
		}
		
		// This applies only to the renderer of the last slice added.
		r.setDisplayChartValues(true);
		
		
        if (mChartView != null) 
        {
    	  mChartView.repaint();
        }
    }
    
    /**
     * Matches the name against the first land name of each color. Any other name gets gray.
     */
    public int getColorForLand(String aName)
    {
    	if(aName.equals(EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0]))
    	{
    		return Color.DKGRAY;
    	}
    	
    	if(aName.equals(EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0]))
    	{
    		return Color.WHITE;
    	}
    	
    	if(aName.equals(EManaCostTypes.COST_TYPE_RED.getTypeLand()[0]))
    	{
    		return Color.RED;
    	}
    	
    	if(aName.equals(EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0]))
    	{
    		return Color.BLUE;
    	}
    	
    	if(aName.equals(EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0]))
    	{
    		return Color.GREEN;
    	}
    	
    	return Color.GRAY;
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
        // Builds the chart once per instance; later resumes only repaint.
        if (mChartView == null) 
        {
          LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
          // BuildSeries replaces mSeries and mRenderer, so the chart and both handlers use the
          // objects built here rather than those filled in onCreate.
          mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);
          
          mRenderer.setClickEnabled(true);
          // Sets the touch radius, in pixels, within which a click selects a slice.
          mRenderer.setSelectableBuffer(10);
          
          mChartView.setOnLongClickListener(new View.OnLongClickListener() 
          {
        	  @Override
        	  public boolean onLongClick(View v) 
        	  {
        		  Toast.makeText(BasicLandPieChartBuilder.this, "(" + getTotalCards() + ") Cards", Toast.LENGTH_SHORT).show();
        		  // Returning false leaves the long press unconsumed.
        		  return false;
        	  }
          });
          
          mChartView.setOnClickListener(new View.OnClickListener() 
          {
        	  
        	  @Override
        	  public void onClick(View v) 
        	  {
        		  // This is null when the touch hits no slice.
        		  SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
        		  
        		  if (seriesSelection != null) 
        		  {
        			  // With a single series, the point index is also the category index in
        			  // mSeries.
        			  String category = mSeries.getCategory(seriesSelection.getPointIndex());
        			  
        			  MTGToastManager.getInstance().displayTextToast(" (" + (int)seriesSelection.getValue() + ") " + category + " : " +  getBasicLandPercent(category) + "%",BasicLandPieChartBuilder.this);
        		  }
        	  }
          });
          
          layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } 
        else 
        {
          mChartView.repaint();
        }
    }
    
	/**
	 * Divides the matching category's value by the sum of all values and truncates the result; for
	 * values 8 and 12 and the first category, 8/20 × 100 gives 40. An unknown name gives 0, and
	 * with duplicate names the last match wins. An empty series gives 0/0.0 = NaN, which casts to
	 * 0.
	 */
	public int getBasicLandPercent(String categoryName)
	{
		double retVal;
		int tmpVal = 0;
		int categoryValue = 0;
		
		for(int i = 0; i < mSeries.getItemCount(); ++i)
		{
			if(mSeries.getCategory(i).equals(categoryName))
			{
				categoryValue = (int) mSeries.getValue(i);
			}
			
			tmpVal += (int)mSeries.getValue(i);
		}
		
		retVal = categoryValue;
		// Multiplying by 1.0 forces floating-point division.
		retVal = 1.0 * retVal / tmpVal;
		retVal *= 100.0;
		
		return (int)retVal;
	}
	
	/**
	 * Sums the slice values; the long-click toast shows this total.
	 */
	public int getTotalCards()
	{
		int tmpVal = 0;
		
		for(int i = 0; i < mSeries.getItemCount(); ++i)
		{
			tmpVal += (int)mSeries.getValue(i);
		}
		
		return tmpVal;
	}
}
