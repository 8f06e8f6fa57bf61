/*
 * Accepts a card unless its rules text begins with "Partner with", the exact opposite of the
 * partner check.
 */
package gdg.mtg.mtgdoctor.booster.requirements;

import gdg.mtg.mtgdoctor.booster.strategy.BoosterCardRequirement;

import mtg.pwc.utils.IMTGCard;

public class NoPartnerRequirement implements BoosterCardRequirement {

    @Override
    public boolean meetsRequirement(IMTGCard mtgCard) {
        return !mtgCard.getCardText().startsWith("Partner with");
    }
}
