/*
 * Holds the fixed lookup data that a card search uses: which sets belong to each block or format,
 * which cards each format bans or restricts, rarity names with their short symbols, mana color
 * names, and the labels for several pick lists. A private constructor fills every table once, and
 * getInstance hands out that one object, so all callers read the same maps and arrays.
 * isCardInFormat, isCardBannedInFormat and isCardRestrictedInFormat go through getSetsInFormat,
 * getBannedCardsInFormat and getRestrictedCardsInFormat, which turn an unknown key into an empty
 * array rather than null. The name-based list builders write through add, which advances the
 * shared selectPos field, so each builder resets that cursor before its first write.
 * getAlternateNameForCard turns certain multiverse IDs, or a basic land's collector number, into a
 * display name.
 */
package gdg.mtg.mtgdoctor.search;

import java.util.HashMap;
import java.util.TreeMap;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;

/**
 * A single shared instance is reached through getInstance, and the constructor is private, so the
 * tables are built in one place only. The public getters read the maps and arrays built at
 * construction, and none of them write back into those tables; the list builders write only into
 * arrays they create or receive.
 */
public class CardSetInformationManager {
    /**
     * Within this class it serves only as a key into m_BannedInBlock. loadBlocks gives it no set
     * list, so getSetsInFormat returns an empty array for it and isCardInFormat accepts any card
     * that has at least one set.
     */
    public static String SET_SPECIAL_NO_COMMANDER = "No-Commander";
    /**
     * The second special key, also used only in m_BannedInBlock and likewise without a set list.
     */
    public static String SET_SPECIAL_NO_COMMANDER_TINY_LEADER = "No-Commander-Tiny";

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    private static CardSetInformationManager m_Instance;

    /**
     * Rarity names in display order. loadRarity pairs them with symbols by index 0 to 3, so
     * reordering this array without changing those index lines would attach each symbol to a
     * different name.
     */
    private String[] m_RarityList;
    /**
     * Maps a full rarity name to its short symbol, for example "Mythic Rare" to "MR". Lookups are
     * exact and case-sensitive.
     */
    private HashMap<String, String> m_RarityToSymbolMap;

	/**
	 * Keyed by block or format name, and each value lists the set names that count for that key.
	 * The TreeMap keeps its keys sorted and, under natural ordering, throws NullPointerException
	 * for a null key. One set name can appear under many keys, so a set may belong to one block
	 * and to several formats at once.
	 */
	TreeMap<String, String[] > m_SetsInBlock = new TreeMap<String, String[] >();
	/**
	 * Banned card names per format, per block, or under one of the two special keys above. Its
	 * keys overlap m_SetsInBlock only partly: several formats appear here with no set list at all,
	 * and isCardInFormat accepts any card for those.
	 */
	TreeMap<String, String[] > m_BannedInBlock =  new TreeMap<String, String[] >() ;
	/**
	 * Restricted card names per format. loadRestrictedCardsInBlock fills a single key, so every
	 * other format yields an empty list.
	 */
	TreeMap<String, String[] > m_RestritedInBlock =  new TreeMap<String, String[] >() ;

    /**
     * The six mana color names, filled by loadManaColors and returned as is by
     * getManaColorChoices.
     */
    private String [] m_ManaColors;

	/**
	 * Each loader fills a different field, so their order relative to each other has no effect.
	 * All five must finish before getInstance hands the object out, because every getter assumes
	 * its table already exists.
	 */
	private CardSetInformationManager() {
        loadManaColors();
		loadBlocks();
		loadBannedCardsInSet();
		loadRestrictedCardsInBlock();
		loadRarity();
	}

    /**
     * The order is white, blue, black, red, green, then colorless, and a caller of
     * getManaColorChoices sees them in that order. The names come from EManaCostTypes, so they
     * match the names converColorToSymbol compares against.
     */
    private void loadManaColors() {
        m_ManaColors =
                new String [] {EManaCostTypes.COST_TYPE_WHITE.getName(),
                        EManaCostTypes.COST_TYPE_BLUE.getName(),
                        EManaCostTypes.COST_TYPE_BLACK.getName(),
                        EManaCostTypes.COST_TYPE_RED.getName(),
                        EManaCostTypes.COST_TYPE_GREEN.getName(),
                        EManaCostTypes.COST_TYPE_COLORLESS.getName()};
    }

    /**
     * Compares the given name with each of the six EManaCostTypes names and returns that type's
     * symbol. The checks are separate ifs rather than an else-if chain, so every comparison runs.
     * If none of them matches, the result stays the empty string. The color must not be null,
     * because equals is called on it.
     */
    public String converColorToSymbol(String color) {
        String temp = "";
        if (color.equals(EManaCostTypes.COST_TYPE_WHITE.getName()))
            temp = EManaCostTypes.COST_TYPE_WHITE.getSymbol();
        if (color.equals(EManaCostTypes.COST_TYPE_BLACK.getName()))
            temp = EManaCostTypes.COST_TYPE_BLACK.getSymbol();
        if (color.equals(EManaCostTypes.COST_TYPE_BLUE.getName()))
            temp = EManaCostTypes.COST_TYPE_BLUE.getSymbol();
        if (color.equals(EManaCostTypes.COST_TYPE_GREEN.getName()))
            temp = EManaCostTypes.COST_TYPE_GREEN.getSymbol();
        if (color.equals(EManaCostTypes.COST_TYPE_RED.getName()))
            temp = EManaCostTypes.COST_TYPE_RED.getSymbol();
        if (color.equals(EManaCostTypes.COST_TYPE_COLORLESS.getName()))
            temp = EManaCostTypes.COST_TYPE_COLORLESS.getSymbol();

        return temp;
    }

	/**
	 * Builds the list first and then uses its entries as map keys, so the map and the list always
	 * hold the same four names.
	 */
	private void loadRarity() {
        m_RarityList = new String [] {"Common", "Uncommon", "Rare", "Mythic Rare"};

        // A HashMap lookup is exact, so a lowercase "rare" finds nothing in
        // getRaritySymbolFromName.
        m_RarityToSymbolMap = new HashMap<String,String>();
        m_RarityToSymbolMap.put(m_RarityList[0], "C");
        m_RarityToSymbolMap.put(m_RarityList[1], "U");
        m_RarityToSymbolMap.put(m_RarityList[2], "R");
        m_RarityToSymbolMap.put(m_RarityList[3], "MR");
    }

    /**
     * Returns the stored array itself. A caller that writes into it changes the names every later
     * caller sees, but not the keys already in m_RarityToSymbolMap.
     */
    public String [] getRarityNames() {
	    return m_RarityList;
    }

    /**
     * Returns null for any name that is not one of the four loaded rarities, and also for null,
     * since HashMap accepts a null key and simply finds no entry. Example: "Uncommon" gives "U".
     */
    public String getRaritySymbolFromName(String name) {
	    String symbol = m_RarityToSymbolMap.get(name);
	    return symbol;
    }

