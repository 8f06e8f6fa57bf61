/*
 * Accepts a card whose rules text begins with "Partner with", checking only the start of the whole
 * text.
 */
package gdg.mtg.mtgdoctor.booster.requirements;

import gdg.mtg.mtgdoctor.booster.strategy.BoosterCardRequirement;

import mtg.pwc.utils.IMTGCard;

public class HasPartnerRequirement implements BoosterCardRequirement {

    @Override
    public boolean meetsRequirement(IMTGCard mtgCard) {
        return mtgCard.getCardText().startsWith("Partner with");
    }
}
