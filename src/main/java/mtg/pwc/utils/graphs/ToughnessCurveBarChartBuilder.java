/*
 * Shows the main board of the active deck as a bar chart of how many cards have each toughness.
 * onCreate asks CombatProwessAnalyzer for the toughness-to-count map and copies it into the single
 * double[] in values. buildRenderer then sets up the XYMultipleSeriesRenderer, and its x text
 * labels depend on that array's length, so values must be filled first. onResume builds the
 * GraphicalView once from titles and values through buildBarDataset and adds it to the chart
 * layout. A long press on a bar with a non-zero count opens the card group for that toughness and
 * closes this screen.
 */
package mtg.pwc.utils.graphs;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;
import mtg.pwc.utils.graphs.extrainfo.ManaCurveCardPerCost;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ToughnessCurveBarChartBuilder extends ChartActivity {
	public static final String TYPE = "type";
	/**
	 * mSeries is read only by getManaColorPercent, and onRestoreInstanceState can replace it with
	 * a saved object.
	 */
	private RangeCategorySeries mSeries = new RangeCategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
    /**
     * renderer stays null until buildRenderer runs in onCreate; onResume hands it to the chart
     * factory.
     */
    XYMultipleSeriesRenderer renderer;

    String[] titles;
    /**
     * values holds one double[] per entry of titles, in the same order, and buildBarDataset pairs
     * them by index.
     */
    List<double[]> values;

    @SuppressWarnings("unchecked")
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// Both lookups cast whatever Serializable is stored under these keys; a missing key gives
		// null.
		mSeries = (RangeCategorySeries) savedState.getSerializable("toughness_curve_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("toughness_curve_current_renderer");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);
		// One title makes buildBarDataset build exactly one series, matching the one array added
		// to values.
		titles = new String[] { "" + "Amount of Cards" };


        values = new ArrayList<>();

		// With no active deck there is nothing to chart, so the activity closes, and the return
		// keeps the rest of onCreate from running.
		if(MTGDeckManager.getInstance().getActiveDeck() == null){
            finish();
            return;
        }

        Map<Integer,Integer> toughnessCurve = CombatProwessAnalyzer.getInstance().getToughnessCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());

        // One slot per map key, filled by index, so this assumes the keys are exactly 0..n-1. A
        // gap in the keys makes toughnessCurve.get(i) return null and the unboxing throws.
        double toughness[] = new double[toughnessCurve.keySet().size()];

        // For a map {0=2, 1=5, 2=3} the array becomes [2.0, 5.0, 3.0], indexed by toughness.
        for(int i = 0 ;i < toughness.length;i++){
            toughness[i] = toughnessCurve.get(i);
        }

        values.add(toughness);

        // buildRenderer reads values.get(0), so it must run after the array has been added.
        buildRenderer();
        if(renderer==null)
            return;
        renderer.setDisplayChartValues(true);
        renderer.setClickEnabled(true);
        if (mChartView != null)
            mChartView.repaint();
	}

    private void buildRenderer() {
        // One color yields one SimpleSeriesRenderer, which the later getSeriesRendererAt(0) call
        // relies on.
        renderer = buildBarRenderer(new int[] { Color.CYAN});
        // The first view spans x 0..10 and y 0..15, and panning, enabled below, reaches bars
        // beyond that; the gray colors passed here are overwritten with white a few lines later.
        setChartSettings(renderer, "Toughness Curve", "Toughness", "Quantity", 0, 10, 0, 15, Color.GRAY, Color.LTGRAY);
        Resources resources = getResources();
        // getDimension returns pixels as a float, which is truncated to a whole number before the
        // setters take it.
        long labelsText = (long) resources.getDimension(R.dimen.graph_fonts);
        long labelsTitle = (long) resources.getDimension(R.dimen.graph_fonts_title);

        renderer.setLabelsTextSize(labelsText);
        renderer.setLegendTextSize(labelsText);
        renderer.setShowLegend(false);
        renderer.setChartTitleTextSize(labelsTitle);

        renderer.setLabelsColor(Color.WHITE);
        renderer.setAxesColor(Color.WHITE);

        renderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);

        // Zero numeric x labels leaves only the custom text labels added below.
        renderer.setXLabels(0);
        renderer.setYLabels(15);

        // Bar i sits at x = i+1 but is labelled with its toughness i, so the toughness 0 bar is at
        // x=1 labelled "0".
        for (int i = 0; i < values.get(0).length; i++) {
            renderer.addXTextLabel(i+1, ((String.valueOf(i))));
        }
        renderer.setShowCustomTextGrid(true);
        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, true);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(.10f);
        renderer.setShowGrid(true);
        renderer.setShowLegend(false);

        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(50);
    }

    /**
     * Maps an exact, case-sensitive color name to an Android color constant; any other name gets
     * gray, and a null argument throws because equals is called on it.
     */
    public int getColorForMana(String mana){
		if(mana.equals("Black")){
			return Color.BLACK;
		}
		if(mana.equals("White")){
			return Color.WHITE;
		}
		if(mana.equals("Red")){
			return Color.RED;
		}
		if(mana.equals("Blue")){
			return Color.BLUE;
		}
		if(mana.equals("Green")){
			return Color.GREEN;
		}
		return Color.GRAY;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is built once per activity instance; later resumes repaint it and attach a
		// fresh long-click listener.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getBarChartView(this, buildBarDataset(titles,values), renderer, BarChart.Type.DEFAULT);
            mChartView.setOnLongClickListener(createBarChartLongClickListener());
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
            mChartView.setOnLongClickListener(createBarChartLongClickListener());
		}
	}

    private View.OnLongClickListener createBarChartLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Gives the bar under the last touch, or null when the touch hit no bar.
                SeriesSelection seriesSelection  = mChartView.getCurrentSeriesAndPoint();
                if(seriesSelection == null){
                    displayTextToast("No chart element was clicked");
                    return false;
                }
                else {
                    // Both values are truncated to int; a bar at x=3 holding 4 cards gives
                    // elementClicked 3 and value 4.
                    int elementClicked = (int)seriesSelection.getXValue();
                    int value = (int)seriesSelection.getValue();

                    if(value > 0){
                        // bars are plotted starting at x = 1 for toughness 0
                        elementClicked -=1;
                        // Continuing that example, x=3 opens toughness "2" under the
                        // TOUGHNESS_CURVE group, and this chart closes after the hand-off.
                        ManaCurveCardPerCost.openCardGroup("TOUGHNESS_CURVE",elementClicked+"",ToughnessCurveBarChartBuilder.this);
                        finish();
                        return true;
                    }
                    // Empty bars return false, so the long press is not consumed.
                    return false;
                }
            }
        }; 
    }

    /**
     * Gives the matching category's share of the summed values, truncated: values 1, 2 and 4 with
     * the match on 2 give 2/7 = 28.57%, returned as 28. If several categories match, the last one
     * wins.
     */
    public int getManaColorPercent(String colorName){
		int value = 0;
		int size = 0;
		for (int i = 0; i < mSeries.getItemCount();i++){
			if(mSeries.getCategory(i).equals(colorName)){ value = (int)mSeries.getValue(i);}
			size +=(int)mSeries.getValue(i);
		}
		
		return (int)((value*1.0/size)*100.0);
	}

    /**
     * Starts with fixed text sizes and adds one SimpleSeriesRenderer per color in array order, so
     * dataset series i is drawn with colors[i].
     */
    public XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(15);

        int length = colors.length;
        for (int i = 0; i < length; i++) {
            SimpleSeriesRenderer r = new SimpleSeriesRenderer();
            r.setColor(colors[i]);
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * Sets titles, initial axis ranges and colors on the given renderer without touching its
     * series renderers.
     */
    protected void setChartSettings (XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                     String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
                                     int labelsColor){
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }

    /**
     * Each title i becomes one series filled from values.get(i), so values needs at least as many
     * arrays as titles. toXYSeries places the k-th value at x = k+1.
     */
    protected org.achartengine.model.XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        org.achartengine.model.XYMultipleSeriesDataset dataset = new org.achartengine.model.XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            org.achartengine.model.CategorySeries series = new org.achartengine.model.CategorySeries(titles[i]);
            double[] v = values.get(i);
            for (double value : v) {
                series.add(value);
            }
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }

}
