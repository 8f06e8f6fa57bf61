package mtg.pwc.utils.manacost;

import java.util.ArrayList;

public class MTGCostUnitBuilder  {

	/***** STUPID PROBLEMS TO DEAL WITH
	 * There are currently several up in the air issues about mana cost units that
	 * should be explored when a fully functional system has been made
	 * 
	 * 1. Generic Creatures that allow the entire field of a class of creatures to be played.
	 * 		This ability can also be transfered between several different cards, for example a 
	 * 		Bonescythe Sergeant can "create" 1 mana to cast spells with only for skeletons.  If 
	 * 		that same sergeant is Reanimated by a Diabolic Salvation, you may now cast everything, but
	 * 		if it is then Unearthed or Eternalize by a mono-white...., good example, you may now only
	 * 		use that mana producation on zombie warrirors...?.  But thats not interesting
	 * 
	 * 2. The second is the follow up to that, I'm going to cheat and say that cards who generate mana
	 * 		based on special spells are just going to have an easier work around with a less than
	 * 		1 cast filter cost unit.
	 */
	
	//The symbols collected so far for the cost unit being built
	private ArrayList<String> m_colorsInUnity;
	public MTGCostUnitBuilder() {
		m_colorsInUnity = new ArrayList<String>();
	}
	
	public void addColor(String sColor) {
		m_colorsInUnity.add(sColor);
	}
	/**
	 * An empty builder and a lone "X" both give a zero generic cost. Two or more symbols become a
	 * Multi, which any one of them can satisfy.
	 */
	public MTGCostUnit buildCostUnit() {
		if (m_colorsInUnity.size() == 0) {
			return new MTGCostUnitGeneric(0);
		}
		else if (m_colorsInUnity.size() == 1) {
			if (m_colorsInUnity.get(0).equals("X")) {
				return new MTGCostUnitGeneric(0);
			}
			return new MTGCostUnitBasic(m_colorsInUnity.get(0));
		}
		ArrayList<MTGCostUnit> costUnits = new ArrayList<MTGCostUnit>();
		for (String arg : m_colorsInUnity) {
			MTGCostUnit unit = MTGCostUnitBuilder.getCostUnityFromSymbol(arg);
			// Null and empty symbols are dropped, so the Multi can end up with fewer units than
			// were added.
			if (unit != null) costUnits.add(unit);
		}	
		return new MTGCostUnitMulti(costUnits);
	}
	
	//This function builds a cost unit from a symbol, it will allow for a single
	//symbol, multiple symbols or a generic number symbol
	//so it is capable of returning either a basic, multi or generic cost unit
	//It returns null for a null or empty symbol
	public static MTGCostUnit getCostUnityFromSymbol(String sSymbol) {
		if (sSymbol == null) {
			return null;
		}
		if (sSymbol.length() == 0) {
			return null; 
		}
		// A single digit becomes a generic cost of that value, for example "3" gives a generic 3.
		// The any-color symbol "!" becomes an any-color unit, and any other single character a
		// zero-capacity colored unit.
		if (sSymbol.length() == 1) {
			if (MTGCostUnitBuilder.isStringNumber(sSymbol)) {
				double dValue = Double.parseDouble(sSymbol);
				return getBasicCostUnityFromColorHelper(' ', dValue);
			} else if (MTGCostUnit.SYMBOL_SPECIAL_ANY_COLOR.equals(sSymbol)) {
				return new MTGCostUnitAnyColor();
			}
			// With a capacity of 0.0 the helper returns a half unit, so a lone "W" here costs 0.5,
			// not 1.
			return getBasicCostUnityFromColorHelper(sSymbol.charAt(0), 0.0);
		} else {
			ArrayList<MTGCostUnit> costUnits = new ArrayList<MTGCostUnit>();
			for (int x = 0; x < sSymbol.length(); x++) {
				// A digit becomes a generic cost of that value, any other character a one-mana
				// colored unit. So "2W" yields a Generic 2 and a Basic "W".
				MTGCostUnit unit = MTGCostUnitBuilder.isStringNumber("" + sSymbol.charAt(x))
						? getBasicCostUnityFromColorHelper(' ', sSymbol.charAt(x) - '0')
						: getBasicCostUnityFromColorHelper(sSymbol.charAt(x), 1.0);
				costUnits.add(unit);
			}
			return new MTGCostUnitMulti(costUnits);
		}
	}
	
	//This will get a basic cost unity based on the color, the color ' '
	//indicates a generic cost
	private static MTGCostUnit getBasicCostUnityFromColorHelper(char cColor, double dCapacity) {
		if (cColor == ' ') {
			return new MTGCostUnitGeneric(dCapacity);
		}
		// The capacity check comes before the life check, so a 'P' with capacity below 1 becomes a
		// half unit.
		if (dCapacity < 1.0) {
			return new MTGCostUnitHalf("" + cColor);
		}
		else if (MTGCostUnit.SYMBOL_SPECIAL_LIFE == cColor) {
			// The char 'P' widens to float here, so the life needed is its character code, not a
			// count.
			return new MTGCostUnitLifeBasic(cColor);
		}
		return new MTGCostUnitBasic(cColor + "");
	}
	
	private static boolean isStringNumber(String sMessage) {
		if (sMessage == null) {
			return false;
		}
		if (sMessage.length() <= 0) {
			return false;
		}
		for (int x = 0; x < sMessage.length(); x++) {
			// This accepts only '0' to '9', so no sign, decimal point or whitespace.
			if (sMessage.charAt(x) > '9') {
				return false;
			}
			if (sMessage.charAt(x) < '0') {
				return false;
			}
		}
		return true;
	}
}
