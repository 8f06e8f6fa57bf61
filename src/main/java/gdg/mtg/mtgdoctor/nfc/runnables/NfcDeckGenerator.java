package gdg.mtg.mtgdoctor.nfc.runnables;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.lang.ref.WeakReference;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;

/**
 * Generates the Ndef message containing the deck in a properly formatted way.
 * Plus it's reusable.
 */
public class NfcDeckGenerator implements Runnable
{
    /**
     * Weak so a running generator does not keep a finished activity alive; a collected listener
     * counts as a cancel.
     */
    private WeakReference<NfcDeckGeneratorListener> mListener;
    private MTGDeck mDeckToConvert;

    /**
     * Listener used for communication between this runnable and the real world.
     */
    public interface NfcDeckGeneratorListener
    {
        /** Called when process is started. */
        void onGenerationStarted();

        /**
         * Called when progress has been made.
         * @param current the progress so far.
         * @param max current maximum.
         */
        void onGenerationProgress(int current, int max);

        /** Called when process is finished. */
        void onGenerationCompleted(NdefMessage nfcDeckMessage);

        /**
         * Polled after each card record; returning true ends generation with a null message.
         */
        boolean shouldStop();
    }

    /**
     * Default constructor for the Generation runnable.
     * @param deckToConvert The deck to convert to the Nfc Ndef message.
     * @param listener listener to notify during generation. Can be null.
     */
    public NfcDeckGenerator(MTGDeck deckToConvert, NfcDeckGeneratorListener listener)
    {
        mDeckToConvert = deckToConvert;
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void run()
    {
        // Send null to close if failed.
        if (mDeckToConvert == null)
        {
            notifyCompleted(null);
            return;
        }

        notifyStarted();
        // Write out: Deck name.
        NdefRecord nameRecord = new NdefRecord(
            NdefRecord.TNF_EXTERNAL_TYPE,
            (DOMAIN + ":" + TYPE).getBytes(),
            new byte[0],
            mDeckToConvert.getName().getBytes());

        // Flattened into card-to-count maps; each distinct card becomes one record.
        Map<IMTGCard, Integer> mainBoard = MtgDeckHelper.getInstance().getFlattenedBoard(mDeckToConvert.getBoardMain());
        Map<IMTGCard, Integer> sideBoard = MtgDeckHelper.getInstance().getFlattenedBoard(mDeckToConvert.getBoardSide());

        // One name record, one separator and one record per distinct card, for example 2 + 20 + 5
        // = 27 records.
        NdefRecord[] records = new NdefRecord[2 + mainBoard.keySet().size() + sideBoard.keySet().size()];

        records[0] = nameRecord;

        int recordIndex = 1;

        // Write out: Main Deck card monly.
        for (IMTGCard card : mainBoard.keySet())
        {
            byte[] cardLine = (mainBoard.get(card) + " " + card.getMultiverseID()).getBytes();

            records[recordIndex] = new NdefRecord(
                NdefRecord.TNF_EXTERNAL_TYPE,
                (DOMAIN + ":" + TYPE).getBytes(),
                new byte[0],
                cardLine);
            recordIndex++;

            if (shouldCancel())
            {
                notifyCompleted(null);
                return;
            }
        }

        // Write out end of main/start of side marker.
        records[recordIndex] = new NdefRecord(
            NdefRecord.TNF_EXTERNAL_TYPE,
            (DOMAIN + ":" + TYPE).getBytes(),
            new byte[0],
            "".getBytes());

        recordIndex++;

        // Write out: Side Deck card monly.
        for (IMTGCard card : sideBoard.keySet())
        {
            byte[] cardLine = (sideBoard.get(card) + " " + card.getMultiverseID()).getBytes();

            records[recordIndex] = new NdefRecord(
                NdefRecord.TNF_EXTERNAL_TYPE,
                (DOMAIN + ":" + TYPE).getBytes(),
                new byte[0],
                cardLine);
            recordIndex++;

            if (shouldCancel())
            {
                notifyCompleted(null);
                return;
            }
        }

        // Create the message.
        NdefMessage message = new NdefMessage(records);

        // And done!
        notifyCompleted(message);
    }

    private void notifyStarted()
    {
        NfcDeckGeneratorListener listener = getListener();

        if (listener == null)
            return;

        listener.onGenerationStarted();
    }

    private boolean shouldCancel()
    {
        NfcDeckGeneratorListener listener = getListener();

        // A missing listener means the owner is gone, so the work stops instead of running
        // unobserved.
        if (listener == null)
            return true;

        return listener.shouldStop();
    }

    private void notifyCompleted(NdefMessage message)
    {
        NfcDeckGeneratorListener listener = getListener();

        if (listener == null)
            return;

        listener.onGenerationCompleted(message);
    }

    private NfcDeckGeneratorListener getListener()
    {
        if (mListener == null)
        {
            return null;
        }
        return mListener.get();
    }

    public static final String DOMAIN = "gdg.mtg.mtgdoctor";
    public static final String TYPE = "externalType";
}
