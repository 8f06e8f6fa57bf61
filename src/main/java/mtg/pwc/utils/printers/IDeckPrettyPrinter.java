/*
 * Renders a deck into an output of the implementation's chosen type.
 */
package mtg.pwc.utils.printers;

import mtg.pwc.utils.MTGDeck;

public interface IDeckPrettyPrinter<OutCanvasType> {

    OutCanvasType printDeck(MTGDeck deck);
}
