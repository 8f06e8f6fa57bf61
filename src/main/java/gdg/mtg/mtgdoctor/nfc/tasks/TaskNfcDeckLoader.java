/*
 * Loads a deck into the deck database on a worker thread, from two maps of multiverse ID to copy
 * count (main board and sideboard). onPreExecute reports the start. doInBackground renames the
 * deck if its name is taken, looks up the cards for each map's IDs, adds them with their counts
 * and saves the deck. onPostExecute reports completion.
 */
package gdg.mtg.mtgdoctor.nfc.tasks;

import android.content.Context;
import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 *
 * Async task to load the contents of a deck to the database.
 *
 */
public class TaskNfcDeckLoader extends AsyncTask<Void, Void, Void> {
    /**
     * onLoadStart and onLoadCompleted come from onPreExecute and onPostExecute on the UI thread,
     * but onProgressUpdate is called straight from doInBackground, so it runs on the worker
     * thread.
     */
    public interface NfcDeckLoadListener {
        void onLoadStart();

        void onProgressUpdate(String currentTaskDescription, int progress, int total);

        void onLoadCompleted(boolean successful);
    }

    private Context mContext;
    private MTGDeck mDeckToLoad;
    private Map<String, Integer> mMainBoardCards;
    private Map<String, Integer> mSideboardCards;
    /**
     * Held weakly so the task does not keep its listener alive; once the listener is collected,
     * each callback is skipped.
     */
    private WeakReference<NfcDeckLoadListener> mListener;

    public TaskNfcDeckLoader(Context context, MTGDeck deck, Map<String, Integer> mainBoard, Map<String, Integer> sideboard, NfcDeckLoadListener listener)
    {
        // Only the application context is kept, so the task does not hold the caller's Activity
        // while it runs.
        mContext = context.getApplicationContext();
        mDeckToLoad = deck;
        mMainBoardCards = mainBoard;
        mSideboardCards = sideboard;
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        if (mListener == null) return;
        NfcDeckLoadListener listener = mListener.get();
        if (listener == null) return;

        listener.onLoadStart();
    }

    @Override
    protected Void doInBackground(Void... params) {
        MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(mContext);
        helper.tryDBOpen();

        MTGDatabaseHelper deckHelper = new MTGDatabaseHelper(mContext);
        String deckName = mDeckToLoad.getName();
        if (deckHelper.isDeckByThisNameInDBAlready(deckName)) {
            //if deck exists with that name, append the timestamp to differentiate.
            String timeStampName = (deckName + " "
                    + SimpleDateFormat.getDateTimeInstance().format(new Date()));
            // The caller's deck object itself is renamed, so the caller sees the new name too.
            mDeckToLoad.setName(timeStampName);
        }

        //load main board.
        String mainProgress = mContext.getString(R.string.nfc_deck_loading_progress);
        List<IMTGCard> returnList = new ArrayList<>();
        // Fills returnList with the cards found for the main board's IDs; each card's copy count
        // is then looked up again in the map by that card's multiverse ID.
        helper.getCardsByMultiverseID(getCardIdArr(mMainBoardCards), returnList);

        for (int i = 0; i < returnList.size(); i++) {
            IMTGCard cardAdded = returnList.get(i);
            mDeckToLoad.addCopiesToDeck(cardAdded, (int) mMainBoardCards.get(cardAdded.getMultiverseID()));

            // Progress counts cards found, not map entries: three cards found give 1/3, 2/3 and
            // 3/3, and the sideboard loop restarts at 1 with its own total.
            notifyProgress(mainProgress, i + 1, returnList.size());
        }


        //load sideboard
        String sidebardProgress = mContext.getString(R.string.nfc_sideboard_loading_progress);
        returnList = new ArrayList<IMTGCard>();
        helper.getCardsByMultiverseID(getCardIdArr(mSideboardCards), returnList);

        for (int i = 0; i < returnList.size(); i++) {
            IMTGCard cardAdded = returnList.get(i);
            mDeckToLoad.addCopiesToSideboard(cardAdded, (int) mSideboardCards.get(cardAdded.getMultiverseID()));

            notifyProgress(sidebardProgress, i + 1, returnList.size());
        }

        // The deck is saved only after both boards are filled, inserted and then updated with the
        // same object.
        deckHelper.insertDeck(mDeckToLoad);
        deckHelper.updateDeck(mDeckToLoad);

        return null;
    }

    private void notifyProgress(String progressMessage, int current, int total) {
        if (mListener == null) return;
        NfcDeckLoadListener listener = mListener.get();
        if (listener == null) return;

        listener.onProgressUpdate(progressMessage, current, total);
    }

    /**
     * Copies the map's keys into an array in the map's iteration order; an empty map yields an
     * empty array.
     */
    private String[] getCardIdArr(Map<String, Integer> cardMap)
    {
        //get query id's
        String[] id_keys = new String[cardMap.keySet().size()];
        Iterator<String> id_iter = cardMap.keySet().iterator();
        int i = 0;
        while (id_iter.hasNext()) {
            String cardid = id_iter.next();
            id_keys[i] = cardid;
            i++;
        }

        return id_keys;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mListener == null) return;
        NfcDeckLoadListener listener = mListener.get();
        if (listener == null) return;

        // Reports success whenever the background work returns; this flag is always true.
        listener.onLoadCompleted(true);
    }
}
