/*
 * Contract for one deck file format: readDeck fills a deck plus main and sideboard count maps from
 * a stream, getDeckOutput renders a deck as text, and getFormatExtension names the file suffix.
 */
package gdg.mtg.mtgdoctor.mtgo.strategies;

import gdg.mtg.mtgdoctor.mtgo.MTGOCardInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import mtg.pwc.utils.MTGDeck;

// Strategy for reading and writing decks in a particular file format.
public interface IDeckStorageStrategy {
	public abstract void writeDeck(MTGDeck cDeck, String filePathName, OutputStream os);
	public abstract void readDeck(String fileName, InputStream is, MTGDeck cDeck, HashMap<MTGOCardInfo, Integer> main, HashMap<MTGOCardInfo, Integer> sideboard);
	public abstract String getDeckOutput(MTGDeck cDeck);
	public abstract String getFormatExtension();
}
