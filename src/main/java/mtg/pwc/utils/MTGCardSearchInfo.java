/*
 * Holds one card's search result: name, ID, rarity, set, artist, rules text, mana, type, power,
 * toughness and stock counts. Values arrive directly through constructors, the Builder or setters,
 * or are read lazily from a DOM Node: getID, getRarity, getSetName and getSetCardArtist read fixed
 * child positions of that node on their first call and cache the result behind a processed flag.
 * The rarity predicates call getRarity before comparing so that the lazy read has already
 * happened. Instances sort by name with compareTo and count as equal when their names match
 * ignoring case.
 */
package mtg.pwc.utils;

import org.w3c.dom.Node;

public class MTGCardSearchInfo implements Comparable
{
    /**
     * Default for every text field except cardArtist, which starts as null.
     */
    public static final String BLANK = "";
	/**
	 * Single-letter rarity codes that the is* predicates compare ignoring case, so c and C both
	 * count as common.
	 */
	private static final String RARITY_COMMON = "C";
	private static final String RARITY_UNCOMMON = "U";
	private static final String RARITY_RARE = "R";
	private static final String RARITY_MYTHIC_RARE = "M";
	private static final String RARITY_SPECIAL = "S";
	private static final String RARITY_LAND = "L";
	
	private String cardArtist;
	private String cardName = BLANK;
	private String cardNumber = BLANK;
	private String cardID = BLANK;

	private String cardRarity = BLANK;
	private String cardSetName = BLANK;
	private String cardText = BLANK;
	private String cardManaCost = BLANK;
	private String cardType = BLANK;
	private String cardPower = BLANK;
	private String cardToughness = BLANK;
	/**
	 * Counts start at -1 and change only through the setters or the Builder.
	 */
	private int cardRegularCountAvailable = -1;
	private int cardFoilCountAvailable = -1;
	private int cardTotalCountAvailable = -1;

	/**
	 * Once a flag is true, its getter returns the cached field without reading cardInfoNodeXML; a
	 * false flag with a null node also returns the field as it is.
	 */
	private boolean processedId = false;
	private boolean processedRarity = false;
	private boolean processedSet = false;
	private boolean processedArtist = false;

	/**
	 * Source for the lazy reads; it is null for every constructor except the one that takes a
	 * Node.
	 */
	private Node cardInfoNodeXML;

	public IMTGCard cardObject;

	/**
	 * Used only by Builder: every flag stays false and the node stays null, so each getter returns
	 * what the Builder set, except that getID takes the card object's ID if one is set later.
	 */
	private MTGCardSearchInfo(String cardID)
    {
        this.cardID = cardID;
    }

	/**
	 * Marks only the ID as processed; rarity stays unprocessed, but with no node getRarity still
	 * returns the value given here.
	 */
	public MTGCardSearchInfo(String cardNumber, String cardName, String cardID, String cardRarity)
	{
		this.cardName = cardName;
		this.cardID = cardID;
		this.cardNumber = cardNumber;
		this.cardRarity = cardRarity;
		this.cardObject = null;
		this.cardInfoNodeXML = null;
		processedId = true;
	}

	public MTGCardSearchInfo(String cardName, String cardId, String cardRarity, String cardArtist, String cardSet)
	{
        this.cardName = cardName;
        this.cardID = cardId;
        this.cardRarity = cardRarity;
        this.cardArtist = cardArtist;
        this.cardSetName = cardSet;
        this.cardObject = null;
        this.cardInfoNodeXML = null;
        processedId = true;
        processedArtist = true;
        processedSet = true;
        processedRarity = true;
    }

	/**
	 * The ID stays BLANK and all flags stay false, so ID, rarity, set and artist are read from the
	 * node on first request.
	 */
	public MTGCardSearchInfo(String cardNumber, String cardName, Node cardInfoNodeXML)
	{
		this.cardName = cardName;
		this.cardNumber = cardNumber;
		this.cardInfoNodeXML = cardInfoNodeXML;
		this.processedId = false;
		this.processedRarity = false;
	}

	public MTGCardSearchInfo(String cardName, String cardId, String cardRarity, String cardArtist, String cardSet,
                             String cardText, String cardMana, String cardType, String cardPower, String cardToughness)
    {
	    this(cardName, cardId, cardRarity, cardArtist, cardSet);
	    this.cardText = cardText;
	    this.cardManaCost = cardMana;
	    this.cardType = cardType;
	    this.cardPower = cardPower;
	    this.cardToughness = cardToughness;
    }

