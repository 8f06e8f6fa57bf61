/*
 * Builds a pack that keeps Guildgates out of the ten common slots. They can appear instead, along
 * with rare or mythic lands, in one special slot. The class is itself the requirement for that
 * slot. One roll picks both the premium card's rarity and the list the special slot draws from.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.ArrayList;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public class DragonMazeGenStrategy implements BoosterGenerationStrategy,BoosterCardRequirement{
    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        List<IMTGCard> packCards = new ArrayList<IMTGCard>();
        // The inner requirement rejects any card whose name contains "Guildgate", keeping such
        // cards out of the regular commons.
        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 10, packCards,new GuilGateScapeRequirements());
        builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 3, packCards);
        // This roll is reused below. An 8 with mythics gives a mythic premium card; otherwise it
        // is a rare.
        int randomRarity = builder.getRandomPicker().nextInt(8) + 1;
        if (randomRarity > 7 && builder.getMythicCardListMTG().size() > 0) {
            builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards);
        } else {
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards);
        }
        // The same roll picks the special slot's list: 1 to 5 draws from commons, 6 from rares,
        // and 7 or 8 from mythics. Every list is filtered by meetsRequirement.
        if(randomRarity < 6){
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards,this);
        }else if(randomRarity < 7){
            builder.addRandomCardFromListMTG(builder.getRareCardListMTG(), 1, packCards,this);
        }else{
            builder.addRandomCardFromListMTG(builder.getMythicCardListMTG(), 1, packCards,this);
        }
        // Ten commons, three uncommons, the premium card and the special card make 15. One more
        // filtered common is drawn only when the pack holds fewer.
        if(packCards.size() < 15){
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards,this);
        }

        return new MTGBoosterPack(builder.getLastSetName(),null,packCards);

    }

    @Override
    public boolean meetsRequirement(IMTGCard mtgCard) {
        // True for any card whose name contains "Guildgate", or for a land that is rare or mythic
        // rare.
        return mtgCard.getCardName().contains("Guildgate") ||  (mtgCard.isCardLand() && (mtgCard.isRare() || mtgCard.isMythicRare()));
    }
    class GuilGateScapeRequirements implements BoosterCardRequirement{
        @Override
        public boolean meetsRequirement(IMTGCard mtgCard) {
            return !mtgCard.getCardName().contains("Guildgate");
        }
    }
}
