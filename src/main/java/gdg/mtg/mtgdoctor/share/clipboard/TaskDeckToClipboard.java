/*
 * Copies a deck to the system clipboard as plain text off the UI thread and tells an optional
 * listener when the copy starts, finishes or is cancelled. onPreExecute looks up the newer
 * clipboard service on Honeycomb and later. doInBackground prints the deck with a
 * StringDeckPrinter built with "//" and puts the text on the clipboard, and onPostExecute reports
 * success. The listener is held weakly, so callbacks stop once it is collected.
 */
package gdg.mtg.mtgdoctor.share.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;

import java.lang.ref.WeakReference;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.printers.IDeckPrettyPrinter;
import mtg.pwc.utils.printers.StringDeckPrinter;

public class TaskDeckToClipboard extends AsyncTask<Void, Void, Void> {
    /**
     * Set only in onPreExecute, and only on Honeycomb and later; the newer branch of
     * addDeckToClipboard relies on that step having run first.
     */
    private ClipboardManager mClipboard;
    private IDeckPrettyPrinter<StringBuilder> mPretyPrinter;

    public interface DeckToClipboardListener {
        void onClipboardStart(MTGDeck deck);
        void onClipboardSuccess(MTGDeck deck);
        void onClipboardCanceled(MTGDeck deck);
    }

    private WeakReference<DeckToClipboardListener> mListener;
    private MTGDeck mDeckToConvert;

    public TaskDeckToClipboard(MTGDeck deckToPrint, DeckToClipboardListener listener) {
        this.mDeckToConvert = deckToPrint;
        this.mListener = new WeakReference<>(listener);
        // One printer, built with "//", serves every writeDeckToText call.
        this.mPretyPrinter = new StringDeckPrinter("//");
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mListener == null) return;
        final DeckToClipboardListener listener = mListener.get();
        if (listener == null) return;
        listener.onClipboardCanceled(mDeckToConvert);
    }

    @Override
    protected void onPreExecute() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mClipboard = (ClipboardManager) MTGDoctorApplication
                    .getInstance()
                        .getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
        }
        super.onPreExecute();
        if (mListener == null) return;
        final DeckToClipboardListener listener = mListener.get();
        if (listener == null) return;
        listener.onClipboardStart(mDeckToConvert);
    }

    @Override
    protected Void doInBackground(Void... params) {
        addDeckToClipboard(mDeckToConvert);
        return null;
    }

    private void addDeckToClipboard(MTGDeck deck) {
        // This is the same version check as in onPreExecute, so mClipboard is already assigned
        // whenever this branch runs; older versions fetch the text clipboard service here instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipData clip = ClipData.newPlainText("label", writeDeckToText(deck));
            mClipboard.setPrimaryClip(clip);
        } else {
            // Gingerbread
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) MTGDoctorApplication
                    .getInstance()
                        .getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(writeDeckToText(deck));
        }
    }

    /**
     * Public, so the same text can be produced without touching the clipboard.
     */
    public String writeDeckToText(MTGDeck deck){
        StringBuilder builder = mPretyPrinter.printDeck(deck);
        return builder.toString();
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        if (mListener == null) return;
        final DeckToClipboardListener listener = mListener.get();
        if (listener == null) return;
        // doInBackground returns null in every case, so the success callback carries only the
        // deck.
        listener.onClipboardSuccess(mDeckToConvert);
    }
}
