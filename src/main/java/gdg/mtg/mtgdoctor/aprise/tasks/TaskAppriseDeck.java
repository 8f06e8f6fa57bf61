/*
 * Works out what a deck is worth without blocking the UI thread. onPreExecute tells the listener
 * the work has started. doInBackground prices the main board and then the sideboard of the first
 * deck passed in, and onPostExecute hands the totals back on the UI thread. Only a weak reference
 * to the listener is kept, so this task does not keep it alive. If the listener is gone, pricing
 * stops early and only the partial totals are returned.
 */
package gdg.mtg.mtgdoctor.aprise.tasks;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGPriceData;
import mtg.pwc.utils.OnlineTCGPlayerPriceFetcher;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

public class TaskAppriseDeck extends AsyncTask<MTGDeck, Void, TaskAppriseDeck.DeckValueModel>
{
    /**
     * Read again before each callback, because the listener can be garbage collected while pricing
     * is still running.
     */
    private WeakReference<AppraiseDeckListener> mListener;

    public TaskAppriseDeck(AppraiseDeckListener listener)
    {
        mListener = new WeakReference<>(listener);
    }

    //When we begin the deck valuation task we can choose to block the UI thread or let us know
    //we are appraising so we can change our screen or something
    public interface AppraiseDeckListener
    {
        public void onAppriseStart();
        public void onAppriseUpdate(String update);
        public void onAppriseCompleted(DeckValueModel result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        AppraiseDeckListener listener = mListener.get();
        if(listener == null)
            return;
        listener.onAppriseStart();
    }

    @Override
    protected DeckValueModel doInBackground(MTGDeck... decks)
    {
        // Stays null when no deck is passed in, so onAppriseCompleted can receive null.
        DeckValueModel valueModel = null;
        //TODO fix this gross decks array thing
        if(decks.length > 0)
        {
            valueModel = appriseDeck(decks[0]);
        }
        return valueModel;
    }

    private DeckValueModel appriseDeck(MTGDeck deck)
    {
        DeckValueModel valueModel = new DeckValueModel();




        Map<IMTGCard, Integer> flattenedMainBoard = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardMain());
        // This counts distinct cards, which are map keys, not copies. Basic lands still count
        // toward the "of N" total, because currentCard goes up before they are skipped.
        int numCards = flattenedMainBoard.keySet().size();
        int currentCard = 0;
        for(IMTGCard card : flattenedMainBoard.keySet())
        {
            currentCard++;
            if(card.isBasicLand())
                continue;
            MTGPriceData priceData = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard(
                    card.getCardName(), card.getCardSetName());
            AppraiseDeckListener listener = mListener.get();
            if(listener == null)
                return valueModel;
            listener.onAppriseUpdate("Appraising Deck Card " + currentCard + " of " + numCards);
            // This is the number of copies. Each price is multiplied by it, so 4 copies at a low
            // price of 1.50 add 6.00 to low.
            int numInDeck = flattenedMainBoard.get(card);
            // Cards with no price data, or a failed lookup (negative prices), are skipped, so the
            // totals only cover the cards that were priced.
            if(priceData == null || priceData.getAveragePrice() < 0)
                continue;
            valueModel.low += (priceData.getLowPrice() * numInDeck);
            valueModel.hi += (priceData.getHighPrice() * numInDeck);
            valueModel.mid += (priceData.getAveragePrice() * numInDeck);
            valueModel.foil += (priceData.getAverageFoilPrice() * numInDeck);
        }

        Map<IMTGCard, Integer> flattenedSideBoard = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardSide());
        int numSideboardCards = flattenedSideBoard.keySet().size();
        currentCard = 0;
        for(IMTGCard card : flattenedSideBoard.keySet())
        {
            currentCard++;
            // Basic lands are never priced and add nothing to any total.
            if(card.isBasicLand())
                continue;
            // Unlike the main board lookup, this one does not pass the card's set name.
            MTGPriceData priceData = OnlineTCGPlayerPriceFetcher.getInstance().getPriceInfoForCard(
                    card.getCardName(), "");
            int numInDeck = flattenedSideBoard.get(card);
            // Here the skip comes before the listener check. Unpriced sideboard cards therefore
            // send no progress update and cannot end the loop early.
            if(priceData == null || priceData.getAveragePrice() < 0)
                continue;
            AppraiseDeckListener listener = mListener.get();
            if(listener == null)
                return valueModel;
            listener.onAppriseUpdate("Appraising Sideboard Card " + currentCard + " of " + numSideboardCards);
            valueModel.low += (priceData.getLowPrice() * numInDeck);
            valueModel.hi += (priceData.getHighPrice() * numInDeck);
            valueModel.mid += (priceData.getAveragePrice() * numInDeck);
            valueModel.foil += (priceData.getAverageFoilPrice() * numInDeck);
        }
        return valueModel;
    }

    @Override
    protected void onPostExecute(DeckValueModel deckValueModel)
    {
        super.onPostExecute(deckValueModel);

        AppraiseDeckListener listener = mListener.get();
        // When the listener is gone the result is dropped and nothing is reported.
        if(listener == null)
            return;
        listener.onAppriseCompleted(deckValueModel);
    }

    /**
     * Holds running totals, one for each price bracket, each summed over priced cards times their
     * copies. All four start at zero.
     */
    public static class DeckValueModel
    {
        public double hi = 0;
        public double mid = 0;
        public double low = 0;
        public double foil = 0;
    }
}
