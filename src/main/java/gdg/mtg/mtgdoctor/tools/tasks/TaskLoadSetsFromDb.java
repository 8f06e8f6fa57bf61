/*
 * Loads the list of sets from the local database on a worker thread and hands it to a weakly held
 * listener. The listener hears onSetsLoadStarted first and, unless the task is cancelled, ends
 * with onSetsLoadFinished and a non-null list. If the database cannot be opened or reading throws,
 * onSetsLoadFailed is sent from the worker thread first. The finished list is then empty, or holds
 * whatever was read before the exception.
 */
package gdg.mtg.mtgdoctor.tools.tasks;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGSet;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskLoadSetsFromDb extends AsyncTask<Void, Void, List<MTGSet>>
{
    private MTGLocalDatabaseHelper mDatabaseHelper;
    private WeakReference<LoadSetListener> mListener;

    public interface LoadSetListener
    {
        /**
         * Notified when the task begins.
         */
        void onSetsLoadStarted();

        /**
         * Notified when the task ends.
         *
         * @param sets a list of sets
         */
        void onSetsLoadFinished(List<MTGSet> sets);

        /**
         * Failure notification.
         */
        void onSetsLoadFailed();
    }

    /**
     * Constructor
     *
     * @param localDbHelper the local database helper object
     * @param listener      that will be notified on events
     */
    public TaskLoadSetsFromDb(MTGLocalDatabaseHelper localDbHelper, LoadSetListener listener)
    {
        mListener = new WeakReference<>(listener);
        mDatabaseHelper = localDbHelper;
    }

    @Override
    protected void onPreExecute()
    {
        if (mListener == null)
            return;
        LoadSetListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onSetsLoadStarted();
    }

    @Override
    protected List<MTGSet> doInBackground(Void... params)
    {
        // getSets fills this list in place, and it is returned on every path, so a failure still
        // yields a list rather than null.
        List<MTGSet> sets = new ArrayList<>();

        try
        {
            if (mDatabaseHelper.tryDBOpen())
            {
                mDatabaseHelper.getSets(sets);
                return sets;
            }
            notifyFailure();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            notifyFailure();
        }
        return sets;
    }

    @Override
    protected void onPostExecute(List<MTGSet> sets)
    {
        if (mListener == null)
            return;
        LoadSetListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onSetsLoadFinished(sets);
    }

    /**
     * Unlike the other callbacks, this runs on the worker thread, and onSetsLoadFinished follows
     * it on the same run.
     */
    private void notifyFailure()
    {
        if (mListener == null)
            return;
        LoadSetListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onSetsLoadFailed();
    }
}
