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

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
import mtg.pwc.utils.graphs.extrainfo.ManaCurveCardPerCost;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Manages all interaction between MTGDecks and the chart views for pie charts  The class is in charge
 * of building the chart and displaying the chart.  It also is in charge of handling the click events
 * related to the chart view, such as highlighting the mana symbol that was clicked or opening up a
 * card group view.
 */
public class ManaPieChartBuilder extends ChartActivity {


    public static final String TYPE = "type";

    /**
     * Unused by the shown code; slice colours come from getColorForMana instead, so editing this
     * array changes nothing on screen.
     */
    private static int[] COLORS = new int[] {
            Color.BLACK, Color.WHITE, Color.RED, Color.BLUE, Color.GREEN};

    /**
     * The current renderer for the piechart
     */
    private DefaultRenderer mRenderer = new DefaultRenderer();
    /**
     * Current view for the pie chart
     */
    private GraphicalView mChartView;

    /**
     * Current Series for the piechart, mana symbols and amount;
     */
    private CategorySeries mSeries = new CategorySeries("");

    private ArrayList<SimpleSeriesRenderer> m_RenderList;
    private Map<String,ArrayList<IMTGCard>> m_CardsPerSymbol;
    MTGDeck activeDeck;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeries = (CategorySeries) savedInstanceState.getSerializable("mana_current_series");
        mRenderer =(DefaultRenderer) savedInstanceState.getSerializable("mana_current_renderer");
    }

    /**
     * Called when activity begins.  Render is built individually because each slice of the chart
     * will be highlighted based on what was clicked.  This allows us to change each slice's renderer
     * individually
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);

        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);
        Resources r = getResources();
        int pixelSizeFonts =(int)(r.getDimension(R.dimen.graph_fonts));
        int pixelFontsTitle =(int)(r.getDimension(R.dimen.graph_fonts_title));

        mRenderer.setLabelsTextSize(pixelSizeFonts);
        mRenderer.setLegendTextSize(pixelSizeFonts);
        mRenderer.setShowLegend(false);
        mRenderer.setChartTitleTextSize(pixelFontsTitle);

        // Margins are in library order: top, left, bottom, right.
        mRenderer.setMargins(new int[]{100, 30, 15, 0});
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);

        mRenderer.setChartTitle("Mana Distribution");
        mRenderer.setLabelsColor(Color.WHITE);

        activeDeck = MTGDeckManager.getInstance().getActiveDeck();
        if(activeDeck == null){
            finish();
            return;
        }
        // A second fetch of the same active deck as the line above.
        activeDeck = MTGDeckManager.getInstance().getActiveDeck();
        Map<String,Integer> amountsPerSymbol = DeckDistributionAnalyzer.getInstance().getManaDistribution(activeDeck.getBoardMain());
        m_CardsPerSymbol = DeckDistributionAnalyzer.getInstance().getManaSymbolsCardDistribution(activeDeck.getBoardMain());
        SimpleSeriesRenderer renderer = null;
        // Each slice added here gets its own SimpleSeriesRenderer, so mSeries and mRenderer stay
        // in the same order and an index means the same slice in both.
        for(String symbol : amountsPerSymbol.keySet()){
            if(symbol.equals(EManaCostTypes.COST_TYPE_GENERIC.getName())){
                continue;//Skip generic
            }
            int amount = amountsPerSymbol.get(symbol);
            if(amount <= 0){
                continue;//Skip if not used
            }
            mSeries.add(symbol, amountsPerSymbol.get(symbol));

            renderer = new SimpleSeriesRenderer();
            renderer.setColor(getColorForMana(symbol));
            mRenderer.addSeriesRenderer(renderer);

        }

        // renderer is still null when every symbol was skipped, because the deck is empty or only
        // has generic mana. Only the last slice added shows its chart value.
        if(renderer == null){
            return;
        }
        renderer.setDisplayChartValues(true);

        if (mChartView != null) {
            mChartView.repaint();
        }
    }

    /**
     * Determines what color each mana symbol will be in the chart
     * @param manaSymbol the symbol to be checked
     * @return the color for that mana type
     */
    public int getColorForMana(String manaSymbol){
        if(manaSymbol.equals(EManaCostTypes.COST_TYPE_BLACK.getName()))
            return Color.DKGRAY;
        else if(manaSymbol.equals(EManaCostTypes.COST_TYPE_WHITE.getName()))
            return Color.WHITE;
        else if(manaSymbol.equals(EManaCostTypes.COST_TYPE_RED.getName()))
            return Color.RED;
        else if(manaSymbol.equals(EManaCostTypes.COST_TYPE_BLUE.getName()))
            return Color.BLUE;
        else if(manaSymbol.equals(EManaCostTypes.COST_TYPE_GREEN.getName()))
            return Color.GREEN;
        else if(manaSymbol.equals(EManaCostTypes.COST_TYPE_COLORLESS.getName()))
            return Color.GRAY;

        return Color.GRAY;//not found so gray
    }

    /**
     * Rebuilds the series and renderer from scratch and fills m_RenderList, which onCreate never
     * does. highlightSlice depends on that list, so the chart view must be built from this
     * method's result.
     */
    private CategorySeries BuildSeries(){
        mSeries = new CategorySeries("");
        mRenderer = new DefaultRenderer();
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);
        Resources r = getResources();

        int pixelSizeFonts =(int)(r.getDimension(R.dimen.graph_fonts));
        int pixelFontsTitle =(int)(r.getDimension(R.dimen.graph_fonts_title));
        mRenderer.setLabelsTextSize(pixelSizeFonts);
        mRenderer.setLegendTextSize(pixelSizeFonts);
        mRenderer.setShowLegend(false);
        mRenderer.setChartTitleTextSize(pixelFontsTitle);


        mRenderer.setMargins(new int[]{100, 30, 15, 0});
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);

        mRenderer.setChartTitle("Mana Distribution");
        mRenderer.setLabelsColor(Color.WHITE);

        MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
        Map<String,Integer> amountsPerSymbol = DeckDistributionAnalyzer.getInstance().getManaDistribution(activeDeck.getBoardMain());
        m_RenderList = new ArrayList<SimpleSeriesRenderer>();
        for(String symbol : amountsPerSymbol.keySet()){
            if(symbol.equals(EManaCostTypes.COST_TYPE_GENERIC.getName())){
                continue;//Skip generic
            }
            int amount = amountsPerSymbol.get(symbol);
            if(amount <= 0){
                continue;//Skip if not used
            }
            mSeries.add(symbol, amountsPerSymbol.get(symbol));

            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(getColorForMana(symbol));

            mRenderer.addSeriesRenderer(renderer);
            m_RenderList.add(renderer);
        }
        return mSeries;
    }

    /**
     * Called when resuming the activity.  Binds the part of the layout xml that will be in charge
     * of holding the chart and adds the repaint on click listener to the chart view
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

            // BuildSeries replaces mRenderer, so it must run before mRenderer is passed here;
            // evaluating mRenderer first would hand the view the renderer from onCreate.
            mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);
            // These two settings go on the renderer that BuildSeries just created, since the one
            // set up in onCreate is thrown away.
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(10);
            //On long click, show deck totals or open the cards of the selected mana symbol
            mChartView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View arg0)
                {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection == null){
                        //Display information about the deck
                        String displayMessage = "(" + getTotalCards() + ") Symbols"
                        + "\n(" + activeDeck.getTotalAmountOfCardsInDeck() + ") Cards";

                        displayTextToast(displayMessage);
                        // Passing -1 clears the highlight on every slice.
                        highlightSlice(-1);
                        mChartView.repaint();

                    }else{

                        // A selection can come back with a negative point index; returning early
                        // keeps getCategory from being called with it.
                        if(seriesSelection.getPointIndex() < 0){
                            return false;
                        }
                        // Concatenating with an empty string turns a null category into the text
                        // "null" instead of failing.
                        String manaSymbol = "" + mSeries.getCategory(seriesSelection.getPointIndex());
                        ManaCurveCardPerCost.openCardGroup("MANA_PIE", manaSymbol, ManaPieChartBuilder.this);
                    }

                    return false;
                }});


            mChartView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection == null){
                        return;//Clicked on no specific series
                    }
                    highlightSlice(seriesSelection.getPointIndex());
                    mChartView.repaint();
                    String manaSymbol = mSeries.getCategory(seriesSelection.getPointIndex());

                    // m_CardsPerSymbol is only filled in onCreate, and a symbol present in the
                    // series but absent from this map would throw here.
                    int amountCardsWithMana = m_CardsPerSymbol.get(manaSymbol).size();

                    displayTextToast(" (" + (int)(seriesSelection.getValue()) + ") " + manaSymbol + " Mana: "
                            + getManaColorPercent(manaSymbol) + "%" + "\n"
                            + " (" + amountCardsWithMana + ") Cards");

                }});
            //Add chart to the layout and draw the chart
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Sets all other slices than the specified to non-highlighted
     * @param indexToHighlight the index that is going to be highlighted
     */
    public void highlightSlice(int indexToHighlight){
        for(int i = 0; i < m_RenderList.size(); i++){
            SimpleSeriesRenderer renderer = m_RenderList.get(i);
            if(i != indexToHighlight){
                renderer.setHighlighted(false);
            }else{
                renderer.setHighlighted(true);

            }
        }
    }

    /**
     * Calculates what percent that mana symbol is of all the mana symbols in the chart
     * @param manaSymbol mana symbol to check
     * @return a number between 0-100.  for example if 50 is returned that would make this mana type
     * 50% of all the mana in this chart
     */
    public int getManaColorPercent(String manaSymbol){
        double tManaSymbols = 0;
        double total = 0;
        // If the symbol occurs more than once in the series, the last match wins; every match
        // still adds to total.
        for(int i = 0; i < mSeries.getItemCount(); i++){
            if(mSeries.getCategory(i).equals(manaSymbol)){
                tManaSymbols = mSeries.getValue(i);
            }
            total = total + mSeries.getValue(i);
        }

        // Gives NaN when every value is zero, and casting NaN to int yields 0. Worked example:
        // values 3, 1 and 4 for the symbol gives 3 / 8 * 100 = 37.5, which rounds to 38.
        return (int)Math.round(tManaSymbols * 1.0 / total * 100);
    }

    /**
     * Gets the total number of mana symbols in the current series.  The actual number of cards
     * may vary due to multi color cost but no mana is taken away from them, for example
     * if you have a card which cost UUW, it counts as 2 blue and 1 white mana
     * @return amount of symbols
     */
    public int getTotalCards(){
        int total = 0;
        for(int i = 0; i < mSeries.getItemCount(); i++){
            total = total + (int)(mSeries.getValue(i));
        }
        return total;
    }

}
