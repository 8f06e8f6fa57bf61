/*
 * Shared base for background card searches that keeps the application context and a weak listener
 * reference. It forwards start, completion and cancellation to that listener. Subclasses run the
 * query in doInBackground and must set mSearchFilter there so onPostExecute can report it.
 */
package gdg.mtg.mtgdoctor.search.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import mtg.pwc.utils.MTGCardSearchInfo;

/**
 * Abstract class to provide structure for CardSearchTasks to follow
 * Provides callbacks
 */
public abstract class ATaskCardSearch extends AsyncTask<String, Void, List<MTGCardSearchInfo> >
{
    protected Context mContext;
    protected WeakReference<CardSearchListener> mListener;
    protected String mSearchFilter;

    public ATaskCardSearch(Context context, CardSearchListener listener)
    {
        // Keeping the application context rather than the caller's means the task does not hold on
        // to an activity.
        this.mContext = context.getApplicationContext();
        // A weak reference lets the listener be collected, after which every callback below
        // returns without doing anything.
        this.mListener = new WeakReference<CardSearchListener>(listener);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        CardSearchListener listener = this.mListener.get();
        if( listener == null)
            return;

        listener.onSearchCanceled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CardSearchListener listener = this.mListener.get();
        if( listener == null)
            return;

        listener.onSearchStarted();
    }

    @Override
    protected void onPostExecute( List<MTGCardSearchInfo> result)
    {
        super.onPostExecute(result);
        CardSearchListener listener = this.mListener.get();
        if( listener == null)
            return;

        listener.onSearchCompleted(this.mSearchFilter, result);
    }
}
