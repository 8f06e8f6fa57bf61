/*
 * Simulates games with the active deck and charts how often its opening cards plus draws go wrong.
 * The simulate button reads the game and turn counts and starts a worker thread. For each game,
 * the worker shuffles the deck and sorts the first cards into one of four categories: mana flood,
 * color screw, mana screw or OK. It stores a record per game and a count per category in static
 * maps, then posts BuildSeries and addChartToView to the UI thread, which draw one pie slice per
 * non-empty category. The static thread, stop flag and maps are shared by every instance of the
 * activity, so a new run or a recreated activity first stops the older worker through the flag.
 * Tapping a slice highlights it and shows its share, and a long press opens that category's
 * recorded games.
 */
package mtg.pwc.utils.graphs;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.gamesim.GameSimulationListViewerActivity;
import gdg.mtg.mtgdoctor.gamesim.GameSimulationResultRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.analitics.decktypes.MTGDeckType;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
import mtg.pwc.utils.comparators.ManaProducersComparator;
import mtg.pwc.utils.manacost.MTGCostUnitManager;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class GamesSimulatorPieChartBuilder extends ChartActivity implements View.OnClickListener
{
	private static float DELTA_THRESHOLD;
	
	/**
	 * Worker of the latest run; static so a recreated activity's onCreate can see whether it is
	 * still alive and stop it.
	 */
	public static Thread m_currThread;         

	/** True for duration of thread life */
	public static volatile boolean m_currThreadContinueRun = true;
	
	/**
	 * Disabled when a run starts; re-enabled by the worker's final UI post or after a parse error.
	 */
	private View m_btnSimulateGame;
	
	private EditText m_editTurnsAmount;
	private EditText m_editGamesAmount;
	
	private MTGDeckType m_lastDeckType;
	
	/**
	 * Taken from the deck manager in onCreate; the activity finishes when there is none, so the
	 * worker can use it without a null check.
	 */
	private MTGDeck m_activeDeck;
	
	private View m_toolsHolder;
	/**
	 * Container that holds the pie view; hidden during a run while the progress layout is shown,
	 * and shown again when the chart is rebuilt.
	 */
	private View m_chartView;
	private View m_progressLayout;

	// progress message
	private static final String PROCESSING_MSG_1 = "Simulating Game ";
	/**
	 * The parts join into a message such as "Simulating Game 3 of 50 Games".
	 */
	private static final String PROCESSING_MSG_2 = " of ";
	private static final String PROCESSING_MSG_3 = " Games";
	
	/**
	 * Created in onCreate on the UI thread, so runnables the worker posts through it run there;
	 * the worker changes views only through it.
	 */
	private Handler uiHandler;
	
	/**
	 * One renderer per shown slice, in the same order as mSeries, so a slice index from a
	 * selection also indexes this list in highlightSlice.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;
	
	/**
	 * Category key to number of games; zeroed when a run starts and filled by the worker once
	 * every game is done. A category with a count of 0 gets no slice.
	 */
	private static HashMap<String,Integer> m_dataGathered;	

	private TextView m_progressMessage;
	
	private static int m_simGames;
	/**
	 * m_simTurns may be lowered by the worker when the pile would need more cards than the deck
	 * holds.
	 */
	private static int m_simTurns;
	
	/**
	 * Category key to the records of its games; the long-press handler passes one list to the list
	 * viewer.
	 */
	private static HashMap<String, ArrayList<GameSimulationResultRecord>> m_simulationResults;
	
	//threasholds
	private static final double MANA_BASE_FLOOD_LOW_BOUND = 1.5;
	/**
	 * 0.40 serves both as the screw bound and as the divisor of the land share, so a flood needs a
	 * land share above 1.5 × 0.40 = 0.60.
	 */
	private static final double MANA_BASE_SCREW_UPPER_BOUND = 0.40;
	/**
	 * A pile is color screwed when fewer than 40% of its non-land cards have every colored symbol
	 * payable.
	 */
	private static final double MANA_BASE_COLOR_SCREW_UPPER_BOUND = 0.40;
	
	// keys
	private static String SERIES_KEY_MANA_FLOOD  = "Mana Flood";	
	/**
	 * Each key is both a map key and the slice label the user sees.
	 */
	private static String SERIES_KEY_MANA_SCREW  = "Mana Screw";
	private static String SERIES_KEY_COLOR_SCREW = "Color Screw";
	private static String SERIES_KEY_NO_PROBLEM  = "OK" ;
	
	
	//Delay and progress status
	private double m_dNextUpdateTime = 0;
	/**
	 * In milliseconds: at most one progress message is posted per second.
	 */
	private static final double UPDATE_DELAY =  1 * 1000;	
	
	/**
	 * Both are replaced on every BuildSeries call; mChartView stays null until addChartToView
	 * first runs.
	 */
	private CategorySeries 	mSeries = new CategorySeries(""); //will replace series for display
    private DefaultRenderer mRenderer = new DefaultRenderer(); // replace renderer for display
    private GraphicalView 	mChartView;
    
    public static final String TYPE = "type";
    
   //========================================================================
	// Overrides
    //========================================================================
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
	    super.onRestoreInstanceState(savedInstanceState);
	    mSeries   = (CategorySeries)savedInstanceState.getSerializable("game_sim_current_series");
	    mRenderer = (DefaultRenderer) savedInstanceState.getSerializable("game_sim_current_renderer");
     }
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_layout);
        uiHandler = new Handler();
        // Setting up renderer to be displayed
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);
        // The map is static and survives recreation, so an earlier run's counts are kept, and
        // onResume draws the chart from them again.
        if (m_dataGathered == null)
        	m_dataGathered = new HashMap<String,Integer>();
        Resources res = getResources();
        
        // Dimensions come back in pixels as floats and are truncated to whole numbers.
        long fontSize = (long) res.getDimension(R.dimen.graph_fonts);
        long titleFontSize = (long) res.getDimension(R.dimen.graph_fonts_title);
  
        mRenderer.setLabelsTextSize(fontSize);       	
        
        mRenderer.setLegendTextSize(fontSize);
        
        mRenderer.setShowLegend(false);
        
        mRenderer.setChartTitleTextSize(titleFontSize);
        
        mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);
        mRenderer.setChartTitle("Game Simulator");        
        mRenderer.setLabelsColor(Color.WHITE);
       
        m_toolsHolder = findViewById(R.id.chart_tools_game_simulation);
        m_toolsHolder.setVisibility(View.VISIBLE);
        m_btnSimulateGame = findViewById(R.id.game_simulator_simulate_btn);
        
        m_btnSimulateGame.setOnClickListener(this);
        
        m_editGamesAmount = (EditText) findViewById(R.id.game_simulator_game_amount_edit);
        m_editTurnsAmount = (EditText) findViewById(R.id.game_simulator_turn_amount_edit);
        
        m_chartView       = findViewById(R.id.chart_show);
        m_progressLayout  = findViewById(R.id.progress_layout);
        m_progressMessage = (TextView) findViewById(R.id.progress_text);
        
		findViewById(R.id.feedback_btn).setOnClickListener(this);
		 
		// The activity finishes before any further setup when no deck is active, because the
		// simulation depends on the deck.
		m_activeDeck =  MTGDeckManager.getInstance().getActiveDeck();
		
		if (m_activeDeck == null)
		{
			finish();
			return;
		}
		
		// Gives each of the four keys an empty list before any run can add records.
		resetSimulationResultMap();
		
		// A worker left by an earlier instance returns at the start of its next game, before it
		// writes any counts or posts any chart.
		if (m_currThread!=null && m_currThread.isAlive() )
		{
			m_currThreadContinueRun = false;
		}
		
		if (mChartView!=null)
		{
			mChartView.repaint();
		}
		 
    }
    
	/**
	 * Replaces the map rather than clearing it, and puts in an empty list for each of the four
	 * keys, so the worker's get(key).add needs no null check.
	 */
	private void resetSimulationResultMap() 
	{
		m_simulationResults = new HashMap<String,ArrayList<GameSimulationResultRecord>>();		
		m_simulationResults.put(SERIES_KEY_COLOR_SCREW, new ArrayList<GameSimulationResultRecord>());
		m_simulationResults.put(SERIES_KEY_MANA_FLOOD,  new ArrayList<GameSimulationResultRecord>());
		m_simulationResults.put(SERIES_KEY_MANA_SCREW,  new ArrayList<GameSimulationResultRecord>());
		m_simulationResults.put(SERIES_KEY_NO_PROBLEM,  new ArrayList<GameSimulationResultRecord>());
		
	}

	public  void runGamesSimulation() 
	 {
		
		// Old slices and renderers are cleared before the chart is hidden and the progress layout
		// is shown.
		mRenderer.removeAllRenderers();
		m_RenderList.clear();
		mSeries.clear();		
		if (m_chartView!=null)
			mChartView.repaint();
		m_chartView.setVisibility(View.GONE);
		m_progressLayout.setVisibility(View.VISIBLE);
		
		// A stopped run returns before it writes counts or posts the chart, so these zeros remain
		// until the next run ends.
		m_dataGathered = new HashMap<String, Integer>();		
		m_dataGathered.put(SERIES_KEY_MANA_FLOOD,  0);
		m_dataGathered.put(SERIES_KEY_MANA_SCREW,  0);
		m_dataGathered.put(SERIES_KEY_COLOR_SCREW, 0);
		m_dataGathered.put(SERIES_KEY_NO_PROBLEM,  0);
		
		
		// if for some reason the old thread has not yet finished - interupt it
			final Thread oldThread = m_currThread;
			// Clearing the shared flag makes any earlier worker return at the top of its next
			// game; the flag is set again only after that worker has ended.
			m_currThreadContinueRun = false;
			m_currThread = new Thread(new Runnable()
			{				
				@Override
				public void run()
				{
					// The flag is set before start(), once the previous worker has ended.
									
					int totalAmountOfCardsInDeck = m_activeDeck.getTotalAmountOfCardsInDeck();
					int totalLands = DeckDistributionAnalyzer.getInstance().getCardTypeDistribution(m_activeDeck.getBoardMain()).get("Land").intValue();
					m_activeDeck.getDeckAsCardPile();
					// The pile is a seven-card opening hand plus one card per turn: 10 turns
					// examine the first 17 cards.
					int totalCardField = m_simTurns + 7;								
					
					// With a 40-card deck and 40 turns, 47 > 40, so m_simTurns becomes 33 and the
					// pile covers all 40 cards.
					if (totalCardField > totalAmountOfCardsInDeck )
					{
						
						m_simTurns = totalAmountOfCardsInDeck - 7;						
						// The edit field may only be changed on the UI thread; a deck under seven
						// cards gives a negative turn count, which is shown as 0.
						uiHandler.post(new Runnable() {
							
							@Override
							public void run()
							{
								if (m_simTurns<=0)
									m_simTurns = 0;
								
								m_editTurnsAmount.setText(""+m_simTurns);
								
								displayTextToast("Number of turns exceed cards in deck!");				
								
							}
						});
						
						totalCardField= totalAmountOfCardsInDeck;						
					}
										
					// Counts are kept in locals and copied into the shared map only after the last
					// game.
					int problemCount_Mana_Flood=0;
					int problemCount_Mana_Screw=0;
					int problemCount_color_screw=0;
					int noProblemCount = 0;
					for (int i=0; i<m_simGames;i++)
					{
						// The flag is checked once per game, so a stop takes effect within one
						// game.
						if (!m_currThreadContinueRun)
							return;
						updateUserOfProgres(i+1, m_simGames);
					
					
						// Each game gets a new shuffled order; only the first totalCardField cards
						// are examined.
						List<IMTGCard> currentDraw =  m_activeDeck.getShuffledDeck(false);					
						double landManaProdPercent = getPercentOfLandsInPile(currentDraw, 0 , totalCardField );							
						// Dividing by 0.40 normalizes the land share against the screw bound.
						// Example: 6 lands in 15 cards gives 6/15 = 0.40, and 0.40 / 0.40 =
						// 1.0, so the game is neither flooded (over 1.5) nor under the screw
						// bound.
						double landToDistRartio = landManaProdPercent / MANA_BASE_SCREW_UPPER_BOUND;						
						// Example: 11 lands in 17 cards gives 0.647, and 0.647 / 0.40 = 1.62,
						// which is above 1.5, so the game counts as flooded.
						boolean manaProbFlood = landToDistRartio > MANA_BASE_FLOOD_LOW_BOUND ;
						
						// The categories exclude each other and are tested in order. Flood comes
						// first, then color screw (land share above 0.40), then mana screw (land
						// share below 0.40), and anything else is OK. A share of exactly 0.40
						// skips both screw tests.
						if (manaProbFlood)
						{
							problemCount_Mana_Flood++;
							GameSimulationResultRecord simResult = new GameSimulationResultRecord(currentDraw,0,totalCardField,SERIES_KEY_MANA_FLOOD);
							ArrayList<GameSimulationResultRecord> simResultList = m_simulationResults.get(SERIES_KEY_MANA_FLOOD);
							simResultList.add(simResult);
						}
						// is the mana base color screwed?
						else if (landManaProdPercent > MANA_BASE_SCREW_UPPER_BOUND && isColorScrewPile(currentDraw,0,totalCardField))
						{
							problemCount_color_screw++;
							GameSimulationResultRecord simResult = new GameSimulationResultRecord(currentDraw,0,totalCardField,SERIES_KEY_COLOR_SCREW);
							ArrayList<GameSimulationResultRecord> simResultList = m_simulationResults.get(SERIES_KEY_COLOR_SCREW);
							simResultList.add(simResult);
						}
						// not flooded or color screwed - check for mana screw
						else if (landManaProdPercent < MANA_BASE_SCREW_UPPER_BOUND && isManaScrew(currentDraw,0,totalCardField))
						{
							problemCount_Mana_Screw++;
							GameSimulationResultRecord simResult = new GameSimulationResultRecord(currentDraw,0,totalCardField,SERIES_KEY_MANA_SCREW);
							ArrayList<GameSimulationResultRecord> simResultList = m_simulationResults.get(SERIES_KEY_MANA_SCREW);
							simResultList.add(simResult);
						}
						else
						{
							noProblemCount++;
							GameSimulationResultRecord simResult = new GameSimulationResultRecord(currentDraw,0,totalCardField,SERIES_KEY_NO_PROBLEM);
							ArrayList<GameSimulationResultRecord> simResultList = m_simulationResults.get(SERIES_KEY_NO_PROBLEM);
							simResultList.add(simResult);
						}
					}
					
					m_dataGathered.put(SERIES_KEY_MANA_FLOOD, problemCount_Mana_Flood);
					m_dataGathered.put(SERIES_KEY_MANA_SCREW, problemCount_Mana_Screw);
					m_dataGathered.put(SERIES_KEY_COLOR_SCREW, problemCount_color_screw);
					m_dataGathered.put(SERIES_KEY_NO_PROBLEM, noProblemCount);

					
					// The chart is built and the views are switched on the UI thread once all
					// counts are stored.
					uiHandler.post(new Runnable() {										
						@Override
						public void run() {
							BuildSeries();
							m_chartView.setVisibility(View.VISIBLE);
							addChartToView();							
							
							if (mChartView!=null)
							mChartView.repaint();
							
							// The button is re-enabled only here, so it stays off for the whole
							// run.
							m_btnSimulateGame.setEnabled(true);
							
							m_progressLayout.setVisibility(View.GONE);
							
						}
					});
					
				}
			});
			
		while (oldThread!=null && oldThread.isAlive() );
		m_currThreadContinueRun = true;
		m_currThread.start();
	}
	
	
	@Override
	protected void onDestroy() 
	{		
		super.onDestroy();
		// The worker is stopped only when the activity is really finishing; when the activity is
		// only recreated, the new instance's onCreate stops the worker.
		if (isFinishing())
			m_currThreadContinueRun = false;
	}	
	
	private void updateUserOfProgres(final int curr,  final int max) 		
	{
		// Returns until the next update time. The field starts at 0, so the first call always
		// posts, and later calls post at most once per UPDATE_DELAY. Game numbers in between are
		// never shown.
		if (m_dNextUpdateTime > System.currentTimeMillis() )
			return;
	
		// The message is built on the worker thread and only handed to the UI thread to be set.
		final StringBuilder builder = new StringBuilder(PROCESSING_MSG_1);
		builder.append(curr);
		builder.append(PROCESSING_MSG_2);
		builder.append(max);
		builder.append(PROCESSING_MSG_3);
		
		m_dNextUpdateTime = System.currentTimeMillis() + UPDATE_DELAY;
		
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				m_progressMessage.setText(builder.toString());					
			}
		});

	}

	/**
	 * Returns the lands' fraction of the cards from start up to end, between 0 and 1: 6 lands in
	 * 17 cards gives 0.353.
	 */
	private double getPercentOfLandsInPile(final List<IMTGCard> currentDraw,final int start,final int end)
	{				
		// The loop visits start..end-1, so the pile holds end - start cards.
		int totalInPile = end - start;
		int totalLands = 0 ;
		
		for (int i=start; i<end; i++)
		{
			IMTGCard card = currentDraw.get(i);
			
			if (card.isCardLand())
				totalLands++;
		}
		
		double currLands = totalLands *1.00;
		double currTotal = totalInPile *1.00;
		
		return (currLands / currTotal );
	}
	
	/**
	 * Sorts the pile into lands, non-land mana producers and other spells. Producers are tested
	 * first, and each castable one joins the mana sources for every later test. The other spells
	 * are then tested against lands plus castable producers. Example: 0 of 3 producers and 2 of 7
	 * spells castable gives 2 / 10 = 0.20, below 0.40, so the pile is screwed.
	 */
	private boolean isManaScrew(final List<IMTGCard> currentDraw, final int start, final int end)
	{
		MTGCostUnitManager manaManager =  MTGCostUnitManager.getInstance();
		ArrayList<IMTGCard> lands = new ArrayList<IMTGCard>();		
		ArrayList<IMTGCard> nonMayProdSpells =  new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> canProduceMana =  new ArrayList<IMTGCard>();
		
		for (int i=start; i<end;i++)
		{
			IMTGCard card = currentDraw.get(i);
			if (card.isCardLand())
				lands.add(card);
			else if (card.canProduceMana())
				canProduceMana.add(card);
			else
				nonMayProdSpells.add(card);
		}
		
		// Lands are ordered by ManaProducersComparator before the casting checks receive them.
		Collections.sort(lands, new ManaProducersComparator());
		
		double amountOfCardsThatCanBeCast_inclusive_of_mana_producing_cards = 0;
		
		// Producers are tested in pile order, so one that needs another producer's mana counts
		// only if that producer came earlier.
		for (IMTGCard card : canProduceMana)
		{						
			if ( manaManager.canCardBeCast(card, lands) )
			{
				if (card.canProduceMana())
						lands.add(card);
				amountOfCardsThatCanBeCast_inclusive_of_mana_producing_cards++;
			}
		}
		
		for (IMTGCard card : nonMayProdSpells)
		{						
			if ( manaManager.canCardBeCast(card, lands) )
			{				
				amountOfCardsThatCanBeCast_inclusive_of_mana_producing_cards++;
			}
		}
			
		
		// Mana producers are counted in both the castable cards and the total. If the pile holds
		// no spells at all, this divides by zero. In double arithmetic that yields NaN, which is
		// not below the bound, so the pile is not reported as screwed.
		double percentOfPlayableSpells = 
				amountOfCardsThatCanBeCast_inclusive_of_mana_producing_cards * 1.00/ (nonMayProdSpells.size() + canProduceMana.size()) ;
		
		if (percentOfPlayableSpells < MANA_BASE_SCREW_UPPER_BOUND )
			return true;
		
		return  false;
	}

	/**
	 * Sorts the pile into fetch lands, other lands and non-land cards. Each spell is tested on its
	 * own against all the lands, so lands are never used up between spells. Each positive colored
	 * symbol count needs that many matching lands, one payment per land. A spell with any unpaid
	 * symbol counts once as unmet. Example: 5 spells with 4 unmet gives 1 − 4/5 = 0.20 < 0.40,
	 * which is screwed; 3 unmet gives 0.40, which is not.
	 */
	private boolean isColorScrewPile(final List<IMTGCard> currentDraw, final int start, final int end) 
	{		
		double total = 0.00;
			
		ArrayList<IMTGCard> inHand = new ArrayList<IMTGCard>(); 
		ArrayList<IMTGCard> untappedLands =  new ArrayList<IMTGCard>();
		ArrayList<IMTGCard> landsFetch =  new ArrayList<IMTGCard>();
		
		for (int i=start;i<end ;i++)
		{
			IMTGCard card = currentDraw.get(i);
			if (card.isCardLand())
			{
				if (card.isCardFetchLand())
					landsFetch.add(card);
				else
					untappedLands.add(card);
			}	
			else			
				inHand.add(card);			
		}				
		
		double unmetAffinity = 0.0;
		
		for (int amountOfSpellTested =0 ; amountOfSpellTested < inHand.size(); amountOfSpellTested++)
		{
			IMTGCard spellInHand =  inHand.get(amountOfSpellTested);
			HashMap<String, Integer> spellManaAffinity = spellInHand.getManaSymbolsString();
			List<String> symbolKeys = new ArrayList<String>(spellManaAffinity.keySet());			
			
			for (int keyIndex = 0 ;keyIndex < symbolKeys.size(); keyIndex++  )
			{			
				String currentTypeBeingTested = symbolKeys.get(keyIndex);
				// how hard is the symbol
				double currManaCostForSymbol = spellManaAffinity.get(currentTypeBeingTested);
				
				// non-coloured mana is not important right now...
				if (currManaCostForSymbol <= 0)
					continue;
				
				// Stops once the symbol is paid; a cost of 2 needs two different matching lands.
				for (int j=0;j <untappedLands.size() && ! (currManaCostForSymbol <= 0); j++ )
				{
					IMTGCard currLand = untappedLands.get(j);
					
					// non-basic lands may produce the color only for creatures or artifacts
					if ( currLand.canProduceManaColor(currentTypeBeingTested) ||
							(!currLand.isBasicLand() && spellInHand.isCardCreature()
									&& (currLand.canProduceColorOnlyCreatures(currentTypeBeingTested) || currLand.canProduceMultiColorOnlyCreatures())) ||
							(!currLand.isBasicLand() && spellInHand.isCardArtifact()
									&& (currLand.canProduceColorOnlyArtifiacts(currentTypeBeingTested) || currLand.canProduceMultiColorOnlyArtifacts())))
					{
						currManaCostForSymbol--;
					}
				}				
								
				for (int j =0;j <landsFetch.size() && ! (currManaCostForSymbol <= 0); j++ )
				{										
					IMTGCard fetchLand = landsFetch.get(j);

					// Non-basic fetch lands that can fetch the color pay one symbol each, after
					// the untapped lands are tried.
					if (!fetchLand.isBasicLand() && fetchLand.canLandFetchColor(currentTypeBeingTested))
					{
						currManaCostForSymbol--;						
					}										
				}					
				
				if (currManaCostForSymbol > 0)
				{
					// the lands in the pile can not pay this symbol
					unmetAffinity ++;
					// Stops testing this spell's other symbols, so each spell adds at most 1 to
					// unmetAffinity.
					break;
				}
				
				// the spell may now produce mana itself
				if (spellInHand.canProduceMana() )
					untappedLands.add(spellInHand);
				
			}
			
		}

		// The share is taken over non-land cards; with none, 0/0 gives NaN, which is not below the
		// bound, so the result is false.
		total  =  inHand.size() * 1.00;
		
		double colorsMetPercent = 1.0 - (unmetAffinity / total);
			
		if (colorsMetPercent < MANA_BASE_COLOR_SCREW_UPPER_BOUND)
			return true;
		else
			return false;
	}
	
	
	
	/**
	 * Replaces the series and the renderer with new ones styled as in onCreate, then fills them
	 * from the counts. The chart view must then be recreated with the new renderer, which
	 * addChartToView does.
	 */
	CategorySeries BuildSeries() 
	{
		 
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		// Setting up renderer to be displayed
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.BLACK);
        
        Resources res = getResources();
        
        long fontSize = (long) res.getDimension(R.dimen.graph_fonts);
        long titleFontSize = (long) res.getDimension(R.dimen.graph_fonts_title);
        
        mRenderer.setLabelsTextSize( fontSize );       
        mRenderer.setLegendTextSize( fontSize );
        mRenderer.setShowLegend(false);        
        mRenderer.setChartTitleTextSize(titleFontSize);
        
        mRenderer.setMargins(new int[] {  100, 30, 15, 0 });
        mRenderer.setZoomButtonsVisible(true);
        mRenderer.setStartAngle(90);
        mRenderer.setChartTitle("Game Simulation");
        mRenderer.setLabelsColor(Color.WHITE);
        
        loadValuesForDataDisplay();
        

		return mSeries;
	}
	
	public void loadValuesForDataDisplay() 
	{
		// A new render list is built alongside the series, so slice index i matches renderer i.
		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		SimpleSeriesRenderer render = null;
		
		// Slices follow HashMap key order, not the order in which the keys were declared.
		Iterator<String> valuesIterator = m_dataGathered.keySet().iterator();								
		
		while (valuesIterator.hasNext())
		{							
			String currkey = valuesIterator.next();			
			// Zero counts get no slice; before any run the map is empty, so nothing is added and
			// the method returns below.
			if ( m_dataGathered.get(currkey) > 0 )
			{
				mSeries.add(currkey, m_dataGathered.get(currkey) );			
				render = new SimpleSeriesRenderer();
				render.setColor( getColorForSeries(currkey) );
				mRenderer.addSeriesRenderer(render);
				m_RenderList.add(render);
			}
		}
		
		if (render == null)
			return;
		
		// Only the last renderer created shows its value on the chart.
		render.setDisplayChartValues(true);
	}

	public int getColorForSeries(String key)
	{
		// Any key other than the first three, OK included, is drawn green.
		if (SERIES_KEY_MANA_FLOOD.equals(key)) return Color.BLUE;
		if (SERIES_KEY_MANA_SCREW.equals(key)) return Color.RED;		
		if (SERIES_KEY_COLOR_SCREW.equals(key)) return Color.YELLOW;
		return Color.GREEN;		
	}

	
	private void addChartToView() 
	{
		// The container is looked up in onCreate; without it no chart is built.
		if (m_chartView == null)
			return;
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.chart_show);
		if (layout.getChildCount() > 0)
			layout.removeAllViews();
		
		// Java evaluates arguments left to right, so BuildSeries replaces mRenderer before it is
		// read, and the view gets the new renderer.
		mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);		
		mRenderer.setClickEnabled(true); 
		// Clicks count as on a slice within 10 pixels of its edge.
		mRenderer.setSelectableBuffer(10);
		
		mChartView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
				// A long press outside any slice shows the run settings and clears every
				// highlight.
				if (seriesSelection == null) {																		 
					displayTextToast("("+m_simGames+") Simulated Games\n("+
										 m_simTurns+") Turns Per Game");
					highlightSlice(-1);
					mChartView.repaint();
					
			      } else {
			    	  
			    	  // The point index selects the category in mSeries, and that label is also
			    	  // the key into the record map.
			    	  String dataKey = mSeries.getCategory(seriesSelection.getPointIndex());
			    	  ArrayList<GameSimulationResultRecord> selectedSimOutcomes = m_simulationResults.get(dataKey);
			    	  GameSimulationListViewerActivity.openGameSimListView(selectedSimOutcomes,
			    			 								"Game Simulations - "+dataKey , GamesSimulatorPieChartBuilder.this);
			          return false;
			      }
								
				return false;
			}
		});
		
		mChartView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A click on a slice shows, for example, " (12) Mana Flood : 24%".
				SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();				
				if (seriesSelection != null) {
					/*
					 * Highlight the slected slice on graph
					 */				
					highlightSlice(seriesSelection.getPointIndex());					
					mChartView.repaint();					
					String data = mSeries.getCategory(seriesSelection.getPointIndex());
					displayTextToast(" ("+(int)seriesSelection.getValue()+") " + data + " : " + getGamesPercent(data) + "%");									
				}
			}
		});
		
		layout.addView(mChartView, new ViewGroup.LayoutParams(
		ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	/**
	 * Divides the matching category's value by the sum of all slice values and truncates to a
	 * whole percent: 12 of 50 gives 24, and 1 of 3 gives 33. A name that matches no slice gives 0.
	 */
	public int getGamesPercent(String matchName)
	{
		int currVal = 0;
		int max = 0;
		for (int i=0; i< mSeries.getItemCount(); i++)
		{			
			// assuming only on enty in series for hash's key
			if (mSeries.getCategory(i).equals(matchName))
			{
				currVal = (int) mSeries.getValue(i);
			}
			
			max += (int) mSeries.getValue(i) ;
		}			
		double currVal_db = currVal;
		double max_db =  max;
		
		return (int) (currVal_db * 1.0 / max_db * 100.0 );
	}
	
	@Override
	protected void onResume() 
	{
		
		super.onResume();
		// On the first resume the chart is built from the static counts, which may hold an earlier
		// run's result; on later resumes it is only repainted.
		if (mChartView == null) 
		{
			addChartToView();
		} else {
			mChartView.repaint();
		}
	}

	/**
	 * Highlights only the renderer at selectedIndex; -1 matches none, so every highlight is
	 * cleared.
	 */
	public void highlightSlice(int selectedIndex) 
	{
		// highlight selected slice
		for (int i=0; i< m_RenderList.size(); i++ )
		{
			SimpleSeriesRenderer render  = m_RenderList.get(i);
			if (i !=  selectedIndex)
				render.setHighlighted(false);
			else 
				render.setHighlighted(true);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Only the simulate button's id is handled here; other views registered with this listener
		// do nothing in this method.
		if (v.getId() ==  R.id.game_simulator_simulate_btn)
		{
			// Disabling first stops a second tap from starting another run while this one is in
			// progress.
			m_btnSimulateGame.setEnabled(false);
			resetSimulationResultMap();
			
			String amount = m_editGamesAmount.getText().toString();			
			// Empty input means 0 games. Text parseInt cannot read is reported and no run starts.
			try
			{
				// Any value parseInt accepts is used as given; 0 games leaves every count at zero,
				// so the rebuilt chart has no slices.
				m_simGames = (amount.length() > 0) ? Integer.parseInt(amount) : 0;
				
				amount = m_editTurnsAmount.getText().toString();	
				m_simTurns = (amount.length() > 0) ? Integer.parseInt(amount) : 0;
			}
			catch (NumberFormatException e)
			{
				displayTextToast("Please enter a valid number!");
				m_btnSimulateGame.setEnabled(true);
				return;
			}
			
			runGamesSimulation();
				
		}
	}	
	

}
