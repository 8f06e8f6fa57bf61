/*
 * Receives a beamed NDEF deck message, turns its records into a deck name plus main and side board
 * card counts, and hands them to a background loader task while a progress dialog is shown.
 * onResume checks the intent action, consumes the intent and calls processIntent, which parses the
 * records and calls loadNfcDeck. The loader reports back through the listener methods: onLoadStart
 * locks orientation and shows the dialog, progress updates rewrite its text, and completion
 * dismisses it, releases orientation and finishes the activity. Dialog work is posted to a Handler
 * created in onCreate, so it runs on the main thread in the order posted.
 */
package gdg.mtg.mtgdoctor.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.nfc.tasks.TaskNfcDeckLoader;

import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

/**
 * This activity is used as a Nfc intent filter, which parses the NFC data into a Deck configuration and loads it,
 * showing the deck name as a Toast.
 */
public class NfcDeckReceiver extends FragmentActivity implements TaskNfcDeckLoader.NfcDeckLoadListener
{
    /**
     * Static; set to the current instance in onCreate, onNewIntent and onResume, and used as the
     * activity whose orientation is locked and released.
     */
    private static Activity mLastInstance;
    private FragmentManager mFrgMan;
    private ProgressDialogFragment mProgressFragment;
    private Handler mUiHandler;
    /**
     * Requested orientation saved by startProgress and handed back to releaseOrientation in
     * finishProgress.
     */
    private int m_lastOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mLastInstance = this;
        mFrgMan = getSupportFragmentManager();
        mUiHandler = new Handler();
        // Created once here and reused: startProgress shows it and finishProgress dismisses it.
        mProgressFragment = ProgressDialogFragment.newInstance("Loading Deck...");
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        mLastInstance = this;
        // Stores the new intent so the following onResume sees it; without this, getIntent would
        // still return the intent the activity was first started with.
        setIntent(intent);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mLastInstance = this;

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction()))
        {
            Intent intent = getIntent();
            // Consumed here so that a later resume does not load the same deck again.
            setIntent(new Intent());
            processIntent(intent);
        }
    }

    /**
     * Record 0 holds the deck name and each later record a "count id" line, e.g. payload "4 12345"
     * puts 4 under key "12345"; records before the first empty one go to the main board, those
     * after it to the side board.
     */
    private void processIntent(Intent i)
    {
        Parcelable[] rawMsgs = i.getParcelableArrayExtra(
            NfcAdapter.EXTRA_NDEF_MESSAGES);
        // only one message sent during the beam
        if (rawMsgs == null || rawMsgs.length == 0 || !(rawMsgs[0] instanceof NdefMessage))
        {
            finish();
            return;
        }
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        NdefRecord[] records = msg.getRecords();
        if (records == null || records.length == 0)
        {
            finish();
            return;
        }

        // The payload bytes are decoded with the platform default charset.
        String deckName =  new String(records[0].getPayload());
        MTGToastManager.getInstance().displayTextToast(deckName, this);

        Map<String, Integer> mainCards = new HashMap<>();
        Map<String, Integer> sideCards = new HashMap<>();

        boolean bMain = true;
        for (int i1 = 1; i1 < records.length; i1++)
        {
            String cardString = new String(records[i1].getPayload());

            // An empty record separates the main board from the side board.
            if (cardString.isEmpty())
            {
                bMain = false;
                continue;
            }

            Log.e("Quinn", "Card Line: " + cardString);

            // Only the first two space-separated tokens are used; a one-token line such as "3" is
            // skipped, and a repeated id overwrites the count stored earlier.
            String[] info = cardString.split(" ");
            if (info.length < 2)
            {
                continue;
            }

            int count;
            try
            {
                count = Integer.parseInt(info[0]);
            }
            catch (NumberFormatException e)
            {
                // A non-numeric count such as "x 123" skips just that line instead of aborting the
                // whole load.
                continue;
            }

            if (bMain)
            {
                mainCards.put(info[1], count);
            }
            else
            {
                sideCards.put(info[1], count);
            }
        }

        // Move to next activity: load deck.
        loadNfcDeck(
            new MTGDeck(
                deckName,
                getString(R.string.nfc_deck_description)),
            mainCards, sideCards);
    }

    private void loadNfcDeck(
        MTGDeck deck, Map<String, Integer> main, Map<String, Integer> side)
    {
        // The task gets this activity both as its context and as the listener that receives start,
        // progress and completion calls.
        TaskNfcDeckLoader loader = new TaskNfcDeckLoader(
            this, deck, main, side, this);
        loader.execute();
    }

    @Override
    public void onLoadStart()
    {
        startProgress();
    }

    @Override
    public void onProgressUpdate(String progressString, int cardCurrent, int cardTotal)
    {
        // For example ("Loading", 3, 60) shows "Loading: 3/60...".
        updateMessage(progressString + ": " + cardCurrent + "/" + cardTotal + "...");
    }

    @Override
    public void onLoadCompleted(boolean wasSuccessful)
    {
        finishProgress();
        // The activity finishes whether or not loading succeeded, since wasSuccessful is not read.
        this.finish();
    }

    public void startProgress()
    {
        // The current requested orientation is saved before locking so finishProgress can restore
        // it.
        m_lastOrientation = mLastInstance.getRequestedOrientation();
        MTGManagerActivityTools.getInstance().lockOrientation(m_lastOrientation, mLastInstance);
        mUiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressFragment.show(mFrgMan, "Progress");
                // The dialog must exist before the progress updates posted after this one run.
                mFrgMan.executePendingTransactions();
            }
        });
    }

    public void updateMessage(final String newMessage)
    {
        mUiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressFragment.setDialogText(newMessage);
            }
        });
    }

    public void finishProgress()
    {
        mUiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Both branches release the orientation lock taken in startProgress; only the
                // dismiss depends on the fragment being present.
                if (mProgressFragment == null)
                {
                    MTGManagerActivityTools.getInstance().releaseOrientation(m_lastOrientation, mLastInstance);
                    return;
                }

                mProgressFragment.dismiss();
                // Allow rotating the device again!
                MTGManagerActivityTools.getInstance().releaseOrientation(m_lastOrientation, mLastInstance);
            }
        });
    }
}
