/*
 * Drives a chain of background tasks for per-set card images. onCreate starts a task that reads
 * the sets; its finish callback closes that database and starts a check task that is handed the
 * preferences, and the check result becomes the list model. A tap opens a dialog whose choice
 * opens new database helpers into two fields and runs a download or clear task. The start callback
 * disables the list; the end callback closes those helpers, re-enables the list and, on success,
 * stores the set's flag. Status text always goes through the UI thread.
 */
package gdg.mtg.mtgdoctor.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.tools.tasks.TaskCheckSetImages;
import gdg.mtg.mtgdoctor.tools.tasks.TaskClearSetImages;
import gdg.mtg.mtgdoctor.tools.tasks.TaskDownloadSetImages;
import gdg.mtg.mtgdoctor.tools.tasks.TaskLoadSetsFromDb;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.MTGSet;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

/**
 * Lists the sets of the card database; a tap on a set offers to download the images of all its
 * cards into the decks database or to clear them. Whether a set has all its images is kept in
 * preferences, one boolean per set short name.
 */
public class FetchSetsImagesActivity extends Activity implements AdapterView.OnItemClickListener,
        TaskLoadSetsFromDb.LoadSetListener, TaskCheckSetImages.CheckListener,
        TaskDownloadSetImages.DownloadSetImageListener, TaskClearSetImages.ClearSetImageListener
{
    public static final String SET_IMAGES_PREFS = "MTG_SET_IMAGES_PREFS";

    private SharedPreferences mPrefs;
    /**
     * Must stay in the adapter's order, because onItemClick maps a list position straight to an
     * element; refreshSetList rebuilds the adapter from it in the same order.
     */
    private List<MTGSet> mSets = new ArrayList<>();
    private ArrayAdapter<String> mSetsAdapter;
    private ListView mSetsList;
    private TextView mStatusText;
    private MTGLocalDatabaseHelper mSetsDb;

    /**
     * Helpers of the running download or clear; only one runs at a time.
     */
    private MTGLocalDatabaseHelper mLocalDb;
    private MTGDatabaseHelper mDecksDb;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetch_sets_images);

        mPrefs = getSharedPreferences(SET_IMAGES_PREFS, Context.MODE_PRIVATE);
        mStatusText = (TextView) findViewById(R.id.fetch_sets_status_text);
        mSetsList = (ListView) findViewById(R.id.fetch_sets_list);
        // Starts empty; rows appear only after the load and check tasks finish.
        mSetsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        mSetsList.setAdapter(mSetsAdapter);
        mSetsList.setOnItemClickListener(this);

        mSetsDb = new MTGLocalDatabaseHelper(this);
        new TaskLoadSetsFromDb(mSetsDb, this).execute();
    }

    /**
     * Shows the sets, each marked when all its images are stored.
     */
    private void refreshSetList()
    {
        mSetsAdapter.clear();
        for (MTGSet set : mSets)
        {
            // Only the suffix differs, so label positions and set positions stay aligned.
            if (set.hasAllImages())
                mSetsAdapter.add(set.getName() + " (images stored)");
            else
                mSetsAdapter.add(set.getName());
        }
        mSetsAdapter.notifyDataSetChanged();
    }

    private void setStatus(final String text)
    {
        // Task updates come from their background threads too.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mStatusText.setText(text);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Final so the dialog callback acts on the tapped set, whatever the list holds when a
        // choice is made.
        final MTGSet set = mSets.get(position);
        new AlertDialog.Builder(this)
                .setTitle(set.getName())
                .setItems(new String[]{"Download images", "Clear images"}, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // New helpers for each run, kept in fields so the end callback can close
                        // them; which 0 is the first entry, Download images, and any other index
                        // means Clear images.
                        mLocalDb = new MTGLocalDatabaseHelper(FetchSetsImagesActivity.this);
                        mDecksDb = new MTGDatabaseHelper(FetchSetsImagesActivity.this);
                        if (which == 0)
                            new TaskDownloadSetImages(mLocalDb, mDecksDb, FetchSetsImagesActivity.this).execute(set);
                        else
                            new TaskClearSetImages(mLocalDb, mDecksDb, FetchSetsImagesActivity.this).execute(set);
                    }
                })
                .show();
    }

    private void closeTaskHelpers()
    {
        // The null checks let this run when no helpers were opened; nulling afterwards keeps a
        // later call from closing them twice.
        if (mLocalDb != null)
            mLocalDb.close();
        if (mDecksDb != null)
            mDecksDb.close();
        mLocalDb = null;
        mDecksDb = null;
        mSetsList.setEnabled(true);
    }

    /**
     * Stores the images flag of a set and shows it.
     */
    private void storeImagesComplete(MTGSet set, boolean complete)
    {
        // apply writes asynchronously; the flag is keyed by short name, so sets sharing a short
        // name share one flag.
        mPrefs.edit().putBoolean(set.getShortName(), complete).apply();
        set.setImagesComplete(complete);
        refreshSetList();
    }

    // ---------------------------- sets ----------------------------

    @Override
    public void onSetsLoadStarted()
    {
        setStatus("Loading sets...");
    }

    @Override
    public void onSetsLoadFinished(List<MTGSet> sets)
    {
        // The sets helper is needed only for this load, so it is closed before the check starts.
        mSetsDb.close();
        new TaskCheckSetImages(mPrefs, this).execute(sets);
    }

    @Override
    public void onSetsLoadFailed()
    {
        setStatus("The sets could not be loaded");
    }

    @Override
    public void onCheckStart()
    {
    }

    @Override
    public void onCheckEnd(List<MTGSet> sets)
    {
        // A null result leaves the current list and status untouched.
        if (sets == null)
            return;
        mSets = sets;
        refreshSetList();
        // an empty list keeps the load failure text
        if (!sets.isEmpty())
            setStatus("Tap a set to download or clear its images");
    }

    // -------------------------- download --------------------------

    @Override
    public void onDownloadStart()
    {
        mSetsList.setEnabled(false);
        setStatus("Downloading...");
    }

    @Override
    public void onDownloadStatus(MTGSet set, int current, int max)
    {
        // Progress reads as current/max, for example 40/250 partway through a set.
        setStatus("Downloading " + set.getName() + ": " + current + "/" + max);
    }

    @Override
    public void onDownloadFailed(Exception e)
    {
        setStatus("Download failed");
    }

    @Override
    public void onDownloadEnd(MTGSet set)
    {
        // Runs first, so the helpers are closed and the list re-enabled on failure too.
        closeTaskHelpers();
        // null when the download failed; the failure text stays shown
        if (set == null)
            return;
        storeImagesComplete(set, true);
        setStatus("Images of " + set.getName() + " stored");
    }

    // ---------------------------- clear ----------------------------

    @Override
    public void onClearStart()
    {
        mSetsList.setEnabled(false);
        setStatus("Clearing...");
    }

    @Override
    public void onClearStatus(MTGSet set, int current, int max)
    {
        setStatus("Clearing " + set.getName() + ": " + current + "/" + max);
    }

    @Override
    public void onClearFailed(Exception e)
    {
        setStatus("Clearing failed");
    }

    @Override
    public void onClearEnd(MTGSet set)
    {
        closeTaskHelpers();
        if (set == null)
            return;
        // Clearing stores false, so the set loses its "(images stored)" suffix.
        storeImagesComplete(set, false);
        setStatus("Images of " + set.getName() + " cleared");
    }
}