	/**
	 * Each put maps one block or format key to its set names. Putting the same key twice would
	 * replace the earlier list, so every key here must be distinct. The format names in
	 * getFormatChoices and getValidationChoices are looked up here by exact text, and a name
	 * without an entry gets an empty set list.
	 */
	private void loadBlocks() {
		m_SetsInBlock.put("Kaldheim Block",
                new String [] {"Kaldheim", "Kaldheim Commander"});
        m_SetsInBlock.put("Zendikar Rising Block",
                new String [] {"Zendikar Rising", "Zendikar Rising Commander", "Zendikar Rising Expeditions" });
        // A block can map to a single set; such a block is satisfied only by a card carrying
        // exactly that set name.
        m_SetsInBlock.put("Secret Lair Block",
                new String[]{"Secret Lair Drop"});
        m_SetsInBlock.put("Ikoria Block",
                new String [] {"Ikoria: Lair of Behemoths", "Ikoria Commander"} );
		m_SetsInBlock.put("Theros Beyond Death Block" ,
				new String []  {"Theros Beyond Death"});
		m_SetsInBlock.put("Throne of Eldraine Block" ,
				new String [] {"Throne of Eldraine"});
		// Here the key and its only set share the same text. As a key it names the block, while
		// inside the array it names the set a card carries.
		m_SetsInBlock.put("Modern Horizons",
				new String [] {"Modern Horizons"});
		m_SetsInBlock.put("War of the Spark Block",
				new String [] {"War of the Spark", "War of the Spark Mythic Edition"});
		// A block may list auxiliary products alongside its main sets. isCardInFormat accepts a
		// card printed in any one of them.
		m_SetsInBlock.put("Guilds of Ravnica Block" ,
				new String [] {"Guilds of Ravnica", "Ravnica Allegiance",
                                "Guild Kit: Azorius", "Guild Kit: Boros",
                                "Guild Kit: Dimir", "Guild Kit: Golgari",
                                "Guild Kit: Gruul", "Guild Kit: Izzet",
                                "Guild Kit: Orzhov", "Guild Kit: Rakdos",
                                "Guild Kit: Selesnya", "Guild Kit: Simic"}) ;
		m_SetsInBlock.put("Battlebond Block" ,
				new String [] {"Battlebond"});
		m_SetsInBlock.put("Dominaria Block" ,
				new String [] {"Dominaria"});
		m_SetsInBlock.put("Ixalan Block" ,
				new String [] {"Ixalan","Rivals of Ixalan"});
		m_SetsInBlock.put("Amonkhet Block" ,
				new String [] {"Amonkhet","Hour of Devastation"} );
		m_SetsInBlock.put("Kaladesh Block" , 
				new String [] {"Kaladesh", "Masterpiece Series: Kaladesh Inventions", "Aether Revolt"});
		m_SetsInBlock.put("Shadows over Innistrad Block" , 
				new String [] {"Shadows over Innistrad","Eldritch Moon"});
		m_SetsInBlock.put("Battle for Zendikar Block" , 
				new String [] {"Battle for Zendikar","Oath of the Gatewatch", "Zendikar Expedition"});
		m_SetsInBlock.put("Theros Block" , 
				new String [] {"Theros","Born of the Gods","Journey into Nyx"});
		m_SetsInBlock.put("Return to Ravnica Block" , 
				new String [] {"Return to Ravnica","Gatecrash","Dragon's Maze"});
		m_SetsInBlock.put("Innistrad Block" , 
				new String [] {"Innistrad","Dark Ascension","Avacyn Restored"} );
		m_SetsInBlock.put("Scars of Mirrodin Block" , 
				new String [] {"Scars of Mirrodin","Mirrodin Besieged","New Phyrexia"});
		m_SetsInBlock.put("Zendikar Block" , 
				new String [] {"Zendikar","Worldwake","Rise of the Eldrazi"});
		m_SetsInBlock.put("Shards of Alara Block" , 
				new String [] {"Shards of Alara","Conflux","Alara Reborn"});
		m_SetsInBlock.put("Lorwyn-Shadowmoor Block" , 
				new String [] {"Lorwyn","Morningtide","Shadowmoor","Eventide"});
		// One set name contains escaped double quotes. The stored text therefore includes the
		// quote characters, and card data must carry them the same way for equals to match.
		m_SetsInBlock.put("Time Spiral Block" , 
				new String [] {"Time Spiral \"Timeshifted\"","Time Spiral","Planar Chaos","Future Sight"});
		m_SetsInBlock.put("Ravnica Block" , 
				new String [] {"Ravnica: City of Guilds","Guildpact","Dissension"});
		m_SetsInBlock.put("Kamigawa Block" , 
				new String [] {"Champions of Kamigawa","Betrayers of Kamigawa","Saviors of Kamigawa"});
		m_SetsInBlock.put("Khans of Tarkir Block" , 
				new String [] {"Khans of Tarkir","Fate Reforged","Dragons of Tarkir"});
		m_SetsInBlock.put("Mirrodin Block" , 
				new String [] {"Mirrodin","Darksteel","Fifth Dawn"});
		m_SetsInBlock.put("Onslaught Block" , 
				new String [] {"Onslaught","Legions","Scourge"});
		m_SetsInBlock.put("Odyssey Block" , 
				new String [] {"Odyssey","Torment","Judgment"});
		m_SetsInBlock.put("Invasion Block" , 
				new String [] {"Invasion","Planeshift","Apocalypse"});
		m_SetsInBlock.put("Masques Block" , 
				new String [] {"Mercadian Masques","Nemesis","Prophecy"});
		m_SetsInBlock.put("Urza Block" , 
				new String [] {"Urza's Saga","Urza's Legacy","Urza's Destiny"});
		m_SetsInBlock.put("Tempest Block" , 
				new String [] {"Tempest","Stronghold","Exodus"});
		m_SetsInBlock.put("Mirage Block" , 
				new String [] {"Mirage","Visions","Weatherlight"});
		m_SetsInBlock.put("Ice Age Block" , 
				new String [] {"Ice Age","Alliances","Coldsnap"});
		m_SetsInBlock.put("Un-Sets" , 
				new String [] {"Unglued","Unhinged","Unstable"} );
		
		//Living Formats
		m_SetsInBlock.put("Standard",
				new String []  {"Throne of Eldraine", "Theros Beyond Death", 
					"Ikoria: Lair of Behemoths",  
					"Core Set 2021", "Zendikar Rising", "Kaldheim", "Time Spiral Remastered",
                    "Modern Horizons 2"}) ;
		// Format entries like this one list many sets, and the same set names recur across several
		// formats. A card passes isCardInFormat for the format as soon as any one of its sets
		// appears in the list.
		m_SetsInBlock.put("Extended", 
				new String [] {"Zendikar","Worldwake","Rise of the Eldrazi","Magic 2011",
						"Scars of Mirrodin","Mirrodin Besieged","New Phyrexia","Magic 2012",
						"Innistrad","Dark Ascension","Avacyn Restored","Magic 2013",
						"Return to Ravnica","Gatecrash","Dragon's Maze","Magic 2014",
						"Theros","Born of the Gods","Journey into Nyx","Magic 2015",
						"Khans of Tarkir","Fate Reforged","Dragons of Tarkir","Magic Origins",
						"Battle for Zendikar","Shadows over Innistrad","Eldritch Moon",
						"Kaladesh","Aether Revolt","Amonkhet","Hour of Devastation",
						"Ixalan","Rivals of Ixalan","Dominaria","Magic 2019",
						"Guilds of Ravnica", "Ravnica Allegiance", "War of the Spark","War of the Spark Mythic Edition",
						"Core Set 2020", "Throne of Eldraine", "Theros Beyond Death", "Ikoria: Lair of Behemoths", "Ikoria Commander",
                        "Secret Lair Drop", "Core Set 2021", "Double Masters", "Commander Legends",
                        "Kaldheim", "Time Spiral Remastered", "Modern Horizons 2"}) ;
		// The order inside the array does not affect lookups. isCardInFormat scans it linearly
		// until the first match, so only membership counts.
		m_SetsInBlock.put("Modern", 
				new String [] {"Eighth Edition","Mirrodin","Darksteel","Fifth Dawn",
						"Champions of Kamigawa","Betrayers of Kamigawa",
						"Saviors of Kamigawa","Ninth Edition","Ravnica: City of Guilds",
						"Guildpact","Dissension","Coldsnap","Time Spiral","Time Spiral \"Timeshifted\"",
						"Planar Chaos","Future Sight","Tenth Edition","Lorwyn","Morningtide",
						"Shadowmoor","Eventide","Shards of Alara","Conflux","Alara Reborn",
						"Magic 2010","Zendikar","Worldwake","Rise of the Eldrazi","Magic 2011",
						"Scars of Mirrodin","Mirrodin Besieged","New Phyrexia","Magic 2012",
						"Innistrad","Dark Ascension","Avacyn Restored","Magic 2013",
						"Return to Ravnica","Gatecrash","Dragon's Maze","Magic 2014",
						"Theros","Born of the Gods","Journey into Nyx","Magic 2015",
						"Khans of Tarkir","Fate Reforged","Dragons of Tarkir","Magic Origins",
						"Battle for Zendikar","Oath of the Gatewatch","Shadows over Innistrad",
						"Eldritch Moon","Kaladesh","Aether Revolt","Amonkhet","Hour of Devastation",
						"Ixalan","Rivals of Ixalan","Dominaria","Magic 2019","Guilds of Ravnica",
						"Ultimate Masters","Ravnica Allegiance", "Global Series: Jiang Yanggu and Mu Yanling",
						"War of the Spark", "War of the Spark Mythic Edition", "Modern Horizons",
						"Core Set 2020", "Throne of Eldraine", "Theros Beyond Death", "Ikoria: Lair of Behemoths", "Ikoria Commander",
						"Secret Lair Drop", "Core Set 2021", "Double Masters", "Commander Legends",
						"Kaldheim", "Time Spiral Remastered", "Modern Horizons 2"}) ;

		// Shares most of its tail with the neighbouring format lists. A new set that belongs to
		// several formats has to be added to each of their arrays separately.
		m_SetsInBlock.put("Frontier", 
				new String [] {"Magic 2015","Khans of Tarkir","Fate Reforged","Dragons of Tarkir",
						"Magic Origins","Battle for Zendikar","Oath of the Gatewatch",
						"Shadows over Innistrad","Eldritch Moon","Kaladesh","Aether Revolt",
						"Amonkhet","Hour of Devastation","Ixalan","Rivals of Ixalan","Dominaria",
						"Magic 2019","Guilds of Ravnica","Ultimate Masters","Ravnica Allegiance",
                        "Global Series: Jiang Yanggu and Mu Yanling", "War of the Spark", "War of the Spark Mythic Edition",
                        "Modern Horizons",
                        "Core Set 2020", "Throne of Eldraine", "Theros Beyond Death", "Ikoria: Lair of Behemoths", "Ikoria Commander",
                        "Secret Lair Drop", "Core Set 2021", "Double Masters", "Commander Legends",
                        "Kaldheim", "Time Spiral Remastered", "Modern Horizons 2"}) ;
		// Same shape as the other living formats: a flat list of set names with no nesting by
		// block.
		m_SetsInBlock.put("Pioneer", 
				new String [] {"Return to Ravnica","Gatecrash","Dragon's Maze","Magic 2014","Theros",
						"Born of the Gods","Journey into Nyx","Magic 2015","Khans of Tarkir",
						"Fate Reforged","Dragons of Tarkir","Magic Origins","Battle for Zendikar",
						"Oath of the Gatewatch","Shadows over Innistrad","Eldritch Moon",
						"Kaladesh","Aether Revolt","Amonkhet","Hour of Devastation","Ixalan",
						"Rivals of Ixalan","Dominaria","Magic 2019","Guilds of Ravnica",
						"Ultimate Masters","Ravnica Allegiance", "Global Series: Jiang Yanggu and Mu Yanling",
                        "War of the Spark", "War of the Spark Mythic Edition", "Modern Horizons",
                        "Core Set 2020", "Throne of Eldraine", "Theros Beyond Death", "Ikoria: Lair of Behemoths", "Ikoria Commander",
                        "Secret Lair Drop", "Core Set 2021", "Double Masters", "Commander Legends",
                        "Kaldheim", "Time Spiral Remastered", "Modern Horizons 2"}) ;
	}

