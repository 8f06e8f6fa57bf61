/*
 * Flags each set in a list as having complete images or not, reading one boolean preference per
 * set on a worker thread. The listener hears onCheckStart before the work begins, then onCheckEnd
 * with the same list, or with null when the input list is null or the task is cancelled.
 */
package gdg.mtg.mtgdoctor.tools.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

import mtg.pwc.utils.MTGSet;

public class TaskCheckSetImages extends AsyncTask<List<MTGSet>, Void, List<MTGSet>>
{
    public interface CheckListener
    {
        /**
         * Notified when the task begins.
         */
        void onCheckStart();

        /**
         * Notified when the task ends, null list means it failed.
         *
         * @param sets the sets
         */
        void onCheckEnd(List<MTGSet> sets);
    }

    private SharedPreferences mPrefs;
    /**
     * Held weakly so the task does not keep the listener alive; once it has been collected, every
     * callback quietly does nothing.
     */
    private WeakReference<CheckListener> mListener;

    /**
     * Constructor
     *
     * @param prefs    Preferences
     * @param listener that will be notified on events
     */
    public TaskCheckSetImages(SharedPreferences prefs, CheckListener listener)
    {
        mListener = new WeakReference<>(listener);
        mPrefs = prefs;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        if (mListener == null)
            return;
        CheckListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onCheckEnd(null);
    }

    @Override
    protected void onPreExecute()
    {
        if (mListener == null)
            return;
        CheckListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onCheckStart();
    }

    @Override
    protected List<MTGSet> doInBackground(List<MTGSet>... sets)
    {
        // Only the first argument is read; its sets are updated in place and the same list object
        // is returned.
        List<MTGSet> retour = sets[0];

        if (retour == null)
            return null;

        for (MTGSet set : retour)
            set.setImagesComplete(mPrefs.getBoolean(set.getShortName(), false));

        return retour;
    }

    @Override
    protected void onPostExecute(List<MTGSet> sets)
    {
        if (mListener == null)
            return;
        CheckListener listener = mListener.get();
        if (listener == null)
            return;
        listener.onCheckEnd(sets);
    }
}
