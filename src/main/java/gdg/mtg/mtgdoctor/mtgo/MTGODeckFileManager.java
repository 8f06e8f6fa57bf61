/*
 * Saves decks to files or caller streams and loads them from files, the clipboard or any stream,
 * choosing an IDeckStorageStrategy from the lower-cased name's extension. Writers turn the deck
 * into the strategy's text and write its bytes. Every loader ends in openDeckHelper, which buffers
 * the input, picks a strategy, sniffing .txt content for the Arena layout, and lets the strategy
 * fill the active deck and the two count maps. The one shared instance comes from getInstance, and
 * setClipboard must be called on it before loadDeckFromClipboard, which reads that clipboard.
 */
package gdg.mtg.mtgdoctor.mtgo;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyCsv;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyDec;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyDek;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyMtgArena;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyTxt;
import gdg.mtg.mtgdoctor.mtgo.strategies.DeckStrategyWagic;
import gdg.mtg.mtgdoctor.mtgo.strategies.IDeckStorageStrategy;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.clipboard.IClipboard;

/**
 * This class follows Singleton pattern. Clients should call getInstance() method to get an instance.
 *
 */
public class MTGODeckFileManager {

    /**
     * Created on the first getInstance call and then reused, so the clipboard set through
     * setClipboard is seen by every caller.
     */
    private static MTGODeckFileManager m_Instance;

    private IClipboard mClipboard;

    /**
     * Extensions include the dot and are matched with endsWith against the lower-cased name;
     * ".dcsv" has no constant and is written out where it is used.
     */
    public static final String DECK_FORMAT_TXT = ".txt";
    public static final String DECK_FORMAT_WAGIC = ".wgc";
    public static final String DECK_FORMAT_DEC = ".dec";
    public static final String DECK_FORMAT_DEK = ".dek";

    /**
     * Token that processClipboardInput gives a line of its own when it rebuilds one-line clipboard
     * text.
     */
    public static final String SIDE_BOARD = "Sideboard:";

    private MTGODeckFileManager() {}

    public static MTGODeckFileManager getInstance() {
        if (m_Instance == null)
            m_Instance = new MTGODeckFileManager();
        return m_Instance;
    }

    public void setClipboard(IClipboard clipboard) {
        mClipboard = clipboard;
    }

    /**
     * Saves plain text to the external storage root under the deck's name with spaces turned into
     * underscores, so a deck called "Mono Red" becomes Mono_Red.txt.
     */
    public boolean writeDeckToSDCard(MTGDeck deck) {
        if (deck == null) {
            return false;
        }

        if (deck.getName() == null) {
            return false;
        }

        // An empty name is refused because the file would be named just ".txt".
        if (deck.getName().length() <= 0) {
            return false;
        }

        String name = convertNameToFileName(deck);
        return writeDeckToSDCard(deck, Environment.getExternalStorageDirectory().getAbsolutePath(), name + DECK_FORMAT_TXT);
    }

    /**
     * Only spaces are replaced; every other character passes through unchanged.
     */
    private String convertNameToFileName(MTGDeck deck) {
        if (deck == null) {
            return "";
        }
        return deck.getName().replace(' ', '_');
    }

