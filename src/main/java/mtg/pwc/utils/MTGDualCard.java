/*
 * Models a two-sided card: the inherited MTGCard fields hold the front, and a separate IMTGCard
 * holds the other side. A flag chooses the active side. While the flag is true, the image,
 * thumbnail, stateful name, DB reference and each setter overridden here act on the other side;
 * otherwise they act on the front's own fields. The plain getters for text, flavor, rarity, mana,
 * cost, type, power and toughness ignore the flag and read the front. Set the flag before calling
 * setters, since each setter writes to whichever side is active at that moment.
 */
package mtg.pwc.utils;

import android.graphics.drawable.Drawable;

import java.util.Map;

import mtg.pwc.utils.database.MTGDatabaseHelper;

public class MTGDualCard extends MTGCard 
{
	private boolean m_bCardFlipped = false;
	/**
	 * Null after the no-argument constructor until setFlippedSide runs; flipping before then makes
	 * each delegating method throw NullPointerException.
	 */
	private IMTGCard m_mtgFlippedSide;			

	public MTGDualCard() {
	}

	/**
	 * The given card becomes the other side, not the front; the front fields are filled only by
	 * setFronSide.
	 */
	public MTGDualCard(MTGCard card) {
		m_mtgFlippedSide = card;
	}

	public IMTGCard getFlippedSide() {
		return m_mtgFlippedSide;
	}
	public void setFlipped(boolean flip) {
		m_bCardFlipped = flip;
	}
	public boolean getFlipped() {
		return m_bCardFlipped;
	}

	public void setFlippedSide(IMTGCard flippedSide) {
		m_mtgFlippedSide = flippedSide;
	}
	
	/**
	 * Assigns each front field from the given card, so object fields are shared with that card,
	 * not duplicated; the flag and the other side are left as they are.
	 */
	public void setFronSide(MTGCard front)
	{
		 m_CardBitmap = front.m_CardBitmap;
		 m_cardDrawable = front.m_cardDrawable;
		 m_nCardConvertedCost = front.m_nCardConvertedCost;
		 m_nCardPower = front.m_nCardPower;
		 m_nCardToughness = front.m_nCardToughness;
		 m_nManaCount = front.m_nManaCount;
		 m_sCardFlavorText = front.m_sCardFlavorText;
		 m_sCardName = front.m_sCardName;
		 m_sCardRarity = front.m_sCardRarity;
		 m_sCardText = front.m_sCardText;
		 m_sCardType = front.m_sCardType;
		 m_sMultiverseId = front.m_sMultiverseId;
		 m_dbHelper = front.m_dbHelper;
		 m_sManaString = front.m_sManaString;
		 m_sCardSetName = front.m_sCardSetName;
		 m_sCardSetShortName = front.m_sCardSetShortName;
	}
	
	@Override
	public Drawable getCardImage() {
		if(m_bCardFlipped)
		{
			return m_mtgFlippedSide.getCardImage();
		}
		else
		{
			return super.getCardImage();
		}
	}
	
	@Override
	public void SetDBReference(MTGDatabaseHelper dbHelper) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.SetDBReference(dbHelper);
		}
		else
		{
			super.SetDBReference(dbHelper);
		}
		
	}

	public String getCardStatefulName() {
		if(m_bCardFlipped)
		{
			return m_mtgFlippedSide.getCardName();
		}
		else
		{
			return super.getCardName();
		}
	}
	
	@Override
	public Drawable getThumbnailDrawable() {
		if(m_bCardFlipped)
		{
			return m_mtgFlippedSide.getThumbnailDrawable();
		}
		else
		{
			return super.getThumbnailDrawable();
		}
	}
	/**
	 * When not flipped, the field is set directly rather than through super.setImage.
	 */
	@Override
	public void setImage(Drawable drawable) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setCardDrawable(drawable);
		}
		else
		{
			m_cardDrawable = drawable;
		}
	}
	@Override
	public void setCardText(String text) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setCardText(text);
		}
		else
		{
			m_sCardText = text;
		}
	}
	@Override
	public void setCardFlavorText(String text) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setCardFlavorText(text);
		}
		else
		{
			m_sCardFlavorText = text;
		}
	}
	/**
	 * Reads the front even when flipped: after setFlipped(true) and setCardText("x"), this still
	 * returns the front's old text, and "x" is only on getFlippedSide().
	 */
	@Override
	public String getCardText() {
		return m_sCardText;
	}
	@Override
	public String getCardFlavor() {
		return m_sCardFlavorText;
	}
	@Override
	public String getCardRarity() {
		return m_sCardRarity;
	}
	@Override
	public void setCardRarity(String rarity) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setCardRarity(rarity);
		}
		else
		{
			m_sCardRarity = rarity;
		}
	}
	@Override
	public void setManaCount(Map<String, Integer> map) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setManaCount(map);
		}
		else
		{
			m_nManaCount = map;
		}
		
	}
	@Override
	public Map<String, Integer> getManaCount() {
		return m_nManaCount;
	}
	
	@Override
	public float getConvertedManaCost() {
		return m_nCardConvertedCost;
	}
	@Override
	public void setCardType(String type) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setCardType(type);
		}
		else
		{
			m_sCardType = type;
		}
	}
	@Override
	public String getCardType() {
		return m_sCardType;
	}
	
	@Override
	public float getPower() {
		return m_nCardPower;
	}
	@Override
	public float getToughness() {
		return m_nCardToughness;
	}
	
	@Override
	public void setDBCardBitmapThumbnail(byte[] blob) {
		if(m_bCardFlipped)
		{
			m_mtgFlippedSide.setDBCardBitmapThumbnail(blob);
		}
		else
		{
			super.setDBCardBitmapThumbnail(blob);
		}
	}
	
	@Override
	public byte[] getThumbnilInBytes() {
		return super.getThumbnilInBytes();
	}
	@Override
	public String toString() {
		// The other side's name is read regardless of the flag, so the other side must be set.
		String msg = "Front Name: " +m_sCardName;
		msg += "\nBack Name: " + m_mtgFlippedSide.getCardName();
		return msg;
	}
	@Override
	public String getManaString() {
		return super.getManaString();
	}
	
}
