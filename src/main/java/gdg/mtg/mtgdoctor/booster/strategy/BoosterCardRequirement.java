/*
 * Predicate deciding whether a card may fill a filtered pack slot.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import mtg.pwc.utils.IMTGCard;

public interface BoosterCardRequirement {

    boolean meetsRequirement(IMTGCard mtgCard);

}
