/*
 * Lets the user pick a plain-text file from Google Drive and imports it as a deck. Once the Drive
 * client connects, the activity launches the Drive file picker, and the picker's result hands the
 * chosen file to a TaskLoadDeck. That task calls back into this activity through onLoadStart and
 * onLoadFinished. The mOpening flag is set when loading begins and cleared when it ends, so a
 * repeated connection does not open a second picker during a load. The activity finishes after a
 * failed or cancelled pick, or once loading ends, showing a toast on failure.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive.load;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.cloud.google.drive.ABaseDriveActivity;

import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class PickDriveFileActivity extends ABaseDriveActivity implements TaskLoadDeck.LoadDeckListener
{
    /**
     * Ties the picker's result to its branch in onActivityResult.
     */
    private static final int REQUEST_FILE_OPEN = 2;
    /**
     * Created once in onCreate and shown when loading starts.
     */
    private ProgressDialogFragment m_progessFrag;
    private FragmentManager mFragmentManager;
    /**
     * True from onLoadStart until onLoadFinished; onConnected checks it so a reconnect during a
     * load does not reopen the picker.
     */
    private boolean mOpening = false;

    /**
     * Created in onCreate, so it posts to the thread that runs the activity's lifecycle callbacks.
     */
    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Built before any load can start, because onLoadStart posts this fragment.
        m_progessFrag = ProgressDialogFragment.newInstance(R.string.drive_opening_file);
        mFragmentManager = getSupportFragmentManager();
        mHandler = new Handler();
        mOpening = false;
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        super.onConnected(connectionHint);

        // A file is already being loaded
        if(mOpening) return;

        // Build an intent to filter for only text files.
        IntentSender i = Drive.DriveApi
                .newOpenFileActivityBuilder()
                 .setMimeType(new String[] { "text/plain" })
                .build(getGoogleApiClient());

        try {
            // The fill-in intent is null and the flags are zero. If sending fails, only a warning
            // is logged and the activity stays open.
            startIntentSenderForResult(i, REQUEST_FILE_OPEN, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.w("GoogleDrive", "Unable to send intent", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case REQUEST_FILE_OPEN:
                if (resultCode == RESULT_OK) {
                    // The picker returns the chosen file's id in this extra.
                    DriveId driveId = (DriveId)data.getParcelableExtra("response_drive_id");
                    DriveFile file = driveId.asDriveFile();
                    // This activity is passed both as context (the task keeps only the application
                    // context) and as the listener (held weakly).
                    new TaskLoadDeck(this, getGoogleApiClient(), this).execute(file);
                } else
                {
                    // A cancelled picker also lands here, so the user sees the failure toast
                    // before the activity closes.
                    MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_open),
                            this);
                    finish();
                }
                break;
        }
        // Every result, including this request's, also reaches the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadStart()
    {
        // Loading has been set up
        mOpening = true;
        // Posted rather than run directly, so the dialog is shown in a later message on the
        // handler's thread.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ProgressDialogFragment.startProgress(m_progessFrag, mFragmentManager);
            }
        });
    }

    @Override
    public void onLoadFinished(boolean success)
    {
        if(!success){
            MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_open),
                    this);
        }
        // Cleared before finishing, so the flag again reflects that no load is running.
        mOpening = false;
        finish();
    }
}
