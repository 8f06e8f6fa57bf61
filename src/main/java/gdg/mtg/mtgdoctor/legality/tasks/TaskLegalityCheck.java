/*
 * Runs a deck legality check for one format in the background and reports start, progress,
 * completion or cancellation to a listener. doInBackground validates the main deck and then the
 * sideboard with a single DeckLegalityChecker. The task passes itself to that checker as the
 * progress sink, and progressUpdate relays each message to the listener.
 */
package gdg.mtg.mtgdoctor.legality.tasks;

import android.content.Context;
import android.os.AsyncTask;

import gdg.mtg.mtgdoctor.legality.DeckLegalityChecker;
import gdg.mtg.mtgdoctor.legality.LegalityProgressUpdate;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskLegalityCheck extends AsyncTask<Void, Void, ArrayList<ArrayList<LegalityResponse>>> implements LegalityProgressUpdate {

    public interface LegalityCheckListener {
        void onLegalityCheckCompleted(ArrayList<ArrayList<LegalityResponse>> responses);

        void onLegalityCheckStart();

        void onLegalityCheckCanceled();

        void onLegalityUpdate(String message);
    }

    private String mFormatName;
    private boolean mCheckCollection;
    /**
     * Context, deck and listener are held weakly so a pending task does not keep them alive; once
     * one is collected, the step that needs it is skipped.
     */
    private WeakReference<LegalityCheckListener> mListener;
    private WeakReference<MTGDeck> mActiveDeck;
    private WeakReference<Context> mContext;

    public TaskLegalityCheck(Context context, String formatName, boolean checkCollection, MTGDeck activeDeck, LegalityCheckListener listener) {
        mContext = new WeakReference<>(context);
        mFormatName = formatName;
        mCheckCollection = checkCollection;
        mActiveDeck = new WeakReference<>(activeDeck);
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LegalityCheckListener listener = mListener.get();
        if (listener == null) {
            return;
        }

        listener.onLegalityCheckStart();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        LegalityCheckListener listener = mListener.get();
        if (listener == null) {
            return;
        }

        listener.onLegalityCheckCanceled();
    }

    @Override
    protected ArrayList<ArrayList<LegalityResponse>> doInBackground(Void... params) {
        Context context = mContext.get();
        if (context == null) {
            // A null result from either early return still goes to onPostExecute, so the listener
            // receives null rather than a list.
            return null;
        }
        Context applicationContext = context.getApplicationContext();
        MTGDeck activeDeck = mActiveDeck.get();

        if (activeDeck == null) {
            return null;
        }
        MTGLocalDatabaseHelper helper = new MTGLocalDatabaseHelper(applicationContext);

        ArrayList<ArrayList<LegalityResponse>> list = new ArrayList<>();
        // One checker built once validates both boards, so the collection setting applies to each.
        DeckLegalityChecker checker = new DeckLegalityChecker.Builder().checkCollection(mCheckCollection).build();

        ArrayList<LegalityResponse> main = checker.validateDeck(activeDeck, mFormatName, helper, this);

        // When cancelled between steps the empty list is returned, but AsyncTask then calls
        // onCancelled instead of onPostExecute, so it is never delivered.
        if (isCancelled()) {
            return list;
        }

        ArrayList<LegalityResponse> side = checker.validateSideBoard(activeDeck, mFormatName, helper, this);

        if (isCancelled()) {
            return list;
        }

        // Main results go at index 0 and sideboard results at index 1; that position is the only
        // thing telling them apart.
        list.add(main);
        list.add(side);
        return list;
    }

    @Override
    protected void onPostExecute(ArrayList<ArrayList<LegalityResponse>> arrayLists) {
        super.onPostExecute(arrayLists);
        LegalityCheckListener listener = mListener.get();
        if (listener == null) {
            return;
        }

        listener.onLegalityCheckCompleted(arrayLists);
    }

    @Override
    public void progressUpdate(String message) {
        LegalityCheckListener listener = mListener.get();
        if (listener == null) {
            return;
        }

        listener.onLegalityUpdate(message);
    }
}
