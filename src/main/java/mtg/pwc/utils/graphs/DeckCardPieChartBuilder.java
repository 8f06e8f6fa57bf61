/*
 * Draws a pie chart of the active deck's main board, with one slice per card entry sized by its
 * copy count. onCreate sets up a renderer and fills the series, then onResume rebuilds both from
 * scratch through BuildSeries before it creates the chart view. BuildSeries fills the series, the
 * renderer and m_RenderList in the same loop, so slice index i always matches renderer i. Tapping
 * a slice highlights it and shows its count and its share of the deck in the inherited toast. A
 * long press off any slice clears the highlight.
 */
package mtg.pwc.utils.graphs;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class DeckCardPieChartBuilder extends ChartActivity {
    /**
     * Slices in insertion order; each index matches the renderer at the same index in
     * m_RenderList.
     */
    private CategorySeries mSeries = new CategorySeries("");
    private DefaultRenderer mRenderer = new DefaultRenderer();
    private GraphicalView mChartView;
    /**
     * Kept beside mRenderer so highlightSlice can reach each slice renderer by slice index.
     */
    private ArrayList<SimpleSeriesRenderer> m_RenderList;

    public static final String TYPE = "type";

    /**
     * Sum of the series values, set once near the end of onCreate.
     */
    private int m_nTotalCard = 0;
    private int m_nTotalNonLand = 0;

    /**
     * Sum of the positive card counts and the denominator in getCardPercent; it is reset to zero
     * before each fill so rebuilds do not add to the old total.
     */
    private double m_dTotalcards = 0;


    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        mSeries = (CategorySeries) savedState.getSerializable("deck_card_current_series");
        mRenderer = (DefaultRenderer) savedState.getSerializable("deck_card_current_renderer");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);

        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        /** Creates the chart with series and renderers **/
        m_RenderList = new ArrayList<SimpleSeriesRenderer>();

        long textSize = (long) getResources().getDimension(R.dimen.graph_fonts);
        long titleSize = (long) getResources().getDimension(R.dimen.graph_fonts_title);

        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setLegendTextSize(textSize);
        mRenderer.setShowLegend(false);
        mRenderer.setChartTitleTextSize(titleSize);
        mRenderer.setMargins(new int[]{100, 30, 15, 0});
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);
        mRenderer.setChartTitle("Card Distribution");
        mRenderer.setLabelsColor(Color.WHITE);

        m_dTotalcards = 0;

        MTGDeck deck = MTGDeckManager.getInstance().getActiveDeck();
        // Without an active deck there is nothing to chart, so the activity closes before the
        // board is read.
        if (deck == null)
        {
            finish();
            return;
        }
        Map<IMTGCard, Integer> board = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardMain());

        SimpleSeriesRenderer renderer = null;
        for (IMTGCard card : board.keySet()) {
            // Entries with a count of zero or less add no slice and no weight to m_dTotalcards.
            if (board.get(card) <= 0)
                continue;

            m_dTotalcards += board.get(card).doubleValue();

            mSeries.add(card.getCardName(), board.get(card));
            renderer = new SimpleSeriesRenderer();
            renderer.setColor(getColorForCardType(card.getCardName()));
            mRenderer.addSeriesRenderer(renderer);
            m_RenderList.add(renderer);
        }

        // renderer stays null when no entry had a positive count; the rest of the setup is then
        // skipped, which leaves m_nTotalCard and m_nTotalNonLand at zero.
        if (renderer == null)
            return;

        renderer.setDisplayChartValues(true);

        if (mChartView != null) {
            mChartView.repaint();
        }

        // Sums the series just filled; for example, slices of 4, 4 and 20 give 28.
        m_nTotalCard = getTotalCards();
        MTGDeckManager manager = MTGDeckManager.getInstance();

        m_nTotalNonLand = manager.getActiveDeck().getAmountofNonLandCards();
    }

    /**
     * Create the card series for all of the cards in the decklist.
     */
    private CategorySeries BuildSeries() {

        // Starts over with a new series, renderer and list, so this rebuild does not add duplicate
        // slices on top of those filled in onCreate.
        mSeries = new CategorySeries("");
        mRenderer = new DefaultRenderer();

        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);

        long textSize = (long) getResources().getDimension(R.dimen.graph_fonts);
        long titleSize = (long) getResources().getDimension(R.dimen.graph_fonts_title);

        mRenderer.setLabelsTextSize(textSize);
        mRenderer.setLegendTextSize(textSize);
        mRenderer.setShowLegend(false);
        mRenderer.setChartTitleTextSize(titleSize);
        mRenderer.setMargins(new int[]{100, 30, 15, 0});
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);
        mRenderer.setChartTitle("Card Distribution");
        mRenderer.setLabelsColor(Color.WHITE);
        m_dTotalcards = 0;

        // There is no null check here; when no deck is active, onCreate has already called finish,
        // and a finished activity is not resumed.
        MTGDeck m_deck = MTGDeckManager.getInstance().getActiveDeck();

        Map<IMTGCard, Integer> board = MtgDeckHelper.getInstance().getFlattenedBoard(m_deck.getBoardMain());

        m_RenderList = new ArrayList<SimpleSeriesRenderer>();
        for (IMTGCard card : board.keySet()) {
            if (board.get(card) <= 0)
                continue;

            m_dTotalcards += board.get(card).doubleValue();

            mSeries.add(card.getCardName(), board.get(card));
            SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
            renderer.setColor(getColorForCardType(card.getCardName()));
            mRenderer.addSeriesRenderer(renderer);
            m_RenderList.add(renderer);

        }

        return mSeries;
    }

    /**
     * Get the color for a card: basic lands get their mana color, anything else a random one.
     */
    public int getColorForCardType(String cardName) {
        // Names are matched exactly against the first land name of each mana type; black maps to
        // dark gray, which stays visible on the black chart background.
        if (cardName.equals(EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0]))
            return Color.DKGRAY;
        if (cardName.equals(EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0]))
            return Color.WHITE;
        if (cardName.equals(EManaCostTypes.COST_TYPE_RED.getTypeLand()[0]))
            return Color.RED;
        if (cardName.equals(EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0]))
            return Color.BLUE;
        if (cardName.equals(EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0]))
            return Color.GREEN;

        // Any other name gets a new random color on every call, so colors change between rebuilds
        // and two slices can end up with the same color.
        Random rnd = new Random();
        return Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
            // BuildSeries replaces mRenderer, and Java evaluates arguments left to right, so the
            // renderer passed here is the one that was just rebuilt.
            mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(10);
            mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    // A long press away from every slice clears all highlights, since -1 matches
                    // no index; returning false leaves the event unconsumed.
                    if (seriesSelection == null) {
                        highlightSlice(-1);
                        mChartView.repaint();
                    }
                    return false;
                }
            });

            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
                    if (seriesSelection != null) {
                        // display information of the clicked point
                        String cardName = mSeries.getCategory(seriesSelection.getPointIndex());
                        highlightSlice(seriesSelection.getPointIndex());
                        mChartView.repaint();
                        // For example, a slice of 4 in a 60-card deck shows " (4) name Cards: 7%",
                        // because 4 / 60 * 100 = 6.67 rounds to 7.
                        displayTextToast(" (" + (int) seriesSelection.getValue() + ") " + cardName + " Cards: " + getCardPercent(cardName) + "%");
                    }

                }
            });
            layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Highlight the correct slice.
     *
     * @param sliceId index of the slice to highlight, -1 for none
     */
    public void highlightSlice(int sliceId) {
        // Sets every flag in one pass, so at most one slice stays highlighted; -1 or any
        // out-of-range id clears them all.
        for (int i = 0; i < m_RenderList.size(); i++) {
            SimpleSeriesRenderer renderer = m_RenderList.get(i);
            if (i != sliceId) {
                renderer.setHighlighted(false);
            } else {
                renderer.setHighlighted(true);
            }
        }
    }

    /**
     * Get the total cards in the deck.
     */
    public int getTotalCards() {
        int col = 0;
        for (int i = 0; i < mSeries.getItemCount(); i++) {
            // Each value is cast to int before it is added.
            col += (int) mSeries.getValue(i);
        }
        return col;
    }

    /**
     * Get the percentage of the deck taken by the given card.
     */
    public int getCardPercent(String cardName) {
        // Stays 0 when no slice has this name, which gives 0%; if several slices share the name,
        // the last match wins.
        int cardCount = 0;

        for (int i = 0; i < mSeries.getItemCount(); i++) {
            if (mSeries.getCategory(i).equals(cardName)) {
                cardCount = (int) mSeries.getValue(i);
            }
        }

        // Rounds to the nearest whole percent; for example, 10 of 60 is 16.67, which becomes 17.
        return (int) Math.round(cardCount * 1.0f / m_dTotalcards * 100);
    }

}
