/*
 * Reads a Drive text file in the background and stores its contents as a new deck in the local
 * databases. doInBackground opens the file read-only and fetches its metadata, blocking on each
 * result. The file's title becomes both the file name and the deck name, and the stream goes to
 * loadDeckHelper. That helper parses main deck and sideboard counts, resolves each card against
 * the local card database, saves the deck under a unique name and bumps the shared deck count. The
 * listener, held weakly, is told when loading starts and finishes.
 */
package gdg.mtg.mtgdoctor.cloud.google.drive.load;

import android.content.Context;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResource;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;
import gdg.mtg.mtgdoctor.mtgo.MTGODeckFileManager;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class TaskLoadDeck extends AsyncTask<DriveFile, Void, Boolean>
{
    private  GoogleApiClient mClient;
    /**
     * Weak, so the task does not keep a closed activity alive; callbacks are skipped once the
     * listener is collected.
     */
    private  WeakReference<LoadDeckListener> mListener;
    private Context mContext;

    public TaskLoadDeck(Context context, GoogleApiClient client, LoadDeckListener listener)
    {
        mClient = client;
        // Only the application context is kept, and it outlives the activity that started the
        // task.
        mContext = context.getApplicationContext();
        mListener = new WeakReference<>(listener);
    }

    @Override
    protected void onPreExecute()
    {
        if(mListener == null) return;
        LoadDeckListener listener = mListener.get();
        // A collected listener gets no start callback.
        if(listener == null) return;
        listener.onLoadStart();
    }

    @Override
    protected Boolean doInBackground(DriveFile... params)
    {
        boolean loaded = false;
        // Only the first file is read; any further arguments are ignored.
        DriveFile fileToRead = params[0];

        // Open the file
        DriveApi.DriveContentsResult driveContentsResult = fileToRead.open(
                mClient, DriveFile.MODE_READ_ONLY, null).await();
        // Either failed Drive call returns false, which onPostExecute passes on as an unsuccessful
        // load.
        if (!driveContentsResult.getStatus().isSuccess()) {
            return loaded;
        }
        // Grab the name of the file
        DriveResource.MetadataResult metadataResult = fileToRead.getMetadata(mClient).await();
        if (!metadataResult.getStatus().isSuccess()) {
            return loaded;
        }
        DriveContents contents = driveContentsResult.getDriveContents();
        InputStream is = contents.getInputStream();

        String fileName = metadataResult.getMetadata().getTitle();
        String deckName = fileName;
        loadDeckHelper(fileName, deckName, is);
        // True whenever both Drive calls succeed, even if the file yields no cards and no deck is
        // saved.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        if(mListener == null) return;
        LoadDeckListener listener = mListener.get();
        if(listener == null) return;
        listener.onLoadFinished(result);
    }

    public Context getApplicationContext()
    {
        return mContext;
    }

    /**
     * Uses the local helper for card lookups and the other helper for storing the deck; both are
     * closed at the end.
     */
    private void loadDeckHelper(String fileName, String deckName,  InputStream is){
        MTGLocalDatabaseHelper dbHelper = new MTGLocalDatabaseHelper(this.getApplicationContext());
        dbHelper.tryDBOpen();

        MTGDatabaseHelper deckDBHelper = new MTGDatabaseHelper(this.getApplicationContext());

        HashMap<MTGOCardInfo, Integer> deckCards = new HashMap<MTGOCardInfo, Integer>();
        HashMap<MTGOCardInfo, Integer> sideboardCards = new HashMap<MTGOCardInfo, Integer>();
        // The deck starts with placeholder description text that prompts the user to rename it.
        MTGDeck loadedDeck = new MTGDeck(deckName, "Long Click HERE to Rename and Add Description");
        // The parser fills both maps with card info mapped to copy counts.
        MTGODeckFileManager.getInstance().loadDeckInputStream(is, fileName, loadedDeck, deckCards, sideboardCards);

        // Decided from the parsed entries before any lookup. A file with main-deck entries is
        // saved even if none of them resolve, while a sideboard-only file is not saved.
        boolean adding = (deckCards.keySet().size() > 0) ? true : false;
        // A failing lookup or add is logged and skipped, so one bad card does not stop the rest.
        for (MTGOCardInfo info : deckCards.keySet()) {
            try {
                IMTGCard ic = fetchCardFromStorage(dbHelper, info);
                if (ic != null)
                    loadedDeck.addCopiesToDeck(ic, (int) deckCards.get(info));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
        for (MTGOCardInfo info : sideboardCards.keySet()) {
            try {
                IMTGCard ic = fetchCardFromStorage(dbHelper, info);
                if (ic != null)
                    loadedDeck.addCopiesToSideboard(ic, (int) sideboardCards.get(info));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        if (adding) {
            // make sure deckname is unique! if not create one
            if (deckDBHelper.isDeckByThisNameInDBAlready(loadedDeck.getName())) {
                DateFormat format = SimpleDateFormat.getDateTimeInstance();
                Date date = new Date();

                String dateString = format.format(date);

                loadedDeck.setName(loadedDeck.getName() + " " + dateString);
            }
            // The deck row is inserted before its cards are upserted.
            deckDBHelper.insertDeck(loadedDeck);
            deckDBHelper.upsertDeckCards(loadedDeck);

            // The shared counter grows by one for each saved deck; for example, 5 becomes 6.
            long size = MTGDeckManager.getInstance().getDeckCount() + 1;
            MTGDeckManager.getInstance().setDeckCount(size);
        }

        dbHelper.close();
        deckDBHelper.close();
    }


    private IMTGCard fetchCardFromStorage(MTGLocalDatabaseHelper dbHelper, MTGOCardInfo cardInfo
            ){
        ArrayList<IMTGCard> cards = new ArrayList<IMTGCard>();
        System.out.println(cardInfo);

        String cardName = cardInfo.getCardName();
        String cardShortSet = cardInfo.getCardShortSet();

        // With a set code the lookup matches name and set; otherwise, or when that set is not in
        // the local database, any printing with that name can match.
        if (cardShortSet != null && cardShortSet.length() > 0) {
            // Matches are appended into cards.
            dbHelper.getCardsByNameAndSet(new String[]{cardName, cardShortSet},cards);
        }
        // The name-only lookup runs when no set was given or when the set lookup found nothing.
        if (cards.isEmpty()) {
            dbHelper.getCardsByName(new String[]{cardName},cards);
        }
        try {
            IMTGCard card;
            try{
                // Only the first matching card is used; none found yields null
                card = cards.get(0);
            }
            catch(Exception e){
                // An empty list makes get(0) throw, so an unknown card is logged and returns null,
                // and callers skip it.
                card = null;
                Crashlytics.logException(e);
            }
            return card;
        }finally{

        }
    }

    /**
     * Both methods are called from onPreExecute and onPostExecute, which run on the UI thread.
     */
    public interface LoadDeckListener
    {
        void onLoadStart();
        void onLoadFinished(boolean success);
    }
}
