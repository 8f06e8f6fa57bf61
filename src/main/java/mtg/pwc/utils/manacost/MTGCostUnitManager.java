package mtg.pwc.utils.manacost;

import java.util.ArrayList;
import java.util.HashMap;

import mtg.pwc.utils.IMTGCard;

//This is singleton that takes care of all the cost units, and does
//important non-specific static actions which need to be done from 
//a central controller, in case a switch back to an server-client model,
//the model for which this can be moved to a client and the server is the manager
//which does the specific managing
public class MTGCostUnitManager {
	
	//Package into this singleton, since this is mainly a helper class for
	//Plating controller
	private static MTGCostUnitManager m_Instance;
	
	private MTGCostUnitManager() {
		
	}
	
	/**
	 * This lazy init is not synchronized, so two threads calling it at once could create two
	 * instances.
	 */
	public static MTGCostUnitManager getInstance() {
		if (m_Instance == null) {
			m_Instance = new MTGCostUnitManager();
		}
		return m_Instance;
	}
	
	/***
	 * This is a pure boolean check that will determine if there are enough cards
	 * to cast this card.  The most complicated part about this method is how it accounts
	 * for a mythic field possibly being able to exchange themselves at instant speed
	 * for mana for a single generic one, but the intracasies we will ignore for now.
	 * Notably a split mana card can be cast if any one of the split mana cards is shown
	 * although the engine should never let that happen.
	 * @param card The card to check if there is enough mana that it can be cast
	 * @param stackPile The stack that we are going to use to determine if the pile of cards
	 * 	has enough mana and mana type to cast that card
	 * @return boolean Yes/No
	 * 
	 * Some important notes on this algorithm:
	 * 1. This is used only as a TEST and will never be the cause of a card draw, or dig through
	 * 	cards which may be stopped on.  All triggers based on this card will be sent seperately
	 * 	once the user pays the mana cost and it actually persists.
	 * 2. Cards that give permanent mana producation might not be too exciting, but you now should remember
	 * 	which lands and permanents produce how much mana of what color.  Lets make this bolder and
	 * 	part of the ability to instantiate specials through this uber class.  This could cause
	 * 	problems with running out of memory, but that is something to plain for and notify in documentation.
	 */
	public boolean canCardBeCast(IMTGCard card, ArrayList<IMTGCard> stackPile) {
		// The copy lets matched cards be removed without changing the caller's list. It is a
		// shallow clone.
		ArrayList<IMTGCard> stackPileCopy = (ArrayList<IMTGCard>)stackPile.clone();
		ArrayList<MTGCostUnit> costUnits = card.getCardCostUnits();
		//Loop through and check each color in the cost, use a color helper to get the total amount
		//of balance for each cost
		int totalCostNeeded = costUnits.size();
		int totalCards = stackPile.size();
		//Get the cost unit generic so we can do that last
		
		//The total number of checks is roughly n ( basically the search for the color
		// in the search space ) plus the generic
		MTGCostUnitGeneric genericUnit = null;
		for (MTGCostUnit costUnit : costUnits) {
			if (costUnit instanceof MTGCostUnitGeneric) {
				// Only the last generic unit is kept. Any earlier ones are never paid and keep
				// totalCostNeeded above zero.
				genericUnit = (MTGCostUnitGeneric)costUnit;
			} else if (costUnit instanceof MTGCostUnitLife) {
				// Two life always pays this unit, so it takes no card from the pile.
				totalCostNeeded--;
			} else {
				//Only cards not yet used for another cost unit may pay for this one
				for (int cardIndex = 0; cardIndex < stackPileCopy.size(); cardIndex++) {
					// This is a greedy first match with no backtracking. A flexible land taken
					// early can leave a later unit unpaid even when some other assignment would
					// work.
					if (costUnit.canCardSatisfyCost(stackPileCopy.get(cardIndex)) ) {
						totalCostNeeded--;
						totalCards--;
						stackPileCopy.remove(cardIndex);
						break;
					}
				}
			}
		}
		//Check to see if all land cards have been consumed and if there is any left
		//over mana that is needed but can still be used....
		if (genericUnit != null && totalCards > 0 && genericUnit.getManaAmount() <= totalCards) {
			double amountLeft = genericUnit.getManaAmount();
			for (int x = 0; x < stackPileCopy.size(); x++) {
				if (genericUnit.canCardSatisfyCost(stackPileCopy.get(x))) {
					// Each eligible card pays one mana. With a 0.5 amount the first card finishes
					// the cost.
					amountLeft--;
					if (amountLeft <= 0.0) {
						totalCostNeeded--;
						break;
					}
				}
			}
		}
		// Cast is possible only when every cost unit has been counted off.
		if (totalCostNeeded > 0) {
			return false;
		}
		return true;
	}
	
	//TODO return some sort of fun class that stores each of the various color mana produceable by a certain
	//card.  This should also be stored in list of cards to help the engine
	
	//This function really should also be doing the parsing of the card text, though this is a stub right now
	public HashMap<String, ArrayList<MTGCostUnit>> getCardManaProducation(IMTGCard fieldCard) {
		//ok lets parse this card, seperated by \n, remember that these are only triggered
		//by the tap for mana ability
		String cardText = fieldCard.getCardText();
		//Detect all the lines, then determine their producation, in the case
		//of generic out put 
		String[] lines = cardText.split("\n");
		for (int x = 0; x < lines.length; x++) {
			// Debug output to stdout for each line.
			System.out.println("Line : " + x + ": " + lines[x]);
		}
		
		//No card is parsed yet, so the result is always empty
		HashMap<String, ArrayList<MTGCostUnit>> returnValue = new HashMap<String, ArrayList<MTGCostUnit>>();
		if (fieldCard.isBasicLand()) {
			
			return returnValue;
		}
		return returnValue;
	}
}
