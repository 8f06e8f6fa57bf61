/*
 * Marks every card of one set so that its image is not fetched: it reads the set's cards from the
 * local database and stores each flagged card through the second database helper. The work runs on
 * a worker thread and reports start, per-card progress, and then failure or the finished set to a
 * weakly held listener. An exception stops the loop and sends onClearFailed with that exception,
 * after which onClearEnd receives null; cancellation sends onClearFailed with null.
 */
package gdg.mtg.mtgdoctor.tools.tasks;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGSet;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskClearSetImages extends AsyncTask<MTGSet, Void, MTGSet>
{
    public interface ClearSetImageListener
    {
        void onClearStart();

        void onClearStatus(MTGSet set, int current, int max);

        void onClearFailed(Exception e);

        void onClearEnd(MTGSet set);
    }

    private MTGLocalDatabaseHelper mDbHelper;
    private MTGDatabaseHelper mDbHelperOutCards;
    private WeakReference<ClearSetImageListener> mListener;

    public TaskClearSetImages(MTGLocalDatabaseHelper localDB, MTGDatabaseHelper dbOut, ClearSetImageListener listener)
    {
        mListener = new WeakReference<>(listener);
        mDbHelper = localDB;
        mDbHelperOutCards = dbOut;
    }

    @Override
    protected void onPreExecute()
    {
        if (mListener == null)
            return;
        ClearSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onClearStart();
    }

    /**
     * Called from doInBackground, so onClearStatus reaches the listener on the worker thread, not
     * the UI thread.
     */
    private void notifyUpdate(MTGSet set, int done, int todo)
    {
        if (mListener == null)
            return;
        ClearSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onClearStatus(set, done, todo);
    }

    @Override
    protected MTGSet doInBackground(MTGSet... sets)
    {
        MTGSet set = sets[0];
        // Progress is one-based and sent before each card is handled: for three cards the listener
        // sees 1/3, 2/3 and 3/3, and an empty set sends no status but still returns the set.
        int done = 1;

        try
        {
            mDbHelper.tryDBOpen();

            // Cards are looked up by the set's full name, not its short name.
            String[] setNames = {set.getName()};
            List<IMTGCard> cards = mDbHelper.getCardsFromSets(setNames);
            int todo = cards.size();

            for (IMTGCard card : cards)
            {
                notifyUpdate(set, done, todo);

                // Cards stored before an exception keep their flag; nothing is undone when a later
                // card fails.
                card.setDontFetch(true);
                mDbHelperOutCards.storeCard(card);
                done++;
            }
        } catch (Exception e)
        {
            notifyFailure(e);
            return null;
        }

        return set;
    }

    private void notifyFailure(Exception e)
    {
        if (mListener == null)
            return;
        ClearSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onClearFailed(e);
    }

    @Override
    protected void onPostExecute(MTGSet set)
    {
        if (mListener == null)
            return;
        ClearSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onClearEnd(set);
    }

    @Override
    protected void onCancelled()
    {
        if (mListener == null)
            return;
        ClearSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onClearFailed(null);
    }
}
