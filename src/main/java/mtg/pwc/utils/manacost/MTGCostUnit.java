package mtg.pwc.utils.manacost;

import java.io.Serializable;

import mtg.pwc.utils.IMTGCard;

/**
 * Base for one piece of a mana cost. Subclasses fill m_colors and m_manaAmount in their
 * constructors, and the cost owner must be set before any canCardSatisfyCost check.
 */
public abstract class MTGCostUnit implements Serializable {

	public final static String COLOR_WHITE = "White";
	public final static String COLOR_BLACK = "Black";
	public final static String COLOR_BLUE = "Blue";
	public final static String COLOR_GREEN = "Green";
	public final static String COLOR_RED = "Red";
	public final static String COLOR_COLORLESS = "Colorless"; //Literally for lands which 
	//may produce no color?  Not sure why any card would say this
	public final static String COLOR_ANY_COLOR = "Any Color";

	//========STANDARD Symbol Based Wubrg and others
	public final static String SYMBOL_COLOR_WHITE = "W";
	public final static String SYMBOL_COLOR_BLACK = "B";
	public final static String SYMBOL_COLOR_BLUE = "U";
	public final static String SYMBOL_COLOR_GREEN = "G";
	public final static String SYMBOL_COLOR_RED = "R";
	public final static char SYMBOL_SPECIAL_LIFE = 'P'; //This represents the 1 mana or 2 life symbols
	
	public final static String SYMBOL_SPECIAL_ANY_COLOR = "!"; //I will just use the ! symbol

	//This will be a string array of two in certain cases, this represents the option for split mana ie 
	//Broker's Hideout produces B or G mana
	protected String[] m_colors;
	protected double m_manaAmount;
	protected IMTGCard m_costOwner;
	//Constructors
	public MTGCostUnit() {
		
	}

	/**
	 * This will return whether or not the cost unit has a certain color in it
	 * or in case of potential mana, whether or not this cost unit would produce
	 * it after being used
	 * @param sSymbol Color name representing a certain color ie MTGCostUnit.COLOR_RED
	 * 	for the color red
	 * @return boolean yes/no if the cost has that color or would potentially produce it within
	 */
	public boolean hasManaOfColor(String sSymbol) {
		// Throws if m_colors is null, which is the case for generic and life units, so check
		// isColorless first.
		for (int x = 0; x < m_colors.length; x++) {
			String sCostColor = m_colors[x];
			// The argument is a color name such as "Red", while m_colors holds symbols such as
			// "R". Each pair is matched by hand, so a new color needs its own branch here.
			if (sSymbol.equals(COLOR_WHITE) && sCostColor.equals(SYMBOL_COLOR_WHITE)) {
				return true;
			}
			if (sSymbol.equals(COLOR_BLACK) && sCostColor.equals(SYMBOL_COLOR_BLACK)) {
				return true;
			}
			if (sSymbol.equals(COLOR_BLUE) && sCostColor.equals(SYMBOL_COLOR_BLUE)) {
				return true;
			}
			if (sSymbol.equals(COLOR_GREEN) && sCostColor.equals(SYMBOL_COLOR_GREEN)) {
				return true;
			}
			if (sSymbol.equals(COLOR_RED) && sCostColor.equals(SYMBOL_COLOR_RED)) {
				return true;
			}
			// This matches only a null entry inside the array. A unit with a null array never
			// reaches this line.
			if (sSymbol.equals(COLOR_COLORLESS) && sCostColor == null) { //Will need to check a better notation for
				//this color, for now this seems fitting
				return true;
			}
		}
		return false;
	}

	public double getManaAmount() {
		return m_manaAmount;
	}
	
	public String[] getColors() {
		return m_colors;
	}

	/**
	 * This will determine whether or not the cost unit is considered
	 * uncolored or not
	 * @return boolean yes/no if the cost unit is uncolored
	 */

	public boolean isColorless() {
		if (m_colors == null || m_colors.length <= 0) {
			return true;
		}
		return false;
	}
	
	public void setCostOwner(IMTGCard cost) {
		m_costOwner = cost;
	}
	
	public IMTGCard getCostOwner() {
		return this.m_costOwner;
	}
	
	//The purpose of this is to determine if a card can pay for all of the cost unit or if the oponent can tap for this color to help out
	protected boolean canSatisfyCostHelper(String sColor, IMTGCard land) {
		boolean bMana = land.canProduceManaColor(sColor);
		boolean bCreatures = false; //Because creatures cost mana we have to see if this land is one that says 
		//ie add one white mana to your pool, use that mana only on creatures. This does not apply to the oppenent
		boolean bArtifacts = false;
		if (this.m_costOwner.isCardCreature()) {
			bCreatures = land.canProduceColorOnlyCreatures(sColor) || 
					land.canProduceMultiColorOnlyCreatures();
		}
		if (this.m_costOwner.isCardArtifact()) {
			bArtifacts = land.canProduceColorOnlyArtifiacts(sColor) || 
					land.canProduceMultiColorOnlyArtifacts();
		}
		boolean bLand = land.canLandFetchColor(sColor);
		return bMana || bCreatures || bArtifacts || bLand;
	}
	//The purpose of the method is to help determine whether or not this kind of cost can be
	//satisfied from an array of cards produced....
	//So for example if the current mana pool at the user's disposal has 3 mountains and a plains, 
	//this method should be able to determine that I am unable to pay 2 generic many, 2 red mana and
	//1 white through one of these methods.  This method is void until either each specific method below is fleshed out
	//or if general cost determining is more easily calculate with a complex recursive function that just applies in
	//all cases
	public boolean canCardSatisfyCost(IMTGCard land) {
		if (land == null) return false;
		// Throws for subclasses that leave m_colors null and don't override this method.
		return this.canSatisfyCostHelper(m_colors[0], land);
	}
}