    /**
     * Power and toughness become whole-number strings only when positive: 2.5 becomes 2, while 0
     * or a negative value becomes BLANK, so a zero-power card shows an empty power.
     */
    public MTGCardSearchInfo(MTGCard card)
    {
        this(
                card.getCardName(),
                card.getMultiverseID(),
                card.getCardRarity(),
                card.getCardArtistName(),
                card.getCardSetName(),
                card.getCardText(),
                card.getManaString(),
                card.getCardType(),
                card.getPower() > 0.0f ? (int)card.getPower() + "" : BLANK,
                card.getToughness() > 0.0f ? (int)card.getToughness() + "" : BLANK
        );

        // Assigned after the delegating call because this(...) must come first; it keeps the same
        // MTGCard that was passed in.
        cardObject = card;
    }

    public int getRegularCountAvailable() { return cardRegularCountAvailable; }
    public void setRegularCountAvailable(int count) { this.cardRegularCountAvailable = count; }
    public int getFoilCountAvailable() { return cardFoilCountAvailable; }
    public void setFoilCountAvailable(int count) { cardFoilCountAvailable = count; }
    public String getCardName()
	{
		return cardName;
	}

	/**
	 * Orders by case-sensitive String.compareTo on names while equals ignores case, so Alpha and
	 * alpha compare as nonzero yet count as equal; comparing against a different type throws
	 * ClassCastException at the cast.
	 */
	@Override
	public int compareTo(Object other) 
	{
		MTGCardSearchInfo other_info = (MTGCardSearchInfo)other;
		
		return cardName.compareTo(other_info.cardName);
	}
	
	/**
	 * Resolves the ID from the cached value, then from the card object if one is set, then from
	 * the node; when both an object and a node exist, the node's value replaces the object's. The
	 * node's ID sits on the first child of its second child and is extracted by getCardID.
	 */
	public String getID()
	{
		if(processedId == true)
			return cardID;

		if(cardObject != null)
		{
			cardID = cardObject.getMultiverseID();
			processedId = true;
		}

		if(cardInfoNodeXML == null)
			return cardID;

		Node one_of_list_nodes = cardInfoNodeXML.getChildNodes().item(1).getFirstChild();
		cardID = getCardID(one_of_list_nodes);
		processedId = true;

		return cardID;
	}
	
	public String getRarity()
	{
	    if(processedRarity == true)
	        return cardRarity;

	    if(cardInfoNodeXML == null)
	        return cardRarity;

		// Rarity is read from child index 4; set name comes from index 5 and artist from index 2,
		// so a node with its children in another order yields other text.
		Node rarity_node = cardInfoNodeXML.getChildNodes().item(4);
		cardRarity = rarity_node.getTextContent();
		
		processedRarity = true;
		
		return cardRarity;
	}
	
	public String getSetName()
    {
        if(processedSet == true)
            return cardSetName;

        if(cardInfoNodeXML == null)
            return cardSetName;

        Node one_of_list_nodes = cardInfoNodeXML.getChildNodes().item(5);
        cardSetName = one_of_list_nodes.getTextContent();

        processedSet = true;

        return cardSetName;
    }
	
	public String getSetCardArtist()
	{
        if(processedArtist == true)
            return cardArtist;

        if(cardInfoNodeXML == null)
            return cardArtist;

		Node one_of_list_nodes = cardInfoNodeXML.getChildNodes().item(2);
        cardArtist = one_of_list_nodes.getTextContent();

        processedArtist = true;
		
		return cardArtist;
	}

	/**
	 * Leaves the artist unprocessed, so while a node is present and getSetCardArtist has not yet
	 * run, that first call overwrites this value with the node's text; setCardRarity behaves the
	 * same way with getRarity.
	 */
	public void setCardArtist(final String card_artist)
    {
        cardArtist = card_artist;
    }
	
	/**
	 * Reads the node's second attribute and returns everything after its first '=': a value of
	 * a=123 gives 123, and x=1=2 gives 1=2. No attributes, fewer than two, or no '=' all give
	 * BLANK.
	 */
	private String getCardID(Node node)
	{
		if(node.getAttributes() == null)
			return BLANK;
		
		if(node.getAttributes().getLength() < 2)
			return BLANK;
		
		Node next_card_node = node.getAttributes().item( 1 );
		
		if(next_card_node == null)
			return BLANK;
		
		String attribute_value = next_card_node.getNodeValue();
		
		int equal_sign_index = attribute_value.indexOf( '=' );
		
		if(equal_sign_index < 0)
			return BLANK;
		
		return attribute_value.substring(equal_sign_index + 1);
	}