	/**
	 * Keys here include formats that have a set list, blocks, and formats with none at all. For
	 * the last group, this banned list is the only table that knows the key.
	 */
	private void loadBannedCardsInSet() {

		// The special key holds a short list kept apart from the full list under the next key.
		// Nothing in this class links the two, so choosing which one applies is up to the caller.
		m_BannedInBlock.put(SET_SPECIAL_NO_COMMANDER, new String [] {
                        "Braids, Cabal Minion", "Erayo, Soratami Ascendant",
                        "Kokusho, The Evening Star", "Rofellos, Llanowar Emissary"} );

		// This key has no entry in m_SetsInBlock. isCardInFormat therefore accepts every card for
		// it, and only this banned list narrows the choice.
		m_BannedInBlock.put("Commander", new String [] {
                "Ancestral Recall", "Balance", "Biorhythm", "Black Lotus",
                "Braids, Cabal Minion", "Chaos Orb", "Channel", "Coalition Victory",
                "Emrakul, the Aeons Torn", "Erayo, Soratami Ascendant",
                "Falling Star", "Fastbond", "Gifts Ungiven", "Griselbrand",
                "Iona, Shield of Emeria", "Karakas", "Leovold, Emissary of Trest",
                "Library of Alexandria", "Limited Resources",
                "Mox Emerald", "Mox Jet", "Mox Pearl", "Mox Ruby", "Mox Sapphire",
                "Panoptic Mirror", "Paradox Engine", "Primeval Titan",
                "Prophet of Kruphix", "Recurring Nightmare", "Rofellos, Llanowar Emissary",
                "Shahrazad", "Sundering Titan", "Sway of the Stars", "Sylvan Primordial",
                "Time Vault", "Time Walk", "Tinker", "Tolarian Academy", "Trade Secrets",
                "Upheaval", "Worldfire", "Yawgmoth's Bargain"} );

        // The counterpart of the first special list, stored under the second public constant.
        m_BannedInBlock.put(SET_SPECIAL_NO_COMMANDER_TINY_LEADER,
                new String [] {"Derevi, Empyrial Tactician",
                        "Erayo, Soratami Ascendant", "Rofellos, Llanowar Emissary"} );

		// Like the key above, this format has banned cards but no m_SetsInBlock entry.
		m_BannedInBlock.put("Tiny Leaders", new String [] {
                "Ancestral Recall", "Balance", "Black Lotus", "Black Vise",
                "Channel", "Chaos Orb", "Contract From Below", "Counterbalance", "Darkpact", "Demonic Attorney",
                "Demonic Tutor", "Earthcraft", "Edric, Spymaster of Trest", "Falling Star", "Fastbond", "Flash",
                "Goblin Recruiter", "Hermit Druid", "Imperial Seal", "Jeweled Bird", "Karakas", "Library of Alexandria",
                "Mana Crypt", "Mana Drain", "Mana Vault", "Metalworker", "Mind Twist", "Mishra's Workshop",
                "Mox Emerald", "Mox Jet", "Mox Pearl", "Mox Ruby", "Mox Sapphire", "Necropotence", "Painter's Servant", "Shahrazad",
                "Skullclamp", "Sol Ring", "Strip Mine", "Survival of the Fittest", "Sword of Body and Mind", "Time Vault",
                "Time Walk", "Timetwister", "Timmerian Fiends", "Tolarian Academy", "Umezawa's Jitte", "Vampiric Tutor", "Wheel of Fortune", "Yawgmoth's Will"} );

		// Block keys here must match the m_SetsInBlock keys character for character, so that a
		// block's set list and its ban list refer to the same key.
		m_BannedInBlock.put("Innistrad Block", new String [] {
				"Intangible Virtue", "Lingering Souls"} );
		// The check is by card name alone, so every printing of a listed card counts as banned,
		// whatever set it came from.
		m_BannedInBlock.put("Mirrodin Block", new String [] {
				"AEther Vial","Ancient Den","Arcbound Ravager",
				"Darksteel Citadel","Disciple of the Vault","Great Furnace",
				"Seat of the Synod","Tree of Tales","Vault of Whispers","Skullclamp"} );
		m_BannedInBlock.put("Masques Block", new String [] {
				"Lin Sivvi, Defiant Hero","Rishadan Port" });
		m_BannedInBlock.put("Urza Block", new String [] {
				"Gaea's Cradle","Memory Jar","Serra's Sanctum","Time Spiral","Tolarian Academy",
				"Voltaic Key","Windfall"} );
		m_BannedInBlock.put("Tempest Block", new String [] {
				"Cursed Scroll"} );
		m_BannedInBlock.put("Mirage Block", new String [] {
				"Squandered Resources"} );
		m_BannedInBlock.put("Ice Age Block", new String [] {
				"Amulet of Quoz","Thawing Glaciers","Zuran Orb"} );

		// Names must match card names exactly, including capitals and punctuation, because
		// isCardBannedInFormat compares with String.equals.
		m_BannedInBlock.put("Extended", new String [] {
				"Jace, the Mind Sculptor","Mental Misstep","Ponder",
				"Preordain","Stoneforge Mystic"} ); 
		// This format has both a set list and this banned list. isCardInFormat never reads the
		// banned table, so callers must run the two checks separately.
		m_BannedInBlock.put("Standard", new String [] {
				"Cauldron Familiar","Growth Spiral",
				"Field of the Dead",
				"Oko, Thief of Crowns",
				"Once Upon a Time","Teferi, Time Raveler",
				"Veil of Summer", "Wilderness Reclamation"} ); 
		m_BannedInBlock.put("Modern", new String [] {
				"Ancient Den","Birthing Pod","Blazing Shoal","Chrome Mox","Cloudpost","Dark Depths",
				"Deathrite Shaman", "Dig Through Time", "Dread Return", "Eye of Ugin",
				"Gitaxian Probe", "Glimpse of Nature", "Golgari Grave-Troll", "Great Furnace",
				"Green Sun's Zenith", "Hypergenesis", "Mental Misstep", "Ponder",
				"Preordain", "Punishing Fire", "Rite of Flame", "Seat of the Synod",
				"Second Sunrise", "Seething Song", "Sensei's Divining Top", "Skullclamp", "Splinter Twin",
				"Stoneforge Mystic", "Summer Bloom", "Treasure Cruise", "Tree of Tales", "Umezawa's Jitte",
				"Vault of Whispers"
		} ); 
		m_BannedInBlock.put("Pioneer", new String [] {
				"Bloodstained Mire","Flooded Strand",
				"Inverter of Truth","Kethis, the Hidden Hand",
				"Polluted Delta","Underworld Breach",
				"Walking Ballista","Windswept Heath",
				"Wooded Foothills"} ); 
		
		// This format is banned here and restricted in m_RestritedInBlock, and it has no set list,
		// so any card with a set passes isCardInFormat for it.
		m_BannedInBlock.put("Vintage", new String [] {
				"Adriana's Valor","Advantageous Proclamation","Amulet of Quoz","Assemble the Rank and Vile",
				"Backup Plan","Brago's Favor","Bronze Tablet","Chaos Orb",
				"Contract from Below","Darkpact","Demonic Attorney", "Double Stroke",
				"Falling Star","Echoing Boon","Emissary's Ploy","Falling Star",
				"Hired Heist","Hold the Perimeter","Hymn of the Wilds","Immediate Action",
				"Incendiary Dissent","Iterative Analysis","Jeweled Bird","Muzzio's Preparations",
				"Natural Unity","Power Play","Rebirth","Secret Summoning",
				"Secrets of Paradise","Sentinel Dispatch","Sovereign's Realm","Summoner's Bond",
				"Shahrazad","Tempest Efreet","Timmerian Fiends","Unexpected Potential",
				"Weight Advantage","Worldknit"} );
		// This format has no restricted entry, so isCardRestrictedInFormat returns false for every
		// card in it.
		m_BannedInBlock.put("Legacy", new String [] {
				"Adriana's Valor","Advantageous Proclamation","Amulet of Quoz","Ancestral Recall",
				"Assemble the Rank and Vile","Backup Plan","Balance","Bazaar of Baghdad",
				"Black Lotus","Brago's Favor","Bronze Tablet","Channel",
				"Chaos Orb","Contract from Below","Darkpact","Demonic Attorney",
				"Demonic Consultation","Demonic Tutor","Dig Through Time","Double Stroke",
				"Earthcraft","Echoing Boon","Emissary's Ploy","Falling Star",
				"Fastbond","Flash","Frantic Search","Goblin Recruiter",
				"Gush","Hermit Druid","Hired Heist","Hold the Perimeter",
				"Hymn of the Wilds","Immediate Action","Imperial Seal","Incendiary Dissent",
				"Iterative Analysis","Jeweled Bird","Library of Alexandria",
				"Mana Crypt","Mana Drain","Mana Vault","Memory Jar",
				"Mental Misstep","Mind Twist","Mind's Desire","Mishra's Workshop",
				"Mox Emerald","Mox Jet","Mox Pearl","Mox Ruby","Mox Sapphire",
				"Muzzio's Preparations","Mystical Tutor","Necropotence","Natural Unity",
				"Oath of Druids","Power Play","Rebirth","Secret Summoning",
				"Secrets of Paradise","Sensei's Divining Top","Sentinel Dispatch","Shahrazad",
				"Skullclamp","Sol Ring","Sovereign's Realm","Strip Mine",
				"Summoner's Bond","Survival of the Fittest",
				"Tempest Efreet", "Time Vault", "Time Walk", "Timetwister",
				"Timmerian Fiends", "Tinker", "Tolarian Academy", "Treasure Cruise",
				"Unexpected Potential", "Vampiric Tutor", "Wheel of Fortune","Weight Advantage",
				"Windfall","Worldknit","Yawgmoth's Bargain","Yawgmoth's Will"} ); 
	}

