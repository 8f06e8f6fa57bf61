/*
 * Builds a 15-card pack in which one common slot is reserved for MTGDualCard instances, with the
 * class serving as its own requirement. The slots are an extra common when the set has no land
 * list, nine commons, the filtered common, three uncommons, a rare or mythic, and a land when the
 * set has any.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;
import mtg.pwc.utils.MTGDualCard;

public class InnistradGenStrategy implements BoosterGenerationStrategy, BoosterCardRequirement {
    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        ArrayList<IMTGCard> packCards = new ArrayList<IMTGCard>();

        // With no land list, an extra common replaces the land drawn at the end, so the count
        // stays at 15.
        if (builder.getLandCardListMTG().size() <= 0) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        }

        // This is one common fewer than the normal layout, because the next common slot is
        // filtered to MTGDualCard instances.
        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 9, packCards);

        //special and mythics | rares
        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards, this);
        builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 3, packCards);
        // Only an 8 with a non-empty mythic list picks a mythic; every other case picks a rare.
        int legendaryOrRare = builder.getRandomPicker().nextInt(8) + 1;
        if (legendaryOrRare > 7 && builder.getMythicCardListMTG().size() > 0) {
            builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards);
        } else {
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
        }
        if (builder.getLandCardListMTG().size() > 0) {
            builder.addRandomCardFromListMTG(builder.getLandCardListMTG(), 1, packCards);
        }

        return new MTGBoosterPack(builder.getLastSetName(), null, packCards);
    }

    @Override
    public boolean meetsRequirement(IMTGCard mtgCard) {
        // Accepts only MTGDualCard instances, so no other card class can fill the special slot.
        return mtgCard instanceof MTGDualCard;
    }
}
