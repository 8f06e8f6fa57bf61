/*
 * Translates between three views of a card group: the display names in GROUP_TYPE, the integer
 * codes UNKNOWN to SIDEBOARD, and Android string resource IDs. A card is classified by asking its
 * IMTGCard type predicates in a fixed order, and the first true one decides the group. Names turn
 * into codes by exact string match, and codes turn back into names or resources through equality
 * chains that fall back to the unknown entry. The single instance is created by getInstance on
 * first use and keeps no state apart from the GROUP_TYPES array.
 */
package mtg.pwc.utils;

import gdg.mtg.mtgdoctor.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTGCardGroupsInfoManager
{
    /**
     * Stays null until the first getInstance call, which builds the instance; every later call
     * reuses it.
     */
    private static MTGCardGroupsInfoManager m_Instance = null;

    /**
     * These display names are both the keys that getGroupTypeForGroupName reads and the values
     * that getGroup returns, so each of them, TYPE_UNKNOWN included, turns into a code and back
     * into the same string.
     */
    public static class GROUP_TYPE
    {
        public static final String TYPE_COMMANDER = "Commander";

        public static final String TYPE_CREATURES = "Creatures";

        public static final String TYPE_ENCHANTMENT = "Enchantments";

        public static final String TYPE_SORCERIES = "Sorceries";

        public static final String TYPE_INSTANTS = "Instants";

        public static final String TYPE_ARTIFACTS = "Artifacts";

        public static final String TYPE_LANDS = "Lands";

        public static final String TYPE_PLANESWALKERS = "Planeswalkers";

        public static final String TYPE_CONSPIRACY = "Conspiracy";

        public static final String TYPE_SIDEBOARD = "Sideboard";

        public static final String TYPE_UNKNOWN = "UNKNOWN";

    }

    /**
     * Codes are only ever compared for equality and are never used as indexes; LAND, CONSPIRACY
     * and PLANESWALKER are 7, 8 and 9, while GROUP_TYPES lists Lands, Planeswalkers, Conspiracy,
     * so code order and display order differ.
     */
    public static final int UNKNOWN = 0;
    public static final int COMMANDER = 1;
    public static final int CREATURE = 2;
    public static final int ENCHANTMENT = 3;
    public static final int SORCERY = 4;
    public static final int INSTANT = 5;
    public static final int ARTIFACT = 6;
    public static final int LAND = 7;
    public static final int CONSPIRACY = 8;
    public static final int PLANESWALKER = 9;
    public static final int SIDEBOARD = 10;

    /**
     * Source retention drops this marker from compiled classes, so it adds no runtime check and
     * any int is accepted where it appears.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GroupType {}

    /**
     * Group names in display order; getGroup maps codes to names without indexing this array.
     */
    public final String[] GROUP_TYPES =
            {
                    GROUP_TYPE.TYPE_COMMANDER,
                    GROUP_TYPE.TYPE_CREATURES,
                    GROUP_TYPE.TYPE_ENCHANTMENT,
                    GROUP_TYPE.TYPE_SORCERIES,
                    GROUP_TYPE.TYPE_INSTANTS,
                    GROUP_TYPE.TYPE_ARTIFACTS,
                    GROUP_TYPE.TYPE_LANDS,
                    GROUP_TYPE.TYPE_PLANESWALKERS,
                    GROUP_TYPE.TYPE_CONSPIRACY,
                    GROUP_TYPE.TYPE_SIDEBOARD
            };

    private MTGCardGroupsInfoManager()
    {

    }

    public static MTGCardGroupsInfoManager getInstance()
    {
        if(m_Instance == null)
            m_Instance = new MTGCardGroupsInfoManager();

        return m_Instance;
    }

    /**
     * Tests creature, enchantment, sorcery, instant, artifact, land, planeswalker, conspiracy in
     * that order, so an artifact creature gives Creatures and an artifact land gives Artifacts; it
     * never returns Commander or Sideboard, and a card matching nothing gives UNKNOWN.
     */
    @Deprecated
    public String getGroupForCard(IMTGCard card)
    {
        return
                (
                        card.isCardCreature()
                                ? GROUP_TYPE.TYPE_CREATURES
                                : card.isCardEnchantment()
                                ? GROUP_TYPE.TYPE_ENCHANTMENT
                                : card.isCardSorcery()
                                ? GROUP_TYPE.TYPE_SORCERIES
                                : card.isCardInstant()
                                ? GROUP_TYPE.TYPE_INSTANTS
                                : card.isCardArtifact()
                                ? GROUP_TYPE.TYPE_ARTIFACTS
                                : card.isCardLand()
                                ? GROUP_TYPE.TYPE_LANDS
                                : card.isCardPlaneswalker()
                                ? GROUP_TYPE.TYPE_PLANESWALKERS
                                : card.isCardConspiracy()
                                ? GROUP_TYPE.TYPE_CONSPIRACY
                                : GROUP_TYPE.TYPE_UNKNOWN
                );
    }

    /**
     * Matching uses String.equals on each constant, so it is exact and case-sensitive: Creatures
     * gives CREATURE (2), while creatures or null give UNKNOWN (0).
     */
    @GroupType
    public int getGroupTypeForGroupName(String group_name)
    {
        return GROUP_TYPE.TYPE_COMMANDER.equals(group_name)
                ? COMMANDER
                : GROUP_TYPE.TYPE_CREATURES.equals(group_name)
                ? CREATURE
                : GROUP_TYPE.TYPE_ENCHANTMENT.equals(group_name)
                ? ENCHANTMENT
                : GROUP_TYPE.TYPE_SORCERIES.equals(group_name)
                ? SORCERY
                : GROUP_TYPE.TYPE_INSTANTS.equals(group_name)
                ? INSTANT
                : GROUP_TYPE.TYPE_ARTIFACTS.equals(group_name)
                ? ARTIFACT
                : GROUP_TYPE.TYPE_LANDS.equals(group_name)
                ? LAND
                : GROUP_TYPE.TYPE_PLANESWALKERS.equals(group_name)
                ? PLANESWALKER
                : GROUP_TYPE.TYPE_CONSPIRACY.equals(group_name)
                ? CONSPIRACY
                : GROUP_TYPE.TYPE_SIDEBOARD.equals(group_name)
                ? SIDEBOARD
                : UNKNOWN;
    }

    /**
     * isCommander is checked first, so a commander creature yields COMMANDER; land is tested
     * before artifact here, so an artifact land yields LAND, the reverse of getGroupForCard. No
     * card ever yields SIDEBOARD.
     */
    @GroupType
    public int getGroupTypeForCard(IMTGCard card)
    {
        return(card.isCommander()
                ? COMMANDER
                : card.isCardCreature()
                ? CREATURE
                : card.isCardEnchantment()
                ? ENCHANTMENT
                : card.isCardSorcery()
                ? SORCERY
                : card.isCardInstant()
                ? INSTANT
                : card.isCardLand()
                ? LAND
                : card.isCardArtifact()
                ? ARTIFACT
                : card.isCardPlaneswalker()
                ? PLANESWALKER
                : card.isCardConspiracy()
                ? CONSPIRACY
                : UNKNOWN);
    }

    /**
     * Returns the field array itself; final fixes only the reference, so a caller writing an
     * element changes what every later caller sees.
     */
    public String[] getGroupTypes()
    {
        return this.GROUP_TYPES;
    }
    /**
     * Example: getGroup(9) returns Planeswalkers, while getGroup(11) and getGroup(-1) both return
     * UNKNOWN, which getGroupTypeForGroupName maps back to 0.
     */
    public String getGroup(@GroupType int group)
    {
        // Maps each named code to its display name; any other value gives the unknown name.
        return(
            group == COMMANDER
                ? GROUP_TYPE.TYPE_COMMANDER
                : group == CREATURE
                ? GROUP_TYPE.TYPE_CREATURES
                : group == ENCHANTMENT
                ? GROUP_TYPE.TYPE_ENCHANTMENT
                : group == SORCERY
                ? GROUP_TYPE.TYPE_SORCERIES
                : group == INSTANT
                ? GROUP_TYPE.TYPE_INSTANTS
                : group == ARTIFACT
                ? GROUP_TYPE.TYPE_ARTIFACTS
                : group == LAND
                ? GROUP_TYPE.TYPE_LANDS
                : group == PLANESWALKER
                ? GROUP_TYPE.TYPE_PLANESWALKERS
                : group == CONSPIRACY
                ? GROUP_TYPE.TYPE_CONSPIRACY
                : group == SIDEBOARD
                ? GROUP_TYPE.TYPE_SIDEBOARD
                : GROUP_TYPE.TYPE_UNKNOWN
        );
    }
    /**
     * Gives an Android string resource ID for localized display instead of the fixed English names
     * from getGroup; any code outside 1 to 10 falls through to the unknown resource, so the result
     * is always a resource ID.
     */
    public int getGroupResource(@GroupType int group)
    {

        return(
            group == SIDEBOARD
                ? R.string.card_type_sidebard
                : group == ARTIFACT
                ? R.string.card_type_artifacts
                : group ==  COMMANDER
                ? R.string.card_type_commander
                : group == CONSPIRACY
                ? R.string.card_type_conspiracy
                : group == CREATURE
                ? R.string.card_type_creatures
                : group == ENCHANTMENT
                ? R.string.card_type_enchantments
                : group == INSTANT
                ? R.string.card_type_instants
                : group == SORCERY
                ? R.string.card_type_sorceries
                : group == LAND
                ? R.string.card_type_lands
                : group == PLANESWALKER
                ? R.string.card_type_planeswalker
                : R.string.card_type_unkonwn
        );

    }

}