	/**
	 * Only one format gets a restricted list. A format missing from this map reads as having no
	 * restricted cards.
	 */
	private void loadRestrictedCardsInBlock() {
	m_RestritedInBlock.put("Vintage", new String [] {"Ancestral Recall",	"Balance",	"Black Lotus",	"Brainstorm",
			"Chalice of the Void",	"Channel",	"Demonic Consultation",
			"Demonic Tutor",	"Dig Through Time",	"Fastbond",	"Flash",	"Gitaxian Probe",
			"Gush",	"Imperial Seal",	"Library of Alexandria",	"Lion's Eye Diamond",	"Lodestone Golem",
			"Lotus Petal",	"Mana Crypt",	"Mana Vault",	"Memory Jar",	"Merchant Scroll",	"Mind's Desire",
			"Mox Emerald",	"Mox Jet",	"Mox Pearl",	"Mox Ruby",	"Mox Sapphire",	"Mystical Tutor",
			"Necropotence",	"Ponder",	"Sol Ring",	"Strip Mine",	"Time Vault",	"Time Walk",
			"Timetwister",	"Tinker",	"Tolarian Academy",	"Treasure Cruise",	"Trinisphere",	"Vampiric Tutor",	"Wheel of Fortune",	"Windfall",
			"Yawgmoth's Bargain",	"Yawgmoth's Will"});
	}
	
