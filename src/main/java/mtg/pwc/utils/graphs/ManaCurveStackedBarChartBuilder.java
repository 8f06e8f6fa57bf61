/*
 * Shows the active deck's main-board mana curve as a stacked bar chart split by colour category,
 * with the average converted cost in the title. onCreate gets card/count pairs per cost from
 * DeckDistributionAnalyzer. populateManaCosts sorts each count into one of eight arrays chosen by
 * the INDEX_ constants, makes the arrays cumulative and sets the average. buildRenderer then reads
 * those arrays, and the first onResume turns them into a STACKED bar chart view. A long press maps
 * the touched series back to a card colour and opens the card group for that cost and colour.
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
import java.util.Set;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGPair;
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

public class ManaCurveStackedBarChartBuilder extends ChartActivity {
    public static final String TYPE = "type";

    private RangeCategorySeries mSeries = new RangeCategorySeries("");

    private DefaultRenderer mRenderer = new DefaultRenderer();

    private GraphicalView mChartView;
    XYMultipleSeriesRenderer renderer;
    String[] titles;
    List<double[]> values;
    /**
     * One colour per series; its length of eight decides how many arrays populateManaCosts
     * creates, and titles has the same count so buildBarDataset finds an array for every title.
     */
    private static int[] COLORS = new int[]{Color.CYAN, Color.YELLOW, Color.LTGRAY, Color.WHITE, Color.BLUE, Color.DKGRAY, Color.RED, Color.GREEN,};

    /**
     * Positions in values: slot 0 has no constant and ends up as the per-cost total, and -1 is
     * returned only for a null card.
     */
    private static int INDEX_INVALID = -1;
    private static int INDEX_MULTICOLOR = 1;
    private static int INDEX_COLORLESS = 2;
    private static int INDEX_WHITE = 3;
    private static int INDEX_BLUE = 4;
    private static int INDEX_BLACK = 5;
    private static int INDEX_RED = 6;
    private static int INDEX_GREEN = 7;
    private double mAverageCMC = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph_layout);
        // buildBarDataset makes one series per entry here, paired by position with the arrays in
        // values.
        titles = new String[]{"Amount of Cards", "Black Cards", "White Cards", "Red Cards", "Blue Cards", "Green Cards", "Colorless Cards", "Multicolor Cards"};

        values = new ArrayList();

        MTGDeck mtgDeck = MTGDeckManager.getInstance().getActiveDeck();
        if (mtgDeck == null) {
            finish();
            return;
        }

        // Maps each converted cost to the cards at that cost, each paired with its copy count.
        Map<Integer, List<MTGPair<IMTGCard, Integer>>> manaCurve = DeckDistributionAnalyzer.getInstance().getManaCurveImproved(mtgDeck.getBoardMain());

        // Must come before buildRenderer, which formats mAverageCMC into the title and sizes the x
        // labels from values.get(0).
        populateManaCosts(values, manaCurve);

        buildRenderer();

        if (renderer == null) return;

        renderer.setDisplayChartValues(false);
        renderer.setClickEnabled(true);

        if (mChartView != null) {
            mChartView.repaint();
            mChartView.setClickable(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Built only on the first resume; later resumes repaint the existing view.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getBarChartView(this, buildBarDataset(titles, values), renderer, BarChart.Type.STACKED);
            mChartView.setOnLongClickListener(createBarChartLongClickListener());
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        } else {
            mChartView.repaint();
            mRenderer.setClickEnabled(true);
        }
    }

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

    private void buildRenderer() {
        int[] colors = COLORS;
        DecimalFormat format = new DecimalFormat("#.##");
        renderer = buildBarRenderer(colors);
        // Formats the two-decimal average into the graph_mana_curve_title string resource.
        String title = String.format(getString(R.string.graph_mana_curve_title), format.format(mAverageCMC));

        setChartSettings(renderer, title, getString(R.string.converted_cost), getString(R.string.quantity), 0, 10, 0, 15, Color.GRAY, Color.LTGRAY);

        Resources res = getResources();
        long graphFontsSize = (long) res.getDimension(R.dimen.graph_fonts);
        long graphFontsTitle = (long) res.getDimension(R.dimen.graph_fonts_title);

        renderer.setLabelsTextSize(graphFontsSize);
        renderer.setLegendTextSize(graphFontsSize);
        renderer.setShowLegend(false);
        renderer.setChartTitleTextSize(graphFontsTitle);


        renderer.setLabelsColor(Color.WHITE);
        renderer.setAxesColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        renderer.setXLabels(0);
        renderer.setYLabels(15);

        // CategorySeries puts value k at x = k + 1, so cost i is labelled at x = i + 1; the
        // long-click listener subtracts 1 to undo this.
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

        // These settings go to mRenderer, not to the renderer the chart view is built from.
        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(50);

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
            r.setDisplayChartValues(false);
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

    private void populateManaCosts(List<double[]> manaCostsOut, Map<Integer, List<MTGPair<IMTGCard, Integer>>> manaCosts) {
        // Each cost key is used directly as an array index, so keys must lie between 0 and the key
        // count minus one.
        int numDataPoints = manaCosts.keySet().size();

        double totalCMC = 0;
        int numCards = 0;

        for (int i = 0; i < COLORS.length; i++) {
            manaCostsOut.add(new double[numDataPoints]);
        }

        for (Integer manaCost : manaCosts.keySet()) {
            for (MTGPair<IMTGCard, Integer> cardPair : manaCosts.get(manaCost)) {
                IMTGCard card = cardPair.first;
                Integer count = cardPair.second;

                // Picks which of the eight arrays receives this card's count at this cost.
                int colorIndex = getManaColorIndex(card);
                double[] data = manaCostsOut.get(colorIndex);
                data[manaCost] += count;

                // Each copy adds its cost: 3 copies at cost 2 add 6 to totalCMC and 3 to numCards.
                totalCMC += manaCost * count;
                numCards += count;
            }

            //Now for each layer in the stacked graph, we have to aggregate its child layers so that they do
            //not overlap each other in the graph
            for (int i = manaCostsOut.size() - 1; i > 0; i--) {
                // Worked example at one cost, with colorless 1, white 2 and green 3 giving
                // [0,0,1,2,0,0,0,3]. Walking from index 7 down turns this into [6,6,6,5,3,3,3,3].
                // Each entry now holds its own count plus every higher index, slot 0 is the total,
                // and the gap between neighbours (5 - 3 = 2 for white) is one category's count.
                double[] data = manaCostsOut.get(i);
                double[] parent = manaCostsOut.get(i - 1);
                parent[manaCost] += data[manaCost];
            }
        }

        // Without the guard a board with no cards would divide 0.0 by zero; the average then stays
        // 0.
        if (numCards > 0) {
            mAverageCMC = totalCMC / numCards;
        }
    }

    /**
     * Only cards with exactly one colour key are matched against symbols: none gives colorless and
     * more than one gives multicolor.
     */
    private int getManaColorIndex(IMTGCard card) {
        if (card == null) return INDEX_INVALID;

        Set<String> mtgColors = card.getManaSymbolsString().keySet();
        int size = mtgColors.size();

        if (size == 0) {
            return INDEX_COLORLESS;
        } else if (size > 1) {
            return INDEX_MULTICOLOR;
        }

        String color = mtgColors.iterator().next();

        // Checks run black, blue, green, red, white, colorless, so the first symbol found in the
        // key wins; a key matching none is treated as colorless.
        if (color.contains(EManaCostTypes.COST_TYPE_BLACK.getSymbol())) {
            return INDEX_BLACK;
        } else if (color.contains(EManaCostTypes.COST_TYPE_BLUE.getSymbol())) {
            return INDEX_BLUE;
        } else if (color.contains(EManaCostTypes.COST_TYPE_GREEN.getSymbol())) {
            return INDEX_GREEN;
        } else if (color.contains(EManaCostTypes.COST_TYPE_RED.getSymbol())) {
            return INDEX_RED;
        } else if (color.contains(EManaCostTypes.COST_TYPE_WHITE.getSymbol())) {
            return INDEX_WHITE;
        } else if (color.contains(EManaCostTypes.COST_TYPE_COLORLESS.getSymbol())) {
            return INDEX_COLORLESS;
        }

        return INDEX_COLORLESS;
    }


    private View.OnLongClickListener createBarChartLongClickListener() {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if (seriesSelection == null) {
                    displayTextToast("No chart element was clicked");
                    return false;
                } else {
                    int costFromGraph = ((int) seriesSelection.getXValue() - 1);
                    // Because the series are cumulative, this is the height of the touched series,
                    // including every higher-index category at that cost, not just its own count.
                    int numCardsClicked = (int) seriesSelection.getValue();
                    int seriesClicked = seriesSelection.getSeriesIndex();

                    if(numCardsClicked > 0) {
                        // Converts the touched series index to the card colour constant passed
                        // with the cost to the card group.
                        int cardColorClicked = getCardColorFromIndex(seriesClicked);
                        ManaCurveCardPerCost.openCardGroup("MANA_CURVE", costFromGraph + "", cardColorClicked, ManaCurveStackedBarChartBuilder.this);
                        finish();
                        return true;
                    }
                }

                return false;
            }
        };
    }

    /**
     * Series 0, the total, matches no INDEX_ constant and so maps to -1, as does any other unknown
     * index.
     */
    private int getCardColorFromIndex(int seriesClicked) {
        if(seriesClicked == INDEX_BLACK) {
            return MTGCard.COLOR_BLACK;
        } else if(seriesClicked == INDEX_BLUE) {
            return MTGCard.COLOR_BLUE;
        } else if(seriesClicked == INDEX_COLORLESS) {
            return MTGCard.COLOR_COLORLESS;
        } else if(seriesClicked == INDEX_GREEN) {
            return MTGCard.COLOR_GREEN;
        } else if(seriesClicked == INDEX_MULTICOLOR) {
            return MTGCard.COLOR_MULTICOLOR;
        } else if(seriesClicked == INDEX_RED) {
            return MTGCard.COLOR_RED;
        } else if(seriesClicked == INDEX_WHITE) {
            return MTGCard.COLOR_WHITE;
        }

        return -1;
    }

}
