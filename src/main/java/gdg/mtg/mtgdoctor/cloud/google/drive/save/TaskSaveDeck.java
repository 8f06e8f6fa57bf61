/*
 * Writes a deck into an existing Drive file in the background and commits the change.
 * doInBackground opens the file write-only and reads its title. It then serializes the deck to the
 * output stream under that name and commits. A failure at any step yields false. The listener,
 * held weakly, hears of start and completion on the UI thread.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive.save;

import android.os.AsyncTask;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResource;

import gdg.mtg.mtgdoctor.mtgo.MTGODeckFileManager;

import java.io.OutputStream;
import java.lang.ref.WeakReference;

import mtg.pwc.utils.MTGDeck;

public class TaskSaveDeck extends AsyncTask<DriveFile, Void, Boolean>
{
    private GoogleApiClient mClient;
    private DriveFile mFileToWrite;
    /**
     * Weak, so a closed activity can be collected; its callbacks are then skipped.
     */
    private final WeakReference<SaveFileListener> mListener;
    private MTGDeck mDeck;

    public TaskSaveDeck(MTGDeck deck, GoogleApiClient client, SaveFileListener listener)
    {
        mListener = new WeakReference<>(listener);
        mClient = client;
        mDeck = deck;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(mListener == null) return;
        SaveFileListener listener = mListener.get();
        if(listener == null) return;
        listener.onSaveStart();
    }

    @Override
    protected Boolean doInBackground(DriveFile... driveFiles)
    {
        // Only the first file is used.
        mFileToWrite = driveFiles[0];

        boolean saved = false;
        // Open the file
        DriveApi.DriveContentsResult driveContentsResult = mFileToWrite.open(
                mClient, mFileToWrite.MODE_WRITE_ONLY, null).await();
        driveContentsResult.getStatus();
        if (!driveContentsResult.getStatus().isSuccess())
        {
            return saved;
        }
        // Grab the name of the file
        DriveResource.MetadataResult metadataResult = mFileToWrite.getMetadata(mClient).await();
        driveContentsResult.getStatus();
        if (!metadataResult.getStatus().isSuccess())
        {
            return saved;
        }

        DriveContents driveContents = driveContentsResult.getDriveContents();
        OutputStream outputStream = driveContents.getOutputStream();

        // The title is passed to the deck writer as the file name.
        String fileName = metadataResult.getMetadata().getTitle();

        // A false return from the writer skips the commit and reports failure.
        if (!MTGODeckFileManager.getInstance().writeDeckToSDCard(mDeck, fileName, outputStream))
        {
            return saved;
        }
        // commit the changes to Drive
        return driveContents.commit(mClient, null).await().isSuccess();
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        if(mListener == null) return;
        SaveFileListener listener = mListener.get();
        // A collected listener gets no completion callback.
        if(listener == null) return;
        listener.onSaveCompleted(result);
    }

    public interface SaveFileListener
    {
        void onSaveStart();

        void onSaveCompleted(boolean success);
    }
}
