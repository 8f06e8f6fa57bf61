/*
 * Draws the main board of the active deck as a pie chart with one slice per toughness that has at
 * least one card, each slice colored by getColorForToughness. onCreate styles mRenderer and fills
 * mSeries. When onResume first creates the view, it replaces both through BuildSeries, which also
 * records each slice's renderer in m_RenderList so highlightSlice can find it by slice index. A
 * tap on a slice highlights it and shows its count and share of the total. A long press on empty
 * space clears the highlight and shows the total card count.
 */
package mtg.pwc.utils.graphs;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.Map;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class ToughnessPieChartBuilder extends ChartActivity {
	public static final String TYPE = "type";
	private CategorySeries mSeries = new CategorySeries("");
	/**
	 * Holds the slice renderers in the same order as mSeries' categories; it is null until
	 * BuildSeries runs.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;

	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;

    @SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Each cast takes whatever Serializable is stored under the key; a missing key gives null.
		mSeries = (CategorySeries) savedState.getSerializable("toughness_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("toughness_current_renderer");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

        Resources resources = getResources();
        long labelsText = (long) resources.getDimension(R.dimen.graph_fonts);
        mRenderer.setLabelsTextSize(labelsText);
        mRenderer.setLegendTextSize(labelsText);
        mRenderer.setShowLegend(false);
        long labelsTitle = (long) resources.getDimension(R.dimen.graph_fonts_title);
        mRenderer.setChartTitleTextSize(labelsTitle);
        mRenderer.setMargins(new int[]{100, 30, 15, 0});

        mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Toughness Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

        // Styling happens before this check, but with no active deck the activity closes before
        // the analyzer is called.
        if(MTGDeckManager.getInstance().getActiveDeck() == null){
            finish();
            return;
        }

		Map<Integer,Integer> toughnessCurve = CombatProwessAnalyzer.getInstance().getToughnessCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());
        SimpleSeriesRenderer renderer = null;
		// Keys with a zero count get neither a slice nor a renderer, so slice k and renderer k
		// stay paired; slices follow the map's own key order.
		for(Integer p:toughnessCurve.keySet()){
			if(toughnessCurve.get(p) > 0){
				mSeries.add(""+p,toughnessCurve.get(p));
				renderer = new SimpleSeriesRenderer();
				renderer.setColor(getColorForToughness(p));
				mRenderer.addSeriesRenderer(renderer);
			}
		}

        // renderer ends as the last one created, and it is null when no toughness has any cards.
        if(renderer == null)
            return;
        // Only the last slice's renderer is told to display its value.
        renderer.setDisplayChartValues(true);

		if (mChartView != null) {
			mChartView.repaint();
		}


	}
	/**
	 * Rebuilds mSeries and mRenderer from scratch with the same styling as onCreate, so the slices
	 * onCreate added are not drawn twice. It also fills m_RenderList with each slice's renderer in
	 * slice order.
	 */
	private CategorySeries BuildSeries() {
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);
        Resources resources = getResources();
        long labelsText = (long) resources.getDimension(R.dimen.graph_fonts);
        mRenderer.setLabelsTextSize(labelsText);
        mRenderer.setLegendTextSize(labelsText);
        mRenderer.setShowLegend(false);
        long labelsTitle = (long) resources.getDimension(R.dimen.graph_fonts_title);
        mRenderer.setChartTitleTextSize(labelsTitle);
        mRenderer.setMargins(new int[]{100, 30, 15, 0});

        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Toughness Distribution");
		mRenderer.setLabelsColor(Color.WHITE);
		
		Map<Integer,Integer> toughnessCurve = CombatProwessAnalyzer.getInstance().getToughnessCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());
        m_RenderList = new ArrayList<>();
		for(Integer p:toughnessCurve.keySet()){
			if(toughnessCurve.get(p) > 0){
				mSeries.add(""+p,toughnessCurve.get(p));
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				renderer.setColor(getColorForToughness(p));
				mRenderer.addSeriesRenderer(renderer);
				m_RenderList.add(renderer);
			}
		}
		return mSeries;
	}

    /**
     * Gives fixed colors for toughness 0 through 11; any other value, negatives included, falls
     * back to gray, so such slices share one color.
     */
    public int getColorForToughness(int toughness){
		switch (toughness){
			case 1 : 
				return Color.rgb(83,134,139);
			case 2 : 
				return Color.rgb(112,219,147);
			case 0 : 
				return Color.rgb(185,211,238);
			case 3 : 
				return Color.rgb(123,104,238);
			case 4 : 
				return Color.rgb(0,0,255);
			case 5 : 
				return Color.rgb(255,0,0);
			case 6 : 
				return Color.rgb(165,42,96);
			case 7 : 
				return Color.rgb(244,164,96);
			case 8 : 
				return Color.rgb(255,211,155);
			case 9 : 
				return Color.rgb(202,255,112);
			case 10 : 
				return Color.rgb(255,127,0);
			case 11 : 
				return Color.rgb(255,20,147);

		}
		return Color.GRAY;


	}

	@Override
	protected void onResume() {
		super.onResume();
		// BuildSeries runs here, after onCreate, so the chart is drawn from the fresh series and
		// renderer. Later resumes only repaint.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(),
					mRenderer);
			// Clicks must be enabled on the renderer for the view to report a selected slice; the
			// buffer widens the touch target around each slice.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View sender) {
                    SeriesSelection seriesSelection  = mChartView.getCurrentSeriesAndPoint();
                    if(seriesSelection == null){
                        displayTextToast("(" + getTotalCards() + ") Cards");
                        highlightSlice(-1);
                        mChartView.repaint();
                    }
                    // Returns false in every case, so the long press is never consumed.
                    return false;
                }
            });

            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SeriesSelection seriesSelection  = mChartView.getCurrentSeriesAndPoint();
                    if(seriesSelection != null){
                        // The point index is the slice index, which matches m_RenderList order.
                        highlightSlice(seriesSelection.getPointIndex());
                        mChartView.repaint();
                        // The category is the toughness as text: a toughness 3 slice with 4 of 16
                        // cards shows " (4)  Toughness - 3 : 25%".
                        String colorName = mSeries.getCategory(seriesSelection.getPointIndex());
                        displayTextToast( " (" +((int)seriesSelection.getValue())+")  Toughness - " + colorName +  " : " + getManaColorPercent(colorName) + "%" );
                    }
                }
            });
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
	}
	
	/**
	 * Highlights only the renderer at sliceIndex and clears all others; -1 or any out-of-range
	 * index clears every slice.
	 */
	public void highlightSlice(int sliceIndex){
		for (int i = 0; i < m_RenderList.size();i++){
			SimpleSeriesRenderer renderer = m_RenderList.get(i);
			if(i != sliceIndex){
				renderer.setHighlighted(false);
			}
			else {
				renderer.setHighlighted(true);
			}
		}    
	}
	
 /**
  * Gives the matching category's share of all slice values, truncated to a whole percent: 4 of 16
  * gives 25, and 1 of 3 gives 33.
  */
 public int getManaColorPercent(String colorName){
		double value = 0.0;
		double size = 0.0;
		for (int i = 0; i < mSeries.getItemCount();i++){
			if(mSeries.getCategory(i).equals(colorName)){ value = (int)mSeries.getValue(i);}
			size +=(int)mSeries.getValue(i);
		}
		
		return (int)((value*1.0/size)*100.0);
	}

    /**
     * Adds up every slice value, each truncated to int first; slices 2, 5 and 9 give 16.
     */
    public int getTotalCards(){
		int value = 0;
		for (int i = 0; i < mSeries.getItemCount();i++){
			value +=(int)mSeries.getValue(i);
		}
		
		return value;
	}

}
