/*
 * Builds a pack of eight commons, three uncommons, two cards that are both rare or both mythic,
 * and two more cards of randomly chosen rarity. A single roll settles both premium slots. Each
 * random-rarity slot rolls again through addRandomCardFromRandomRarity. All rolls come from the
 * builder's shared random picker. With two commons and one uncommon among the five outcomes of the
 * random-rarity roll, the extra slots lean toward commons and rares.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public class DoubleMastersBoosterGenStrategy implements BoosterGenerationStrategy {
    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        ArrayList<IMTGCard> packCards = new ArrayList<>();

        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 8, packCards);
        builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 3, packCards);

        // One roll covers both premium slots: an 8 with mythics available gives two mythics, and
        // anything else gives two rares.
        int legendaryOrRare = builder.getRandomPicker().nextInt(8) + 1;
        if (legendaryOrRare > 7 && builder.getMythicCardListMTG().size() > 0) {
            builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards);
            builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards);
        } else {
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
        }

        // There are two independent random-rarity slots; each can produce a different rarity.
        addRandomCardFromRandomRarity(builder, packCards);
        addRandomCardFromRandomRarity(builder, packCards);
        return new MTGBoosterPack(builder.getLastSetName(), null, packCards);
    }

    /**
     * Rolls nextInt(5) + 1. A roll of 1 or 5 adds a common, 2 adds an uncommon, and 3 or 4 leads
     * to a second roll for a rare or mythic. For example, a 4 followed by an 8, with mythics
     * present, adds a mythic.
     */
    void addRandomCardFromRandomRarity(MTGBoosterPackBuilder builder, List<IMTGCard> packCards) {
        int randomRarity = builder.getRandomPicker().nextInt(5) + 1;
        if (randomRarity == 1) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        } else if (randomRarity == 2) {
            builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 1, packCards);
        } else if (randomRarity == 3 || randomRarity == 4) {
            // The inner roll follows the premium-slot rule: above 7 with mythics present gives a
            // mythic, otherwise a rare.
            int mythicOrRare = builder.getRandomPicker().nextInt(8) + 1;
            if (mythicOrRare > 7 && builder.getMythicCardListMTG().size() > 0) {
                builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards);
            } else {
                builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
            }
        } else if (randomRarity == 5) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        }
    }
}
