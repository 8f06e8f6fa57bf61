/*
 * Shows a pie chart of how many lands of each color the active deck should run, and lets the user
 * search for lands that make those colors. onResume builds the chart once through BuildSeries,
 * which resets the series and renderer and then calls calculateSuggestedLandDistribution to fill
 * them from the deck type's land share and the main board's mana pips. That calculation also
 * stores the suggested land total, the deck type and an SQL filter, which the long-click toast,
 * the slice-click toast and the search button read later. m_RenderList is kept in the same order
 * as the slices, so a clicked point index can highlight its own renderer.
 */
package mtg.pwc.utils.graphs;

import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_BLACK;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_BLUE;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_COLORLESS;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_GENERIC;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_GREEN;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_RED;
import static mtg.pwc.utils.EManaCostTypes.COST_TYPE_WHITE;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSearchAdvanced;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mtg.pwc.utils.DebugManager;
import mtg.pwc.utils.FunnyCrashMessenger;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.analitics.AnalyticsFeedbackRequestActivity;
import mtg.pwc.utils.analitics.MTGDeckAnalyzer;
import mtg.pwc.utils.analitics.decktypes.MTGAggroDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGCommanderDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGControlDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGHeavyControlDeckType;
import mtg.pwc.utils.analitics.decktypes.MTGMidDeckType;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;
import mtg.pwc.utils.database.MTGLocalDatabaseHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class SuggestedLandsPieChartBuilder extends ChartActivity implements OnClickListener {

	// We need to keep track of these to highlight the current slice.
	private ArrayList<SimpleSeriesRenderer> m_RenderList;
	/**
	 * Brace-wrapped mana symbols, such as the black symbol in braces, for each color that got at
	 * least one land; rebuilt on every calculation and turned into m_searchString.
	 */
	private ArrayList<String> m_ManaSymbolsSearch;
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
	private MTGDeckType m_lastDeckType;
	/**
	 * Land count after the deck type's land share is applied and its mana cut is subtracted;
	 * getTotalCards returns it for the long-click toast.
	 */
	private int mSuggestedTotalLands;
	/**
	 * SQL filter for the land search, or null when no color got a land.
	 */
	private String m_searchString;
	private View m_toolsHolder;
	private View m_btnSuggestedLands;

	public static final String TYPE = "type";
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The series and renderer come back from the bundle under these two keys; the casts assume
		// the saved objects have these types.
		mSeries = (CategorySeries) savedInstanceState
				.getSerializable("suggested_land_current_series");
		mRenderer = (DefaultRenderer) savedInstanceState
				.getSerializable("suggested_land_current_renderer");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_layout);

		// BuildSeries later swaps in a new renderer set up the same way, so any style change here
		// must also be made there.
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);
		final Resources res = getResources();
		final long fontSize = (long) res.getDimension(R.dimen.graph_fonts);
		final long titleFontSize = (long) res.getDimension(R.dimen.graph_fonts_title);
		mRenderer.setLabelsTextSize(fontSize);
		mRenderer.setLegendTextSize(fontSize);

		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(titleFontSize);

		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });// {top, left,
		// bottom, right}
		// this makes it zoomable
		mRenderer.setZoomButtonsVisible(true);
		// start the chart at 90 degrees
		mRenderer.setStartAngle(90);
		// set the title of the graph
		mRenderer.setChartTitle("Suggested Land Distribution");

		// Added to show labels on Graph this way by Default.
		mRenderer.setLabelsColor(Color.WHITE);
		
		m_toolsHolder = findViewById(R.id.chart_tools);
		m_toolsHolder.setVisibility(View.VISIBLE);
		
		m_btnSuggestedLands = findViewById(R.id.sug_lans_btn);
		m_btnSuggestedLands.setOnClickListener(this);
		
		View dbgFeedBack = findViewById(R.id.feedback_btn);
		dbgFeedBack.setOnClickListener(this);
		
		// Without an active deck there is nothing to chart, so the activity closes and skips the
		// rest of setup.
		if (MTGDeckManager.getInstance().getActiveDeck()==null)
		{
			finish();
			return;
		}
		
		if (mChartView != null)
		{
			mChartView.repaint();
		}
	}

	/**
	 * Sets up the names and values of the data being passed in to the pie
	 * chart.
	 * 
	 * @return CategorySeries data for the pie chart.
	 */
	CategorySeries BuildSeries()
	{
		// The series and renderer are replaced rather than cleared, because
		// calculateSuggestedLandDistribution only appends slices and renderers.
		mSeries = new CategorySeries("");
		
		mRenderer = new DefaultRenderer();

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);
		final Resources res = getResources();
		final long fontSize = (long) res.getDimension(R.dimen.graph_fonts);
		final long titleFontSize = (long) res.getDimension(R.dimen.graph_fonts_title);
		mRenderer.setLabelsTextSize(fontSize);
		mRenderer.setLegendTextSize(fontSize);

		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(titleFontSize);

		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });// {top, left,
		// bottom, right}
		// this makes it zoomable
		mRenderer.setZoomButtonsVisible(true);
		// start the chart at 90 degrees
		mRenderer.setStartAngle(90);
		// set the title of the graph
		mRenderer.setChartTitle("Suggested Land Distribution");

		// Added to show labels on Graph this way by Default.
		mRenderer.setLabelsColor(Color.WHITE);

		// Add to the mSeries the land distribution
		calculateSuggestedLandDistribution();

		return mSeries;
	}

	/**
	 * Sets the chart title for the detected deck type; commander and unmatched types keep whatever
	 * title the renderer already has, which after BuildSeries is the plain one.
	 */
	private void updateGraphTitleFromType(MTGDeckType m_lastDeckType2) {
		
		if (m_lastDeckType2 instanceof MTGAggroDeckType)
		{
			mRenderer.setChartTitle("(Aggro Deck) \nSuggested Land Distribution");
		}
		else
		if (m_lastDeckType2 instanceof MTGMidDeckType)
		{
			mRenderer.setChartTitle("(Mid Deck) \nSuggested Land Distribution");
		}
		else
		if (m_lastDeckType2 instanceof MTGControlDeckType)
		{
			// The heavy-control title is only reached when the type also passes the control test
			// above.
			if (m_lastDeckType2 instanceof MTGHeavyControlDeckType)
			{
				mRenderer.setChartTitle("(Heavy Control Deck) \nSuggested Land Distribution");
			}
			else
			{
				mRenderer.setChartTitle("(Control Deck) \nSuggested Land Distribution");
			}
		}
		else
		if (m_lastDeckType2 instanceof MTGCommanderDeckType)
		{
			//not used currently.
		}
		
	}
	
	


	/**
	 * Calculates the percentage of mana needed for each color, adds these to
	 * mSeries and creates a slice for each.
	 */
	public void calculateSuggestedLandDistribution()
	{
		// Expects BuildSeries to have reset mSeries and mRenderer first, since everything below
		// adds to them.
		MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();

		if (activeDeck == null)
		{
			new FunnyCrashMessenger().toastErrorMessage(SuggestedLandsPieChartBuilder.this);
			finish();
			return;
		}
		
		m_ManaSymbolsSearch = new ArrayList<String>();
		
		m_lastDeckType = MTGDeckAnalyzer.getInstance().getDeckType(activeDeck);
		
		// Must run after BuildSeries has created the new renderer, or the type-specific title
		// would be written to the discarded one.
		updateGraphTitleFromType(m_lastDeckType);
		
		int nonLandAmount = activeDeck.getAmountofNonLandCards();

		// Set 60 Card Deck as default
		int totalCardsForColorPct = 60;

		int actual_DeckSize = totalCardsForColorPct;

		// Project the deck size based on the specific deck type.
		totalCardsForColorPct = (int) ((nonLandAmount * 100.0) / (100 - m_lastDeckType.getLandPercent() * 100.0));

		boolean capturePct = false;

		// Commander decks are fixed at 100 cards, and their land count is later capped so that
		// lands plus non-lands never go over 100.
		if (activeDeck.isCommanderDeck())
		{
			capturePct = true;
			totalCardsForColorPct = actual_DeckSize = 100;
		}
		else
		if (totalCardsForColorPct < actual_DeckSize)
		{
			if (totalCardsForColorPct > 40)
			{
				actual_DeckSize = 60;
			}
			else
			{
				actual_DeckSize = 40;
			}
		}
		else
		{
			actual_DeckSize = totalCardsForColorPct;
		}

		// Example: 60 cards at 0.4 suggests 24 lands, truncated toward zero.
		mSuggestedTotalLands = (int) (actual_DeckSize * m_lastDeckType.getLandPercent());

		if (capturePct)
		{
			mSuggestedTotalLands = Math.min(mSuggestedTotalLands, actual_DeckSize - nonLandAmount);
		}

		// Adjust Suggested Based on Mana Acceleration
		mSuggestedTotalLands = (int) (mSuggestedTotalLands - m_lastDeckType.getManaCut());

		// Begin Calculation
		MTGDeck mActiveDeck = MTGDeckManager.getInstance().getActiveDeck();
		// adding distributions from board cards
		Map<String, Integer> mCardsSorted = DeckDistributionAnalyzer.getInstance().getManaDistributionImproved(mActiveDeck.getBoardMain());

		int cardsToDistribute;
		// Calculate all for lands
		int ammountColoredCards = 0; 

		// Get all the "colored" cards from deck.
		for (String type : mCardsSorted.keySet())
		{
			if (type.equalsIgnoreCase(COST_TYPE_GENERIC.getName())) continue;

			ammountColoredCards += mCardsSorted.get(type);
		}

		// The Land Card Percentages
		HashMap<String, Integer> mColorPercentages = new HashMap<String, Integer>();
		// These three arrays line up by index: cost type name, the land word used as the slice
		// label, and the braced symbol used in the search.
		String colors_names[] = new String[] { COST_TYPE_BLACK.getName(),
				COST_TYPE_WHITE.getName(),
				COST_TYPE_RED.getName(),
				COST_TYPE_BLUE.getName(),
				COST_TYPE_GREEN.getName(),
				COST_TYPE_COLORLESS.getName() };

		String colorless_types[] = new String[] { COST_TYPE_BLACK.getTypeLand()[0],
				COST_TYPE_WHITE.getTypeLand()[0],
				COST_TYPE_RED.getTypeLand()[0],
				COST_TYPE_BLUE.getTypeLand()[0],
				COST_TYPE_GREEN.getTypeLand()[0],
				COST_TYPE_COLORLESS.getTypeLand()[1] };
		
		String symbols_name[] = new String[] { "{" + COST_TYPE_BLACK.getSymbol() + "}",
				"{" + COST_TYPE_WHITE.getSymbol() + "}",
				"{" + COST_TYPE_RED.getSymbol() + "}",
				"{" + COST_TYPE_BLUE.getSymbol() + "}",
				"{" + COST_TYPE_GREEN.getSymbol() + "}",
				"{" + COST_TYPE_COLORLESS.getSymbol() + "}" };

		// sum up some pips..
		int total_pips_assigned = 0;

		for (int i = 0; i < colors_names.length; i++)
		{
			String type_to_set = colorless_types[i];
			String symbol = symbols_name[i];

			int ammount_set = mCardsSorted.get(colors_names[i]);

			//remove Use Variable
			ammount_set = 0;

			// Shares the land total among colors in proportion to their pips, rounded; with 24
			// lands, 10 black and 20 red pips out of 30 gives 8 black and 16 red.
			cardsToDistribute = (int) Math.round(mSuggestedTotalLands * 1.0 * mCardsSorted.get(colors_names[i]) / ammountColoredCards + 0);

			// At least 1 card if in original deck.
			if ( (mCardsSorted.get(colors_names[i]) > 0)&& (cardsToDistribute <= ammount_set))
			{
				cardsToDistribute = 1;
			}

			
			// Because of that minimum, the assigned total can exceed mSuggestedTotalLands; the
			// debug output prints both.
			total_pips_assigned += cardsToDistribute;
			mColorPercentages.put(type_to_set, cardsToDistribute);

			if (cardsToDistribute > 0)
				this.m_ManaSymbolsSearch.add(symbol);
		}

		m_searchString = buildSuggestedLandDatabaseSearchString(this.m_ManaSymbolsSearch);

		if (DebugManager.getInstance().isDebugOn())
		{
			System.out.println("Sug: "+ mSuggestedTotalLands+ " Final to:"+ total_pips_assigned);
		}

		// Add data to the renderer
		SimpleSeriesRenderer mSeriesRenderer = null;
		m_RenderList = new ArrayList<SimpleSeriesRenderer>();

		// HashMap iteration sets the slice order, and each renderer is added along with its slice,
		// so m_RenderList index i always matches series point i.
		for (String type : mColorPercentages.keySet())
		{
			if (mColorPercentages.get(type) > 0)
			{
				mSeries.add(type, mColorPercentages.get(type));
				mSeriesRenderer = new SimpleSeriesRenderer();

				mSeriesRenderer.setColor(getColorForLand(type));
				mRenderer.addSeriesRenderer(mSeriesRenderer);
				m_RenderList.add(mSeriesRenderer);
			}
		}

		// we should add a single suggestion here
		if (mSeries.getItemCount() == 0)
		{
			mSeries.add("Any Land", mSuggestedTotalLands);
			mSeriesRenderer = new SimpleSeriesRenderer();
			mSeriesRenderer.setColor(Color.GRAY);
			mRenderer.addSeriesRenderer(mSeriesRenderer);
			m_RenderList.add(mSeriesRenderer);
		}

		if (mSeriesRenderer == null) { return; }

		// Value labels are switched on only for the renderer created last.
		mSeriesRenderer.setDisplayChartValues(true);		
	}

	// Builds the SQL filter for lands that produce the suggested mana symbols.
	private String buildSuggestedLandDatabaseSearchString(ArrayList<String> m_ManaSymbolsSearch)
	{
		MTGLocalDatabaseHelper db = new MTGLocalDatabaseHelper(this);
		db.tryDBOpen();
		
		StringBuilder query = new StringBuilder();
		
		for (int i=0;i< m_ManaSymbolsSearch.size();i++)
		{
			for (int x=0; x< m_ManaSymbolsSearch.size();x++)
			{
				// Skips pairing a symbol with itself; with a single symbol no clause is made here,
				// and the single-symbol branch below handles it.
				if (m_ManaSymbolsSearch.get(i).equals(m_ManaSymbolsSearch.get(x)))
				{
					continue;
				}
				
				if (query.length() > 0)
				{
					query.append(" OR ");
				}
				
				query.append("(").append("cards").append(".").append("cardRulesPrinted").append(" LIKE '%Add ").append(m_ManaSymbolsSearch.get(i)).append(" OR ");
				query.append(m_ManaSymbolsSearch.get(x)).append("%')");
				
				query.append(" OR (").append("cards").append(".").append("cardRulesPrinted").append(" LIKE '%Add ").append(m_ManaSymbolsSearch.get(x)).append(" OR ");
				query.append(m_ManaSymbolsSearch.get(i)).append("%')");
			}

		}
		
		String strSearch = null;
		
		if (query.length() > 0)
		{
			query.append(" OR (").append("cards").append(".").append("cardRulesPrinted").append(" LIKE '%Add mana of any color to your mana pool%')");
			strSearch = "cards.cardTypePrinted LIKE '%Land%' AND ( " + query.toString() + " )";
		}
		
		// With one symbol the pair loop left the query empty, so this builds a single "Add symbol"
		// clause; with no symbols strSearch stays null.
		if (m_ManaSymbolsSearch.size()==1)
		{
			query.append("(").append("cards").append(".").append("cardRulesPrinted").append(" LIKE '%Add ").append(m_ManaSymbolsSearch.get(0)).append("%')");
			strSearch = "cards.cardTypePrinted LIKE '%Land%' AND ( " + query.toString() + " )";	
		}

		db.close();
		
		return strSearch;
	}

	/**
	 * Maps a slice label to its slice color; the colorless slice turns gray only if its land word
	 * is "Basic Land", and any other unmatched label is light gray.
	 */
	public int getColorForLand(String landTypeWord)
	{

	
		//Get Colors based on the land type word.
		if (landTypeWord.equals(COST_TYPE_BLACK.getTypeLand()[0]))
		{
			return Color.DKGRAY;
		}
		else
		if (landTypeWord.equals(COST_TYPE_WHITE.getTypeLand()[0]))
		{
			return Color.WHITE;
		}
		else
		if (landTypeWord.equals(COST_TYPE_RED.getTypeLand()[0]))
		{
			return Color.RED;
		}
		else
		if (landTypeWord.equals(COST_TYPE_BLUE.getTypeLand()[0]))
		{
			return Color.BLUE;
		}
		else
		if (landTypeWord.equals(COST_TYPE_GREEN.getTypeLand()[0]))
		{
			return Color.GREEN;
		}
		else
		if (landTypeWord.equals("Basic Land"))
		{
			return Color.GRAY;
		}

		return Color.LTGRAY;
	}

	/**
	 * Builds the chart the first time the activity resumes; afterwards the
	 * existing chart is only repainted.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();	

		if (mChartView == null)
		{			
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

			// BuildSeries runs here, so the deck analysis and search string are computed only on
			// the first resume of this instance.
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);			
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					
					// Example: with 24 suggested lands and a mana cut of 2, the toast reads (24)
					// Cards, (-2) modifier, and (26) = (24) + (2) Safe Amount.
					int mc = (int) m_lastDeckType.getManaCut();

					// Nothing was selected
					if (mChartView.getCurrentSeriesAndPoint() == null)
					{
						displayTextToast("(" + getTotalCards() + ") Cards\n("+(mc>0?"-":"") + (int) m_lastDeckType.getManaCut() + ") Mana Accelerator Modifier\n("+(getTotalCards()+mc)+") = ("+getTotalCards() +") + ("+(int) m_lastDeckType.getManaCut()+") Safe Amount");
						// No renderer index equals -1, so this clears every highlight.
						highlightSlice(-1);
						mChartView.repaint();
					}

					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			
			mChartView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();

					if (seriesSelection != null) {

						// The same point index picks the renderer to highlight and the category
						// name, which relies on m_RenderList following the series order.
						highlightSlice(seriesSelection.getPointIndex());
						mChartView.repaint();

						String category = mSeries.getCategory(seriesSelection
								.getPointIndex());

						displayTextToast(" (" + (int) seriesSelection.getValue() + ") "
								+ category + " : "
								+ getBasicLandPercent(category) + "%");
					}
				}

				
			});
			layout.addView(mChartView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		else
		{
			mChartView.repaint();
		}
	}

	/**
	 * Marks only the renderer at the given index as highlighted; an index outside the list clears
	 * them all.
	 */
	public void highlightSlice(int indexToHighlight)
	{
		SimpleSeriesRenderer seriesRenderer;

		for (int x = 0; x < m_RenderList.size(); x++)
		{
			seriesRenderer = m_RenderList.get(x);

			if (x != indexToHighlight)
			{
				seriesRenderer.setHighlighted(false);
			}
			else
			{
				seriesRenderer.setHighlighted(true);
			}
		}
	}

	/**
	 * Returns the percentage for the circle that fills of the given land type.
	 * 
	 * @param basic type of land
	 * @return the amount in percents, if error ocurriend returns 0.
	 */
	public int getBasicLandPercent(String basic)
	{
		int total = 0;

		int basicLandAmount = 0;

		for (int i = 0; i < mSeries.getItemCount(); i++)
		{
			// If two slices share a category, the later one's value is used.
			if (mSeries.getCategory(i).equals(basic))
			{
				basicLandAmount = (int) mSeries.getValue(i);
			}

			total += (int) mSeries.getValue(i);
		}

		return (int)( 1.0 * basicLandAmount / total * 100);
	}

	public int getTotalCards() {		
		return mSuggestedTotalLands;
	}


	@Override
	public void onClick(View v) {

		// The search window is opened only when a filter exists, in dual-lands search mode with
		// the SQL filter built during the calculation.
		if (v.getId() == R.id.sug_lans_btn)
		{
			if (m_searchString == null || m_searchString.length()<=0)
			{
				displayTextToast("No Cards To Suggest...");
				return;
			}
		
			CardSearchAdvanced.openSearchWindow(this,CardSearchAdvanced.SEARCH_TYPE.SEARCH_DUAL_LANDS,m_searchString); 
		}	
		
		if (v.getId()== R.id.feedback_btn)
		{
			// Sends the deck type found in the last calculation to the analytics feedback screen.
			AnalyticsFeedbackRequestActivity.openAnalyticsRequestWindow(this, m_lastDeckType);
		}
	}
}
