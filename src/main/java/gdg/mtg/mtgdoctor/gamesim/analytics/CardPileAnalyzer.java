package gdg.mtg.mtgdoctor.gamesim.analytics;

import java.util.ArrayList;

import mtg.pwc.utils.IMTGCard;

/**
 * Utility class to provide analytic functions for showing properties about a simulation record
 *	To use this class:
 *		1- getInstance
 *		2- invoke the isManaScrewPile or isColorScrewPile function and pass in the ArrayList of cards and the start and end indexes.
 *  Strategies have been implemented to abstract the implementation details of the analytical functions.
 *  Screw results are defined as a pile that cannot cast spells in a reasonable amount of time or does not yield the correct colors of mana for the spells.
 */
public class CardPileAnalyzer {

	/**
	 * The instance is created lazily without any locking, so the first calls are meant to come
	 * from a single thread.
	 */
	private static CardPileAnalyzer m_Intance;
	private IPileAnalyticsStrategy m_manaScrewed;
	private IPileAnalyticsStrategy m_colorScrewed;
	
	//----------------------------------------------------------
	//Constructor of a CardPileAnalyzer - Initializes the strategies
	//----------------------------------------------------------
	private CardPileAnalyzer()
	{
		m_manaScrewed = new ManaScrewStrategy();
		m_colorScrewed = new ColorScrewStrategy();
	
	}
	
	//----------------------------------------------------------
	//	getInstance
	// 	returns: CardPileAnalyzer instance 
	//----------------------------------------------------------
	public static CardPileAnalyzer getInstance()
	{
		if(m_Intance == null)
		{
			m_Intance = new CardPileAnalyzer();
		}
		
		return m_Intance;
	}
	
	//----------------------------------------------------------
	//	isManaScrewPile
	//	cards - The cards located in the pile
	//	startIndex - Where the array of cards begins
	//	endIndex - Where the array of cards ends
	//--- This function assumes that the start and end values do not exceed the total amount of cards.
	//----------------------------------------------------------
	public boolean isManaScrewPile(final ArrayList<IMTGCard> cards, int startIndex, int endIndex)
	{
		return m_manaScrewed.execute(cards, startIndex, endIndex);
	}
	
	//----------------------------------------------------------
	//	isColorScrewPile
	//	cards - The cards located in the pile
	//	startIndex - Where the array of cards begins
	//	endIndex - Where the array of cards ends
	//--- This function assumes that the start and end values do not exceed the total amount of cards.
	//----------------------------------------------------------
	public boolean isColorScrewPile(final ArrayList<IMTGCard> cards, int startIndex, int endIndex)
	{
		return m_colorScrewed.execute(cards, startIndex, endIndex);
	}
	
}
