/*
 * Renders a deck to a Bitmap off the UI thread with BitmapDeckPrinter and, as a side step, puts
 * the deck's plain-text listing on the clipboard. onPreExecute fetches the clipboard service and
 * notifies the listener. doInBackground builds the text and the image, and onPostExecute hands the
 * bitmap to onSuccess. The listener is held weakly, so no callback runs once it is collected.
 */
package gdg.mtg.mtgdoctor.share.facebook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.printers.BitmapDeckPrinter;
import mtg.pwc.utils.printers.IDeckPrettyPrinter;
import mtg.pwc.utils.printers.StringDeckPrinter;

public class TaskDeckToBitmap extends AsyncTask<Void, Void, Bitmap> {
    private ClipboardManager mClipboard;
    private IDeckPrettyPrinter<Bitmap> mBitmapGenerator;

    public interface DeckToImageListener {
        void onGenerationStart(MTGDeck deck);
        void onSuccess(MTGDeck deck, Bitmap image);
        void onFailure(MTGDeck deck, Throwable e);
        void onCanceled(MTGDeck deck);
    }

    private WeakReference<DeckToImageListener> mListener;
    private MTGDeck mDeckToConvert;

    public TaskDeckToBitmap(MTGDeck deckToPrint, DeckToImageListener listener) {
        this.mDeckToConvert = deckToPrint;
        this.mListener = new WeakReference<>(listener);
        this.mBitmapGenerator = new BitmapDeckPrinter();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mListener == null) return;
        final DeckToImageListener listener = mListener.get();
        if (listener == null) return;
        // AsyncTask calls this instead of onPostExecute when the task is cancelled, so onSuccess
        // is not reported.
        listener.onCanceled(mDeckToConvert);
    }

    @Override
    protected void onPreExecute() {
        mClipboard = (ClipboardManager) MTGDoctorApplication
                .getInstance()
                    .getApplicationContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
        super.onPreExecute();
        if (mListener == null) return;
        final DeckToImageListener listener = mListener.get();
        if (listener == null) return;
        listener.onGenerationStart(mDeckToConvert);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return convertDeckToBitmap(mDeckToConvert);
    }

    private Bitmap convertDeckToBitmap(MTGDeck deck) {
        // A null deck skips both the clipboard and the printer, so onPostExecute reports onSuccess
        // with a null bitmap.
        if (deck == null) return null;
        // The clipboard copy runs before the image is printed, both on the background thread.
        addDeckToClipboard(mDeckToConvert);
        return mBitmapGenerator.printDeck(deck);
    }

    private void addDeckToClipboard(MTGDeck deck) {
        // Below Honeycomb nothing is copied, but the image is still produced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData clip = ClipData.newPlainText("label", writeDeckToText(mDeckToConvert));
            mClipboard.setPrimaryClip(clip);
        }
    }

    public String writeDeckToText(MTGDeck deck){
        // Returns empty text for a null deck; each call builds a new StringDeckPrinter with "//"
        // instead of keeping one in a field.
        if (deck == null) return "";
        IDeckPrettyPrinter<StringBuilder> prettyPrinter = new StringDeckPrinter("//");
        StringBuilder builder = prettyPrinter.printDeck(deck);
        return builder.toString();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (mListener == null) return;
        final DeckToImageListener listener = mListener.get();
        if (listener == null) return;
        listener.onSuccess(mDeckToConvert, bitmap);
    }
}
