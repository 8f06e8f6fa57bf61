/*
 * Expands either half of a split card's name into the full two-half name. The constructor fills
 * two TreeMaps with the same pairs, one keyed by the left half and one by the right half, so
 * either half is found with a single lookup. isSplitCard asks whether a word is any half, and
 * getSplitCardName joins the pair as left // right. Both maps are written only during construction
 * and only read afterwards, through the instance that getInstance creates on first use.
 */
package mtg.pwc.utils;

import java.util.Map;
import java.util.TreeMap;

public class MTGCardInformationManager
{
    /**
     * Left half to right half, for example Alive to Well.
     */
    private Map<String, String> m_split_cards;
    /**
     * Right half to left half; every pair added to m_split_cards must be added here too, reversed,
     * or lookups by its right half fail.
     */
    private Map<String, String> m_split_cards_reverse;
    private static MTGCardInformationManager m_Instance = null;
    /**
     * No word is a key in both maps, so getSplitCardName's forward-first check never hides a
     * reverse entry.
     */
    private MTGCardInformationManager()
    {
        m_split_cards = new TreeMap<>();
        m_split_cards_reverse = new TreeMap<>();
        m_split_cards.put("Appeal", "Authority");
        m_split_cards_reverse.put("Authority", "Appeal");

        m_split_cards.put("Alive", "Well");
        m_split_cards_reverse.put("Well", "Alive");

        m_split_cards.put("Armed", "Dangerous");
        m_split_cards_reverse.put("Dangerous", "Armed");

        m_split_cards.put("Far", "Away");
        m_split_cards_reverse.put("Away", "Far");

        m_split_cards.put("Farm", "Market");
        m_split_cards_reverse.put("Market", "Farm");

        m_split_cards.put("Beck", "Call");
        m_split_cards_reverse.put("Call", "Beck");

        m_split_cards.put("Catch", "Release");
        m_split_cards_reverse.put("Release", "Catch");

        m_split_cards.put("Claim", "Fame");
        m_split_cards_reverse.put("Fame", "Claim");

        m_split_cards.put("Commit", "Memory");
        m_split_cards_reverse.put("Memory", "Commit");

        m_split_cards.put("Consign", "Oblivion");
        m_split_cards_reverse.put("Oblivion", "Consign");

        m_split_cards.put("Cut", "Ribbons");
        m_split_cards_reverse.put("Ribbons", "Cut");

        m_split_cards.put("Destined", "Lead");
        m_split_cards_reverse.put("Lead", "Destined");

        m_split_cards.put("Down", "Dirty");
        m_split_cards_reverse.put("Dirty", "Down");

        m_split_cards.put("Driven", "Despair");
        m_split_cards_reverse.put("Despair", "Driven");

        m_split_cards.put("Dusk", "Dawn");
        m_split_cards_reverse.put("Dawn", "Dusk");

        m_split_cards.put("Failure", "Comply");
        m_split_cards_reverse.put("Comply", "Failure");

        m_split_cards.put("Flesh", "Blood");
        m_split_cards_reverse.put("Blood", "Flesh");

        m_split_cards.put("Give", "Take");
        m_split_cards_reverse.put("Take", "Give");

        m_split_cards.put("Grind", "Dust");
        m_split_cards_reverse.put("Dust", "Grind");

        m_split_cards.put("Heaven", "Earth");
        m_split_cards_reverse.put("Earth", "Heaven");

        m_split_cards.put("Insult", "Injury");
        m_split_cards_reverse.put("Injury", "Insult");

        m_split_cards.put("Leave", "Chance");
        m_split_cards_reverse.put("Chance", "Leave");

        m_split_cards.put("Mouth", "Feed");
        m_split_cards_reverse.put("Feed", "Mouth");

        m_split_cards.put("Never", "Return");
        m_split_cards_reverse.put("Return", "Never");

        m_split_cards.put("Onward", "Victory");
        m_split_cards_reverse.put("Victory", "Onward");

        m_split_cards.put("Prepare", "Fight");
        m_split_cards_reverse.put("Fight", "Prepare");

        m_split_cards.put("Rags", "Riches");
        m_split_cards_reverse.put("Riches", "Rags");

        m_split_cards.put("Reduce", "Rubbles");
        m_split_cards_reverse.put("Rubbles", "Reduce");

        m_split_cards.put("Refuse", "Cooperate");
        m_split_cards_reverse.put("Cooperate", "Refuse");

        m_split_cards.put("Spring", "Mind");
        m_split_cards_reverse.put("Mind", "Spring");

        m_split_cards.put("Start", "Finish");
        m_split_cards_reverse.put("Finish", "Start");

        m_split_cards.put("Breaking", "Entering");
        m_split_cards_reverse.put("Entering", "Breaking");

        m_split_cards.put("Turn", "Burn");
        m_split_cards_reverse.put("Burn", "Turn");

        m_split_cards.put("Profit", "Loss");
        m_split_cards_reverse.put("Loss", "Profit");

        m_split_cards.put("Protect", "Serve");
        m_split_cards_reverse.put("Serve", "Protect");

        m_split_cards.put("Ready", "Willing");
        m_split_cards_reverse.put("Willing", "Ready");

        m_split_cards.put("Reason", "Believe");
        m_split_cards_reverse.put("Believe", "Reason");

        m_split_cards.put("Struggle", "Survive");
        m_split_cards_reverse.put("Survive", "Struggle");

        m_split_cards.put("Toil", "Trouble");
        m_split_cards_reverse.put("Trouble", "Toil");

        m_split_cards.put("Wear", "Tear");
        m_split_cards_reverse.put("Tear", "Wear");
    }

    /**
     * The maps are filled only on the first call; later calls return the same filled instance.
     */
    public static MTGCardInformationManager getInstance()
    {
        if(m_Instance == null)
            m_Instance = new MTGCardInformationManager();

        return m_Instance;
    }

    /**
     * Lookup is case-sensitive, so Well matches and well does not; under TreeMap's natural
     * ordering a null argument throws NullPointerException rather than returning false.
     */
    public boolean isSplitCard(final String text)
    {
        return m_split_cards.containsKey(text) || m_split_cards_reverse.containsKey(text);
    }

    /**
     * Example: Alive is a forward key, so the result is Alive // Well; Well is only a reverse key,
     * so its partner goes first and the result is again Alive // Well. Text that is neither half,
     * such as an already joined name, comes back unchanged.
     */
    public String getSplitCardName(final String text)
    {
        String face_up;
        String face_down;

        if(m_split_cards.containsKey(text))
        {
            face_up = text;
            face_down = m_split_cards.get(text);
        }
        else if(m_split_cards_reverse.containsKey(text))
        {
            face_up = m_split_cards_reverse.get(text);
            face_down = text;
        }
        else
            return text;

        return face_up + " // " + face_down;
    }

}
