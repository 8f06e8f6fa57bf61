/*
 * Holds one card's name, short set code and optional ID, and serves as the key type of the
 * mainboard and sideboard count maps the deck loader fills; the ID stays null with the
 * two-argument constructor.
 */
package gdg.mtg.mtgdoctor.mtgo;

public class MTGOCardInfo {

    private String m_cardSetSymbol;
    private String m_cardName;
    private String m_cardID;

    public MTGOCardInfo(String name, String setShort)
    {
        this.m_cardName = name;
        this.m_cardSetSymbol = setShort;
    }

    public MTGOCardInfo(String name, String setShort, String id)
    {
        this(name, setShort);
        this.m_cardID = id;
    }

    public String getCardShortSet() {
        return this.m_cardSetSymbol;
    }

    public String getCardName() {
        return this.m_cardName;
    }

    public String getCardID() {
        return this.m_cardID;
    }

    @Override
    public int hashCode() {
        return m_cardName.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MTGOCardInfo))
            return false;
        return super.equals(other);
    }

    @Override
    public String toString() {
        // Two-line text meant for logs or display; the ID is left out.
        return "Card Name: " + m_cardName + "\nCard Set Short: " + this.m_cardSetSymbol;
    }

}
