/*
 * Builds a 20-card pack of commons, three uncommons, and one or two rares. The first roll decides
 * whether one common is swapped for an extra rare. The second roll picks rare or mythic for the
 * premium slot. A land closes the pack when the set has lands; otherwise an extra common opens it.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public class JumpstartBoosterGenStrategy implements BoosterGenerationStrategy {

    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        ArrayList<IMTGCard> packCards = new ArrayList<IMTGCard>();

        // Without a land list, this extra common replaces the closing land, so the total stays at
        // 20.
        if (builder.getLandCardListMTG().size() <= 0) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        }

        // An 8 trades one common for an extra rare, 14 commons plus a rare instead of 15 commons,
        // so the count is unchanged. The extra rare never comes from the mythic list.
        int optionalSlotRoll = builder.getRandomPicker().nextInt(8) + 1;
        boolean extraRare = optionalSlotRoll > 7;

        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), extraRare ? 14 : 15, packCards);
        builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 3, packCards);

        if (extraRare) {
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
        }

        //select random legendary, mythic or rare
        int legendaryOrRare = builder.getRandomPicker().nextInt(8) + 1;
        // This second roll is independent, so a pack can hold the extra rare and a mythic
        // together.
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
}
