/*
 * Shows a small dialog-sized screen that builds an NDEF message from a deck on a background thread
 * and offers it for an NFC push until the screen closes. Callers pass the deck through the static
 * openNfcTransferActivity, which stores it before starting the activity; onCreate needs both that
 * deck and an NFC adapter, otherwise it finishes. The generator thread reports through the
 * listener methods, which post to a Handler so the views and mDeckConvertedNfc are updated on the
 * main thread, and createNdefMessage returns that stored message. Cancelling with the button or
 * leaving the screen finishes the activity, and onPause then clears the static deck and releases
 * the orientation lock.
 */
package gdg.mtg.mtgdoctor.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.nfc.runnables.NfcDeckGenerator;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.activities.MTGManagerActivityTools;

/**
 * This Activity is intended to be used temporarily. (Between opening and closing, there should be the execution of one Nfc action)
 * What to do:
 * Generate a deck Ndef message, and display it until it's sent, or closed.
 */
public class NfcDeckTransfer extends Activity implements NfcAdapter.CreateNdefMessageCallback, NfcDeckGenerator.NfcDeckGeneratorListener, View.OnClickListener
{
    private static Activity mLastInstance;
    /**
     * Static so openNfcTransferActivity can hand the deck over before any instance exists; cleared
     * in onPause once the activity is finishing.
     */
    private static MTGDeck mDeckToSend;

    private TextView mMessageView;
    private NfcAdapter mNfcAdapter = null;
    private NfcDeckGenerator mGeneratorRunnable;
    /**
     * Stays null until onGenerationCompleted stores a non-null message; createNdefMessage returns
     * whatever it holds at the moment of the push.
     */
    private NdefMessage mDeckConvertedNfc;
    private Handler mHandler;
    private int m_lastOrientation;
    /**
     * Set by the cancel button; the generator thread polls it through shouldStop after each card
     * record.
     */
    private boolean mBShouldCancel = false;
    private View mCloseBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window is sized to 80% of the screen width, e.g. 1080 pixels gives 864, with the
        // height wrapping its content.
        double metricsWidth = getResources().getDisplayMetrics().widthPixels;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nfc_transfer_deck_activity);
        getWindow().setLayout((int) (metricsWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        if (mDeckToSend == null)
        {
            finish();
            return;
        }

        // A thrown UnsupportedOperationException leaves the adapter null, so it falls into the
        // same not-available path below.
        try
        {
            mNfcAdapter = NfcAdapter.getDefaultAdapter(getApplicationContext());
        }
        catch(UnsupportedOperationException e)
        {
            e.printStackTrace();
        }
        if (mNfcAdapter == null)
        {
            MTGToastManager.getInstance().displayTextToast("NFC is not Available!", this);
            finish();
            return;
        }

        mHandler = new Handler();

        mMessageView = (TextView) findViewById(R.id.tv_nfc_deck_message);
        mCloseBtn = findViewById(R.id.btn_nfc_cancel);
        mCloseBtn.setOnClickListener(this);

        mLastInstance = this;
        m_lastOrientation = mLastInstance.getRequestedOrientation();
        MTGManagerActivityTools.getInstance().lockOrientation(m_lastOrientation, mLastInstance);

        // Generation starts only when no message is already held, running NfcDeckGenerator on a
        // new thread with this activity as its listener.
        if (mDeckConvertedNfc == null)
        {
            mGeneratorRunnable = new NfcDeckGenerator(mDeckToSend, this);
            new Thread(mGeneratorRunnable).start();
        }

        // Register callbacks.
        mNfcAdapter.setNdefPushMessageCallback(this, this);
    }

    /**
     * Static entry point for opening the NFC transfer Activity.
     * @param deck the Deck to insert into the NFC.
     * @param context starting context. Either the stating activity or front activity is appropriate.
     */
    public static void openNfcTransferActivity(MTGDeck deck, Context context)
    {
        // Must be stored before startActivity because onCreate reads it and finishes when it is
        // null.
        mDeckToSend = deck;

        Intent i = new Intent(context, NfcDeckTransfer.class);
        context.startActivity(i);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // finish is called on every pause, so leaving the screen in any way ends the transfer; the
        // isFinishing check then clears the static deck and message so the next open starts fresh.
        finish();

        if (isFinishing())
        {
            mDeckToSend = null;
            mDeckConvertedNfc = null;
            // Allow rotating the device again!
            MTGManagerActivityTools.getInstance().releaseOrientation(m_lastOrientation, mLastInstance);
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event)
    {
        // Returns null until generation has completed with a message.
        return mDeckConvertedNfc;
    }

    @Override
    public void onGenerationStarted()
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mMessageView.setText(R.string.nfc_deck_preparing);
            }
        });
    }

    /**
     * Progress is not displayed; only the start and completion states change the text.
     */
    @Override
    public void onGenerationProgress(int progress, int max)
    {
    }

    @Override
    public void onGenerationCompleted(final NdefMessage nfcDeckMessage)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // A null result, from a missing deck or a cancelled run, only shows an error toast
                // and leaves mDeckConvertedNfc null.
                if (nfcDeckMessage == null)
                {
                    MTGToastManager.getInstance().displayTextToast(getString(R.string.nfc_deck_preparing_error), NfcDeckTransfer.this);
                }
                else
                {
                    mMessageView.setText(R.string.nfc_deck_ready);
                    mDeckConvertedNfc = nfcDeckMessage;
                }
            }
        });
    }

    @Override
    public boolean shouldStop()
    {
        return mBShouldCancel;
    }

    @Override
    public void onClick(View v)
    {
        // Setting the flag before finishing lets a running generator stop at its next shouldStop
        // check.
        if (v.getId() == R.id.btn_nfc_cancel)
        {
            mBShouldCancel = true;
            finish();
        }
    }
}
