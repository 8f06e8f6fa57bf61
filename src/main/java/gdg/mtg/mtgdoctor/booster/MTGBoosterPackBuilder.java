/*
 * Builds randomized booster packs for a chosen card set through one shared instance obtained from
 * getInstance. A set is chosen by its index into the names from CardSetInformationManager. Its
 * cards are loaded from a database helper and split into rarity lists held in fields, and each
 * pack is drawn from those lists. The MTGDatabaseHelper path draws search entries with fixed
 * counts. The MTGLocalDatabaseHelper path picks a BoosterGenerationStrategy by set name and passes
 * this builder to it, so the strategy reads the rarity lists and calls the public draw helpers;
 * all of those lists and lastSetName are replaced on every call.
 */
package gdg.mtg.mtgdoctor.booster;

import gdg.mtg.mtgdoctor.booster.strategy.BattlebondBoosterGenStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.BoosterCardRequirement;
import gdg.mtg.mtgdoctor.booster.strategy.BoosterGenerationStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.DoubleMastersBoosterGenStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.DragonMazeGenStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.InnistradGenStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.JumpstartBoosterGenStrategy;
import gdg.mtg.mtgdoctor.booster.strategy.NormalBoosterGenStrategy;
import gdg.mtg.mtgdoctor.search.CardSetInformationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGBoosterPack;
import mtg.pwc.utils.MTGCardSearchInfo;
import mtg.pwc.utils.database.MTGDatabaseHelper;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

public class MTGBoosterPackBuilder
{
	/**
	 * Set names looked up by the selectedSetIndex arguments; index 0 means no specific set to the
	 * URL helper and to the local-database path.
	 */
	private String[] boosterChoices;

	/**
	 * Helper that buildCardFromSearch loads full cards from; set again on every pack generated by
	 * the MTGDatabaseHelper path.
	 */
	private MTGDatabaseHelper m_dbHelper = null;

	/**
	 * Search entries of the current set split by rarity, rebuilt by prepareCardSubsets for the
	 * MTGDatabaseHelper path.
	 */
	private List<MTGCardSearchInfo> mythicCards;

	private List<MTGCardSearchInfo> rareCards;

	private List<MTGCardSearchInfo> uncommonsCards;

	private List<MTGCardSearchInfo> commonsCards;

	private List<MTGCardSearchInfo> landCards;

	/**
	 * Full cards of the current set split by rarity, rebuilt by prepareCardSubsetsMTG and handed
	 * to strategies through the getters.
	 */
	private List<IMTGCard> mythicCardsMTG;

	private List<IMTGCard> rareCardsMTG;

	private List<IMTGCard> uncommonsCardsMTG;

	private List<IMTGCard> commonsCardsMTG;

	private List<IMTGCard> landCardsMTG;

	/**
	 * One random source shared by every draw, and exposed so strategies draw from the same
	 * sequence.
	 */
	private Random randomPicker;
	
	/**
	 * Name of the set most recently prepared; written onto each pack built by this class.
	 */
	private String lastSetName;

	/**
	 * Strategy Pattern for booster generation. Based on the current set, this
	 * will pick how to generate the booster.
	 */
	private BoosterGenerationStrategy m_boosterGenStrat;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static MTGBoosterPackBuilder m_Instance;

	private MTGBoosterPackBuilder()
	{
		this.randomPicker = new Random();
		// Loads the set names up front, so getSets only rebuilds them if this left the array null.
		buildBoosterSet();
	}

	public static MTGBoosterPackBuilder getInstance()
	{
		if (MTGBoosterPackBuilder.m_Instance == null)
		{
			m_Instance = new MTGBoosterPackBuilder();
		}

		return m_Instance;
	}

	@Deprecated
	private void buildBoosterSet()
	{
		boosterChoices = CardSetInformationManager.getInstance().buildBoosterSet();

	}

	public String[] getSets()
	{
		if (boosterChoices == null)
			buildBoosterSet();

		return boosterChoices;
	}
	
