/*
 * Builds the standard 15-card pack: ten commons, three uncommons, one rare or mythic, and a card
 * from the land list. When that list is empty, an extra common is drawn at the front instead of
 * the land.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public class NormalBoosterGenStrategy implements BoosterGenerationStrategy {


    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        ArrayList<IMTGCard> packCards = new ArrayList<IMTGCard>();

        // The extra common keeps the count at 15 when no land can be drawn at the end.
        if (builder.getLandCardListMTG().size() <= 0) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        }

        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 10, packCards);
        builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 3, packCards);

        //select random legendary, mythic or rare
        int legendaryOrRare = builder.getRandomPicker().nextInt(8) + 1;
        // Only an 8 with mythics present picks a mythic. Rolls of 1 to 7, or an empty mythic list,
        // fall back to a rare.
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
