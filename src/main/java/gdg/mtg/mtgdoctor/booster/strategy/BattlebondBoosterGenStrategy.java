/*
 * Builds a 15-card pack in which a rare, mythic or uncommon with a "Partner with" line is joined
 * by the card it names. Commons come first. Then a rare or mythic is rolled and held back. If that
 * card has a partner, the partner takes one uncommon slot. Otherwise up to two uncommons are
 * drawn, and the first of them with a partner brings that partner along. Both methods share the
 * two patterns and two requirement objects. getPartnerCard looks up the partner by exact name in
 * the list for the main card's own rarity. The slots add up to 15: one land or extra common, ten
 * commons, three uncommon slots and the rare.
 */
package gdg.mtg.mtgdoctor.booster.strategy;

import gdg.mtg.mtgdoctor.booster.MTGBoosterPackBuilder;
import gdg.mtg.mtgdoctor.booster.requirements.HasPartnerRequirement;
import gdg.mtg.mtgdoctor.booster.requirements.NoPartnerRequirement;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;

public class BattlebondBoosterGenStrategy implements BoosterGenerationStrategy {

    private BoosterCardRequirement mNoPartnerReq = new NoPartnerRequirement();
    private BoosterCardRequirement mHasPartnerReq = new HasPartnerRequirement();
    /**
     * The greedy group ends at the last "(" on the line. For example, "Partner with Foo, the Bar
     * (reminder)" captures "Foo, the Bar " before trimming.
     */
    private Pattern mPartnerPattern = Pattern.compile("Partner with (\\w[\\s\\w\\p{Punct}]+)\\(.*");
    /**
     * Covers a partner line with no reminder text, where the name runs to the end of the line.
     */
    private Pattern mPartnerPatternNoDescription = Pattern.compile("Partner with (\\w[\\s\\w\\p{Punct}]+)$");

    @Override
    public MTGBoosterPack boosterGeneratorMTG(MTGBoosterPackBuilder builder, List<IMTGCard> cardsAvailable) {

        List<IMTGCard> packCards = new ArrayList<IMTGCard>();

        // With no land list, an extra common takes the place of the land card that would otherwise
        // close the pack.
        if (builder.getLandCardListMTG().size() <= 0) {
            builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 1, packCards);
        }

        builder.addRandomCardFromListMTG(builder.getCommonCardListMTG(), 10, packCards);

        //select random legendary, mythic or rare
        IMTGCard legendaryRareCard = null;
        // Only a roll of 8 with a non-empty mythic list picks a mythic. A roll of 1 to 7, or an
        // empty mythic list, picks a rare.
        int legendaryOrRare = builder.getRandomPicker().nextInt(8) + 1;
        if (legendaryOrRare > 7 && builder.getMythicCardListMTG().size() > 0) {
            legendaryRareCard = builder.getRandomCardsFromListMTG(builder.getMythicCardListMTG(), 1).get(0);
        } else {
            legendaryRareCard = builder.getRandomCardsFromListMTG(builder.getRareCardListMTG(), 1).get(0);
        }

        // Null means the rare or mythic has no partner line, or no card of its rarity carries the
        // named partner.
        IMTGCard partnerCard = getPartnerCard(builder, legendaryRareCard);
        if (partnerCard != null) {

            // The partner and the rare fill two of the four upper slots, so only two uncommons are
            // drawn. They are filtered so neither can be a partner card whose own partner is
            // absent.
            builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 2, packCards, mNoPartnerReq);
            packCards.add(partnerCard);
            packCards.add(legendaryRareCard);

        } else {
            // The first uncommon is drawn unfiltered; if it has a partner line, its partner takes
            // the next uncommon slot.
            IMTGCard tempCard = builder.getRandomCardsFromListMTG(builder.getUncommonCarListMTG(), 1).get(0);
            packCards.add(tempCard);
            if (mHasPartnerReq.meetsRequirement(tempCard)) {

                partnerCard = getPartnerCard(builder, tempCard);

                packCards.add(partnerCard);
                // The third uncommon slot is filtered, so it cannot bring in another partner card.
                builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 1, packCards, mNoPartnerReq);
            } else {
                // The first uncommon had no partner, so a second one is drawn and checked the same
                // way.
                tempCard = builder.getRandomCardsFromListMTG(builder.getUncommonCarListMTG(), 1).get(0);
                packCards.add(tempCard);
                if (mHasPartnerReq.meetsRequirement(tempCard)) {

                    partnerCard = getPartnerCard(builder, tempCard);

                    packCards.add(partnerCard);
                } else {
                    // The last uncommon slot uses the no-partner filter, keeping the count at
                    // three uncommon slots.
                    builder.addRandomCardFromListMTG(builder.getUncommonCarListMTG(), 1, packCards, mNoPartnerReq);
                }
            }
            packCards.add(legendaryRareCard);
        }

        // The land slot closes the pack only when the set has lands, matching the extra common
        // drawn at the start.
        if (builder.getLandCardListMTG().size() > 0) {
            builder.addRandomCardFromListMTG(builder.getLandCardListMTG(), 1, packCards);
        }

        return new MTGBoosterPack(builder.getLastSetName(), null, packCards);
    }

    /**
     * Returns null when no line matches, when mainCard is neither mythic, rare nor uncommon, or
     * when no card in that rarity's list has the exact name.
     */
    private IMTGCard getPartnerCard(MTGBoosterPackBuilder builder, IMTGCard mainCard) {

        String[] cardLines = mainCard.getCardText().split("\n");

        Matcher matcher = null;
        boolean found = false;
        String partnerCardName = "";
        // Each line is tried against the reminder-text pattern first, then the bare pattern. The
        // break leaves matcher on the matching line, so group(1) reads from it.
        for (String line : cardLines) {
            matcher = mPartnerPattern.matcher(line);

            if (matcher.matches()) {
                found = true;
                break;
            }
            matcher = mPartnerPatternNoDescription.matcher(line);
            if (matcher.matches()) {
                found = true;
                break;
            }
        }

        if (found) {
            // Trimming drops the space left before "(" in the reminder-text form.
            partnerCardName = matcher.group(1).trim();
        } else {
            return null;
        }

        IMTGCard targetCard = null;
        //better have the card, if we don't that's a problem.
        if (mainCard.isMythicRare()) {
            for (IMTGCard card : builder.getMythicCardListMTG()) {
                // Comparison is exact and case-sensitive, so the trimmed name must equal the card
                // name character for character.
                if (card.getCardName().equals(partnerCardName)) {
                    targetCard = card;
                    break;
                }
            }
        } else if (mainCard.isRare()) {
            for (IMTGCard card : builder.getRareCardListMTG()) {
                if (card.getCardName().equals(partnerCardName)) {
                    targetCard = card;
                    break;
                }
            }
        } else if (mainCard.isUnCommon()) {
            for (IMTGCard card : builder.getUncommonCarListMTG()) {

                if (card.getCardName().equals(partnerCardName)) {
                    targetCard = card;
                    break;
                }
            }
        }
        return targetCard;
    }

}