    public boolean writeDeckToSDCard(MTGDeck deck, String directory, String name) {
        if (deck == null)
            return false;

        if (directory == null)
            return false;

        if (name == null)
            return false;

        // Always written as plain text whatever the name's extension; false when it cannot be
        // written.
        File file = new File(directory, name);
        DeckStrategyTxt deckStategy = new DeckStrategyTxt();
        // String.getBytes() uses the platform default charset, so non-ASCII card names are encoded
        // that way.
        byte[] bytes = deckStategy.getDeckOutput(deck).getBytes();

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
        }
        catch (IOException e) {
            Log.e("MTG", "Could not write deck", e);
            return false;
        }
        return true;
    }

    /**
     * Here the whole path picks the format: a path with no dot at all gets .txt appended, while a
     * dot anywhere stops that, so "/sdcard/my.decks/list" keeps its name and falls back to the
     * text strategy.
     */
    public boolean writeDeckToSDCard(MTGDeck deck, String fileFull) {
        if (deck == null)
            return false;

        if (fileFull == null)
            return false;

        if (!fileFull.contains(".")) {
            fileFull = fileFull + DECK_FORMAT_TXT;
        }

        File file = new File(fileFull);

        IDeckStorageStrategy strategy;
        // Checks run on the lower-cased path, so "Deck.DEK" uses the .dek strategy; an unknown
        // extension such as ".json" is still written, as plain text.
        if (fileFull.toLowerCase().endsWith(DECK_FORMAT_DEC)) {
            strategy = new DeckStrategyDec();
        } else if (fileFull.toLowerCase().endsWith(DECK_FORMAT_DEK)) {
            strategy = new DeckStrategyDek();
        } else if(fileFull.toLowerCase().endsWith(DECK_FORMAT_WAGIC)) {
            strategy = new DeckStrategyWagic();
        } else if (fileFull.toLowerCase().endsWith(".dcsv")) {
            strategy = new DeckStrategyCsv();

        } else {
            strategy = new DeckStrategyTxt();
        }
        byte[] bytes = strategy.getDeckOutput(deck).getBytes();

        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            outputStream.flush();
            outputStream.close();
            // Only after a successful write is the media scanner asked to index the file so it
            // appears through MediaStore; it uses the application singleton's context, not a
            // caller's.
            MediaScannerConnection.scanFile(MTGDoctorApplication.getInstance().getApplicationContext(), new String[] { file.getAbsolutePath() }, null, null);
        }
        catch (IOException e) {
            Log.e("MTG", "Could not write deck", e);
            return false;
        }
        return true;
    }

    /**
     * Writes to a stream the caller supplies; fileFull only picks the format. The stream is closed
     * here on success; false when nothing could be written.
     */
    public boolean writeDeckToSDCard(MTGDeck deck, String fileFull, OutputStream stream) {
        if (deck == null) {
            return false;
        }

        if (fileFull == null) {
            return false;
        }

        if (!fileFull.contains(".")) {
            fileFull = fileFull + MTGODeckFileManager.DECK_FORMAT_TXT;
        }

        IDeckStorageStrategy strategy;
        if (fileFull.toLowerCase().endsWith(DECK_FORMAT_DEC)) {
            strategy = new DeckStrategyDec();
        } else if (fileFull.toLowerCase().endsWith(DECK_FORMAT_DEK)) {
            strategy = new DeckStrategyDek();
        } else if(fileFull.toLowerCase().endsWith(DECK_FORMAT_WAGIC)) {
            strategy = new DeckStrategyWagic();
        } else if (fileFull.toLowerCase().endsWith(".dcsv")) {
            strategy = new DeckStrategyCsv();
        } else {
            strategy = new DeckStrategyTxt();
        }
        byte[] bytes = strategy.getDeckOutput(deck).getBytes();

        try {
            stream.write(bytes);
            stream.flush();
            stream.close();
        }
        catch (IOException e) {
            Log.e("MTG", "Could not write deck", e);
            return false;
        }
        return true;
    }

    /**
     * Does nothing for null maps, deck or path, or for a directory; parsed cards go into the maps
     * the caller passes in.
     */
    public void loadDeckFromSD(String fileFullPath, MTGDeck activeDeck, HashMap<MTGOCardInfo, Integer> cardInfo, HashMap<MTGOCardInfo, Integer> sideboard) {
        if (cardInfo == null || sideboard == null || activeDeck == null) {
            return;
        }

        if (fileFullPath == null) {
            return;
        }

        File file = new File(fileFullPath);
        if (file.isDirectory()) {
            return;
        }

        // If the file cannot be opened the error is only printed and the stream stays null, so
        // openDeckHelper returns and the maps are left untouched.
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        openDeckHelper(fileFullPath, stream, activeDeck, cardInfo, sideboard);
    }

    /**
     * type stands in for a file name, for example ".dek", so openDeckHelper can choose a strategy
     * by extension; the clipboard text carries no name of its own.
     */
    public void loadDeckFromClipboard(Context applicationContext, String type, MTGDeck activeDeck, HashMap<MTGOCardInfo, Integer> cardInfo, HashMap<MTGOCardInfo, Integer> sideboard) {
        String input = mClipboard.getText();
        if (input == null) {
            return;
        }
        // A missing first newline, or a first line longer than 50 characters, sends the text
        // through processClipboardInput before parsing.
        int newline = input.indexOf("\n");
        if (newline < 0 || newline > 50) {
            // Likely not MTGO deck storage format
            input = processClipboardInput(input);
        }

        InputStream inputStream = new ByteArrayInputStream(input.getBytes());
        openDeckHelper(type, inputStream, activeDeck, cardInfo, sideboard);
    }

    /**
     * Splits on single spaces and starts a new line at each all-digit token, so multi-word names
     * stay with their count: "4 Lightning Bolt 2 Island" becomes a blank line, then "4 Lightning
     * Bolt " and "2 Island " on lines of their own. The blank line comes from the first count
     * flushing the still-empty buffer.
     */
    private String processClipboardInput(String input) {
        if (input == null) {
            return null;
        }

        StringBuilder inputFinal = new StringBuilder();
        String[] strings = input.split(" ");
        StringBuilder data = new StringBuilder();
        for (String string : strings) {
            if (SIDE_BOARD.equals(string)) {
                inputFinal.append(data.append("\n").toString());
                data = new StringBuilder();
                inputFinal.append(string);
                inputFinal.append("\n");
            } else if (TextUtils.isDigitsOnly(string)) {
                // Integer means we need to start new line
                inputFinal.append(data.append("\n").toString());
                data = new StringBuilder();
                data.append(string);
                data.append(" ");
            }
            else {
                data.append(string).append(" ");
            }
        }

        // The last card is still held in data, so it is appended here.
        inputFinal.append(data);
        return inputFinal.toString();
    }

    private void updateDeckInfoHelper(MTGDeck activeDeck, MTGOCardInfo cardInfo, String amount, boolean sideboard, HashMap<MTGOCardInfo, Integer> mainboardCards, HashMap<MTGOCardInfo, Integer> sideboardCards) {
        int amountInt = convertStringToInt(amount);

        if (sideboard) {
            int final_sideboard;
            if (sideboardCards.containsKey(cardInfo)) {
                final_sideboard = amountInt + sideboardCards.get(cardInfo);
            }
            else {
                final_sideboard = amountInt;
            }
            sideboardCards.put(cardInfo, final_sideboard);
        }
        else {
            int final_mainboard;
            if (mainboardCards.containsKey(cardInfo)) {
                final_mainboard = amountInt + mainboardCards.get(cardInfo);
            }
            else {
                final_mainboard = amountInt;
            }
            mainboardCards.put(cardInfo, final_mainboard);

        }
    }

    public String getSDRootDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private int convertStringToInt(String value) {
        if (value == null) {
            return 0;
        }
        boolean abnormal = false;
        String newValue = value;
        newValue = newValue.toLowerCase();
        int output = 0;
        if (newValue.contains("x")) {
            newValue = newValue.replace("x", "");
        }

        for (int i = 0; i < newValue.length(); i++) {
            int newInt = newValue.charAt(i) - '0';
            // non-integer value
            if (newInt < 0 || newInt > 9) {
                abnormal = true;
                break;
            }

            output = (output * 10) + newInt;
        }
        return abnormal ? 0 : output;
    }

    /**
     * Loads a deck from any input stream.
     */
    public void loadDeckInputStream(InputStream stream, String name, MTGDeck activeDeck, HashMap<MTGOCardInfo, Integer> cardInfo, HashMap<MTGOCardInfo, Integer> sideboard) {
        // name only chooses the strategy by extension and is handed on to it; a null stream is
        // dropped later in openDeckHelper.
        if (cardInfo == null || sideboard == null || activeDeck == null) {
            return;
        }

        if (name == null) {
            return;
        }

        openDeckHelper(name, stream, activeDeck, cardInfo, sideboard);
    }

    /**
     * Tests extensions in a fixed order on the lower-cased name and falls back to plain text, for
     * example for "deck" with no extension; fileName must not be null.
     */
    private void openDeckHelper(String fileName, InputStream inputStream, MTGDeck activeDeck, HashMap<MTGOCardInfo, Integer> cardInfo, HashMap<MTGOCardInfo, Integer> sideboard) {
        if (inputStream == null) {
            return;
        }
        // BufferedInputStream supplies the mark and reset that a raw FileInputStream lacks, which
        // the .txt check below needs.
        InputStream stream = new BufferedInputStream(inputStream);

        IDeckStorageStrategy strategy;
        if (fileName.toLowerCase().endsWith(DECK_FORMAT_DEK)) {
            strategy = new DeckStrategyDek();
        } else if (fileName.toLowerCase().endsWith(DECK_FORMAT_DEC)) {
            strategy = new DeckStrategyDec();
        } else if (fileName.toLowerCase().endsWith(DECK_FORMAT_TXT)) {
            // mark(200) lets isDeckFormat peek at the start and reset rewinds so the chosen
            // strategy reads from the first byte; the check must read no more than 200 bytes for
            // reset to succeed.
            stream.mark(200);
            boolean arenaFormat = DeckStrategyMtgArena.isDeckFormat(stream);
            try {
                stream.reset();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (arenaFormat) {
                Log.d("MTG", "Card from TappedOut");
                strategy = new DeckStrategyMtgArena();
            } else {
                strategy = new DeckStrategyTxt();
            }
        }
        else if (fileName.toLowerCase().endsWith(DECK_FORMAT_WAGIC)) {
            strategy = new DeckStrategyWagic();

        } else if (fileName.toLowerCase().endsWith(".dcsv")) {
            strategy = new DeckStrategyCsv();

        }
        else {
            strategy = new DeckStrategyTxt();
        }

        // The strategy updates activeDeck and both maps in place, so callers read the results from
        // those objects.
        strategy.readDeck(fileName, stream, activeDeck, cardInfo, sideboard);
    }

}
