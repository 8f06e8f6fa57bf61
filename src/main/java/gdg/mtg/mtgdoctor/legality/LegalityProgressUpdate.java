/*
 * Callback that DeckLegalityChecker calls with a text message for each card it analyses.
 */
package gdg.mtg.mtgdoctor.legality;

public interface LegalityProgressUpdate {

	public void progressUpdate(final String msg);
}
