/*
 * Checks a deck's main board and sideboard against a named format and returns one LegalityResponse
 * per rule a card or board breaks. Instances come only from Builder, which sets whether owned
 * collection amounts are checked too. validateDeck applies either the commander-style rules (exact
 * size, commander, colour identity, singleton) or a 60-card minimum. validateSideBoard applies
 * sideboard size limits. Each then walks every distinct card for Tiny Leaders mana cost, Pauper
 * rarity, and banned, restricted or not-in-format status. Both open the given database helper
 * before their card loop, close it afterwards, and send a progress message for each card.
 */
package gdg.mtg.mtgdoctor.legality;

import gdg.mtg.mtgdoctor.MTGDoctorApplication;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponse;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseBannedCard;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseCardNotInFormat;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseDeckSize;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseDeckSizeBrawl;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseDeckSizeEDH;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseEDHBannedCommander;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseEDHNoCommander;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseEDHOutCard;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseEDHSingletonCard;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseNotEnoughInCollection;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponsePauperCardRarity;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseRestrictedCard;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseSideboardSize;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseTinyLeaderSideboardSize;
import gdg.mtg.mtgdoctor.legality.responses.LegalityResponseTinyLeadersHighManaCard;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.boards.helper.MtgDeckHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class DeckLegalityChecker {

	/**
	 * Format names are matched with exact, case-sensitive equals against the format string passed
	 * in.
	 */
	private final static String FORMAT_NAME_TINY_LEADERS = "Tiny Leaders";
	private final static String FORMAT_NAME_COMMANDER = "Commander";
	private final static String FORMAT_NAME_BRAWL = "Brawl";
	private final static String FORMAT_NAME_COLLECTION = "Collection";
	private final static String FORMAT_NAME_PAUPER = "Pauper";
	/**
	 * In Tiny Leaders, any card with converted mana cost above 3 is reported, on either board.
	 */
	private final static int TINY_LEADERS_MAX_CARD_CMC = 3;

	private final static int MAX_SIDEBOARD_IN_FORMAT = 15;
	private final static int MAX_SIDEBOARD_IN_COMMANDER = 10;
	private final static int MAX_SIDEBOARD_IN_TINY_LEADERS = 10;

	/**
	 * Other formats only need at least 60 cards, while Commander, Tiny Leaders and Brawl need
	 * exactly 100, 50 and 60.
	 */
	private final static int MIN_CARDS_IN_FORMAT = 60;
	private final static int COMMANDER_SIZE_REQ = 100;
	private final static int TINY_LEADERS_SIZE_REQ = 50;
	private final static int BRAWL_SIZE_REQ = 60;

	/**
	 * Set only through Builder.checkCollection and read once at the start of each validation.
	 */
	private boolean mCheckCollection = false;

	/**
	 * Private so every checker is made by Builder.
	 */
	private DeckLegalityChecker() {
		// Nothing to do.
	}

	/**
	 * Returns an empty list for a null deck or a null flattened main board. Otherwise dbHelper and
	 * progressUpdater must be non-null, since both are used without checks.
	 */
	public ArrayList<LegalityResponse> validateDeck(final MTGDeck deck, final String format,
			final MTGLocalDatabaseHelper dbHelper, final LegalityProgressUpdate progressUpdater) {
		ArrayList<LegalityResponse> deckResponses = new ArrayList<LegalityResponse>();
		if (deck == null) {
			return deckResponses;
		}

		// The flattened board maps each card to its count, and the loop walks its keys, so each
		// distinct card is checked once.
		Map<IMTGCard, Integer> deckBoard = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardMain());
		if (deckBoard == null) {
			return deckResponses;
		}

		boolean isBrawl = DeckLegalityChecker.FORMAT_NAME_BRAWL.equals(format);
		boolean isCommander = DeckLegalityChecker.FORMAT_NAME_COMMANDER.equals(format);
		boolean isTinyLeaders = DeckLegalityChecker.FORMAT_NAME_TINY_LEADERS.equals(format);
		boolean isPauper = DeckLegalityChecker.FORMAT_NAME_PAUPER.equals(format);

		boolean checkCollection = mCheckCollection;
		int uniqueCards = deckBoard.size();
		if (isBrawl || isCommander || isTinyLeaders) {
			deck.isCommanderDeck();
			// At most one size response is added, and the count must match exactly. Example: a 99-
			// or 101-card Commander deck gets a response carrying 100.
			if ((isCommander && deck.getTotalAmountOfCardsInDeck() != COMMANDER_SIZE_REQ)) {
				deckResponses.add(new LegalityResponseDeckSizeEDH(deck, COMMANDER_SIZE_REQ));
			} else if (isTinyLeaders && deck.getTotalAmountOfCardsInDeck() != TINY_LEADERS_SIZE_REQ) {
				deckResponses.add(new LegalityResponseDeckSizeEDH(deck, TINY_LEADERS_SIZE_REQ));
			} else if (isBrawl && deck.getTotalAmountOfCardsInDeck() != BRAWL_SIZE_REQ) {
				deckResponses.add(new LegalityResponseDeckSizeBrawl(deck, BRAWL_SIZE_REQ));
			}

			// Only Commander and Tiny Leaders check the commander against their commander ban
			// sets; Brawl checks only that a commander is present.
			if (deck.GetDeckCommander() == null) {
				deckResponses.add(new LegalityResponseEDHNoCommander(deck));
			} else {
				IMTGCard commander = deck.GetDeckCommander();
				if (isCommander) {
					if (CardSetInformationManager.getInstance().isCardBannedInFormat(commander.getCardName(),
							CardSetInformationManager.SET_SPECIAL_NO_COMMANDER))
						deckResponses.add(new LegalityResponseEDHBannedCommander(deck, commander.getCardName()));
				} else if (isTinyLeaders) {
					if (CardSetInformationManager.getInstance().isCardBannedInFormat(commander.getCardName(),
							CardSetInformationManager.SET_SPECIAL_NO_COMMANDER_TINY_LEADER))
						deckResponses.add(new LegalityResponseEDHBannedCommander(deck, commander.getCardName()));
				}
			}

		} else {
			// Non-commander formats have a minimum but no maximum here.
			if (deck.getTotalAmountOfCardsInDeck() < MIN_CARDS_IN_FORMAT) {
				deckResponses.add(new LegalityResponseDeckSize(deck, MIN_CARDS_IN_FORMAT));
			}
		}

		// The helper stays open for the whole loop because loadSetsIntoCard may query it for each
		// card.
		dbHelper.tryDBOpen();

		boolean showAllLegalities = deck.isCommanderDeck();
		int count = 0;
		for (IMTGCard currCard : deckBoard.keySet()) {

			// The count is zero-based and sent before the card is processed, so for 40 distinct
			// cards the messages run from "0 of 40" to "39 of 40".
			progressUpdater.progressUpdate("Analyzing Deck - " + count + " of " + uniqueCards);

			// Commander-style formats: color identity and singleton rules.
			if (isCommander || isTinyLeaders || isBrawl) {
				// Colour identity is skipped when there is no commander, which is already reported
				// as its own response.
				if (deck.GetDeckCommander() != null) {
					if (!MtgDeckHelper.getInstance().DoCardColorsMatchCommander(deck, currCard)) {
						deckResponses.add(new LegalityResponseEDHOutCard(currCard, true));
					}
				}

				// If a card has more than 1 copy and isn't a basic land, that
				// means the singleton rule has been broken.
				if (deck.getCopiesForCardInDeck(currCard) > 1 && !currCard.isBasicLand()) {
					deckResponses.add(new LegalityResponseEDHSingletonCard(currCard, true));
				}
			}

			if (isTinyLeaders && currCard.getConvertedManaCost() > TINY_LEADERS_MAX_CARD_CMC) {
				deckResponses.add(new LegalityResponseTinyLeadersHighManaCard(currCard, true));
			}

			if (isPauper) {
				// A card whose own printing is not common still passes if any printing with the
				// same name in the database is common. A separate helper is opened and closed for
				// each such card to find those printings.
				if (!currCard.isCommon() && !currCard.isBasicLand()) {
					// Access a new local db so we an see the different rarities
					// for the same card.
					MTGLocalDatabaseHelper dbHelper2 = new MTGLocalDatabaseHelper(MTGDoctorApplication.getInstance());
					dbHelper2.tryDBOpen();
					List<IMTGCard> cards = new ArrayList<IMTGCard>();
					dbHelper2.getCardsByName(new String[] { currCard.getCardName() }, cards);
					dbHelper2.close();

					boolean isCommon = false;
					for (IMTGCard card : cards) {
						if (card.isCommon()) {
							isCommon = true;
							break;
						}
					}
					if (!isCommon) {
						deckResponses.add(new LegalityResponsePauperCardRarity(currCard, deck, true));
					}
				}
			}

			// Checked banned first, as no point to check other criteria if
			// card is outright banned.
			if (CardSetInformationManager.getInstance().isCardBannedInFormat(currCard.getCardName(), format)) {
				deckResponses.add(new LegalityResponseBannedCard(currCard, true));
			}
			// Same goes for restrictions. If the card is restricted and there
			// are more than 1, card is game illegal.
			else if (CardSetInformationManager.getInstance().isCardRestrictedInFormat(currCard.getCardName(), format)) {
				// Restricted copies are counted across both boards. Example: one copy in the main
				// deck and one in the sideboard make 2 > 1, and both validators report the card.
				if (deck.getCopiesForCardInDeck(currCard) + deck.getCopiesForCardInSideboard(currCard) > 1) {
					deckResponses.add(new LegalityResponseRestrictedCard(currCard, deck, true));
				}
			} else {
				// Cards without set data get their sets loaded from the database first, so the
				// in-format check has printings to test.
				if (currCard.getCardSets() == null) {
					dbHelper.loadSetsIntoCard(currCard);

					// Query the DB for the card to ensure its printed set
					// information is stored along with the card. Otherwise
					// the card fails legality just because the card doesn't
					// have set information.
					if (!CardSetInformationManager.getInstance().isCardInFormat(currCard, format)) {
						deckResponses.add(new LegalityResponseCardNotInFormat(currCard, true));
					}
				} else {
					// The card has set information, proceed with a normal
					// format check.
					if (!CardSetInformationManager.getInstance().isCardInFormat(currCard, format)) {
						deckResponses.add(new LegalityResponseCardNotInFormat(currCard, true));
					}
				}
			}

			if (checkCollection) {
				collectionValidationHelper(currCard, true, deckResponses);
			}

			count++;
		}

		dbHelper.close();

		int responseSize = deckResponses.size();
		return deckResponses;
	}

	/**
	 * Same contract as validateDeck for null input, but it reads the sideboard and marks each
	 * response as not main-board.
	 */
	public ArrayList<LegalityResponse> validateSideBoard(final MTGDeck deck, final String format,
			final MTGLocalDatabaseHelper dbHelper, final LegalityProgressUpdate progressUpdater) {
		ArrayList<LegalityResponse> deckResponse = new ArrayList<LegalityResponse>();
		if (deck == null) {
			return deckResponse;
		}

		Map<IMTGCard, Integer> deckBoard = MtgDeckHelper.getInstance().getFlattenedBoard(deck.getBoardSide());
		if (deckBoard == null) {
			return deckResponse;
		}

		int uniqueCards = deckBoard.size();
		// This is the total number of sideboard cards, not the number of distinct cards.
		int cardAmountInSideBoard = deck.getTotalCardAmountInSideboard();
		boolean isCommander = DeckLegalityChecker.FORMAT_NAME_COMMANDER.equals(format);
		boolean isTinyLeaders = DeckLegalityChecker.FORMAT_NAME_TINY_LEADERS.equals(format);
		boolean isPauper = DeckLegalityChecker.FORMAT_NAME_PAUPER.equals(format);
		boolean checkCollection = mCheckCollection;

		// Check the sides board size.
		if (isCommander) {
			// Commander sideboards allow up to 10 cards, and the early return skips all per-card
			// checks and never opens the database.
			if (cardAmountInSideBoard > MAX_SIDEBOARD_IN_COMMANDER) {
				deckResponse.add(new LegalityResponseSideboardSize(deck, MAX_SIDEBOARD_IN_COMMANDER));
			}
			// Commander sideboards get no further checks.
			return deckResponse;
		} else if (isTinyLeaders) {
			// Tiny Leaders needs exactly 10 sideboard cards, so both 8 and 12 are reported.
			if (cardAmountInSideBoard != MAX_SIDEBOARD_IN_TINY_LEADERS) {
				deckResponse.add(new LegalityResponseTinyLeaderSideboardSize(deck, MAX_SIDEBOARD_IN_TINY_LEADERS));
			}
		} else if (cardAmountInSideBoard > MAX_SIDEBOARD_IN_FORMAT) {
			deckResponse.add(new LegalityResponseSideboardSize(deck, MAX_SIDEBOARD_IN_FORMAT));
		}

		dbHelper.tryDBOpen();

		int count = 0;
		for (IMTGCard card : deckBoard.keySet()) {
			if (isPauper) {
				// Unlike validateDeck, no other printings are looked up; the card's own rarity
				// decides.
				if (!card.isCommon() && !card.isBasicLand()) {
					deckResponse.add(new LegalityResponsePauperCardRarity(card, deck, false));
				}
			}

			progressUpdater.progressUpdate("Analyzing SB - " + count + " of " + uniqueCards);

			// Tiny Leaders limits the converted mana cost of each card.
			if (isTinyLeaders && card.getConvertedManaCost() > TINY_LEADERS_MAX_CARD_CMC) {
				deckResponse.add(new LegalityResponseTinyLeadersHighManaCard(card, false));
			}

			// Check for banned in format.
			if (CardSetInformationManager.getInstance().isCardBannedInFormat(card.getCardName(), format)) {
				deckResponse.add(new LegalityResponseBannedCard(card, false));
			} else if (CardSetInformationManager.getInstance().isCardRestrictedInFormat(card.getCardName(), format)) {
				// The card is restricted, check if there are more than 1 copes
				// in the board.

				if (deck.getCopiesForCardInDeck(card) + deck.getCopiesForCardInSideboard(card) > 1) {
					deckResponse.add(new LegalityResponseRestrictedCard(card, deck, false));
				}
			} else {
				// The card is not banned, weed out the illegal cards not part
				// of the driven format.
				// If the card doesn't have any sets from the deck checker,
				// query for it from the local database itself.
				if (card.getCardSets() == null) {
					// Set data is loaded from the still-open helper before the in-format check, as
					// on the main board.
					dbHelper.loadSetsIntoCard(card);
					if (!CardSetInformationManager.getInstance().isCardInFormat(card, format)) {
						deckResponse.add(new LegalityResponseCardNotInFormat(card, false));
					}
				} else {
					if (!CardSetInformationManager.getInstance().isCardInFormat(card, format)) {
						deckResponse.add(new LegalityResponseCardNotInFormat(card, false));
					}
				}
			}

			if (checkCollection) {
				collectionValidationHelper(card, false, deckResponse);
			}

			count++;
		}

		dbHelper.close();

		int responseSize = deckResponse.size();
		return deckResponse;
	}

	/**
	 * Checks every printing held by the tracker that owns the given card; the flattened board gives
	 * one card per tracker, so each printing is checked once.
	 */
	private void collectionValidationHelper(IMTGCard card, boolean mainBoard, List<LegalityResponse> responses) {
		// Ensure there are enough cards in the collection.
		IMTGBoardCardTracker owner = card.getOwner();
		// Each printing is compared against the amount in that one tracker, not summed across
		// boards. Example: the tracker holds 4, the collection has 3, so a response is added.
		for (IMTGCard subCard : card.getOwner()) {
			int amtInOwner = owner.getCardAmount(subCard);
			if (subCard.getAmountInCollection() < amtInOwner) {
				responses.add(new LegalityResponseNotEnoughInCollection(owner, subCard, mainBoard));
			}
		}
	}

	/**
	 * build returns the same instance the builder holds, so calls to checkCollection made after
	 * build still change that checker.
	 */
	public static class Builder {

		DeckLegalityChecker mChecker;

		public Builder() {
			mChecker = new DeckLegalityChecker();
		}

		public Builder checkCollection(boolean check) {
			mChecker.mCheckCollection = check;
			return this;
		}

		public DeckLegalityChecker build() {
			return mChecker;
		}

	}
}
