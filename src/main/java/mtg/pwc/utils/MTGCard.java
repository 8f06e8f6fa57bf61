/*
 * Holds one card's catalogue data and answers rules questions about it by substring tests on the
 * type line and rules text. populateMana turns the space-separated mana string into cost units,
 * per-colour counts in m_nManaCount and a converted cost, and the colour and symbol queries read
 * those results back. Images load in a fixed order: the cached drawable, then bytes from the
 * database helper, then a blocking HTTP download through one OkHttpClient shared by all cards.
 * Each loaded full image also yields a half-scale cropped thumbnail. Equality, hashing and
 * ordering look only at the multiverse id, and bitmap recycling at finalization is skipped for any
 * card that shares its bitmap through the copy constructor.
 */
package mtg.pwc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.cardeval.MTGCardEvaluator;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.manacost.MTGCostUnit;
import mtg.pwc.utils.manacost.MTGCostUnitBasic;
import mtg.pwc.utils.manacost.MTGCostUnitGeneric;
import mtg.pwc.utils.manacost.MTGCostUnitLife;
import mtg.pwc.utils.manacost.MTGCostUnitSplit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MTGCard implements IMTGCard {

	/**
	 * Cache for getCardMainColor; COLOR_UNKNOWN means not yet computed, and once set it is
	 * returned as is, even if the mana data changes afterwards.
	 */
	@CardColor private int mCardColor = COLOR_UNKNOWN;
	private boolean mBIsCommander;
	
	// just used for loading code
	protected transient MTGDatabaseHelper m_dbHelper;
	/**
	 * When true, getCardImage returns null at once and touches neither the database nor the
	 * network; set through setDontFetch.
	 */
	boolean m_bDontFecth = false;
	
	/**
	 * Set true only when fetchCardImage obtains a drawable from the server; read and cleared
	 * through isDirty and setDirty.
	 */
	private boolean cardImageFetchOnline = false;
	private boolean isTapped = false;
	
	/**
	 * m_sManaString keeps the trimmed text given to populateMana, and getManaSymbolsString
	 * re-splits it on each call.
	 */
	String 	m_sMultiverseId, 
			m_sCardName, 
			m_sCardText,
			m_sCardFlavorText,
			m_sCardType,
			m_sCardSetName,
			m_sManaString;
	/**
	 * The converted cost is written by setConvertedManaCost and also rebuilt from zero by
	 * populateMana, so whichever of the two runs last decides the value.
	 */
	float	m_nCardPower, 
			m_nCardToughness, 
			m_nCardConvertedCost;
	/**
	 * Keyed by EManaCostTypes names. The no-arg constructor seeds seven keys at 0, and
	 * populateMana and addManaColor count a colour only under a seeded key. The copy constructor
	 * assigns the same map object to both cards, so an update through one card shows in the other.
	 */
	Map<String, Integer> m_nManaCount; 
	int m_nCardNumber;
	String m_sCardSetShortName, m_sCardArtist, m_sCardRarity;
	/**
	 * Null until setCardSets is called; getCardSets returns the stored list itself.
	 */
	private ArrayList<String> m_SetsCardBelongsTo;
	
	
	// list of special creatures that don't say
	// they are creatures in their type
	private HashMap<String, String> m_specialCreatureTypes;
	
	/**
	 * Set by populateMana when a two-character token other than a life cost appears; never reset
	 * to false afterwards.
	 */
	private boolean m_bIsSplitManaCard = false;
	/**
	 * Set by populateMana when a two-character token starts with 'P'.
	 */
	private boolean m_bIsPaidWithLife = false;
	
	// every card has a list of units it costs to 
	// cast it or limitations to casting it
	private ArrayList<MTGCostUnit> m_cardsManaCostUnits;

	// server fetch stuff
	private static OkHttpClient mHttpClient;
	
	/**
	 * Basic land names, matched ignoring case by isBasicLand and combined with the snow prefix for
	 * the snow-covered checks.
	 */
	public final static String LAND_TYPE_FOREST = "Forest";
	public final static String LAND_TYPE_ISLAND = "Island";
	public final static String LAND_TYPE_MOUNTAIN = "Mountain";
	public final static String LAND_TYPE_PLAINS = "Plains";
	public final static String LAND_TYPE_SWAMP = "Swamp";		
	
	/**
	 * Joined to a land name with one space, giving names such as "Snow-Covered Forest".
	 */
	public final static String LAND_SNOW_MODIFIER = "Snow-Covered";
	
	
	/**
	 * Full card image; filled by fetchCardImage or setCardBitmap, and recycled by releaseMemory
	 * and releaseImageResources.
	 */
	transient Bitmap m_CardBitmap;
	
	// Set when the full bitmap is shared with another card through the copy constructor.
	private transient boolean m_bSharesBitmap = false;
	
	/**
	 * A non-null drawable means the image is loaded: getCardImage returns it at once and
	 * needsToFetchCardImage reports false.
	 */
	transient Drawable m_cardDrawable;
	
	/**
	 * Half-scale cropped bitmap built by setDBCardBitmapThumbnail, wrapped in
	 * m_cardThumbnailDrawable.
	 */
	private transient Bitmap m_cardThumbnailBitmap;
	private transient Drawable m_cardThumbnailDrawable;
	
	/**
	 * Encoded bytes of the full image (database bytes or a JPEG re-encoding), not of the cropped
	 * thumbnail; returned by getThumbnilInBytes.
	 */
	byte[] thumbnail;
	
	/**
	 * The shared HTTP client is created by the first card built through this constructor and
	 * reused by all later cards.
	 */
	public MTGCard()
	{
		if(mHttpClient==null)
		{
			mHttpClient = new OkHttpClient();
		}
		
		// Seeding every key at 0 lets addManaColor add 1 to a colour's value without a missing-key
		// unboxing error, and gives populateMana's containsKey check the set of colours it counts.
		m_nManaCount = new HashMap<String, Integer>();
		m_nManaCount.put(EManaCostTypes.COST_TYPE_WHITE.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_BLACK.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_RED.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_GREEN.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_BLUE.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_GENERIC.getName(), 0);
		m_nManaCount.put(EManaCostTypes.COST_TYPE_COLORLESS.getName(), 0);
		
		// Keys are matched as substrings, so any type line containing "Goblin" counts toward
		// isCardCreature.
		m_specialCreatureTypes = new HashMap<String, String>();
		m_specialCreatureTypes.put("Goblin", "Goblin");
	
		m_cardsManaCostUnits = new ArrayList<MTGCostUnit>();
		
		m_bIsSplitManaCard = false;
		m_bIsPaidWithLife = false;
		
	}
	
	
	/**
	 * Copies the listed descriptive fields and shares the bitmap and drawable. Because this
	 * constructor does not run the no-arg one, fields it does not assign, such as the cost-unit
	 * list, the special creature types, artist, sets, card number and thumbnails, keep their Java
	 * defaults.
	 */
	public MTGCard(MTGCard copy)
	{
		m_CardBitmap = copy.m_CardBitmap;
		m_cardDrawable = copy.m_cardDrawable;
		m_bSharesBitmap = true;
		// The source is flagged as well because the bitmap now has two owners; finalize checks
		// this flag on each card before recycling.
		copy.m_bSharesBitmap = true;
		m_nCardConvertedCost = copy.m_nCardConvertedCost;
		m_nCardPower = copy.m_nCardPower;
		m_nCardToughness = copy.m_nCardToughness;
		m_nManaCount = copy.m_nManaCount;
		m_sCardFlavorText = copy.m_sCardFlavorText;
		m_sCardName = copy.m_sCardName;
		m_sCardRarity = copy.m_sCardRarity;
		m_sCardText = copy.m_sCardText;
		m_sCardType = copy.m_sCardType;
		m_sMultiverseId = copy.m_sMultiverseId;
		m_dbHelper = copy.m_dbHelper;
		m_sManaString = copy.m_sManaString;
		m_sCardSetName = copy.m_sCardSetName;
		m_sCardSetShortName = copy.m_sCardSetShortName;
		
	}
	
	/**
	 * True when any registered key appears anywhere in the given text, e.g. "Goblin Warrior"
	 * matches "Goblin"; an empty registry gives false.
	 */
	@Override
	public boolean isSpecialCreatureType(String cardType)
	{
		for(String specialType : m_specialCreatureTypes.keySet())
		{
			if(cardType.contains(specialType))
				return true;
		}
		
		return false;
	}
	
	@Override
	public String toString()
	{
		// Only the card name is included.
		String result = "";
		
		result += "Card Name: " + m_sCardName + '\n';

		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getMultiverseID()
	 */
	@Override
	public String getMultiverseID()
	{
		return m_sMultiverseId;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setMultiverseId(java.lang.String)
	 */
	@Override
	public void setMultiverseId(String multiverseId)
	{
		m_sMultiverseId = multiverseId;
		
		// Trimmed so that equality, hashing, ordering and the image lookups all see the id without
		// surrounding whitespace.
		m_sMultiverseId = m_sMultiverseId.trim();
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setCardName(java.lang.String)
	 */
	@Override
	public void setCardName(String cardName)
	{
		m_sCardName = cardName;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getCardName()
	 */
	@Override
	public String getCardName()
	{
		return m_sCardName;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getManaAMount(java.lang.String)
	 */
	@Override
	public int getManaAMount(String colour)
	{
		// An unknown colour gives 0 instead of failing when the null map value is unboxed.
		if(!m_nManaCount.containsKey(colour))
			return 0;
		
		return m_nManaCount.get(colour);
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setManaOfColor(java.lang.String, int)
	 */
	@Override
	public void setManaOfColor(String color, int nValue)
	{
		// May add a key beyond the seeded seven; getUniqueColorSymbolsCount and getUniqueSymbols
		// then count it as well.
		m_nManaCount.put(color, nValue);
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getManaCount()
	 */
	@Override
	public Map<String, Integer> getManaCount()
	{
		return m_nManaCount;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setManaCount(java.util.Map)
	 */
	@Override
	public void setManaCount(Map<String, Integer> map)
	{
		// The caller's map replaces the seeded one and is used directly, so later updates go into
		// it.
		m_nManaCount = map;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#addManaColor(java.lang.String)
	 */
	@Override
	public void addManaColor(String cardColor)
	{	
		// Each " or " alternative is handled on its own: text containing a colour name adds 1 to
		// that colour, and any other text sets GENERIC to its parsed value. For "<colour name> or
		// 2" the colour gains 1 and GENERIC becomes 2.
		String colorTypes[] = cardColor.split(" or ");
		
		// process all colour combinations
		for(int x=0; x<colorTypes.length; x++)
		{
			String colorType = colorTypes[x].trim();
			int nCount = 0;
			
			// process basic colours - w, r, g, b, black
			if(isManaColor(colorType))
			{
				// Reduces the text to the canonical colour name, so the update lands on the seeded
				// key and not on the raw text.
				colorType =  getColorFromString(colorType);
			
				nCount = m_nManaCount.get(colorType) + 1;
			}
			// process the generic needs
			else
			{
				// This test and the parse below use the current alternative.
				// A non-colour alternative longer than two characters sets GENERIC to -1, and a
				// short non-numeric one makes parseInt throw NumberFormatException.
				if(colorType.length() <= 0)
					return;
				
				if(colorType.length() > 2)
					colorType = "-1";
				
				nCount = Integer.parseInt(colorType);
				colorType = EManaCostTypes.COST_TYPE_GENERIC.getName();
			}
			
			// For the generic case this replaces the previous GENERIC value rather than adding to
			// it.
			m_nManaCount.put(colorType, nCount);
		}
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setPower(java.lang.String)
	 */
	@Override
	public void setPower(String power)
	{
		// "*", an empty string and anything containing "?" become 0, and "inf" in any case becomes
		// Integer.MAX_VALUE, stored as the float 2.14748365E9. Any other non-numeric text makes
		// Float.parseFloat throw NumberFormatException, e.g. "1+*" gives 0 while "1+1" throws.
		if(power.contains("*"))
			power = "0";
		
		if(power.length() <= 0)
			power = "0";
		
		if(power.contains("?"))
			power= "0";
		
		// check for infinite energy
		if(power.compareToIgnoreCase("inf") == 0)
			power = ""+Integer.MAX_VALUE;	
		
		m_nCardPower = Float.parseFloat(power);
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getPower()
	 */
	@Override
	public float getPower()
	{
		return m_nCardPower;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setToughness(java.lang.String)
	 */
	@Override
	public void setToughness(String toughness)
	{
		// Only "*" and the empty string become 0 here; unlike setPower, "?" and "inf" reach
		// Float.parseFloat and throw NumberFormatException.
		if(toughness.contains("*"))
			toughness = "0";
		
		if(toughness.length() <= 0)
			toughness = "0";

		m_nCardToughness = Float.parseFloat(toughness);
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getToughness()
	 */
	@Override
	public float getToughness()
	{
		return m_nCardToughness;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isBasicLand()
	 */
	@Override
	public boolean isBasicLand()
	{
		// True when the type line contains "Basic Land" or the card name is a snow-covered basic,
		// so a snow basic counts even if its type line does not say "Basic Land".
		return m_sCardType.contains("Basic Land") || isSnowCoveredBasicLand();		
	}

	/**
	 * Works from a name alone, ignoring case: true for any entry of the COLORLESS type-land array,
	 * the five basic names, or their snow-covered forms.
	 */
	public static boolean isBasicLand(String land)
	{
		boolean bComparison = false;
		
		// check for snow lands
		
		boolean bIsLand = false;
		
		for (int x=0; x<EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand().length; x++)
			bIsLand |= EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand()[x].equalsIgnoreCase(land);
		
		bComparison |= land.equalsIgnoreCase(LAND_TYPE_PLAINS);
		
		bComparison |= land.equalsIgnoreCase(LAND_TYPE_MOUNTAIN);

		bComparison |= land.equalsIgnoreCase(LAND_TYPE_SWAMP);

		bComparison |= land.equalsIgnoreCase(LAND_TYPE_ISLAND);
		
		bComparison |= land.equalsIgnoreCase(LAND_TYPE_FOREST);
		
		bComparison |= bIsLand;
		
		bComparison |= isSnowCoveredBasicLand(land);
		
		return bComparison;
		
	}	
	
	
	private boolean isSnowCoveredBasicLand()
	{
		// Requires the whole name to equal a snow-covered basic, ignoring case; a name that only
		// contains one does not match.
		if(	m_sCardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_PLAINS) ||
			m_sCardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_MOUNTAIN) ||
			m_sCardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_SWAMP) ||
			m_sCardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_ISLAND) ||
			m_sCardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_FOREST))
		{
			return true;
		}			

		return false;
	}

	public static boolean isSnowCoveredBasicLand(String cardName)
	{
		if(	cardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_PLAINS) ||
			cardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_MOUNTAIN) ||
			cardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_SWAMP) ||
			cardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_ISLAND) ||
			cardName.equalsIgnoreCase(LAND_SNOW_MODIFIER+ " "+LAND_TYPE_FOREST))
		{
			return true;
		}			

		return false;	
	}
	
	
	/**
	 * True when getColorFromString finds any of the six colour names inside the text; a null or
	 * non-matching text gives false.
	 */
	private boolean isManaColor(String colorText)
	{
		if(colorText == null)
			return false;
		
		if(EManaCostTypes.COST_TYPE_WHITE.getName().equals(getColorFromString(colorText)))
			return true;
		else if(EManaCostTypes.COST_TYPE_BLACK.getName().equals(getColorFromString(colorText)))
			return true;
		else if(EManaCostTypes.COST_TYPE_RED.getName().equals(getColorFromString(colorText)))
			return true;
		else if(EManaCostTypes.COST_TYPE_BLUE.getName().equals(getColorFromString(colorText)))
			return true;
		else if(EManaCostTypes.COST_TYPE_GREEN.getName().equals(getColorFromString(colorText)))
			return true;
		else if(EManaCostTypes.COST_TYPE_COLORLESS.getName().equals(getColorFromString(colorText)))
			return true;		
		
		return false;
	}
	
	/**
	 * Checks names as substrings in the fixed order white, blue, green, red, black, colorless, so
	 * when a text contains several names the earliest in that order wins; returns "" when none
	 * match.
	 */
	private String getColorFromString(String colorText)
	{		
		String returnString = "";
		
		if(colorText == null)
			return returnString;
		
		if(colorText.contains(EManaCostTypes.COST_TYPE_WHITE.getName()))
			returnString = EManaCostTypes.COST_TYPE_WHITE.getName();
		else if(colorText.contains(EManaCostTypes.COST_TYPE_BLUE.getName()))
			returnString = EManaCostTypes.COST_TYPE_BLUE.getName();
		else if(colorText.contains(EManaCostTypes.COST_TYPE_GREEN.getName()))
			returnString = EManaCostTypes.COST_TYPE_GREEN.getName();
		else if(colorText.contains(EManaCostTypes.COST_TYPE_RED.getName()))
			returnString = EManaCostTypes.COST_TYPE_RED.getName();
		else if(colorText.contains(EManaCostTypes.COST_TYPE_BLACK.getName()))
			returnString = EManaCostTypes.COST_TYPE_BLACK.getName();	
		else if(colorText.contains(EManaCostTypes.COST_TYPE_COLORLESS.getName()))
			returnString = EManaCostTypes.COST_TYPE_COLORLESS.getName();
		
		return returnString;
	}		
	
	/**
	 * Same search for symbols in the same order, returning the matching colour name; populateMana
	 * calls it on single characters and on whole tokens.
	 */
	private String getColorFromSymbol(String symbol)
	{
		String returnString = "";
	
		if(symbol == null)
			return returnString;
		
		if(symbol.contains(EManaCostTypes.COST_TYPE_WHITE.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_WHITE.getName();
		else if(symbol.contains(EManaCostTypes.COST_TYPE_BLUE.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_BLUE.getName();
		else if(symbol.contains(EManaCostTypes.COST_TYPE_GREEN.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_GREEN.getName();
		else if(symbol.contains(EManaCostTypes.COST_TYPE_RED.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_RED.getName();
		else if(symbol.contains(EManaCostTypes.COST_TYPE_BLACK.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_BLACK.getName();	
		else if(symbol.contains(EManaCostTypes.COST_TYPE_COLORLESS.getSymbol()))
			returnString = EManaCostTypes.COST_TYPE_COLORLESS.getName();	
		
		return returnString;
	}	
	/**
	 * A null or empty value leaves the current cost unchanged. Text with a decimal point is
	 * rounded with Math.round, so "2.5" becomes 3 and "0.4" becomes 0; other text goes through
	 * Integer.parseInt and throws NumberFormatException if it is not an integer.
	 */
	@Override
	public void setConvertedManaCost(String manaCost)
	{
		if(manaCost == null)
			return;
		
		if(manaCost.length() <= 0)
			return;
		
		// fractional converted costs are rounded
		if(manaCost.contains("."))
		{	
			double nConverCost = Double.parseDouble(manaCost);
			
			m_nCardConvertedCost =  (int)Math.round(nConverCost);

		}
		else 
			m_nCardConvertedCost = Integer.parseInt(manaCost);
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getConvertedManaCost()
	 */
	@Override
	public float getConvertedManaCost()
	{
		return m_nCardConvertedCost;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#setCardType(java.lang.String)
	 */
	@Override
	public void setCardType(String cardType)
	{
		m_sCardType = cardType;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getCardType()
	 */
	@Override
	public String getCardType()
	{
		return m_sCardType;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardCreature()
	 */
	@Override
	public boolean isCardCreature()
	{
			// "Enchantment Creature" counts as a creature, because isCardEnchantment skips types
			// that contain "Creature" unless they contain "Enchant ", while "Enchant Creature"
			// does not count, because the trailing space makes it an enchantment.
			return 	(m_sCardType.contains("Creature")||
					m_sCardType.contains("Summon") ||
					m_sCardType.contains("Biggest, Baddest") ||
					isSpecialCreatureType(m_sCardType)) 
					&& !isCardLand() 
					&& !isCardEnchantment();
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardConspiracy()
	 */
	@Override
	public boolean isCardConspiracy()
	{
		return m_sCardType.contains("Conspiracy");
	}	
	
	@Override
	public boolean isVehicle()
	{
		return m_sCardType.contains("Vehicle");
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#IsCardLegendary()
	 */
	@Override
	public boolean IsCardLegendary()
	{
		return m_sCardType.contains("Legendary");
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardPlaneswalker()
	 */
	@Override
	public boolean isCardPlaneswalker()
	{
		return m_sCardType.contains("Planeswalker");
	}	
	
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardSorcery()
	 */
	@Override
	public boolean isCardSorcery()
	{
		// Any type line also containing "Creature" is excluded, so a creature is never also
		// reported as a sorcery.
		return m_sCardType.contains("Sorcery") && !m_sCardType.contains("Creature");
	}

	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardInstant()
	 */
	@Override
	public boolean isCardInstant()
	{
		// "Mana Source" and "Interrupt" are also counted as instants, again only when the type
		// line lacks "Creature".
		return (m_sCardType.contains("Instant")||
				m_sCardType.contains("Mana Source")||
				m_sCardType.contains("Interrupt")) && !m_sCardType.contains("Creature");

	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardEnchantment()
	 */
	@Override
	public boolean isCardEnchantment()
	{
		// "Enchant " with its trailing space matches type lines like "Enchant Land" but not
		// "Enchantment", so this second clause holds even when "Creature" is present.
		return (m_sCardType.contains("Enchantment") && !m_sCardType.contains("Creature")) ||
				m_sCardType.contains("Enchant ");
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardArtifact()
	 */
	@Override
	public boolean isCardArtifact()
	{
		// "Artifact Creature" gives false here because of the creature exclusion.
		return (m_sCardType.contains("Artifact") && !m_sCardType.contains("Creature"));
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#isCardLand()
	 */
	@Override
	public boolean isCardLand()
	{
		// "Enchant Land" contains "Land" but is an enchantment, so it is not reported as a land.
		return isBasicLand() || (m_sCardType.contains("Land") && !isCardEnchantment());
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getCardBitmap()
	 */
	@Override
	public Bitmap getCardBitmap()
	{
		// Loading fills m_cardDrawable and, for a network download, m_CardBitmap as well; when
		// fetching is disabled or every source fails, both stay null and null is returned.
		if(m_cardDrawable == null)
			getCardImage();
		
		// An image read from the database sets only the drawable, so its bitmap is taken from it
		// here without being kept in m_CardBitmap, which releaseMemory recycles.
		if(m_CardBitmap == null && m_cardDrawable instanceof BitmapDrawable)
			return ((BitmapDrawable)m_cardDrawable).getBitmap();
		
		return m_CardBitmap;
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getCardImage(mtg.pwc.utils.database.MTGDatabaseHelper)
	 */
	@Override
	public Drawable getCardImage(MTGDatabaseHelper dbHelper)
	{		
		// The helper is kept on the card, so later loads without a parameter also try the database
		// first.
		m_dbHelper = dbHelper;
		return getCardImage();
	}
	
	
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#getCardImage()
	 */
	@Override
	synchronized public Drawable getCardImage()
	{	
		// Synchronized so concurrent callers on one card do not load the image twice; any network
		// call inside runs while holding the card's lock.
		if(m_bDontFecth == true)
			return null;
		
		if(m_cardDrawable != null)
			return m_cardDrawable;
		
		if(m_dbHelper != null)
		{
			byte[] imageData = m_dbHelper.getCardImage(m_sMultiverseId);

			if(imageData != null)
			{
				// The thumbnail is built before the drawable, from the same database bytes.
				setDBCardBitmapThumbnail(imageData);
				setImage(createImageDrable(imageData));
			}
		}			

		// The network is tried only when there is no database helper or it returned no bytes.
		if (m_cardDrawable != null) 		
			return m_cardDrawable;
		else
			return fetchCardImage();

	}
	
	/**
	 * Returns null only for null input; the decoded bitmap is wrapped without Resources, and
	 * decoding runs with dithering turned off.
	 */
	private Drawable createImageDrable(byte[] imageData)
	{
		Drawable drabable = null; 
		if(imageData != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0,	imageData.length, options);
			drabable = new BitmapDrawable(bitmap);
		}
		
		return drabable;
		
	}
	
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#fetchCardImage()
	 */
	@Override
	synchronized public Drawable fetchCardImage()
	{
		InputStream is;
		try
		{
			String multiId = m_sMultiverseId;
			if(multiId.contains("MIA"))
			{
				// Removes the last three characters, which assumes the marker sits at the end:
				// "123MIA" becomes "123".
				multiId = multiId.substring(0, multiId.length() - 3);
			}
			
			
			is = fetchImageFromServer(multiId);
			
			String srcName = "src";
			// A body that does not decode leaves the drawable null, so the method falls through
			// and returns null.
			m_cardDrawable = Drawable.createFromStream(is, srcName);
		
		
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;				

			
			if(m_cardDrawable != null)
			{
				cardImageFetchOnline = true;
				// The cast assumes createFromStream produced a BitmapDrawable; setCardBitmap then
				// derives the thumbnail if none exists yet.
				m_CardBitmap = ((BitmapDrawable)m_cardDrawable).getBitmap();
				setCardBitmap(m_CardBitmap);
				
				return m_cardDrawable;
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return null;
		
	}
	
	private InputStream fetchImageFromServer(String multiverseID) throws IOException
	{
		// The base host comes from the system property "mtgdoctor.url.gatherer", falling back to
		// the Gatherer site; the id is appended to the query without encoding.
		String urlString = System.getProperty("mtgdoctor.url.gatherer", "http://gatherer.wizards.com") + "/Handlers/Image.ashx?multiverseid="+multiverseID+"&type=card";
		URL url = new URL(urlString);
		
		Request request = new Request.Builder()
						  .url(url)
						  .build();
		
		// execute() blocks the calling thread until the response arrives, so getCardImage and
		// fetchCardImage need to be called off the UI thread.
		Response response = mHttpClient.newCall(request).execute();

		// OkHttp does not throw on an HTTP error status, so an error page comes back as a stream
		// that then fails to decode.
		return response.body().byteStream();
	}
	
	/* (non-Javadoc)
	 * @see mtg.pwc.utils.IMTGCard#releaseImageResources()
	 */
	@Override
	public void releaseImageResources()
	{
		// With no full bitmap this returns without clearing the drawable, so a database-loaded
		// drawable survives the call.
		if(m_CardBitmap == null)
			return;
		
		// A bitmap already recycled, e.g. by releaseMemory, is not recycled again; in both
		// branches the references are cleared.
		if(m_CardBitmap.isRecycled())
		{
			m_cardDrawable = null;
			m_CardBitmap = null;
		}	
		else
		{
			m_CardBitmap.recycle();
			m_cardDrawable = null;	
			m_CardBitmap = null;
		}
	}

	@Override
	public void setCardBitmap(Bitmap bitmap)
	{
		m_CardBitmap = bitmap;
		
		// The JPEG re-encoding at quality 100 runs only when no thumbnail exists yet, so an
		// existing thumbnail is kept.
		if(m_CardBitmap != null &&
		   (m_cardThumbnailBitmap == null || m_cardThumbnailDrawable == null))
		{
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			m_CardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			
			setDBCardBitmapThumbnail(stream.toByteArray());
		}
	}
	

	
	@Override
	public void setDBCardBitmapThumbnail(byte[] image)
	{
		thumbnail = image;
		
		// A null array clears the stored bytes but keeps the previous thumbnail bitmap and
		// drawable.
		if(thumbnail == null)
			return;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPurgeable = true;
		// A sample size of 2 decodes at half width and height, e.g. a 200x280 image becomes
		// 100x140.
		options.inSampleSize = 2;
		
		
		m_cardThumbnailBitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length, options);
		// Keeps an 82x60 region starting at column 15 and row 20, so the half-scale image must be
		// at least 97 wide and 80 high or createBitmap throws IllegalArgumentException.
		m_cardThumbnailBitmap = Bitmap.createBitmap(m_cardThumbnailBitmap,15,20,82,60, null, false);
		m_cardThumbnailDrawable = new BitmapDrawable(m_cardThumbnailBitmap);
	}
	
	@Override
	public byte[] getThumbnilInBytes()
	{
		return thumbnail;
	}
	
	@Override
	public Drawable getThumbnailDrawable()
	{
		return m_cardThumbnailDrawable;
	}
	
	// implementations for MTGCard
	@Override
	public void setImage(Drawable image)
	{
		// Only the drawable is replaced; m_CardBitmap and the thumbnail are left as they are.
		m_cardDrawable = image;
	}

	@Override
	public boolean equals(Object o)
	{
		// Any object that is not an MTGCard, null included, is unequal; ids are compared ignoring
		// case.
		if(! (o instanceof MTGCard))
			return false;
		
		MTGCard instance = (MTGCard)o;
		
		return instance.getMultiverseID().equalsIgnoreCase(this.getMultiverseID());
	}
	
	@Override
	public int hashCode()
	{
		return getMultiverseID().hashCode();
	}


	@Override
	public boolean needsToFetchCardImage()
	{
		// Depends only on the drawable, not on the dont-fetch flag.
		return m_cardDrawable == null;
	}	

	@Override
	public int compareTo(Object another)
	{
		// Null or a non-IMTGCard compares as equal (0); otherwise ids are compared as strings, so
		// "10" sorts before "9".
		if(another == null)
			return 0;
		
		if(!(another instanceof IMTGCard))
			return 0;
		else
		{
			IMTGCard card = (IMTGCard)another;

			return this.m_sMultiverseId.compareTo(card.getMultiverseID());
		}
	}

	@Override
	public void SetDBReference(MTGDatabaseHelper dbHelper)
	{
		m_dbHelper = dbHelper;
	}

	@Override
	public MTGDatabaseHelper getDBReference()
	{
		return m_dbHelper;
	}

	@Override
	public void setCardText(String text)
	{
		m_sCardText = text;
	}

	@Override
	public void setCardFlavorText(String flavorText)
	{
		m_sCardFlavorText = flavorText;
	}

	@Override
	public String getCardText()
	{
		return m_sCardText;
	}
	
	@Override
	public String getCardFlavor()
	{
		return this.m_sCardFlavorText;
	}

	@Override
	public String getCardRarity()
	{
		return m_sCardRarity;
	}

	@Override
	public void setCardRarity(String rarity)
	{
		m_sCardRarity = rarity;
	}

	@Override
	public String getCardSetName()
	{
		return m_sCardSetName;
	}

	@Override
	public void setCardSetName(String setName)
	{
		m_sCardSetName = setName;		
	}

	@Override
	public void setCardArtistName(String artistName)
	{
		m_sCardArtist = artistName;		
	}

	@Override
	public String getCardArtistName()
	{
		return m_sCardArtist;
	}

	@Override
	public void setCardSetShortName(String setShortName)
	{
		m_sCardSetShortName = setShortName;
	}
	
	@Override
	public String getCardSetShortName()
	{
		return m_sCardSetShortName;
	}
	
	@Override
	public void populateMana(String manaString)
	{					
		// Resets only the converted cost. Colour counts, cost units and the split and life flags
		// keep their previous values, so a second call adds to them.
		manaString = manaString.trim();
		
		m_sManaString = manaString;
		
		String delimiterManaSymbols [] = m_sManaString.split(" ");
		
		m_nCardConvertedCost = 0;
		
		for(int x=0; x < delimiterManaSymbols.length; x++)
		{
			String rawUnit = delimiterManaSymbols[x];

			// Doubled spaces produce empty tokens, which are skipped here.
			if(rawUnit.length() <= 0)
				continue;

			// we have a generic mana unit
			if(isStringNumber(rawUnit))
			{				
				// isStringNumber guarantees plain digits; a value beyond int range saturates at
				// Integer.MAX_VALUE through the double-to-int cast.
				int nGenericAmount = (int)Double.parseDouble(rawUnit);
				
				m_nCardConvertedCost += nGenericAmount;
				// GENERIC is overwritten, not summed: for "2 2" the converted cost becomes 4 while
				// GENERIC ends at 2.
				m_nManaCount.put(EManaCostTypes.COST_TYPE_GENERIC.getName(), nGenericAmount);
			
				MTGCostUnit costUnit = new MTGCostUnitGeneric(nGenericAmount);
				costUnit.setCostOwner(this);
				m_cardsManaCostUnits.add(costUnit);
			}
			else
			{
				// it is not a generic amount, but it is still mana and comes in only in 1's
				// and the conver mana cost is one for any mana symbol
				if (rawUnit.charAt(0) == 'X') 
				{
					MTGCostUnit costUnit = new MTGCostUnitGeneric(0.0);
					costUnit.setCostOwner(this);
					m_cardsManaCostUnits.add(costUnit);					
					
				}
				else
				{					
					MTGCostUnit costUnit;				
					// Two-character tokens become life units when they start with 'P' and split
					// units otherwise; tokens of any other length become basic units.
					if(rawUnit.length() == 2)
					{
						if(rawUnit.charAt(0) == 'P')
						{
							costUnit = new MTGCostUnitLife(rawUnit);
							costUnit.setCostOwner(this);
							m_bIsPaidWithLife = true;							
						}
						else
						{
							costUnit = new MTGCostUnitSplit(rawUnit);
							costUnit.setCostOwner(this);
							m_bIsSplitManaCard = true;
						}
							
						
						m_cardsManaCostUnits.add(costUnit);
					}
					else
					{
						// A token of any other length builds a basic unit from the single token.
						costUnit = new MTGCostUnitBasic(rawUnit);
						costUnit.setCostOwner(this);
						m_cardsManaCostUnits.add(costUnit);
					}
						
					costUnit.setCostOwner(this);
				
					// Each character is mapped to a colour separately; characters that match no
					// symbol map to "", which is not a seeded key, so a split of two colour
					// symbols adds 1 to each of the two colours.
					for(int i=0; i < rawUnit.length(); i++)
					{

						String manaColor = ""+rawUnit.charAt(i);
						manaColor = getColorFromSymbol(manaColor);

						if(m_nManaCount.containsKey(manaColor))
						{
							int nCount = 0;
							nCount = m_nManaCount.get(manaColor) + 1;
							m_nManaCount.put(manaColor, nCount);
						}
					}	
					
					// The whole token is then matched by substring, so each coloured token adds
					// exactly 1 to the converted cost, even a split token that raised two colour
					// counts.
					rawUnit = getColorFromSymbol(rawUnit);
					if(m_nManaCount.containsKey(rawUnit))
						m_nCardConvertedCost += 1;
				}
			}
		}
	}

	
	@Override
	public String getManaString()
	{
		return m_sManaString;
	}
	
	
	@Override
	public boolean containtsSplitMana()
	{
		return m_bIsSplitManaCard;
	}

	@Override
	public boolean containtsPaidWithLifeMana()
	{
		return m_bIsPaidWithLife;
	}
	
	@Override
	public ArrayList<MTGCostUnit> getCardCostUnits()
	{
		// ArrayList.clone is shallow: callers get their own list but the same cost-unit objects.
		return (ArrayList<MTGCostUnit>) m_cardsManaCostUnits.clone();
	}
	
	@Override
	public HashMap<String, Integer> getManaSymbolsString()
	{
		int nStartIndex = 0;
		String delimiterManaSymbols [] = m_sManaString.split(" ");
						
		// A leading generic amount is skipped by index; the loop below also skips numeric tokens
		// anywhere else.
		if(isStringNumber(delimiterManaSymbols[0]))
			nStartIndex = 1;	// we need to skip it 
		
		HashMap<String, Integer> manaCount = new HashMap<String, Integer>();
		
		
		for(int x=nStartIndex; x < delimiterManaSymbols.length; x++)
		{		
			String rawUnit = delimiterManaSymbols[x];
			
			// Tokens are counted by their raw text, so two identical symbol tokens give a count of
			// 2, and an empty token from an empty string or doubled spaces is counted under "".
			if(isStringNumber(rawUnit) || rawUnit.equals("X"))
				continue;
			
			if(!manaCount.containsKey(rawUnit))
				manaCount.put(rawUnit, 1);
			else
			{
				int nCount = manaCount.get(rawUnit);
				nCount += 1;
				manaCount.put(rawUnit, nCount);
			}
			
		}
		
		
		return manaCount;
	}
	
	/**
	 * Accepts only ASCII digits, so signs and decimal points fail, e.g. "2.5" is not treated as a
	 * number; null and "" give false.
	 */
	private boolean isStringNumber(String value)
	{
		if(value == null)
			return false;
		
		if(value.length() <= 0)
			return false;
		
		for(int i=0; i < value.length(); i++)
		{
			if(value.charAt(i) > '9')
				return false;
			if(value.charAt(i) < '0')
				return false;
		}
		
		
		
		return true;
	}
	
	/**
	 * Returns -1 for anything isStringNumber rejects; otherwise builds the value digit by digit,
	 * e.g. "42" gives 0*10+4=4, then 4*10+2=42. Int arithmetic is not checked, so values beyond
	 * Integer.MAX_VALUE wrap.
	 */
	private int stringToUnsignedInteger(String value)
	{
		if(!isStringNumber(value))
			return -1;

		int nValue = 0;
		
		for(int i=0; i < value.length(); i++)
		{
			char current = value.charAt(i);
			nValue *= 10;
			current -= '0';
			
			nValue += current;
	
		}
		
		return nValue;		
	}



	@Override
	public boolean isCommanderCandidate()
	{
		// A planeswalker qualifies whether or not it is legendary; a creature must also be
		// legendary.
		if((IsCardLegendary() && isCardCreature()) ||
			isCardPlaneswalker())
		{
			return true;
		}
		else
			return false;
	}
	
	@Override
	public boolean isCommander()
	{
		return this.mBIsCommander;
	}
	
	@Override
	public void setCommander(boolean isCmdr)
	{
		this.mBIsCommander = isCmdr;
	}
	
	@Override
	public boolean isCommon()
	{
		// Rarity codes are single or double letters compared ignoring case; a null rarity makes
		// every rarity test false.
		return RARITY_COMMON.equalsIgnoreCase(m_sCardRarity);
	}
	
	@Override
	public boolean isUnCommon()
	{
		return RARITY_UNCOMMON.equalsIgnoreCase(m_sCardRarity);
	}
	
	@Override
	public boolean isRare()
	{
		return RARITY_RARE.equalsIgnoreCase(m_sCardRarity);
	}
	
	@Override
	public boolean isMythicRare()
	{
		// Both "M" and "MR" count as mythic rare.
		return RARITY_MYTHIC_RARE.equalsIgnoreCase(m_sCardRarity) 
				||
				RARITY_MYTHIC_RARE_2.equalsIgnoreCase(m_sCardRarity);
	}
	
	@Override
	public boolean isSpecial()
	{
		return RARITY_SPECIAL.equalsIgnoreCase(m_sCardRarity);
	}
	
	@Override
	public boolean isLandRarity()
	{
		return RARITY_LAND.equalsIgnoreCase(m_sCardRarity);	
	}
	
	@Override
	public boolean isDirty()
	{
		return cardImageFetchOnline;
	}
	
	@Override
	public void setDirty(boolean hasBeenDownloaded)
	{
		cardImageFetchOnline = hasBeenDownloaded;
	}
	
	@Override
	public boolean isManaAccelerator()
	{
		boolean isAccelerator = false;
		
		// Any one of the three phrases in the rules text is enough.
		isAccelerator |= getCardText().contains("to your mana pool");
		
		isAccelerator |= getCardText().contains("less to cast");
		
		isAccelerator |= getCardText().contains("to his or her mana pool");
		
		return isAccelerator;
	}
	
	@Override
	public ArrayList<String> getCardSets()
	{
		return this.m_SetsCardBelongsTo;
	}

	@Override
	public void setCardSets(ArrayList<String> sets)
	{
		this.m_SetsCardBelongsTo = sets;
	}
	
	/**
	 * Matches a whole symbol ignoring case and returns the first land type of that colour;
	 * colorless uses its second entry, and an unknown symbol gives "NON-BASIC".
	 */
	private String getLandFromSymbol(String symbol)
	{			
		String landType;
		
		if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_GREEN.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0];
		else if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_WHITE.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0];
		else if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_RED.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_RED.getTypeLand()[0];
		else if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_BLACK.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0];
		else if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_BLUE.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0];
		else if(symbol.equalsIgnoreCase(EManaCostTypes.COST_TYPE_COLORLESS.getSymbol()))
			landType = EManaCostTypes.COST_TYPE_COLORLESS.getTypeLand()[1];	
		else
		{
			landType = "NON-BASIC";
		}
		
		
		return landType;
	}
	
	@Override
	public boolean canLandFetchColor(String colors)
	{
		boolean canFind = false;
		
		for(int i=0; i < colors.length(); i++)
		{			
			// Because "basic land card" does not depend on the character, text with both phrases
			// matches for any non-empty colour string; an empty string always gives false.
			if((getCardText().contains("Search your library for") && 
			  (getCardText().contains(getLandFromSymbol(""+colors.charAt(i))) ||
			   getCardText().contains("basic land card"))))
			{
				canFind = true;
			}
			else
			{
				canFind = false;
			}
				
			// we are interested in a single instance that has the property
			if(canFind)
				return canFind;
		}

		return canFind;
		
	}
	
	@Override
	public boolean isCardFetchLand()
	{
		return this.isCardLand() && 
				getCardText().contains("Search your library for");		
	}
	
	
	
	
	@Override
	public boolean canProduceManaColor(String colors)
	{
		boolean canFind = false; 
		for(int i=0; i < colors.length(); i++)
		{
			// Digits and spaces in a cost string are skipped, so only symbol characters are
			// tested.
			if(isStringNumber(""+colors.charAt(i)) || colors.charAt(i) == ' ')
				continue;
			
			if(		m_sCardName.equalsIgnoreCase(getLandFromSymbol(""+colors.charAt(i))) ||
					m_sCardType.contains(getLandFromSymbol(""+colors.charAt(i))) ||
					(getCardText().contains("{"+colors.charAt(i)+"}") && 
					 getCardText().contains("to your mana pool")) ||
					(getCardText().contains("mana of any color") &&
					 getCardText().contains("to your mana pool")) ||
					(getCardText().contains("equal to your devotion to that color")&&
					 getCardText().contains("to your mana pool"))
					)
			{
				canFind = true;
			}
			else
			{
				canFind = false;
			}
			
			// restricted mana does not count
			if(getCardText().contains("Spend this mana only"))
				canFind = false;
				
			// we are interested in a single instance that has the property
			if(canFind)
				return canFind;
		}

		return canFind;
	}
	
	
	@Override
	public boolean canProduceColorOnlyCreatures(String colors)
	{	
		boolean canFind = false;
		for(int i=0; i < colors.length(); i++)
		{

			// we found an indicator for the color of the source. But with a restriction
			if((getCardText().contains("{"+colors.charAt(i)+"}") && 
				getCardText().contains("to your mana pool")) &&
					
				getCardText().contains("Spend this mana only") &&
				
				getCardText().contains("creature") 
					)
			{
				canFind = true;
			}
			else
			{
				canFind = false;
			}
			
			
			if(canFind)
				return canFind;
			
		}
		
		return canFind;
	}	
	
	@Override
	public boolean canProduceMultiColorOnlyCreatures()
	{
		// The any-colour variant needs no colour argument; the same three phrases must all appear.
		return (getCardText().contains("mana of any color") &&
				getCardText().contains("to your mana pool")) &&
				
				getCardText().contains("Spend this mana only")
				
				&&
				
				getCardText().contains("creature");
	}	

	@Override
	public boolean canProduceColorOnlyArtifiacts(String colors)
	{	
		boolean canFind = false;
		for(int i=0; i < colors.length(); i++)
		{

			// Same test as for creatures, with the lowercase word "artifact".
			if((getCardText().contains("{"+colors.charAt(i)+"}") && 
			getCardText().contains("to your mana pool")) &&
				
				getCardText().contains("Spend this mana only") &&
				
				getCardText().contains("artifact") 
					)
			{
				canFind = true;
			}
			else
			{
				canFind = false;
			}
			
			if(canFind)
				return canFind;
		}
		
		return canFind;
	}	
	
	@Override
	public boolean canProduceMultiColorOnlyArtifacts()
	{
		return (getCardText().contains("mana of any color") &&
				getCardText().contains("to your mana pool"))&&
				
				getCardText().contains("Spend this mana only")
				
				&&
				
				getCardText().contains("artifact");	
	}
	
	@Override
	public boolean canProduceMana()
	{
		return getCardText().contains("to your mana pool");
	}
	
	@Override
	public boolean canProduceManaLimited(String parameter)
	{
		// The match is case-sensitive, so the capitalised "Artifacts" and "Creatures" below do not
		// match the lowercase words tested by the colour-specific variants.
		return getCardText().contains("Spend this mana only") && 
					  getCardText().contains(parameter);
	}	
	
	@Override
	public boolean canProduceManaOnlyArtifact()
	{
		return canProduceManaLimited("Artifacts");
	}
	
	@Override
	public boolean canProduceManaOnlyCreatures()
	{
		return canProduceManaLimited("Creatures");
	}
	
	@Override
	public int getUniqueColorSymbolsCount()
	{
		// Every non-generic key with a positive count is counted, COLORLESS and any key added
		// through setManaOfColor included.
		int count = 0;
		
		for(String key : m_nManaCount.keySet())
		{
			if(key.equals(EManaCostTypes.COST_TYPE_GENERIC.getName()))
				continue;
			
			if(m_nManaCount.get(key)> 0)
				count += 1;
		}
		
			
		return count;
	}
	
	
	@Override
	public float getCardCommanderRank()
	{
		// Float division, so a converted cost of 0 gives Infinity, or NaN if the evaluation is
		// also 0; e.g. cost 4 and evaluation 10 give 0.25 × 10 = 2.5.
		float f = 1/ getConvertedManaCost() * 1;
				
		f *= MTGCardEvaluator.getInstance().getCreatureCardEvaluation(this); 
		return f;
	}
	
	
	@Override
	public String getUniqueSymbols()
	{
		// Each symbol is followed by one space and follows HashMap iteration order, so the order
		// is not fixed; a key with no symbol adds just a space.
		String symbols = "";
		
		for(String key : m_nManaCount.keySet())
		{
			if(key.equals(EManaCostTypes.COST_TYPE_GENERIC.getName()))
				continue;
			
			if(m_nManaCount.get(key)> 0)
				symbols += converColorToSymbol(key)+" ";
			
		}
		
		return symbols;
	}
	
	@Override
	public String converColorToSymbol(String color)
	{
		// The checks are independent ifs, so the last match wins; an unknown colour returns "".
		String symbol="";
		
		if(color.equals(EManaCostTypes.COST_TYPE_WHITE.getName()))
			symbol = EManaCostTypes.COST_TYPE_WHITE.getSymbol();
		
		if(color.equals(EManaCostTypes.COST_TYPE_BLACK.getName()))
			symbol = EManaCostTypes.COST_TYPE_BLACK.getSymbol();
		
		if(color.equals(EManaCostTypes.COST_TYPE_BLUE.getName()))
			symbol = EManaCostTypes.COST_TYPE_BLUE.getSymbol();
		
		if(color.equals(EManaCostTypes.COST_TYPE_GREEN.getName()))
			symbol = EManaCostTypes.COST_TYPE_GREEN.getSymbol();
		
		if(color.equals(EManaCostTypes.COST_TYPE_RED.getName()))
			symbol = EManaCostTypes.COST_TYPE_RED.getSymbol();
		
		if(color.equals(EManaCostTypes.COST_TYPE_SNOW.getName()))
			symbol = EManaCostTypes.COST_TYPE_SNOW.getSymbol();
		
		
		if(color.equals(EManaCostTypes.COST_TYPE_COLORLESS.getName()))
			symbol = EManaCostTypes.COST_TYPE_COLORLESS.getSymbol();
			
		return symbol;
	}

	@Override
	public void setTapped(boolean tapped)
	{
		this.isTapped = tapped;
	}

	@Override
	public boolean isTapped()
	{
		return this.isTapped;
	}
	
	@Override
	public int getManaUsagePriority()
	{
		// 0 for basic lands, 1 for fetch lands, 2 for every other card.
		if(isBasicLand())
			return 0;
		
		if(this.isCardFetchLand())
			return 1;		
		
		return 2;
	}
	
	@Override
	public void setCardNumber(int number)
	{
		m_nCardNumber = number;
	}
	
	@Override
	public int getCardNumber()
	{
		return m_nCardNumber;
	}
	
	@Override
	public void releaseMemory()
	{
		// Recycles without clearing m_CardBitmap or the drawable, so releaseImageResources
		// afterwards sees a recycled bitmap and only drops the references.
		if(m_cardThumbnailBitmap != null)
			m_cardThumbnailBitmap.recycle();
		
		if(m_CardBitmap != null)
			m_CardBitmap.recycle();
		
		m_cardThumbnailDrawable = null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		// Skipped for either card of a copy pair, so a shared bitmap is never recycled from here
		// while another card may still draw it.
		if(!m_bSharesBitmap)
		{
			releaseMemory();
			releaseImageResources();
		}
	}
	
	
	@Override
	public void setDontFetch(boolean dontFetch)
	{
		m_bDontFecth = dontFetch;
	}


	@Override
	public @CardColor int getCardMainColor()
	{
		// The result is cached in mCardColor after the first call and derived from the distinct
		// tokens of getManaSymbolsString: none gives colorless, more than one gives multicolour,
		// even if they share a colour.
		if(this.mCardColor != COLOR_UNKNOWN)
		{
			return this.mCardColor;
		}
		else
		{
			Set<String> cardManaColors = this.getManaSymbolsString().keySet();
			
			if(cardManaColors.size() == 0)
			{
				this.mCardColor = MTGCard.COLOR_COLORLESS;
				return this.mCardColor;
			}

			if(cardManaColors.size() > 1)
			{
				this.mCardColor = MTGCard.COLOR_MULTICOLOR;
				return this.mCardColor;
			}
			else
			{
				// With one token, its symbols are checked in the order black, blue, green, red,
				// white, snow, colorless, and the first one contained decides; no match falls back
				// to colorless.
				String color = cardManaColors.iterator().next();
				if(color.contains(EManaCostTypes.COST_TYPE_BLACK.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_BLACK;
					return this.mCardColor;
				}
				if(color.contains(EManaCostTypes.COST_TYPE_BLUE.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_BLUE;
					return this.mCardColor;
				}
				if(color.contains(EManaCostTypes.COST_TYPE_GREEN.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_GREEN;
					return this.mCardColor;
				}
				if(color.contains(EManaCostTypes.COST_TYPE_RED.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_RED;
					return this.mCardColor;
				}
				if(color.contains(EManaCostTypes.COST_TYPE_WHITE.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_WHITE;
					return this.mCardColor;
				}
				
				if(color.contains(EManaCostTypes.COST_TYPE_SNOW.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_SNOW;
					return this.mCardColor;
				}				
				if(color.contains(EManaCostTypes.COST_TYPE_COLORLESS.getSymbol()))
				{
					this.mCardColor = MTGCard.COLOR_COLORLESS;
					return this.mCardColor;
				}
				
				// fallback
				this.mCardColor = MTGCard.COLOR_COLORLESS;
				return this.mCardColor;
			}
		}
	}


	/**
	 * Rarity codes compared ignoring case by the isCommon-style queries.
	 */
	private static final String RARITY_COMMON = "C";
	private static final String RARITY_UNCOMMON = "U";
	private static final String RARITY_RARE = "R";
	private static final String RARITY_MYTHIC_RARE = "M";
	private static final String RARITY_MYTHIC_RARE_2 = "MR";
	private static final String RARITY_SPECIAL = "S";
	private static final String RARITY_LAND = "L";


	/**
	 * -1 marks the cached main colour as not yet computed; the remaining values are returned by
	 * getCardMainColor.
	 */
	@CardColor public static final int COLOR_UNKNOWN = -1;
	@CardColor public static final int COLOR_MULTICOLOR = 1;
	@CardColor public static final int COLOR_COLORLESS = 2;
	@CardColor public static final int COLOR_WHITE = 3;
	@CardColor public static final int COLOR_BLUE = 4;
	@CardColor public static final int COLOR_BLACK = 5;
	@CardColor public static final int COLOR_RED = 6;
	@CardColor public static final int COLOR_GREEN = 7;
	@CardColor public static final int COLOR_SNOW = 8;

	/**
	 * Kept only in source, and with no list of allowed values it documents intent without any
	 * check.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface CardColor {}


	/**
	 * Stays 0 until setAmmountInCollection is called.
	 */
	private int mInCollection;

	@Override
	public void setAmmountInCollection(int amount) {
		this.mInCollection = amount;
	}

	@Override
	public void setCardDrawable(Drawable drawable) {
		// Same effect as setImage: only the drawable reference changes.
		this.m_cardDrawable = drawable;
	}

	@Override
	public int getAmountInCollection() {
		return mInCollection;
	}

	/**
	 * Null until setOwner is called.
	 */
	private IMTGBoardCardTracker mOwner;

	@Override
	public IMTGBoardCardTracker getOwner() {
		return mOwner;
	}

	@Override
	public void setOwner(IMTGBoardCardTracker owner) {
		this.mOwner = owner;
	}
}
