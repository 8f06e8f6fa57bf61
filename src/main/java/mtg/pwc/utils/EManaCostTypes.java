/*
 * Lists the mana cost kinds, each pairing a display name with its cost symbol and the land type
 * names tied to it.
 */
package mtg.pwc.utils;

public enum EManaCostTypes {
	COST_TYPE_WHITE("White","W", new String[]{"Plains"}), 
	COST_TYPE_BLACK("Black","B", new String[]{"Swamp"}),
	COST_TYPE_RED("Red","R", new String[]{"Mountain"}),
	COST_TYPE_BLUE("Blue","U", new String[]{"Island"}),
	COST_TYPE_GREEN("Green","G", new String[]{"Forest"}),
	COST_TYPE_SNOW("Snow","S", new String[]{"Snow"}),
	/**
	 * Colorless is the only kind with two land names.
	 */
	COST_TYPE_COLORLESS("Colorless","C", new String[]{"Colorless", "Wastes"}),
	/**
	 * Generic is the only kind with an empty symbol and an empty land array.
	 */
	COST_TYPE_GENERIC("Generic","", new String[]{});
	
	private String mTypeName;
	private String mTypeSymbol;
	private String[] mTypeLand;
	
	EManaCostTypes(String szTypeName, String szTypeSymbol, String[] szLandTypes)
	{
		mTypeName = szTypeName;
		mTypeSymbol = szTypeSymbol;
		mTypeLand = szLandTypes;
	}
	
	public String getName()
	{
		return mTypeName;
	}
	
	public String getSymbol()
	{
		return mTypeSymbol;
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes it changes that constant's land
	 * list for every user.
	 */
	public String[] getTypeLand()
	{
		return mTypeLand;
	}
}
