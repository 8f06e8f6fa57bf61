package mtg.pwc.utils.graphs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import gdg.mtg.mtgdoctor.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.math3.distribution.HypergeometricDistribution;

public class CardTypesOddsLineChartBuilder extends Activity implements AdapterView.OnItemSelectedListener {

    private static int[] COLORS = new int[]{Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW};

    private RangeCategorySeries mSeries = new RangeCategorySeries("");
    private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
    private GraphicalView mChartView;

    // Data
    List<double[]> values;
    String[] titles;

    public static final String TYPE = "type";

    private String[] cardTypeNames;
    private ArrayAdapter cardChoiceAdapter;
    private Map<String, Integer> m_cardDistribution;
    private MTGDeck m_activeDeck;

    Spinner m_cardsSpinner = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        mSeries = (RangeCategorySeries) savedState.getSerializable("card_type_odds_current_series");
        mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("card_type_odds_current_renderer");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("card_type_odds_current_series", mSeries);
        outState.putSerializable("card_type_odds_current_renderer", mRenderer);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.graph_layout);

        titles = new String[] { "Card Odds" };
        values = new ArrayList<double[]>();

        m_activeDeck = MTGDeckManager.getInstance().getActiveDeck();
        if (m_activeDeck == null)
        {
            finish();
            return;
        }

        DeckDistributionAnalyzer analyzer = DeckDistributionAnalyzer.getInstance();

        m_cardDistribution = analyzer.getCardTypeDistribution(m_activeDeck.getBoardMain());

        View cardTypesOddsTools = findViewById(R.id.chart_tools_card_odds);
        m_cardsSpinner = (Spinner)findViewById(R.id.chart_tools_card_spinner);
        cardTypesOddsTools.setVisibility(View.VISIBLE);

        cardTypeNames = new String[] { "Creature",
                                   "Enchantment",
                                   "Sorcery",
                                   "Instant",
                                   "Artifact",
                                   "Land",
                                   "Planeswalker",
                                   "Conspiracy" };

        cardChoiceAdapter = new ArrayAdapter<>(this, R.layout.simple_list_item_single_choice, cardTypeNames);
        cardChoiceAdapter.setDropDownViewResource(R.layout.black_spinner_drop_down_item);
        m_cardsSpinner.setAdapter(cardChoiceAdapter);
        m_cardsSpinner.setOnItemSelectedListener(this);
        m_cardsSpinner.setBackgroundResource(R.drawable.nice_button);

        // Calculate correct values for displayable graphs.
        calulateDistribution(0);

        buildRenderer();

        // Unreachable as written, because buildRenderer always assigns a new renderer.
        if(mRenderer == null){
            return;
        }

        //Show the text values next to the graph.
        mRenderer.setDisplayChartValues(true);
        mRenderer.setClickEnabled(true);
        // mChartView is still null on a first create, because the chart view is only built in
        // onResume.
        if(mChartView != null){
            mChartView.repaint();
            mChartView.setClickable(true);
        }
    }

    /**
     * Recomputes the odds curve for the card type at index cardId of cardTypeNames. The x position is
     * the turn index (0..19), and the draw count is 7 plus that index.
     */
    private void calulateDistribution(int cardId){

        // The card you want to find the odds of.
        String cardString = cardTypeNames[cardId];
        // Throws a NullPointerException on unboxing if the analyzer returned no entry for this
        // type name, so every name in cardTypeNames must be a key of the distribution map.
        int cardSuccesses = m_cardDistribution.get(cardString);

        // Only the first title is used, so the chart always holds exactly one series.
        titles[0] = cardString+" - Card Odds";

        //Opening hand size; every turn draws one more card.
        int drawAmountCards = 7;

        DecimalFormat df = new DecimalFormat("0.00");
        //Force '.' as decimal separator so the formatted value can be parsed back by Double.valueOf.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);

        // The turns on the x-axis.
        double[] turnsOdds = new double[20];

        int deckSize = m_activeDeck.getTotalAmountOfCardsInDeck();

        values = new ArrayList<>();

        for(int turn = 0; turn < turnsOdds.length; turn++){

            double cardValue = 0;
            int currentDrawAmountOfCards = drawAmountCards+turn;

            //There can not be more turns then cards in the library.
            if(currentDrawAmountOfCards < deckSize) {

                HypergeometricDistribution hypG =
                        new HypergeometricDistribution(deckSize, cardSuccesses, currentDrawAmountOfCards);

                //Hypergeometric.
                double currentValue = hypG.upperCumulativeProbability(1) * 100;

                // The probability is rounded to two decimals and parsed back, e.g. 39.9876 becomes
                // "39.99" and then 39.99, so the chart labels show at most two decimals.
                cardValue = Double.valueOf(df.format(currentValue));
            }
            else{
                cardValue = Double.valueOf(df.format(100));
            }

            // Never have the chance to get a card if there is not card available in that card type.
            if(cardSuccesses == 0){
                cardValue = 0;
            }

            turnsOdds[turn] = cardValue;

        }

        // Index 0 of values pairs with titles[0] in buildBarDataset; the list is rebuilt on every
        // call so it never holds an older series.
        values.add(turnsOdds);
    }


    /**
     * Builds the line renderer for the current odds values.
     */
    private void buildRenderer() {
        int[] linesColors = new int[] { Color.CYAN};
        // A new renderer replaces the previous one, so a renderer restored from saved state is
        // discarded whenever this runs.
        mRenderer = buildLineRenderer(linesColors);

        // The x range 0..5 shows about six turns at first; the rest are reached by panning. The y
        // range goes to 120 so that value labels above the 100% points are not clipped.
        setChartSettings(mRenderer, titles[0], "Turn", "Percent (%)", 0, 5, 0, 120, Color.GRAY, Color.LTGRAY);

        long textSize = (long) getResources().getDimension(R.dimen.graph_fonts);
        long titleSize = (long) getResources().getDimension(R.dimen.graph_fonts_title);

        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setLegendTextSize(textSize);
        mRenderer.setShowLegend(false);
        mRenderer.setChartTitleTextSize(titleSize);
        mRenderer.setLabelsColor(Color.WHITE);
        mRenderer.setAxisTitleTextSize(getResources().getInteger(R.integer.odds_legend_text_size));

        mRenderer.setAxesColor(Color.WHITE);
        mRenderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        mRenderer.getSeriesRendererAt(0).setChartValuesTextSize(
                getResources().getInteger(R.integer.odds_text_size));
        mRenderer.getSeriesRendererAt(0).setChartValuesSpacing(
                getResources().getInteger(R.integer.odds_value_spacing));
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        mRenderer.getSeriesRendererAt(0).setDisplayChartValues(true);

        //How many major points.
        mRenderer.setXLabels(0);
        mRenderer.setYLabels(15);

        // Overrides the dimension-based label size set a few lines above, so only the integer
        // resource takes effect.
        mRenderer.setLabelsTextSize(getResources().getInteger(R.integer.odds_lables_text_size));

        // Add the turn numbers to the x-axis.
        for(int i = 0; i < values.get(0).length; i++){
            mRenderer.addXTextLabel(i+1, ""+(i+1));
        }
        //Allow to show custom text on the x axis grid lines.
        mRenderer.setShowCustomTextGrid(true);


        mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        mRenderer.setYLabelsAlign(Paint.Align.CENTER);


        // Set that the graph can be panned.
        mRenderer.setPanEnabled(true, true);
        //Set the zoom rate
        mRenderer.setZoomRate(1.1f);
        //Set the bar spacing.
        mRenderer.setBarSpacing(0.1f);

        //Show the grid.
        mRenderer.setShowGrid(true);


        //Hide the legend.
        mRenderer.setShowLegend(false);
        mRenderer.setClickEnabled(true);
        mRenderer.setSelectableBuffer(50);
    }

      @Override
    protected void onResume() {
        super.onResume();
        // The view is built only once here; a later spinner selection swaps it directly in
        // onItemSelected.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getLineChartView(this, buildBarDataset(titles, values),
                    mRenderer);
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
            mRenderer.setClickEnabled(true);
        }
    }

    /**
     * Long click listener for the chart points.
     */
    private View.OnLongClickListener createBarChartLongClickListener() {

        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                if(seriesSelection == null)
                    return false;

                // The returned value is not used.
                seriesSelection.getXValue();
                int min = (int) seriesSelection.getValue();

                // Consumes the long click only when the selected point's value is above 0; the
                // listener is not attached anywhere in this class.
                return min > 0;
            }
        };
    }

    /**
     * Get the percentage of the series total taken by the given category.
     */
    public int getManaColorPercent(String category) {
        int categoryValue = 0;
        int total = 0;

        for (int i = 0; i < mSeries.getItemCount(); i++) {
            if (mSeries.getCategory(i).equals(category)) {
                categoryValue = (int) mSeries.getValue(i);
            }
            total += (int) mSeries.getValue(i);
        }

        // Truncates instead of rounding, e.g. 7 of 60 gives 11.67, reported as 11.
        return (int) (categoryValue * 1.0 / total * 100);
    }

    public XYMultipleSeriesRenderer buildLineRenderer(int[] colors) {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(getResources().getInteger(R.integer.odds_lables_text_size));
        renderer.setLegendTextSize(getResources().getInteger(R.integer.odds_legend_text_size));
        int length = colors.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setLineWidth(getResources().getInteger(R.integer.odds_line_size));
            renderer.addSeriesRenderer(r);
            r.setPointStyle(PointStyle.TRIANGLE);
            r.setFillPoints(true);
        }
        renderer.setPointSize(getResources().getInteger(R.integer.odds_point_size));
        return renderer;
    }

    /**
     * Sets a few of the series renderer settings.
     *
     * @param renderer the renderer to set the properties to
     * @param title the chart title
     * @param xTitle the title for the X axis
     * @param yTitle the title for the Y axis
     * @param xMin the minimum value on the X axis
     * @param xMax the maximum value on the X axis
     * @param yMin the minimum value on the Y axis
     * @param yMax the maximum value on the Y axis
     * @param axesColor the axes color
     * @param labelsColor the labels color
     */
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
     * Builds a bar multiple series dataset using the provided values.
     *
     * @param titles the series titles
     * @param values the values
     * @return the XY multiple bar dataset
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

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.chart_tools_card_spinner:

                // position maps straight onto cardTypeNames, because the adapter is built from that
                // same array.
                calulateDistribution(position);

                buildRenderer();

                LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
                // The old view is removed before the new one is added, so the layout only ever
                // holds one chart.
                layout.removeView(mChartView);
                mChartView = ChartFactory.getLineChartView(this, buildBarDataset(titles, values),
                        mRenderer);
                layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mChartView.setClickable(true);

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
