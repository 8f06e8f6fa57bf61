/*
 * Callback interface that receives a scanned card's name as a string.
 */
package mtg.pwc.utils.fragments;

public interface MTGCardScannedListener {
	public void onCardScanned(String sCardName);
	
}
