/*
 * Shows the active deck's main-board mana curve as a single-series bar chart, with the average
 * converted cost in the title. onCreate reads a count per cost from DeckDistributionAnalyzer into
 * values, computes the average and builds renderer. onResume, which runs after it, turns titles
 * and values into a dataset and attaches the chart view on its first call only. Bars sit at the x
 * position one above their cost, and both the custom x labels and the long-click listener allow
 * for that offset.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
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

public class ManaCurveBarChartBuilder extends ChartActivity {
    public static final String TYPE = "type";

    private RangeCategorySeries mSeries = new RangeCategorySeries("");

    /**
     * Second renderer that gets the background, click and selection-buffer settings and is stored
     * in saved state; the chart view itself is built from renderer.
     */
    private DefaultRenderer mRenderer = new DefaultRenderer();

    /**
     * Stays null until the first onResume, which uses that null to decide whether to create and
     * attach the view.
     */
    private GraphicalView mChartView;
    XYMultipleSeriesRenderer renderer;
    String[] titles;
    /**
     * Parallel to titles: values.get(i) holds the bar heights for the series named titles[i].
     */
    List<double[]> values;
    private static int[] COLORS = new int[]{Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN};
    /**
     * Stays 0 when the main board has no counted cards, so the title then shows 0.
     */
    private double mAverageCMC = 0;

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Only the series is read back here; the renderer stored under the other key is not
        // restored.
        mSeries = (RangeCategorySeries) savedState.getSerializable("mana_curve_current_series");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mana_curve_current_series", mSeries);
        outState.putSerializable("mana_curve_current_renderer", mRenderer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph_layout);
        titles = new String[]{"Amount of Cards"};

        values = new ArrayList();

        // With no active deck the activity finishes before values or renderer are filled.
        MTGDeck mtgDeck = MTGDeckManager.getInstance().getActiveDeck();
        if (mtgDeck == null) {
            finish();
            return;
        }

        Map<Integer, Integer> manaCurve = DeckDistributionAnalyzer.getInstance().getManaCurve(mtgDeck.getBoardMain());

        double totalCMC = 0;
        int numCards = 0;

        double[] valueSubArray = new double[manaCurve.keySet().size()];

        // Keys are read as 0 through size minus one, so slot i holds the count of cards at cost i
        // and the map needs an entry for every cost from zero upward.
        for (int i = 0; i < valueSubArray.length; i++) {
            valueSubArray[i] = manaCurve.get(i);
            if (valueSubArray[i] != 0) {
                // Worked example: counts {2, 3, 1} at costs 0, 1, 2 give totalCMC 0*2 + 1*3 + 2*1
                // = 5 and numCards 6, so the average is 5/6, shown as 0.83.
                totalCMC += i * valueSubArray[i];
                numCards += valueSubArray[i];
            }
        }

        if (numCards > 0) {
            mAverageCMC = totalCMC / numCards;
        }

        values.add(valueSubArray);


        // Has to follow the average calculation because the title embeds mAverageCMC, and it reads
        // values.get(0) to size the x labels.
        buildRenderer();

        if (renderer == null) {
            return;
        }

        renderer.setDisplayChartValues(true);
        renderer.setClickEnabled(true);

        if (mChartView != null) {
            mChartView.repaint();
            mChartView.setClickable(true);
        }
    }

    private void buildRenderer() {
        int[] colors = new int[]{Color.CYAN};
        DecimalFormat format = new DecimalFormat("#.##");
        String title = "Mana Curve\nAvg. CMC: " + format.format(mAverageCMC);
        renderer = buildBarRenderer(colors);
        // Sets a starting window of costs 0 to 10 and quantities 0 to 15; panning, enabled below,
        // reaches bars outside it.
        setChartSettings(renderer, title, "Converted Cost", "Quantity", 0, 10, 0, 15, Color.GRAY, Color.LTGRAY);

        Resources res = getResources();
        long graphFontsSize = (long) res.getDimension(R.dimen.graph_fonts);
        long graphFontsTitle = (long) res.getDimension(R.dimen.graph_fonts_title);

        renderer.setLabelsTextSize(graphFontsSize);
        renderer.setLegendTextSize(graphFontsSize);
        renderer.setShowLegend(false);
        renderer.setChartTitleTextSize(graphFontsTitle);

        // These white colours replace the gray axes and light-gray labels passed to
        // setChartSettings just above.
        renderer.setLabelsColor(Color.WHITE);
        renderer.setAxesColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        renderer.getSeriesRendererAt(0).setDisplayChartValues(true);

        // Zero automatic x labels leaves only the custom text labels added below.
        renderer.setXLabels(0);
        renderer.setYLabels(15);

        // CategorySeries places value k at x = k + 1, so with three costs this puts the labels 0,
        // 1 and 2 at x = 1, 2 and 3, under their bars.
        for (int i = 0; i < values.get(0).length; i++) {
            renderer.addXTextLabel(i + 1, "" + i);
        }

        renderer.setShowCustomTextGrid(true);

        renderer.setXLabelsAlign(Paint.Align.LEFT);
        renderer.setYLabelsAlign(Paint.Align.LEFT);
        renderer.setPanEnabled(true, true);
        renderer.setZoomRate(1.1f);
        renderer.setBarSpacing(0.1f);
        renderer.setShowGrid(true);

        renderer.setShowLegend(false);

        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(50);
    }

    /**
     * Exact, case-sensitive comparison: "black" or any other unmatched name falls through to gray.
     */
    public int getColorForMana(String mana) {
        if (mana.equals("Black")) {
            return Color.BLACK;
        } else if (mana.equals("White")) {
            return Color.WHITE;
        } else if (mana.equals("Red")) {
            return Color.RED;
        } else if (mana.equals("Blue")) {
            return Color.BLUE;
        } else if (mana.equals("Green")) {
            return Color.GREEN;
        }
        return Color.GRAY;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The view is created on the first resume only; later resumes just repaint the existing
        // view.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer, BarChart.Type.DEFAULT);
            mChartView.setOnLongClickListener(createBarChartLongClickListener());
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mChartView.repaint();
            mRenderer.setClickEnabled(true);
        }
    }


    private View.OnLongClickListener createBarChartLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns the series and point under the last touch, or null when the press was
                // not on a bar.
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if (seriesSelection == null) {
                    displayTextToast("No chart element was clicked");
                    return false;
                } else {
                    // Undoes the one-step x offset: a press on the bar at x = 3 gives cost 2.
                    int costFromGraph = ((int) seriesSelection.getXValue() - 1);
                    int numCardsClicked = (int) seriesSelection.getValue();
                    // Empty bars consume nothing; a non-empty bar opens the card group for that
                    // cost and closes this chart screen.
                    if(numCardsClicked > 0) {
                        ManaCurveCardPerCost.openCardGroup("MANA_CURVE", costFromGraph + "", ManaCurveBarChartBuilder.this);
                        finish();
                        return true;
                    }
                }
                return false;
            }
        };
    }


    /**
     * Percentage of the named category in mSeries, truncated to an int: values 3 and 7 with the
     * first matching gives 3/10*100 = 30. If the name occurs twice, the last match counts; an
     * empty series gives 0 because 0.0/0 is NaN and NaN casts to 0.
     */
    public int getManaColorPercent(String colorName) {
        int colorNumber = 0, allNumber = 0;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            if (mSeries.getCategory(i).equals(colorName)) {
                colorNumber = (int) mSeries.getValue(i);
            }
            allNumber += (int) mSeries.getValue(i);
        }

        return (int) ((colorNumber * 1.0 / allNumber) * 100);
    }

    /**
     * Adds one series renderer per colour, so series i is drawn with colors[i]; the text sizes set
     * here are overwritten by buildRenderer with the dimension resources.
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

    protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
                                    String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor) {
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
     * Makes one series per title from the matching values entry, so values needs at least as many
     * arrays as titles has entries; extra arrays are ignored.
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