	/**
	 * Returns an empty string for index 0, meaning no set filter; otherwise returns a query
	 * fragment that starts with "&" and holds the URL-encoded "set" key and the set name in quotes
	 * inside brackets.
	 */
	private String getCardSetURLSearchString(int selectedSetIndex)
	{
		String extraURLString = ""; 
		if(selectedSetIndex == 0)
			return extraURLString;
		
		String selectedCrSet = getSets()[selectedSetIndex];
			try {
				extraURLString = "&" + URLEncoder.encode("set", "UTF-8") + "=" + URLEncoder.encode("[\""+ selectedCrSet +"\"]", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		return extraURLString;
	}
	
	/**
	 * Generates up to packCount boosters from the selected set and adds them
	 * to boosterListToFill.
	 * 
	 * @param dbHandler
	 * @param boosterListToFill
	 * @param selectedSetIndex
	 * @param packCount
	 */
	public void getBoostersFromSet(MTGDatabaseHelper dbHandler, List<MTGBoosterPack> boosterListToFill, int selectedSetIndex,
			int packCount)
	{
		List<MTGCardSearchInfo> setCardList = new ArrayList<MTGCardSearchInfo>();

		// No index-0 guard here, unlike the local-database overload, so index 0 loads whatever set
		// name sits at position 0.
		lastSetName = getSets()[selectedSetIndex];

		setCardList = dbHandler.loadSetInformationFromDB(lastSetName);
		prepareCardSubsets(setCardList);

		// Pack count is capped by the number of cards loaded: asking for 6 packs from a set with 4
		// entries gives 4 packs.
		for (int i = 0; i < packCount && i < setCardList.size(); ++i)
		{
			System.currentTimeMillis();
			MTGBoosterPack pack = boosterGeneratorOptimized(setCardList, dbHandler);

			if (pack != null)
			{
				boosterListToFill.add(pack);
			}
		}
	}
	
	/**
	 * Generates up to packCount boosters from the selected set and adds them
	 * to mtgBoosterPacks. Does nothing for set index 0.
	 * 
	 * @param dbHandler
	 * @param mtgBoosterPacks
	 * @param selectedSetIndex
	 * @param packCount
	 */
	public void getBoostersFromSet(MTGLocalDatabaseHelper dbHandler, List<MTGBoosterPack> mtgBoosterPacks, int selectedSetIndex,
			int packCount)
	{
		List<MTGCardSearchInfo> setCardList = new ArrayList<MTGCardSearchInfo>();

		// Index 0 adds no packs at all.
		if(selectedSetIndex == 0)
			return;
			
		lastSetName = getSets()[selectedSetIndex];
		
		List<IMTGCard> cardList = dbHandler.getCardsFromSets(new String[] { lastSetName });
		// A null or empty card list returns before any strategy is chosen, leaving mtgBoosterPacks
		// untouched.
		if(cardList != null && cardList.size() > 0)
		{
			System.out.println("Cards Found");
		}
		else
		{
			return;
		}
		
		if (cardList != null)
		{
			prepareCardSubsetsMTG(cardList);
		}

		/** 
		 * Set up strategy pattern based on set name
		 */
		if(lastSetName.equals("Innistrad") || lastSetName.equals("Dark Ascension"))
		{
			m_boosterGenStrat = new InnistradGenStrategy();
		}
		else if(lastSetName.equals("Shadows over Innistrad") || lastSetName.equals("Eldritch Moon"))
		{
			m_boosterGenStrat = new InnistradGenStrategy();
		}
		else if(lastSetName.equals("Double Masters"))
		{
			m_boosterGenStrat = new DoubleMastersBoosterGenStrategy();
		}
		else if(lastSetName.equals("Dragon's Maze") || lastSetName.equals("Fate Reforged") )
		{
			m_boosterGenStrat = new DragonMazeGenStrategy();
		}
		else if(lastSetName.equals("Battlebond"))
		{
			m_boosterGenStrat = new BattlebondBoosterGenStrategy();
		}
		else if (lastSetName.equals("Jumpstart"))
		{
			m_boosterGenStrat = new JumpstartBoosterGenStrategy();
		}
		else
		{
			m_boosterGenStrat = new NormalBoosterGenStrategy();
		}
		
		// Same cap as the other overload: no more packs than cards in the set.
		for (int i = 0; i < packCount && i < cardList.size(); ++i)
		{
			System.currentTimeMillis();
			MTGBoosterPack pack = boosterGeneratorMTG(cardList);

			if (pack != null)
			{
				mtgBoosterPacks.add(pack);
			}
		}
	}

	/**
	 * Each non-null entry goes into the first matching list, checked as common, uncommon, rare,
	 * mythic, then land; an entry matching none of these is dropped.
	 */
	private void prepareCardSubsets(List<MTGCardSearchInfo> cardList)
	{
		commonsCards = new ArrayList<MTGCardSearchInfo>();
		uncommonsCards = new ArrayList<MTGCardSearchInfo>();
		rareCards = new ArrayList<MTGCardSearchInfo>();
		mythicCards = new ArrayList<MTGCardSearchInfo>();
		landCards = new ArrayList<MTGCardSearchInfo>();

		for (int i = 0; i < cardList.size(); ++i)
		{
			MTGCardSearchInfo cardInfo = cardList.get(i);
			if(cardInfo != null)
			{
				// Takes the set name from the entries, so after the loop lastSetName holds the
				// name on the last non-null entry.
				lastSetName = cardInfo.getSetName();
				if (cardInfo.isCommon())
				{
					commonsCards.add(cardInfo);
				}
				else if (cardInfo.isUnCommon())
				{
					uncommonsCards.add(cardInfo);
				}
				else if (cardInfo.isRare())
				{
					rareCards.add(cardInfo);
				}
				else if (cardInfo.isMythicRare())
				{
					mythicCards.add(cardInfo);
				}
				else if (cardInfo.isLand())
				{
					landCards.add(cardInfo);
				}
			}
		}
	}
	
	private void prepareCardSubsetsMTG(List<IMTGCard> cardList)
	{
		commonsCardsMTG = new ArrayList<IMTGCard>();
		uncommonsCardsMTG = new ArrayList<IMTGCard>();
		rareCardsMTG = new ArrayList<IMTGCard>();
		mythicCardsMTG = new ArrayList<IMTGCard>();
		landCardsMTG = new ArrayList<IMTGCard>();

		for (int i = 0; i < cardList.size(); ++i)
		{
			IMTGCard cardInfo = cardList.get(i);
			if(cardInfo != null)
			{
				// The land check runs before the rarity checks, so a basic land that also reports
				// common rarity lands only in the land list.
				if(cardInfo.isLandRarity() || cardInfo.getCardType().contains("Basic Land"))
				{
					landCardsMTG.add(cardInfo);
				}
				else
				{
					if (cardInfo.isCommon())
					{
						commonsCardsMTG.add(cardInfo);
					}
					else if (cardInfo.isUnCommon())
					{
						uncommonsCardsMTG.add(cardInfo);
					}
					else if (cardInfo.isRare())
					{
						rareCardsMTG.add(cardInfo);
					}
					else if (cardInfo.isMythicRare())
					{
						mythicCardsMTG.add(cardInfo);
					}
				}
			}
		}
	}

	/**
	 * Pack layout is 10 commons, 3 uncommons, one rare or mythic, and one land; a set with no
	 * lands gets an extra common instead, so a full pack has 15 cards. Each card is loaded in full
	 * through buildCardFromSearch.
	 */
	private MTGBoosterPack boosterGenerator(List<MTGCardSearchInfo> cardList, MTGDatabaseHelper dbHandler)
	{
		m_dbHelper = dbHandler;
		List<IMTGCard> boosterCards = new ArrayList<IMTGCard>();

		// Add an extra common if the set has no lands
		if (landCards.size() <= 0)
		{
			addRandomCardFromList(commonsCards, 1, boosterCards);
		}

		// Add commons
		addRandomCardFromList(commonsCards, 10, boosterCards);

		// Add uncommons
		addRandomCardFromList(uncommonsCards, 3, boosterCards);

		// nextInt(8) gives 0 to 7, plus one gives 1 to 8, and only 8 exceeds 7, so a mythic is
		// tried one time in eight; a set with no mythics falls back to a rare.
		boolean isMythicPull = this.randomPicker.nextInt(8) + 1 > 7;

		if (isMythicPull && mythicCards.size() > 0)
		{
			addRandomCardFromList(mythicCards, 1, boosterCards);
		}
		else
		{
			addRandomCardFromList(rareCards, 1, boosterCards);
		}

		if (landCards.size() > 0)
		{
			addRandomCardFromList(landCards, 1, boosterCards);
		}

		return new MTGBoosterPack(lastSetName, boosterCards);
	}

	/**
	 * Draws with replacement and makes at most cardList.size() attempts, so it can add fewer cards
	 * than asked. Example: 3 cards wanted from a list of 2 allows 2 attempts, giving 2 cards at
	 * most. A name already anywhere in the booster, or a card that fails to load, still uses up an
	 * attempt.
	 */
	private void addRandomCardFromList(List<MTGCardSearchInfo> cardList, int cardsNeeded, List<IMTGCard> listToFill)
	{
		if (cardList == null)
		{
			return;
		}

		if (listToFill == null)
		{
			return;
		}

		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			// The loop condition x < cardList.size() ensures the list is non-empty here, which
			// nextInt needs because its bound must be positive.
			int index = this.randomPicker.nextInt(cardSize);

			MTGCardSearchInfo card = cardList.get(index);
			if (!this.isCardInBooster(card.getCardName(), listToFill))
			{
				IMTGCard realCard = buildCardFromSearch(card);
				if (realCard != null)
				{
					listToFill.add(realCard);
					cardsGrabbed++;
				}
			}
		}
	}
	
	
	/**
	 * Booster generator that keeps the search info entries instead of loading
	 * full cards.
	 * @param cardList
	 * @param dbHandler
	 * @return
	 */
	private MTGBoosterPack boosterGeneratorOptimized(List<MTGCardSearchInfo> cardList, MTGDatabaseHelper dbHandler)
	{
		m_dbHelper = dbHandler;
		List<MTGCardSearchInfo> boosterCards = new ArrayList<MTGCardSearchInfo>();

		// Add an extra common if the set has no lands
		if (landCards.size() <= 0)
		{
			addRandomCardFromListOptimized(commonsCards, 1, boosterCards);
		}

		// Add commons
		addRandomCardFromListOptimized(commonsCards, 10, boosterCards);

		// Add uncommons
		addRandomCardFromListOptimized(uncommonsCards, 3, boosterCards);

		boolean isMythicPull = this.randomPicker.nextInt(8) + 1 > 7;

		if (isMythicPull && mythicCards.size() > 0)
		{
			addRandomCardFromListOptimized(mythicCards, 1, boosterCards);
		}
		else
		{
			addRandomCardFromListOptimized(rareCards, 1, boosterCards);
		}

		if (landCards.size() > 0)
		{
			addRandomCardFromListOptimized(landCards, 1, boosterCards);
		}

		return new MTGBoosterPack(lastSetName, boosterCards, null);
	}
	
	/**
	 * Same attempt cap and name check as addRandomCardFromList, with no database load, so an
	 * attempt is lost only to a repeated name.
	 */
	private void addRandomCardFromListOptimized(List<MTGCardSearchInfo> cardList, int cardsNeeded, List<MTGCardSearchInfo> listToFill)
	{
		if (cardList == null)
		{
			return;
		}

		if (listToFill == null)
		{
			return;
		}

		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			int index = this.randomPicker.nextInt(cardSize);

			MTGCardSearchInfo card = cardList.get(index);
			if (!this.isCardInBoosterOptimized(card.getCardName(), listToFill))
			{
					listToFill.add(card);
					cardsGrabbed++;
			}
		}
	}
	
