/*
 * Contract for building one booster pack from the card pools held by an MTGBoosterPackBuilder;
 * each set layout implements it.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;

import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public interface BoosterGenerationStrategy {

    MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable);
}
