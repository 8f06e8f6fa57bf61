/*
 * Computes mana-cost statistics for a deck's creature cards and spell cards, weighting each card
 * by its number of copies. processDeck must run before any getter; until then every getter returns
 * its starting value. It walks the creature map, then the spell map, with each pass filling its
 * own totals, averages and maxima, and both feeding the deck-wide maximum and mana accelerator
 * count. Totals are never reset, so a second call adds onto the first.
 */
package mtg.pwc.utils.analitics;

import java.util.Map;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;

public class MTGDeckAnalysis {
	
	private MTGDeck m_deckToAnalitics;
	
	private double totalCreaturesCMC 	= 0;
	private double totalSpellCMC 		= 0;
	private double totalCMC  			= 0;
	private double totalCreatureNum 	= 0;
	private double totalSpellNum 		= 0;
	private double totalNum 			= 0;
	private double averageCreatureCMC 	= 0;
	private double averageSpellCMC 		= 0;
	private double averageCMC 			= 0;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not the most negative, so these maxima
	 * start just above zero.
	 */
	private double maxCreatureCMC 		= Double.MIN_VALUE;
	private double maxSpellCMC 			= Double.MIN_VALUE;
	private double maxCMC 				= Double.MIN_VALUE;
	private double maxCreaturePower 	= Double.MIN_VALUE;
	private double maxCreatureToughness = Double.MIN_VALUE;
	
	private float tempCMC = 0;
	
	/**
	 * Counts copies, not distinct cards, of every creature or spell flagged as a mana accelerator.
	 */
	private double m_ManaCut = 0;
	
	public MTGDeckAnalysis(MTGDeck deckToAnalitics) {
		m_deckToAnalitics = deckToAnalitics;
	}
	
	public void processDeck() {
		if(m_deckToAnalitics == null)
			return;
		
		processCreatureCards();
		processSpellCards();
		
		totalNum = totalCreatureNum + totalSpellNum;
		totalCMC = totalCreaturesCMC + totalSpellCMC;
		// Deck average from weighted totals, e.g. 20 creatures costing 50 in all plus 10 spells
		// costing 30 gives 80 / 30 ≈ 2.67; with no cards at all it is 0.0 / 0.0, which is NaN.
		averageCMC = totalCMC / totalNum;
	}
	
	private void processCreatureCards() {
		// get the creature cards now
		Map<IMTGCard, Integer> m_creatures = m_deckToAnalitics.getCreatureCards();
		
		for(IMTGCard c : m_creatures.keySet()) {
			
			int 	amount 	  = m_creatures.get(c);
			float  	cmc 	  = c.getConvertedManaCost();
			double 	power     = c.getPower();
			double 	toughness = c.getToughness();
			
			// Each card counts once per copy, e.g. 4 copies at cost 3 add 12 to the total and 4 to
			// the count.
			totalCreaturesCMC 	+= (amount * cmc);
			
			if(maxCreatureCMC < cmc)
				maxCreatureCMC = cmc;
			
			if(maxCMC < cmc)
				maxCMC = cmc;
			
			if(power > maxCreaturePower)
				maxCreaturePower = power;
			
			if(toughness > maxCreatureToughness)
				maxCreatureToughness = toughness;
			
			if(c.isManaAccelerator()) {
				m_ManaCut += amount;
			}
			
			totalCreatureNum += amount;
		}
		
		// With no creatures, -1 marks the average and maximum cost as absent; the maximum power
		// and toughness keep their starting values.
		if(totalCreatureNum <= 0) {
			averageCreatureCMC = -1;
			maxCreatureCMC	   = -1;
		} else {
			averageCreatureCMC = totalCreaturesCMC / totalCreatureNum;
		}
	}
	
	/**
	 * Only meaningful after processDeck, since the count starts at 0.
	 */
	public boolean deckHasCreatures() {
		return totalCreatureNum > 0;
	}
	
	public double getCreatureAverageCMC() {
		return averageCreatureCMC;
	}
	
	public double getCreatureMaxCMC() {
		return maxCreatureCMC;
	}
	
	public double getCreatureMaxPower() {
		return maxCreaturePower;
	}
	
	public double getCreatureMaxToughness() {
		return maxCreatureToughness;
	}
	
	/**
	 * Process spell cards.
	 */
	private void processSpellCards() {
		// get the spell cards now
		Map<IMTGCard, Integer> m_spells = m_deckToAnalitics.getSpellsCards();
		
		for(IMTGCard c : m_spells.keySet()) {
			int 	amount 	  = m_spells.get(c);
			float 	cmc 	  = c.getConvertedManaCost();
			
			totalSpellCMC 	+= (amount * cmc);
			totalSpellNum 	+= amount;
			
			if(maxSpellCMC < cmc)
				maxSpellCMC = cmc;
			
			if(maxCMC < cmc)
				maxCMC = cmc;
			
			if(c.isManaAccelerator()) {
				m_ManaCut += amount;
			}
		}
		
		// Same -1 markers as for creatures when the deck has no spells.
		if(totalSpellNum <= 0) {
			averageSpellCMC = -1;
			maxSpellCMC     = -1;
		} else {
			averageSpellCMC = totalSpellCMC / totalSpellNum;
		}
	}
	
	public boolean deckHasSpells() {
		return totalSpellNum > 0;
	}
	
	public double getSpellAverageCMC() {
		return averageSpellCMC;
	}
	
	public double getSpellMaxCMC() {
		return maxSpellCMC;
	}
	
	public double getDeckAverageCMC() {
		return averageCMC;
	}
	
	public double getDeckMaxCMC() {
		return maxCMC;
	}
	
	public MTGDeck getDeck() {
		return m_deckToAnalitics;
	}
}
