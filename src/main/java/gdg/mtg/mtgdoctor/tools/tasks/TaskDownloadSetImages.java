/*
 * Downloads the image of every card in one set and stores each card through the second database
 * helper, all on a worker thread. Cards come from the local database by set name, and each one's
 * image is fetched, the card stored, and its image resources released before moving to the next
 * card. A weakly held listener hears the start, per-card progress, and the end with the set, or
 * with null after a failure. A card with no image, or any exception, stops the loop and sends
 * onDownloadFailed, while the earlier cards stay stored.
 */
package gdg.mtg.mtgdoctor.tools.tasks;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGSet;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskDownloadSetImages extends AsyncTask<MTGSet, Void, MTGSet>
{

    public interface DownloadSetImageListener
    {
        void onDownloadStart();

        void onDownloadStatus(MTGSet set, int current, int max);

        void onDownloadFailed(Exception e);

        void onDownloadEnd(MTGSet set);
    }

    private MTGLocalDatabaseHelper mDbHelper;
    private MTGDatabaseHelper mDbHelperOutCards;
    private WeakReference<DownloadSetImageListener> mListener;

    public TaskDownloadSetImages(MTGLocalDatabaseHelper localDB, MTGDatabaseHelper dbOut, DownloadSetImageListener listener)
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
        DownloadSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onDownloadStart();
    }

    /**
     * Runs from doInBackground, so onDownloadStatus is delivered on the worker thread.
     */
    private void notifyUpdate(MTGSet set, int done, int todo)
    {
        if (mListener == null)
            return;
        DownloadSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onDownloadStatus(set, done, todo);
    }

    @Override
    protected MTGSet doInBackground(MTGSet... sets)
    {
        MTGSet set = sets[0];
        // The count is one-based and reported after the image is fetched but before the card is
        // stored: with two cards the listener sees 1/2 then 2/2, even for a card that then fails.
        int done = 1;

        try
        {
            mDbHelper.tryDBOpen();
            String[] setNames = {set.getName()};
            List<IMTGCard> cards = mDbHelper.getCardsFromSets(setNames);
            int todo = cards.size();

            for (IMTGCard card : cards)
            {
                Drawable img = card.getCardImage();
                notifyUpdate(set, done, todo);
                if (img == null)
                {
                    // A missing image is reported with a null exception, the same value
                    // cancellation sends; returning null then makes onDownloadEnd receive null.
                    notifyFailure(null);
                    return null;
                }
                else
                    mDbHelperOutCards.storeCard(card);

                // Released after each stored card, before the next card's image is fetched.
                card.releaseImageResources();
                done++;
            }
        }
        catch (Exception e)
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
        DownloadSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onDownloadFailed(e);
    }

    @Override
    protected void onPostExecute(MTGSet set)
    {
        if (mListener == null)
            return;
        DownloadSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onDownloadEnd(set);
    }

    @Override
    protected void onCancelled()
    {
        if (mListener == null)
            return;
        DownloadSetImageListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onDownloadFailed(null);
    }
}
