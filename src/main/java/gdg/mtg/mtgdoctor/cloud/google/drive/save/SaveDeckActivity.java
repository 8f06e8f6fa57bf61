/*
 * Saves the active deck as a new plain-text Google Drive file. After the Drive client connects,
 * the activity requests new empty contents, and onResult opens the Drive create-file screen with
 * them and a text/plain type. When the user confirms, the new file goes to a TaskSaveDeck along
 * with the active deck. The task's start and completion callbacks show progress and then close the
 * activity. The mSaving flag, set when saving starts, keeps a reconnect from starting another
 * create flow.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive.save;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.cloud.google.drive.ABaseDriveActivity;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.MTGToastManager;
import mtg.pwc.utils.fragments.ProgressDialogFragment;

public class SaveDeckActivity extends ABaseDriveActivity
        implements ResultCallback<DriveApi.DriveContentsResult>, TaskSaveDeck.SaveFileListener
{
    /**
     * The only request code handled here; other codes go to the superclass.
     */
    private static final int REQUEST_CODE_CREATOR = 2;
    private ProgressDialogFragment m_progessFrag;
    private FragmentManager mFragmentManager;
    /**
     * Set in onSaveStart and not cleared again, since the activity finishes once saving completes.
     */
    private boolean mSaving = false;
    private Handler mHandler;


    @Override
    public void onConnected(Bundle bundle)
    {
        super.onConnected(bundle);
        if(mSaving)
        {
            return;
        }
        // The result arrives in this activity's onResult.
        Drive.DriveApi.newDriveContents(getGoogleApiClient()).setResultCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_progessFrag = ProgressDialogFragment.newInstance(R.string.drive_saving_file);
        mFragmentManager = getSupportFragmentManager();
        mHandler = new Handler();
        mSaving = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_CREATOR:
                if (resultCode == RESULT_OK)
                {
                    DriveId driveId = (DriveId) data.getParcelableExtra(
                            "response_drive_id");
                    DriveFile file = driveId.asDriveFile();
                    Log.d("GoogleDrive", "File Created with Id: driveId");

                    // The deck written is whichever one is active when the file is created.
                    MTGDeck deck = MTGDeckManager.getInstance().getActiveDeck();
                    new TaskSaveDeck(deck, getGoogleApiClient(), this).execute(file);
                } else
                {
                    // A cancelled create screen closes the activity without a message.
                    finish();
                }
                break;
            default:
                // Only other request codes reach the superclass; unlike the load flow, this
                // request's result is not forwarded.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onResult(DriveApi.DriveContentsResult driveContentsResult)
    {
        // If new contents cannot be obtained, the save-failure toast is shown and the activity
        // ends.
        if (!driveContentsResult.getStatus().isSuccess())
        {
            MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_save),
                    this);
            finish();
            return;
        }
        DriveContents cont = driveContentsResult.getDriveContents();
        // Only the type is preset here; TaskSaveDeck later reads the file's title back from its
        // metadata.
        MetadataChangeSet metadataChangeSet = new MetadataChangeSet.Builder().setMimeType("text/plain").build();
        IntentSender i = Drive.DriveApi.newCreateFileActivityBuilder()
                .setInitialMetadata(metadataChangeSet)
                .setInitialDriveContents(cont)
                .build(getGoogleApiClient());
        try
        {
            // If sending fails, only a warning is logged and the activity stays open.
            startIntentSenderForResult(i, REQUEST_CODE_CREATOR, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e)
        {
            Log.w("GoogleDrive", "Unable to send intent", e);
        }
    }

    @Override
    public void onSaveStart()
    {
        mSaving = true;
        // Saving has been set up
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Posted, so the dialog is shown in a later message rather than inside
                // onPreExecute.
                ProgressDialogFragment.startProgress(m_progessFrag, mFragmentManager);
            }
        });
    }

    @Override
    public void onSaveCompleted(boolean success)
    {
        if (!success)
        {
            MTGToastManager.getInstance().displayTextToast(getString(R.string.drive_error_failed_file_save),
                    this);
        }
        // Close the activity
        finish();
    }
}
