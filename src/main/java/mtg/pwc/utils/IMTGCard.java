/*
 * Declares the contract for a card object used by boards, decks and the database. It covers rules
 * queries about type, rarity and mana production, mana queries keyed by color string, text and
 * image data, and setters that fill a card in. Each card can also hold a database helper and an
 * owning board tracker, both set and read through this interface, plus tapped and dirty flags.
 */
package mtg.pwc.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.boards.IMTGBoardCardTracker;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.manacost.MTGCostUnit;

/**
 * Extends the raw Comparable, so compareTo receives an Object and each implementation has to check
 * or cast the argument itself.
 */
public interface IMTGCard extends Comparable, Serializable {
	public boolean isManaAccelerator();

	public boolean IsCardLegendary();

	public boolean isSpecialCreatureType(String cardType);

	public boolean containtsPaidWithLifeMana();

	public boolean containtsSplitMana();

	public boolean canProduceManaOnlyArtifact();

	public boolean canProduceManaOnlyCreatures();

	public boolean canProduceColorOnlyCreatures(String color);

	public boolean canProduceColorOnlyArtifiacts(String color);

	public boolean canProduceMultiColorOnlyCreatures();

	public boolean canProduceMultiColorOnlyArtifacts();

	public boolean canProduceMana();

	public int getAmountInCollection();

	public String getCardArtistName();

	public Bitmap getCardBitmap();

	public float getCardCommanderRank();

	/**
	 * The cost is offered both as a list of MTGCostUnit entries here and as text through
	 * getManaString.
	 */
	public ArrayList<MTGCostUnit> getCardCostUnits();

	public String getCardFlavor();

	public Drawable getCardImage();

	/**
	 * One image getter is given the database helper to use, the other takes no argument.
	 */
	public Drawable getCardImage(MTGDatabaseHelper dbRef);

	public int getCardMainColor();

	public String getCardName();

	public int getCardNumber();

	public String getCardRarity();

	public String getCardSetName();

	public String getCardSetShortName();

	public ArrayList<String> getCardSets();

	public String getCardText();

	public String getCardType();

	/**
	 * Converted cost, power and toughness are read as floats but set from strings through
	 * setConvertedManaCost, setPower and setToughness, so the text is turned into numbers by the
	 * implementation.
	 */
	public float getConvertedManaCost();

	/**
	 * Colors are passed as plain strings here and in the other color queries, with no type
	 * restricting which values are accepted.
	 */
	public int getManaAMount(String color);

	public String getManaString();

	public int getManaUsagePriority();

	public String getMultiverseID();

	public Drawable getThumbnailDrawable();

	public float getPower();

	public float getToughness();

	public boolean isCommanderCandidate();

	public boolean isTapped();

	public boolean isBasicLand();

	public boolean isCardInstant();

	public boolean isCardSorcery();

	public boolean isCardArtifact();

	public boolean isCardEnchantment();

	public boolean isCardFetchLand();

	public boolean isCardLand();

	public boolean isLandRarity();

	public boolean isCardCreature();

	public boolean isCardPlaneswalker();

	public boolean isCommander();

	public boolean isCardConspiracy();

	public boolean isVehicle();

	public boolean isMythicRare();

	public boolean canProduceManaLimited(String color);

	public boolean canProduceManaColor(String color);

	public boolean canLandFetchColor(String color);

	//getters
	public int getUniqueColorSymbolsCount();

	public String getUniqueSymbols();

	public String converColorToSymbol(String cardColorType);

	//setters
	public void setCardName(String szCardName);

	public void setCardBitmap(Bitmap bitmap);

	public void setCardDrawable(Drawable drawable);

	public void setCardRarity(String cardRarity);

	public void setCardType(String cardType);

	public void setCardText(String cardText);

	public void setMultiverseId(String multiId);

	/**
	 * The thumbnail is handed in as raw bytes; getThumbnilInBytes gives it back in byte form for
	 * the database.
	 */
	public void setDBCardBitmapThumbnail(byte[] cardImage);

	public void setCardNumber(int cardNum);

	public void setCardFlavorText(String flavorText);

	public void setCardArtistName(String artistName);

	public void setCardSetName(String setName);

	public void setCardSetShortName(String setNameShort);

	public void setCardSets(ArrayList<String> cardSets);

	public void setAmmountInCollection(int ammount);

	public void setCommander(boolean value);

	public void setConvertedManaCost(String manaCost);

	public void setPower(String power);

	public void setToughness(String toughness);

	public void setImage(Drawable cardImage);

	public void setDontFetch(boolean value);

	/**
	 * The owner set here is the tracker that getOwner returns.
	 */
	public void setOwner(IMTGBoardCardTracker owner);

	//returns the thumbnail as bytes for database usage.
	public byte[] getThumbnilInBytes();

	public Drawable fetchCardImage();

	/**
	 * Mana is also exposed as a map from color key to count; populateMana fills it from a mana
	 * string, setManaCount replaces it, and setManaOfColor and addManaColor change it per color.
	 */
	public HashMap<String, Integer> getManaSymbolsString();

	public void populateMana(String manaString);

	public IMTGBoardCardTracker getOwner();

	public Map<String, Integer> getManaCount();

	public void setManaCount(Map<String, Integer> value);

	public void setManaOfColor(String szColor, int amount);

	public void addManaColor(String cardColor);

	/**
	 * The dirty flag is only stored and read through this pair; which changes mark a card dirty is
	 * left to callers.
	 */
	public void setDirty(boolean dirty);

	public boolean isDirty();

	// returns true if card needs to be fetched from server...
	public boolean needsToFetchCardImage();

	public boolean isSpecial();

	public boolean isUnCommon();

	public boolean isRare();

	public boolean isCommon();

	/**
	 * Sets the state that isTapped reports.
	 */
	public void setTapped(boolean bTapped);

	public void releaseMemory();

	//for unused drawable objects...
	public void releaseImageResources();

	// database access
	public void SetDBReference(MTGDatabaseHelper db);

	/**
	 * Returns the helper given to SetDBReference.
	 */
	public MTGDatabaseHelper getDBReference();
}
