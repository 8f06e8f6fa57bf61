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

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;
import mtg.pwc.utils.graphs.extrainfo.ManaCurveCardPerCost;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Builds the power curve bar chart and manages its long click listener (long click opens up a list
 * of cards that have that power)
 */
public class PowerCurveBarChartBuilder extends ChartActivity{
    public static final String TYPE = "type";
    /** The main series that will include all the data. */
    private RangeCategorySeries mSeries = new RangeCategorySeries("");
    /** The main renderer for the main dataset. */
    private DefaultRenderer mRenderer = new DefaultRenderer();
    /** The chart view that displays the data. */
    private GraphicalView mChartView;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeries = (RangeCategorySeries) savedInstanceState.getSerializable("power_curve_current_series");
        mRenderer =(DefaultRenderer) savedInstanceState.getSerializable("power_curve_current_renderer");
    }

    /**
     * Called when activity begins.  Collects the amount of cards per power of the active deck's
     * main board and builds the renderer for the bar chart
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);
        // titles and values must both be set before onResume calls buildBarDataset.
        titles = new String[] { "Amount of Cards"};

        values = new ArrayList<double[]>();
        MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
        if(activeDeck == null){
            finish();
            return;
        }
        Map<Integer,Integer> amountOfCategories = CombatProwessAnalyzer.getInstance().getPowerCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());
        double[] amountCost =  new double[amountOfCategories.keySet().size()];
        // This assumes the keys run from 0 to size-1 with none missing. A gap makes get(i) return
        // null, and unboxing that null throws a NullPointerException.
        for(int i = 0; i < amountCost.length; i++){
            amountCost[i] = (double)(amountOfCategories.get(i));
        }
        values.add(amountCost);

        buildRenderer();
        // buildRenderer always assigns renderer, so this check never returns here.
        if(renderer == null){
            return;
        }
        renderer.setDisplayChartValues(true);
        renderer.setClickEnabled(true);
        if (mChartView != null) {
            mChartView.repaint();
        }
    }

    XYMultipleSeriesRenderer renderer;
    String[] titles;
    List<double[]> values;

    /**
     * Builds the renderer for the bar chart
     */
    private void buildRenderer(){

        renderer = buildBarRenderer(new int[] {Color.CYAN});
        // The axes are fixed at x 0 to 10 and y 0 to 15; any bars outside that range can only be
        // reached by panning.
        setChartSettings(renderer, "Power Curve", "Power", "Quantity", 0, 10, 0, 15,
                Color.GRAY, Color.LTGRAY);

        Resources r = getResources();
        // The casts to long throw away the fractional part of the pixel size before it is stored
        // as a float.
        float pixelSizeFonts =(long)(r.getDimension(R.dimen.graph_fonts));
        float pixelFontsTitle =(long)(r.getDimension(R.dimen.graph_fonts_title));

        renderer.setLabelsTextSize(pixelSizeFonts);
        renderer.setLegendTextSize(pixelSizeFonts);
        renderer.setShowLegend(false);
        renderer.setChartTitleTextSize(pixelFontsTitle);

        renderer.setLabelsColor(Color.WHITE);

        renderer.setAxesColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
        // These settings go on mRenderer, not on renderer, and only renderer is passed to the bar
        // chart view.
        mRenderer.setBackgroundColor(Color.BLACK);

        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        renderer.setXLabels(0);
        renderer.setYLabels(15);
        for(int i = 0; i < values.get(0).length; i++){
            // Bars are plotted from x = 1, so label i goes at x position i+1. Worked example: the
            // bar for power 0 sits at x=1 with the label "0".
            renderer.addXTextLabel(i +1,  i + "");
        }

        renderer.setShowCustomTextGrid(true);

        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, true);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(.1f);
        renderer.setShowGrid(true);
        renderer.setShowLegend(false);
        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(50);
    }

    /**
     * Called when resuming the activity.  Binds the part of the layout xml that will be in charge
     * of holding the chart and adds the long click listener to the chart view
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);


            mChartView = ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer,
                    BarChart.Type.DEFAULT);

            mChartView.setOnLongClickListener(createBarChartLongClickListener());

            //Add chart to the layout and draw the chart
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
            // A fresh listener is attached on every resume even though the view is reused.
            mChartView.setOnLongClickListener(createBarChartLongClickListener());
        }
    }

    /**
     * Long click listener for the bar chart.  When a bar is clicked, all cards with that amount
     * of power will be shown in the resulting card group view.   If wherever
     * is clicked has nothing on it (grid line, etc) then the user is informed nothing was clicked
     * @return the long click listener for the chart view
     */
    private View.OnLongClickListener createBarChartLongClickListener(){
        return new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View arg0)
                {



                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection == null)
                    {
                        displayTextToast("No chart element was clicked");
                        return false; // null if the click was not made on the chart.
                    }
                    else
                    {
                        // Undoes the +1 offset from the x labels. Worked example: a bar at x=3
                        // means power 2.
                        int powerTouched = (int)(seriesSelection.getXValue()) - 1;
                        int amount = (int)(seriesSelection.getValue());
                        // An empty bar opens no card group and leaves this activity running.
                        if(amount <= 0){
                            return false;
                        }
                        ManaCurveCardPerCost.openCardGroup("POWER_CURVE", powerTouched + "", PowerCurveBarChartBuilder.this);
                        // This activity closes once the card group opens, so going back skips over
                        // the chart.
                        finish();
                        return true;
                    }
                }};
    }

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

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor,
                                    int labelsColor) {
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
     * Each title needs a matching values entry at the same index, or values.get(i) fails.
     */
    protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int length = titles.length;
        for (int i = 0; i < length; i++) {
            CategorySeries series = new CategorySeries(titles[i]);
            double[] v = values.get(i);
            int seriesLength = v.length;
            for (int k = 0; k < seriesLength; k++) {
                series.add(v[k]);
            }
            dataset.addSeries(series.toXYSeries());
        }
        return dataset;
    }
}