	/**
	 * Returns the stored array for a known key, so callers share it. An unknown key gets a new
	 * empty array instead of null, which lets callers loop without a null check. format must not
	 * be null, because a TreeMap with natural ordering throws NullPointerException for a null key.
	 */
	public String [] getSetsInFormat(String format) {
		// Checking containsKey first means get only runs for a present key, so this method never
		// returns null.
		if(!m_SetsInBlock.containsKey(format) ) {
			return new String [] {};
		}
		
		return m_SetsInBlock.get(format);		
	}
	
	/**
	 * Same contract as getSetsInFormat, but over the banned table. For example, "Pauper" has no
	 * entry here and yields an empty array.
	 */
	public String [] getBannedCardsInFormat(String format) {
		if(!m_BannedInBlock.containsKey(format) ) {
			return new String [] {};
		}
		return m_BannedInBlock.get(format);		
	}
	
	/**
	 * A null in either argument gives false before any lookup, which also keeps a null format away
	 * from the TreeMap. Otherwise the method scans the format's banned list with case-sensitive
	 * equals and stops at the first match.
	 */
	public boolean isCardBannedInFormat(String cardName, String format) {
		if(cardName == null || format == null) {
			return false;
		}
		// An unknown format gives a zero-length array, so the loop body never runs and the method
		// falls through to false.
		String [] bannedCards = getBannedCardsInFormat(format);
		for(int i=0; i<bannedCards .length;i++) {
			if(cardName.equals( bannedCards[i] ) ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the one loaded key yields a non-empty array; every other format gets a new empty one.
	 */
	public String [] getRestrictedCardsInFormat(String format) {
		if(!m_RestritedInBlock.containsKey(format) ) {
			return new String [] {};
		}
		return m_RestritedInBlock.get(format);		
	}
	
	/**
	 * Mirrors isCardBannedInFormat over the restricted table: null arguments give false, and
	 * otherwise a linear equals scan returns true on the first hit.
	 */
	public boolean isCardRestrictedInFormat(String cardName, String format) {
		if(cardName == null || format == null) {
			return false;
		}
		// An unknown format again means an empty array, so the result is false.
		String [] restricCards = getRestrictedCardsInFormat(format);
		for(int i=0; i<restricCards .length;i++) {
			if(cardName.equals( restricCards[i] ) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A card counts as in the format when any one of its set names equals any one of the format's
	 * listed sets. A null card, a null set collection or an empty one returns false before the
	 * format is consulted, so even a format with no set list rejects such a card. format must not
	 * be null, since it is passed straight to getSetsInFormat.
	 */
	public boolean isCardInFormat(IMTGCard card, String format) {
		if(card == null) {
			return false;
		}
		
		if(card.getCardSets() == null) {
			return false;
		}
		
		// size() cannot be negative, so this is the empty-collection case.
		if(card.getCardSets().size() <= 0) {
			return false;
		}
		
		// Example: "Legacy" has no m_SetsInBlock entry, so formatSets is empty and the check below
		// returns true for any card with at least one set.
		String [] formatSets =  getSetsInFormat(format);
		
		// Formats without a set list accept every card.
		if(formatSets.length <= 0)
			return true;
		
		// A nested scan. A card with 3 sets checked against a 50-set format runs up to 150
		// comparisons before returning false.
		for(String cardSet : card.getCardSets()) {
			for(int i=0; i<formatSets.length;i++) {
				if(cardSet.equals(formatSets[i])) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Builds the instance on the first call, which runs every loader. Later calls return that same
	 * object, so all callers share the tables.
	 */
	public static CardSetInformationManager getInstance() {
		if(m_Instance == null) {
			m_Instance = new CardSetInformationManager();
		}
		return m_Instance;
	}

	/**
	 * Must equal the number of add calls in getFormatChoices(String[], int), currently 42. Both
	 * name-list methods size their arrays from it, and add throws ArrayIndexOutOfBoundsException
	 * if the list grows while this number does not.
	 */
	public int getFormatAmount() {
		return 42;
	}
	
	/**
	 * Counts the format names in getValidationChoices but not the prompt. That method makes 49 add
	 * calls into an array of this value plus one.
	 */
	private int getValidityFormatAmount() {
		return 48;
	}
	
	/**
	 * The size is 42 plus one. Index 0 holds the prompt text, and indices 1 to 42 receive the
	 * format names because the helper starts writing at position 1.
	 */
	public String[] getFormatChoices() {
		String [] choices = new String [getFormatAmount()+1];
		
		choices[0] = "Narrow by Format...";
		// Passing start 1 keeps the prompt at index 0 from being overwritten.
		return getFormatChoices(choices,1);
	}
	
	/**
	 * Returns the stored color array itself, not a copy.
	 */
	public String [] getManaColorChoices() {
		return m_ManaColors;
	}
	
	/**
	 * The same names as getFormatChoices without the prompt: an array of exactly 42, filled from
	 * index 0.
	 */
	public String [] getFormatChoicesNames() {
		return getFormatChoices(new String [ getFormatAmount() ] , 0);
	}
	
	/**
	 * Writes the format names in the listed order, starting at start, and returns the same array
	 * it was given. The caller must size that array to start plus getFormatAmount(). Several
	 * names, such as Legacy and Vintage, have no m_SetsInBlock entry, so isCardInFormat lets
	 * through any card with a set for them.
	 */
	private String [] getFormatChoices(String [] choices, int start) {
		// Resetting the shared cursor is required. Without it, the writes would continue from
		// wherever the previous list build stopped.
		selectPos = start;
		add("Amonkhet Block",choices);
		add("Battle for Zendikar Block",choices);
		add("Battlebond Block",choices);
		add("Extended",choices);
		add("Frontier",choices);
		add("Guilds of Ravnica Block",choices);
		add("Ice Age Block",choices);
		add("Ikoria Block",choices);
		add("Innistrad Block",choices);
		add("Invasion Block",choices);
		add("Ixalan Block",choices);
		add("Kaladesh Block",choices);
		add("Kaldheim Block",choices);
		add("Kamigawa Block",choices);
		add("Khans of Tarkir Block",choices);
		add("Legacy",choices);
		add("Lorwyn-Shadowmoor Block",choices);
		add("Masques Block",choices);
		add("Mirage Block",choices);
		add("Mirrodin Block",choices);
		add("Modern",choices);
		add("Modern Horizons",choices);
		add("Odyssey Block",choices);
		add("Onslaught Block",choices);
		add("Pioneer",choices);
		add("Ravnica Block",choices);
		add("Return to Ravnica Block",choices);
		add("Scars of Mirrodin Block",choices);
		add("Shadows over Innistrad Block",choices);
		add("Shards of Alara Block",choices);
		add("Standard",choices);
		add("Theros Block",choices);
		add("Theros Beyond Death Block",choices);
		add("Tempest Block",choices);
		add("Throne of Eldraine Block",choices);
		add("Time Spiral Block",choices);
		add("Un-Sets",choices);
		add("Urza Block",choices);
		add("Vintage",choices);
		add("War of the Spark Block",choices);
		add("Zendikar Block",choices);
		add("Zendikar Rising Block",choices);
		return choices;
	}

    /**
     * Unlike getFormatChoices, this method writes the prompt through add, so the cursor starts at
     * 0 and the array of 48 plus one holds the prompt and 48 names. This list also includes
     * formats with no set list, whose checks rest only on the banned and restricted tables.
     */
    public String [] getValidationChoices() {
        String [] choices = new String [getValidityFormatAmount()+1];
        selectPos = 0;

        // The prompt lands at index 0 and moves the cursor to 1 for the first format name.
        add("Select Format...",choices);
        add("Amonkhet Block",choices);
        add("Battle for Zendikar Block", choices);
        add("Battlebond Block", choices);
        add("Brawl", choices);
        add("Commander", choices);
        add("Extended", choices);
        add("Frontier", choices);
        add("Guilds of Ravnica Block", choices);
        add("Ice Age Block", choices);
        add("Ikoria Block", choices);
        add("Innistrad Block", choices);
        add("Invasion Block", choices);
        add("Ixalan Block", choices);
        add("Kaladesh Block", choices);
        add("Kaldheim Block", choices);
        add("Khans of Tarkir Block", choices);
        add("Kamigawa Block", choices);
        add("Legacy", choices);
        add("Lorwyn-Shadowmoor Block", choices);
        add("Maladesh Block", choices);
        add("Masques Block", choices);
        add("Mirage Block", choices);
        add("Mirrodin Block", choices);
        add("Modern", choices);
        add("Modern Horizons", choices);
        add("Odyssey Block", choices);
        add("Onslaught Block", choices);
        add("Pauper", choices);
        add("Pioneer", choices);
        add("Ravnica Block", choices);
        add("Return to Ravnica Block", choices);
        add("Scars of Mirrodin Block", choices);
        add("Shadows over Innistrad Block", choices);
        add("Shards of Alara Block", choices);
        add("Standard", choices);
        add("Theros Block", choices);
        add("Theros Beyond Death Block", choices);
        add("Throne of Eldraine Block", choices);
        add("Tempest Block", choices);
        add("Throne of Eldraine Block", choices);
        add("Time Spiral Block", choices);
        add("Tiny Leaders", choices);
        add("Un-Sets", choices);
        add("Urza Block", choices);
        add("Vintage", choices);
        add("War of the Spark Block", choices);
        add("Zendikar Block", choices);
        add("Zendikar Rising Block", choices);
        return choices;
    }

	/**
	 * Uses the same cursor pattern as getFormatChoices, over 212 set names. The caller must supply
	 * an array of start plus getSetAmount() slots. Entries keep the order written here, because
	 * nothing sorts them.
	 */
	private String [] getCardSets(String [] choices, int start) {
		selectPos = start;
		add("Aether Revolt",choices);
		add("Alara Reborn",choices);
		add("Alliances",choices);
		add("Amonkhet",choices);
		add("Amonkhet Invocations",choices);
		add("Antiquities",choices);
		add("Apocalypse",choices);
		add("Arabian Nights",choices);
		add("Archenemy",choices);
		add("Avacyn Restored",choices);
		add("Battle for Zendikar",choices);
		add("Battle Royale Box Set",choices);
		add("Battlebond",choices);
		add("Beatdown Box Set",choices);
		add("Betrayers of Kamigawa",choices);
		add("Born of the Gods",choices);
		add("Champions of Kamigawa",choices);
		add("Chronicles",choices);
		add("Classic Sixth Edition",choices);
		add("Coldsnap",choices);
		add("Commander",choices);
        add("Commander Legends",choices);
        add("Commander's Arsenal",choices);
		add("Commander 2013 Edition",choices);
		add("Commander 2014",choices);
		add("Commander 2015",choices);
		add("Commander 2016", choices);
		add("Commander 2017", choices);
		add("Commander 2018",choices);
		add("Commander 2019", choices);
        add("Commander 2021", choices);
		add("Conflux",choices);
		add("Conspiracy: Take the Crown",choices);
		add("Core Set 2020",choices);
		add("Core Set 2021",choices);
		add("Dark Ascension",choices);
		add("Darksteel",choices);
		add("Dissension",choices);
		add("Dominaria",choices);
		add("Double Masters",choices);
		add("Dragon's Maze",choices);
		add("Dragons of Tarkir",choices);
		add("Duel Decks: Ajani vs. Nicol Bolas",choices);
		add("Duel Decks: Divine vs. Demonic",choices);
		add("Duel Decks: Elspeth vs. Tezzeret",choices);
		add("Duel Decks: Elspeth vs. Kiora",choices);
		add("Duel Decks: Elves vs. Goblins",choices);
		add("Duel Decks: Garruk vs. Liliana",choices);
		add("Duel Decks: Heroes vs. Monsters",choices);
		add("Duel Decks: Izzet vs. Golgari",choices);
		add("Duel Decks: Jace vs. Chandra",choices);
		add("Duel Decks: Knights vs. Dragons",choices);
		add("Duel Decks: Mind vs. Might",choices);
		add("Duel Decks: Nissa vs. Ob Nixilis",choices);
		add("Duel Decks: Phyrexia vs. the Coalition",choices);
		add("Duel Decks: Speed vs. Cunning",choices);
		add("Duel Decks: Sorin vs. Tibalt",choices);
		add("Duel Decks: Venser vs. Koth",choices);
		add("Duel Decks: Zendikar vs. Eldrazi",choices);
		add("Eighth Edition",choices);
		add("Eldritch Moon",choices);
		add("Eternal Masters",choices);
		add("Eventide",choices);
		add("Exodus",choices);
		add("Fallen Empires",choices);
		add("Fate Reforged",choices);
		add("Fifth Dawn",choices);
		add("Fifth Edition", choices);
		add("Fourth Edition",choices);
		add("From the Vault: Angels",choices);
		add("From the Vault: Annihilation (2014)",choices);
		add("From the Vault: Dragons",choices);
		add("From the Vault: Exiled",choices);
		add("From the Vault: Legends",choices);
		add("From the Vault: Lore",choices);
		add("From the Vault: Realms",choices);
		add("From the Vault: Relics",choices);
		add("From the Vault: Twenty",choices);
		add("Future Sight",choices);
		add("Game Night",choices);
		add("Game Night 2019",choices);
		add("Gatecrash",choices);
		add("Gift Pack: M19",choices);
		add("Global Series: Jiang Yanggu and Mu Yanling",choices);
		add("Guild Kit: Azorius",choices);
		add("Guild Kit: Boros",choices);
		add("Guild Kit: Dimir",choices);
		add("Guild Kit: Golgari",choices);
		add("Guild Kit: Gruul",choices);
		add("Guild Kit: Izzet",choices);
		add("Guild Kit: Orzhov",choices);
		add("Guild Kit: Rakdos",choices);
		add("Guild Kit: Selesnya",choices);
		add("Guild Kit: Simic",choices);
		add("Guildpact",choices);
		add("Guilds of Ravnica",choices);
		add("Homelands",choices);
		add("Hour of Devastation",choices);
		add("Ice Age",choices);
		add("Iconic Masters",choices);
		add("Ikoria Commander",choices);
		add("Ikoria: Lair of Behemoths",choices);
		add("Innistrad",choices);
		add("Invasion",choices);
		add("Ixalan",choices);
		add("Journey into Nyx",choices);
		add("Judgment",choices);
		add("Jumpstart",choices);
		add("Kaladesh",choices);
		add("Kaladesh Inventions",choices);
		add("Khans of Tarkir",choices);
        add("Kaldheim",choices);
        add("Kaldheim Commander",choices);
		add("Legends",choices);
		add("Legions",choices);
		add("Limited Edition Alpha",choices);
		add("Limited Edition Beta",choices);
		add("Lorwyn",choices);
		add("Magic 2010",choices);
		add("Magic 2011",choices);
		add("Magic 2012",choices);
		add("Magic 2013",choices);
		add("Magic 2014",choices);
		add("Magic 2015",choices);
		add("Magic 2019",choices);
		add("Magic Origins",choices);
		add("Magic: The Gathering-Conspiracy",choices);
		add("Masters Edition",choices);
		add("Masters 25",choices);
		add("Masters Edition II",choices);
		add("Masters Edition III",choices);
		add("Masters Edition IV",choices);
		add("Mercadian Masques",choices);
		add("Mirage",choices);
		add("Mirrodin",choices);
		add("Mirrodin Besieged",choices);
        add("Modern Horizons", choices)  ;
        add("Modern Horizons 2", choices)  ;
		add("Modern Masters",choices);
		add("Modern Masters 2015 Edition",choices);
		add("Modern Masters 2017 Edition",choices);
		add("Morningtide",choices);
		add("Nemesis",choices);
        add("New Phyrexia",choices);
		add("Ninth Edition",choices); 
		add("Oath of the Gatewatch",choices);
		add("Odyssey",choices);
		add("Onslaught",choices);
		add("Planar Chaos",choices);
		add("Planechase",choices);
		add("Planechase 2012 Edition",choices);
		add("Planeshift",choices);
		add("Portal",choices);
		add("Portal Second Age",choices);
		add("Portal Three Kingdoms",choices);
		add("Premium Deck Series: Fire and Lightning",choices);
		add("Premium Deck Series: Graveborn",choices);
		add("Premium Deck Series: Slivers",choices); 
		add("Promo set for Gatherer",choices);
		add("Prophecy",choices);
		add("Ravnica: City of Guilds",choices);
		add("Ravnica Allegiance",choices);
		add("Return to Ravnica",choices);
		add("Revised Edition",choices);
		add("Rise of the Eldrazi",choices);
		add("Rivals of Ixalan",choices);
		add("Saviors of Kamigawa",choices);
		add("Scars of Mirrodin",choices);
		add("Scourge",choices);
		add("Secret Lair Drop",choices);
		add("Seventh Edition",choices);
		add("Shadowmoor",choices);
		add("Shadows over Innistrad",choices);
		add("Shards of Alara",choices);
		add("Starter 1999",choices);
		add("Starter 2000",choices);
		add("Stronghold",choices);
		add("Strixhaven Mystical Archive",choices);
		add("Strixhaven: School of Mages",choices);
		add("Theros",choices);
		add("Theros Beyond Death",choices);
        add("Throne of Eldraine",choices);
		add("Tempest",choices);
		add("Tenth Edition",choices);
		add("The Dark",choices);
		add("Time Spiral",choices);
        add("Time Spiral Remastered",choices);
        add("Time Spiral \"Timeshifted\"",choices);
		add("Torment",choices);
		add("Ultimate Box Toppers",choices);
		add("Ultimate Masters",choices);
		add("Unglued",choices);
		add("Unhinged",choices);
		add("Unlimited Edition",choices);
		add("Unstable",choices);
		add("Urza's Destiny",choices);
		add("Urza's Legacy",choices);
		add("Urza's Saga",choices);
		add("Vanguard",choices);
		add("Vintage Masters", choices);
		add("Visions",choices);
		add("Weatherlight",choices);
		add("War of the Spark",choices);
		add("War of the Spark Mythic Edition",choices);
		add("Welcome Deck 2016",choices);
		add("Welcome Deck 2017",choices);
		add("Worldwake",choices);
		add("Zendikar",choices);
		add("Zendikar Expedition",choices);
		add("Zendikar Rising",choices);
		add("Zendikar Rising Commander",choices);
        add("Zendikar Rising Expeditions",choices);
		return choices;
	}
	
	/**
	 * Index 0 holds the prompt, and the 212 set names fill indices 1 to 212.
	 */
	public String [] getCardSets() {
		String [] choices = new String [getSetAmount()+1];
		// This slot is written before the helper runs. The helper starts at 1, so it never
		// overwrites it.
		choices[0] = "Narrow by Set...";
		return getCardSets(choices,1);
	}

	/**
	 * The same names with no prompt, in an array of exactly getSetAmount() slots.
	 */
	public String[] getCardSetNames() {
		return getCardSets(new String[getSetAmount()], 0);
	}

    /**
     * Fills its list with fixed indices rather than through add, so it leaves selectPos untouched.
     * Index 0 is the prompt and indices 1 to 140 are the sets. Adding a set means renumbering
     * every following line and raising getBoosterSetsAmount.
     */
    public String[] buildBoosterSet() {
        String [] choices = new String [getBoosterSetsAmount()+1];

        choices[0] = "Choose Set ...";
        choices[1] = "Aether Revolt";
        choices[2] = "Alara Reborn";
        choices[3] = "Alliances";
        choices[4] =  "Amonkhet";
        choices[5] =  "Antiquities";
        choices[6] =  "Apocalypse";
        choices[7] =  "Arabian Nights";
        choices[8] =  "Archenemy";
        choices[9] =  "Avacyn Restored";
        choices[10]=  "Battle for Zendikar";
        choices[11]=  "Battlebond";
        choices[12]=  "Betrayers of Kamigawa";
        choices[13]=  "Born of the Gods";
        choices[14]=  "Champions of Kamigawa";
        choices[15]=  "Chronicles";
        choices[16]=  "Classic Sixth Edition";
        choices[17]=  "Coldsnap";
        choices[18]=  "Commander Legends";
        choices[19]=  "Conflux";
        choices[20]=  "Conspiracy: Take the Crown";
        choices[21]=  "Core Set 2020";
        choices[22]=  "Core Set 2021";
        choices[23]=  "Dark Ascension";
        choices[24]=  "Darksteel";
        choices[25]=  "Dissension";
        choices[26]=  "Dominaria";
        choices[27]=  "Double Masters";
        choices[28]=  "Dragon's Maze";
        choices[29]=  "Dragons of Tarkir";
        choices[30]=  "Eighth Edition";
        choices[31]=  "Eldritch Moon";
        choices[32]=  "Eternal Masters";
        choices[33]=  "Eventide";
        choices[34]=  "Exodus";
        choices[35]=  "Fallen Empires";
        choices[36]=  "Fate Reforged";
        choices[37]=  "Fifth Dawn";
        choices[38]=  "Fifth Edition";
        choices[39]=  "Fourth Edition";
        choices[40]=  "Future Sight";
        choices[41]=  "Gatecrash";
        choices[42]=  "Guildpact";
        choices[43]=  "Guilds of Ravnica";
        choices[44]=  "Homelands";
        choices[45]=  "Hour of Devastation";
        choices[46]=  "Ice Age";
        choices[47]=  "Iconic Masters";
        choices[48]=  "Ikoria: Lair of Behemoths";
        choices[49]=  "Innistrad";
        choices[50]=  "Invasion";
        choices[51]=  "Ixalan";
        choices[52]=  "Journey into Nyx";
        choices[53]=  "Judgment";
        choices[54]=  "Jumpstart";
        choices[55]=  "Kaladesh";
        choices[56]=  "Kaldheim";
        choices[57]=  "Khans of Tarkir";
        choices[58]=  "Legends";
        choices[59]=  "Legions";
        choices[60]=  "Limited Edition Alpha";
        choices[61]=  "Limited Edition Beta";
        choices[62]=  "Lorwyn";
        choices[63]=  "Magic 2010";
        choices[64]=  "Magic 2011";
        choices[65]=  "Magic 2012";
        choices[66]=  "Magic 2013";
        choices[67]=  "Magic 2014";
        choices[68]=  "Magic 2015";
        choices[69]=  "Magic 2019";
        choices[70]=  "Magic Origins";
        choices[71]=  "Magic: The Gathering-Conspiracy";
        choices[72]=  "Masters 25";
        choices[73]=  "Masters Edition";
        choices[74]=  "Masters Edition II";
        choices[75]=  "Masters Edition III";
        choices[76]=  "Masters Edition IV";
        choices[77]=  "Mercadian Masques";
        choices[78]=  "Mirage";
        choices[79]=  "Mirrodin";
        choices[80]=  "Mirrodin Besieged";
        choices[81]=  "Modern Horizons";
        choices[82]=  "Modern Horizons 2";
        choices[83]=  "Modern Masters";
        choices[84]=  "Modern Masters 2";
        choices[85]=  "Modern Masters 2015 Edition";
        choices[86]=  "Modern Masters 2017 Edition";
        choices[87]=  "Morningtide";
        choices[88]=  "Nemesis";
        choices[89]=  "New Phyrexia";
        choices[90]=  "Ninth Edition";
        choices[91]=  "Oath of the Gatewatch";
        choices[92]=  "Odyssey";
        choices[93]=  "Onslaught";
        choices[94]=  "Planar Chaos";
        choices[95]=  "Planechase";
        choices[96]=  "Planeshift";
        choices[97]=  "Portal";
        choices[98]=  "Portal Second Age";
        choices[99]=  "Portal Three Kingdoms";
        choices[100]= "Prophecy";
        choices[101]= "Ravnica: City of Guilds";
        choices[102]= "Ravnica Allegiance";
        choices[103]= "Return to Ravnica";
        choices[104]= "Revised Edition";
        choices[105]= "Rise of the Eldrazi";
        choices[106]= "Rivals of Ixalan";
        choices[107]= "Saviors of Kamigawa";
        choices[108]= "Scars of Mirrodin";
        choices[109]= "Scourge";
        choices[110]= "Seventh Edition";
        choices[111]= "Shadowmoor";
        choices[112]= "Shadows over Innistrad";
        choices[113]= "Shards of Alara";
        choices[114]= "Strixhaven: School of Mages";
        choices[115]= "Stronghold";
        choices[116]= "Theros";
        choices[117]= "Theros Beyond Death";
        choices[118]= "Throne of Eldraine";
        choices[119]= "Tempest";
        choices[120]= "Tenth Edition";
        choices[121]= "The Dark";
        choices[122]= "Time Spiral";
        choices[123]= "Time Spiral Remastered";
        choices[124]= "Torment";
        choices[125]= "Ultimate Masters";
        choices[126]= "Unglued";
        choices[127]= "Unhinged";
        choices[128]= "Unlimited Edition";
        choices[129]= "Unstable";
        choices[130]= "Urza's Destiny";
        choices[131]= "Urza's Legacy";
        choices[132]= "Urza's Saga";
        choices[133]= "Vanguard";
        choices[134]= "Vintage Masters";
        choices[135]= "Visions";
        choices[136]= "War of the Spark";
        choices[137]= "Weatherlight";
        choices[138]= "Worldwake";
        choices[139]= "Zendikar";
        choices[140]= "Zendikar Rising";

        return choices;
    }

    /**
     * The highest index written in buildBoosterSet. The array gets one extra slot for the prompt
     * at 0.
     */
    public int getBoosterSetsAmount() {
        return 140;
    }

	/**
	 * The count of add calls in getCardSets(String[], int). Changing that list means changing this
	 * number to match.
	 */
	public int getSetAmount() {
		return 212;
	}

	/**
	 * The write cursor shared by add and every builder that uses it. It keeps its value between
	 * calls, which is why each of those builders sets it before its first add.
	 */
	int selectPos = 0;
	// Writes the item at the current position and advances it.
	private void add(String listItem,String [] group) {
		// When selectPos reaches group.length, this write throws ArrayIndexOutOfBoundsException.
		// That is how a count constant out of step with its list shows up.
		group[selectPos] = listItem;	
		selectPos++;
	}

    /**
     * Unpacks the card into the six-argument overload. Concatenating the card number with an empty
     * string turns it into text. card must not be null.
     */
    public String getAlternateNameForCard(IMTGCard card) {
        return getAlternateNameForCard(card.getMultiverseID(),
                                card.getCardName(),
                                card.getCardSetName(),
                                card.getCardType(),
                                card.isBasicLand(),
                                card.getCardNumber()+"");
    }

    /**
     * Specific multiverse IDs are checked first, and each returns a fixed label that tells apart
     * different artworks of one card. The basic-land rule applies only when no ID matches, and any
     * other card keeps its own name. multiverseID must not be null, since equals is called on it.
     */
    public String getAlternateNameForCard(String multiverseID, String cardName,
                                          String setName, String typeLine,
                                          boolean isBasicLand, String cardNumber) {
        // IDs are compared as whole strings, so a value with a leading zero or extra spaces does
        // not match.
        if(multiverseID.equals("1080")) {
            return "Urza's Mine (Clawed Sphere)";
        }else if(multiverseID.equals("1081")) {
            return" Urza's Mine (Mouth)";
        }else if(multiverseID.equals("1082")) {
            return "Urza's Mine (Pulley)";
        }else if(multiverseID.equals("1083")) {
            return "Urza's Mine (Tower)";
        }else if(multiverseID.equals("1084")) {
            return "Urza's Power Plant (Bug)";
        }else if(multiverseID.equals("1085")) {
            return "Urza's Power Plant (Columns)";
        }else if(multiverseID.equals("1086")) {
            return "Urza's Power Plant (Rock in Pot)";
        }else if(multiverseID.equals("1087")) {
            return "Urza's Power Plant (Sphere)";
        }else if(multiverseID.equals("1088")) {
            return "Urza's Tower (Forest)";
        }else if(multiverseID.equals("1089")) {
            return "Urza's Tower (Mountains)";
        }else if(multiverseID.equals("1090")) {
            return "Urza's Tower (Plains)";
        }else if(multiverseID.equals("1091")) {
            return "Urza's Tower (Shore)";
        }else if(multiverseID.equals("1076")) {
            return "Strip Mine (Even Horizon)";
        }else if(multiverseID.equals("1078")) {
            return "Strip Mine (No Horizon)";
        }else if(multiverseID.equals("1079")) {
            return "Strip Mine (Tower)";
        }else if(multiverseID.equals("1077")) {
            return "Strip Mine (Uneven Horizon)";
        }else if(multiverseID.equals("1071")) {
            return "Mishra's Factory (Fall)";
        }else if(multiverseID.equals("1072")) {
            return "Mishra's Factory (Spring)";
        }else if(multiverseID.equals("1073")) {
            return "Mishra's Factory (Summer)";
        }else if(multiverseID.equals("1074")) {
            return "Mishra's Factory (Winter)";
        }

        //Godzilla lands.
        else if (multiverseID.equals("485280")) {
            // This group of IDs gives basic lands a label naming their printing. They return here,
            // before the basic-land number rule is reached.
            return "Forest (Godzilla Lands)";
        } else if (multiverseID.equals("485277")) {
            return "Island (Godzilla Lands)";
        } else if (multiverseID.equals("485279")) {
            return "Mountain (Godzilla Lands)";
        } else if (multiverseID.equals("485276")) {
            return "Plains (Godzilla Lands)";
        } else if (multiverseID.equals("485278")) {
            return "Swamp (Godzilla Lands)";
        }


        // For a basic land with a number, the number is added in parentheses so lands that share a
        // name can be told apart. Example: cardName "Forest" with cardNumber "250" gives "Forest
        // (250)".
        if(isBasicLand)
        {
            // A null or empty number falls back to the bare name, rather than producing empty
            // parentheses or the word null.
            if(cardNumber == null) {
                return cardName;
            }
            if(cardNumber.length() <= 0) {
                return cardName;
            }
             return cardName + " (" + cardNumber + ")";
        }

        // A non-basic card without a listed ID keeps its own name.
        return cardName;
    }

}