	/**
	 * getRarity runs first so a node-backed rarity is loaded before the comparison; the other
	 * rarity predicates follow the same pattern.
	 */
	public boolean isCommon()
	{
	    getRarity();
		return RARITY_COMMON.equalsIgnoreCase(cardRarity);
	}
	public boolean isUnCommon()
	{
        getRarity();
		return RARITY_UNCOMMON.equalsIgnoreCase(cardRarity);
	}
	public boolean isRare()
	{
        getRarity();
		return RARITY_RARE.equalsIgnoreCase(cardRarity);
	}
	
	public boolean isMythicRare()
	{
        getRarity();
        return RARITY_MYTHIC_RARE.equalsIgnoreCase(cardRarity);
    }
	
	public boolean isSpecial()
	{
        getRarity();
        return RARITY_SPECIAL.equalsIgnoreCase(cardRarity);
    }
	
	public void setCardRarity(final String rarity)
	{
		cardRarity = rarity;
	}
	
	public boolean isLand()
	{
        getRarity();
        return RARITY_LAND.equalsIgnoreCase(cardRarity);
	}

    /**
     * Compares names ignoring case; a null name on the other object throws NullPointerException,
     * while a null name on this object only gives false.
     */
    @Override
    public boolean equals(Object other)
    {
        if(other instanceof MTGCardSearchInfo == false)
            return false;

        MTGCardSearchInfo other_info = (MTGCardSearchInfo)other;

        return other_info.getCardName().equalsIgnoreCase(this.getCardName());
    }

    public String getCardMana()
    {
        return cardManaCost;
    }

    public void setCardMana(String mana)
    {
        cardManaCost = mana;
    }

    public String getCardText()
    {
        return cardText;
    }

    public void setCardText(String text)
    {
        cardText = text;
    }

    public String getCardType()
    {
        return cardType;
    }

    public void setCardType(String type)
    {
        cardType = type;
    }

    public String getCardPower()
    {
        return cardPower;
    }

    public void setCardPower(String power)
    {
        cardPower = power;
    }

    public String getCardToughness()
    {
        return cardToughness;
    }

    public void setCardToughness(String toughness)
    {
        cardToughness = toughness;
    }

    public void setCardObject(IMTGCard card)
    {
        cardObject = card;
    }

    public IMTGCard getCardObject()
    {
        return cardObject;
    }

    /**
     * Fills one instance field by field through the private ID constructor; build returns that
     * same instance, so a setter called after build still changes the object already handed out.
     */
    public static class Builder
    {
        MTGCardSearchInfo mInfo;

        public Builder(String cardID)
        {
            mInfo = new MTGCardSearchInfo(cardID);
        }

        public Builder setCardName(String cardName)
        {
            mInfo.cardName = cardName;

            return this;
        }

        public Builder setRarity(String rarity)
        {
            mInfo.cardRarity = rarity;

            return this;
        }

        public Builder setArtist(String artist)
        {
            mInfo.cardArtist = artist;

            return this;
        }

        public Builder setCardSetName(String setName)
        {
            mInfo.cardSetName = setName;

            return this;
        }

        public Builder setCardText(String text)
        {
            mInfo.cardText = text;

            return this;
        }

        public Builder setCardMana(String mana)
        {
            mInfo.cardManaCost = mana;

            return this;
        }

        public Builder setCardType(String type)
        {
            mInfo.cardType = type;

            return this;
        }

        public Builder setCardPower(String power)
        {
            mInfo.cardPower = power;

            return this;
        }

        public Builder setCardToughness(String toughness)
        {
            mInfo.cardToughness = toughness;

            return this;
        }

        public Builder setRegularCountAvailable(int regular_count)
        {
            mInfo.cardRegularCountAvailable = regular_count;

            return this;
        }

        public Builder setFoilCountAvailable(int foil_count)
        {
            mInfo.cardFoilCountAvailable = foil_count;

            return this;
        }

        public MTGCardSearchInfo build()
        {
            return mInfo;
        }
    }
}
