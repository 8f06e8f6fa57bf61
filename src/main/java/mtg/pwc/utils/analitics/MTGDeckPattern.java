/*
 * Matching rule for deck analyses; subclasses test an analysis and name the deck type it implies.
 */
package mtg.pwc.utils.analitics;

import mtg.pwc.utils.analitics.decktypes.MTGDeckType;

public abstract class MTGDeckPattern
{
    public MTGDeckPattern()
    {

    }

    public abstract boolean doesDeckMatchPattern(MTGDeckAnalysis deckAnalytics);

    public abstract MTGDeckType getDeckTypeForPattern();

}