	/**
	 * Delegates to the strategy chosen in getBoostersFromSet, so it must only run after that
	 * choice has been made.
	 */
	private MTGBoosterPack boosterGeneratorMTG(List<IMTGCard> cardList)
	{
		return m_boosterGenStrat.boosterGeneratorMTG(this, cardList);
	}
	
	/**
	 * Public so strategies can use it; same bounded draw, with duplicates judged by name against
	 * everything already in listToFill.
	 */
	public void addRandomCardFromListMTG(List<IMTGCard> cardList, int cardsNeeded, List<IMTGCard> listToFill)
	{
		if (cardList == null)
		{
			return;
		}

		if (listToFill == null)
		{
			return;
		}

		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			int index = this.randomPicker.nextInt(cardSize);

			IMTGCard card = cardList.get(index);
			if (!this.isCardInBooster(card.getCardName(), listToFill))
			{
				listToFill.add(card);
				cardsGrabbed++;
			}
		}
	}
	
	/**
	 * A card must also pass requirements.meetsRequirement; a card that fails uses up an attempt,
	 * so a strict requirement can leave the pack short. requirements must be non-null once the
	 * list has any cards.
	 */
	public void addRandomCardFromListMTG(List<IMTGCard> cardList, int cardsNeeded, List<IMTGCard> listToFill, BoosterCardRequirement requirements)
	{
		if (cardList == null)
		{
			return;
		}

		if (listToFill == null)
		{
			return;
		}

		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			int index = this.randomPicker.nextInt(cardSize);

			IMTGCard card = cardList.get(index);
			if (!this.isCardInBooster(card.getCardName(), listToFill) && requirements.meetsRequirement(card))
			{
				listToFill.add(card);
				cardsGrabbed++;
			}
		}
	}
	
	/**
	 * Returns a new list, or null for a null cardList; the list may hold fewer than cardsNeeded
	 * cards because attempts are capped at cardList.size().
	 */
	public List<IMTGCard> getRandomCardsFromListMTG(List<IMTGCard> cardList, int cardsNeeded, BoosterCardRequirement requirements)
	{
		List<IMTGCard> listToFill = new ArrayList<IMTGCard>();
		if (cardList == null)
		{
			return null;
		}
		
		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			int index = this.randomPicker.nextInt(cardSize);

			IMTGCard card = cardList.get(index);
			if (!this.isCardInBooster(card.getCardName(), listToFill) && requirements.meetsRequirement(card))
			{
				listToFill.add(card);
				cardsGrabbed++;
			}
		}
		
		return listToFill;
	}

	/**
	 * Same as the overload above without a requirement check.
	 */
	public List<IMTGCard> getRandomCardsFromListMTG(List<IMTGCard> cardList, int cardsNeeded)
	{
		List<IMTGCard> listToFill = new ArrayList<IMTGCard>();
		if (cardList == null)
		{
			return null;
		}
		
		int cardsGrabbed = 0;

		// Check if we are in a infinite loop case
		for (int x = 0; x < cardList.size() && cardsGrabbed < cardsNeeded; ++x)
		{
			int cardSize = cardList.size();
			int index = this.randomPicker.nextInt(cardSize);

			IMTGCard card = cardList.get(index);
			if (!this.isCardInBooster(card.getCardName(), listToFill))
			{
				listToFill.add(card);
				cardsGrabbed++;
			}
		}
		
		return listToFill;
	}
	
	/**
	 * Linear scan comparing names with equals, so two printings that share a name count as the
	 * same card.
	 */
	private boolean isCardInBooster(String cardName, List<IMTGCard> listToFillWith)
	{
		boolean isCardInBooster = false;
		int cardsInBooster = listToFillWith.size();
		for (int i = 0; i < cardsInBooster; ++i)
		{
			IMTGCard card = listToFillWith.get(i);
			if (card.getCardName().equals(cardName))
			{
				isCardInBooster = true;
				break;
			}
		}

		return isCardInBooster;
	}
	
	/**
	 * Same name check as isCardInBooster, for search entries.
	 */
	private boolean isCardInBoosterOptimized(String cardName, List<MTGCardSearchInfo> listToFillWith)
	{
		boolean isCardInBooster = false;
		int cardsInBooster = listToFillWith.size();
		for (int i = 0; i < cardsInBooster; ++i)
		{
			MTGCardSearchInfo card = listToFillWith.get(i);
			if (card.getCardName().equals(cardName))
			{
				isCardInBooster = true;
				break;
			}
		}

		return isCardInBooster;
	}

	/**
	 * Loads the full card for a search entry, by multiverse ID first and by
	 * name otherwise.
	 * @param card
	 * @return
	 */
	private IMTGCard buildCardFromSearch(MTGCardSearchInfo card)
	{
		// Stays null when no card is found; addRandomCardFromList skips a null result.
		IMTGCard mtgCard = null;
		if ( m_dbHelper != null )
			mtgCard = m_dbHelper.loadCardByMultiverseID(card.getID());

		if (mtgCard == null)
		{
			mtgCard = m_dbHelper.loadCard(card.getCardName());
		}

		return mtgCard;
	}

	/**
	 * Returns the field list itself, not a copy; it is null until prepareCardSubsetsMTG has run
	 * once.
	 */
	public List<IMTGCard> getCommonCardListMTG()
	{
		return commonsCardsMTG;
	}
	
	public List<IMTGCard> getLandCardListMTG()
	{
		return landCardsMTG;
	}
	
	public List<IMTGCard> getUncommonCarListMTG()
	{
		return uncommonsCardsMTG;
	}
	
	public List<IMTGCard> getRareCardListMTG()
	{
		return rareCardsMTG;
	}
	
	public List<IMTGCard> getMythicCardListMTG()
	{
		return mythicCardsMTG;
	}

	/**
	 * Strategies use this so their draws share this builder's random sequence.
	 */
	public Random getRandomPicker()
	{
		return randomPicker;
	}

	/**
	 * Strategies read this to name the packs they build.
	 */
	public String getLastSetName()
	{
		return lastSetName;
	}

}
