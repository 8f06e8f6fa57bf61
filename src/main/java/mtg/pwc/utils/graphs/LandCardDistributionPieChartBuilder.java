/*
 * Shows the land cards of the active deck as a pie chart, with one slice per card sized by its
 * copy count. onCreate fills a first series and renderer from the land counts. onResume then calls
 * BuildSeries, which replaces both with slices grouped by colour, each filled solid or with a
 * two-colour gradient. A tap shows a toast with the card's count and percentage of all lands. A
 * long press highlights the slice and opens the card in the search activity. mSeries, m_RenderList
 * and m_dTotalcards must all come from the same BuildSeries run, because slice indexes and
 * percentages are read from them.
 */
package mtg.pwc.utils.graphs;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;
import gdg.mtg.mtgdoctor.search.CardSearchAddViewActivity_v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import mtg.pwc.utils.EManaCostTypes;
import mtg.pwc.utils.IMTGCard;
import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class LandCardDistributionPieChartBuilder extends ChartActivity {

	public static final String TYPE = "type";
	/**
	 * Slice labels are card names and values are copy counts; slice indexes from the chart are
	 * indexes into this series.
	 */
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;

	/**
	 * Holds only the renderers created by BuildSeries, in slice order, so highlightSlice can match
	 * them to point indexes.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;

	private int m_nTotalCard = 0;
	private int m_nTotalNonLand = 0;
	/**
	 * Sum of the counts of all slices; getCardPercent divides by it and the long-press toast
	 * prints it.
	 */
	private double m_dTotalcards = 0;
	private MTGDeckManager m_deckMan;
	private MTGDeck m_activeDeck;
	
	/**
	 * The land map behind the current slices; a long press looks cards up in it by name.
	 */
	Map<IMTGCard, Integer> deckDistribution;

	/**
	 * Android calls this after onCreate and before onResume. When the chart view does not exist
	 * yet, onResume's BuildSeries replaces both restored objects.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mSeries = (CategorySeries) savedState.getSerializable("land_card_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("land_card_current_renderer");
	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_layout);

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources resources_2 = getResources();

		// getDimension returns pixels as a float; the cast drops the fraction.
		long fontsize = ((long) resources_2.getDimension(R.dimen.graph_fonts));
		long fontsize_title = ((long) resources_2
				.getDimension(R.dimen.graph_fonts_title));
		mRenderer.setLabelsTextSize(fontsize);
		mRenderer.setLegendTextSize(fontsize);

		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(fontsize_title);
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Land Card Distribution");
		mRenderer.setLabelsColor(Color.WHITE);
		
		m_dTotalcards = 0;
		
		m_deckMan = MTGDeckManager.getInstance();
		// With no deck manager or no active deck there is nothing to chart, so the activity closes
		// before it reads any deck.
		if ( m_deckMan == null ){
			finish();
			return;
		}
		
		//this should already be set
		m_activeDeck = m_deckMan.getActiveDeck();
		if ( m_activeDeck == null ){
			finish();
			return;			
		}
		Map<IMTGCard, Integer> deckDis = m_activeDeck.getLandCards();
		
		SimpleSeriesRenderer r = null;
		// Cards with a count of zero or less are skipped so they get no empty slice. Each slice
		// gets the single colour chosen by getColorForCardType.
		Iterator ite = deckDis.keySet().iterator();
		while (ite.hasNext()){
			IMTGCard card = (IMTGCard) ite.next();
			if (deckDis.get(card) <= 0){
				continue;
			}
			m_dTotalcards += deckDis.get(card);
			mSeries.add(card.getCardName(), deckDis.get(card));
			r = new SimpleSeriesRenderer();
			r.setColor(getColorForCardType(card));
			mRenderer.addSeriesRenderer(r);
		}
		
		// r is still null only when no land had a positive count; the method then returns early
		// and leaves both totals at zero.
		if ( r == null ){
			return;
		}
		
		// Only the renderer of the last slice added is told to show its value.
		r.setDisplayChartValues(true);
		if (mChartView != null) {
			mChartView.repaint();
		}
		
		m_nTotalCard = getTotalCards();
		// The active deck is fetched again through the singleton rather than through m_activeDeck.
		m_nTotalNonLand = MTGDeckManager.getInstance().getActiveDeck().getAmountofNonLandCards();		
	}


	/**
	 * Rebuilds the series and renderer with fresh objects and resets the total. It needs
	 * m_activeDeck, so it only runs after onCreate has set it. Unlike onCreate, it adds a slice
	 * for every key of the land map, including counts of zero or less. Each new renderer also goes
	 * into m_RenderList, so list index and slice index stay equal.
	 */
	private CategorySeries BuildSeries() {
		mSeries = new CategorySeries("");

		mRenderer = new DefaultRenderer();

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources resources_2 = getResources();

		long fontsize = ((long) resources_2.getDimension(R.dimen.graph_fonts));
		long fontsize_title = ((long) resources_2
				.getDimension(R.dimen.graph_fonts_title));
		mRenderer.setLabelsTextSize(fontsize);
		mRenderer.setLegendTextSize(fontsize);

		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(fontsize_title);
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Land Card Distribution");

		mRenderer.setLabelsColor(Color.WHITE);
		
		m_dTotalcards = 0;

		deckDistribution = m_activeDeck.getLandCards();
		// Slices follow the colour groups, so lands of the same main colour sit side by side.
		Map<Integer, ArrayList<IMTGCard>> deckReorganized = organizeCardsByColor(deckDistribution);
		
		Iterator<Integer> ite;
		ArrayList<IMTGCard> colorGroup;
		ite = deckReorganized.keySet().iterator();
		while (ite.hasNext()){
			colorGroup = deckReorganized.get(ite.next());
			for ( int i = 0; i < colorGroup.size(); i++ ){
				IMTGCard card = colorGroup.get(i);
				
				m_dTotalcards += deckDistribution.get(card);
				mSeries.add(card.getCardName(), deckDistribution.get(card));
				
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				m_RenderList.add(r);
	
				int[] colors = getColorForCardTypes(card);
				
				// getColorForCardTypes repeats a single colour in both slots, so equal entries
				// mean a solid fill and different ones a gradient between the land's two colours.
				if ( colors[0] == colors[1] ){
					r.setColor(colors[0]);
				} else {
					r.setGradientEnabled(true);
					r.setGradientStart(0, colors[0]);
					r.setGradientStop(0, colors[1]);
				}

				r.setStroke(new BasicStroke(Paint.Cap.ROUND, Paint.Join.MITER, 10, new float[]{2.0f,1.0f}, 1));
				mRenderer.addSeriesRenderer(r);
			}	
		}

		return mSeries;
	}
	
	/**
	 * Groups cards by the single colour from getColorForCardType. The TreeMap orders groups by the
	 * ascending int value of that colour, so the pie order is the same on every build; within a
	 * group, cards keep the map's iteration order.
	 */
	private Map<Integer, ArrayList<IMTGCard>> organizeCardsByColor(Map<IMTGCard, Integer> cardDistribution){
		
		ArrayList<IMTGCard> cardGroup;

		TreeMap<Integer, ArrayList<IMTGCard>> cardsOrganized = new TreeMap<>();
		
		Iterator ite;
		
		//organize the cards by color
		ite = cardDistribution.keySet().iterator();
		while (ite.hasNext()){
			
			IMTGCard card = (IMTGCard) ite.next();
			int color = getColorForCardType(card);
			if (cardsOrganized.containsKey(color)){
				cardGroup = cardsOrganized.get(color);
				cardGroup.add(card);
			} else {
				cardGroup = new ArrayList<IMTGCard>();
				cardGroup.add(card);
				cardsOrganized.put(color, cardGroup);
			}
		}
		
		return cardsOrganized;

	}
	
	/**
	 * Returns exactly two colours. First it checks the card type for land type names in the order
	 * black, green, red, white, blue, then an exact "Basic Land", keeping the first two matches. A
	 * type containing both a green and a blue land name gives {GREEN, BLUE}.
	 */
	public int[] getColorForCardTypes(IMTGCard card){
		int[] colors = new int[2];
		
		String  cardType = card.getCardType();
		
		int nColors = 0;
		if ( cardType.contains(EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0]) ){
			colors[nColors++] = Color.DKGRAY;
		}
		if ( nColors < 2 && cardType.contains(EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0])){
			colors[nColors++] = Color.GREEN;
		}	
		if ( nColors < 2 && cardType.contains(EManaCostTypes.COST_TYPE_RED.getTypeLand()[0])){
			colors[nColors++] = Color.RED;
		}	
		if ( nColors < 2 && cardType.contains(EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0])){
			colors[nColors++] = Color.WHITE;
		}	
		if ( nColors < 2 && cardType.contains(EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0])){
			colors[nColors++] = Color.BLUE;
		}	
		if ( nColors < 2 && cardType.equals("Basic Land")){
			colors[nColors++] = Color.GRAY;
		}
		
		// One match becomes {c, c}; with zero matches the method goes on to read the card text.
		if ( nColors == 1 ){
			//a card with a single color gets it twice so it is painted as a solid
			colors[nColors] = colors[nColors-1];
			nColors++;
		}
		
		if ( nColors > 1 ){
			return colors;
		}
		
		
		//no land type matched, look at the mana abilities in the card text
		HashMap<String, Integer > searchMap = new HashMap<>();
		
		searchMap.put("{" + EManaCostTypes.COST_TYPE_RED.getSymbol() + "}", Color.RED);
		searchMap.put("{" + EManaCostTypes.COST_TYPE_BLACK.getSymbol() + "}", Color.DKGRAY);
		searchMap.put("{" + EManaCostTypes.COST_TYPE_GREEN.getSymbol() + "}", Color.GREEN);
		searchMap.put("{" + EManaCostTypes.COST_TYPE_BLUE.getSymbol() + "}", Color.BLUE);
		searchMap.put("{" + EManaCostTypes.COST_TYPE_WHITE.getSymbol() + "}", Color.WHITE);
		// Colorless mana is painted white here, while getColorForCardType paints it gray.
		searchMap.put("{" + EManaCostTypes.COST_TYPE_COLORLESS.getSymbol() + "}", Color.WHITE );
		
		Scanner sc = new Scanner(card.getCardText());
		String temp;
		int pos = 0;
		// Only lines holding "Add " or "add either" count. Each mana symbol on such a line fills
		// the next slot until two are found. HashMap order decides which two win when a line names
		// three or more. A symbol found on two lines fills both slots with the same colour.
		while(pos < 2 && sc.hasNextLine()){
	    	temp = sc.nextLine();

	    	Iterator<String> ite = searchMap.keySet().iterator();
	    	while(ite.hasNext()){
	    		String key = ite.next();
				if ( temp.contains("Add ") || temp.contains("add either")){
	    			if ( temp.contains(key) ){
						colors[pos] = (int)searchMap.get(key);
						pos++;
	    				if ( pos > 1 ){
							break;
						}
					}
				}
	    	}
		}	
		
		if ( pos == 1 ){
			colors[pos] = colors[0];
			pos++;
		}
		if ( pos > 1 ){
			return colors;
		}
		
		//color cannot be identified
		colors[0] = Color.MAGENTA;
		colors[1] = Color.MAGENTA;
		
		return colors;
	}
	

	/**
	 * Picks one colour per card. It is chosen if the name equals a basic land type name, or if the
	 * text has "Add " and that colour's mana symbol. Because && binds tighter than ||, each test
	 * reads name-match OR (text has "Add " AND symbol). Checks run black, white, red, blue, green,
	 * then colorless, so a land adding both white and blue mana is white.
	 */
	public int getColorForCardType(IMTGCard card){
		String cardName = card.getCardName();
		
		if ( cardName.equals( EManaCostTypes.COST_TYPE_BLACK.getTypeLand()[0] ) || 
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_BLACK.getSymbol() + "}") ){
			return Color.DKGRAY;
		}
		
		if ( cardName.equals( EManaCostTypes.COST_TYPE_WHITE.getTypeLand()[0] ) ||
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_WHITE.getSymbol() + "}") ){
			return Color.WHITE;
		}
		
		
		if ( cardName.equals( EManaCostTypes.COST_TYPE_RED.getTypeLand()[0] ) ||
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_RED.getSymbol() + "}") ){
			return Color.RED;
		}
		
		
		if ( cardName.equals( EManaCostTypes.COST_TYPE_BLUE.getTypeLand()[0] )  ||
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_BLUE.getSymbol() + "}") ){
			return Color.BLUE;
		}
		
		
		if ( cardName.equals( EManaCostTypes.COST_TYPE_GREEN.getTypeLand()[0] ) ||
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_GREEN.getSymbol() + "}") ){
			return Color.GREEN;
		}
		
		if (
				card.getCardText().contains("Add ") && 
				card.getCardText().contains("{" + EManaCostTypes.COST_TYPE_COLORLESS.getSymbol() + "}") ){
			return Color.GRAY;
		}

		return Color.MAGENTA; //unknown color
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The chart is built once per activity instance; later resumes only repaint it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

			mChartView = ChartFactory
					.getPieChartView(this, BuildSeries(), mRenderer);
			// Clicks only report a selection once click handling is on; the buffer widens the
			// touch area around a slice by ten pixels.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);
			
			// a long click opens the selected land card
			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					
					SeriesSelection seriesSelection = mChartView
						.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						highlightSlice(seriesSelection.getPointIndex());
						
						mChartView.repaint();
						
						// The slice label is the card name, so the card is found again by a
						// case-insensitive name match. If nothing matches, null is passed on as
						// the active card.
						String MTGCardName = mSeries.getCategory(seriesSelection.getPointIndex());
		
						IMTGCard card = null;
						Iterator it = deckDistribution.entrySet().iterator();
						while (it.hasNext()){
							Map.Entry pairs = (Map.Entry)it.next();
							IMTGCard candidate = (IMTGCard) pairs.getKey();
							if ( candidate.getCardName().equalsIgnoreCase(MTGCardName)){
								card = candidate;
								break;
							}
						}
						
						m_deckMan.setActiveCard(card);
						
						CardSearchAddViewActivity_v2.openSearchActivity(card, LandCardDistributionPieChartBuilder.this); 

					}
					else {
						displayTextToast("(" + ((int)m_dTotalcards) + ") Lands");
						highlightSlice( -1 );
						mChartView.repaint();
					}
					// Returning false leaves the long press unconsumed, so Android may also
					// deliver the tap handler on release.
					return false;
				}
			});

			mChartView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						highlightSlice(seriesSelection.getPointIndex());
						mChartView.repaint();

						String MTGCardName = mSeries.getCategory(seriesSelection.getPointIndex());
						
						// With 9 copies of a land out of 24 lands, the toast reads " (9) Forest
						// Cards: 38%".
						String toast = " (" + (int)seriesSelection.getValue() + ") " 
								+ MTGCardName + " Cards: " + getCardPercent(MTGCardName) + "%";

						displayTextToast(toast);
					}
					 
				}
			
			});

			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			mChartView.repaint();
		}

	}

	/**
	 * A position matching no slice, such as -1, clears every highlight.
	 */
	public void highlightSlice(int pos) {
		for (int i = 0; i < m_RenderList.size(); i++) {
			SimpleSeriesRenderer r = null;
			r = m_RenderList.get(i);

			if (i != pos) {
				r.setHighlighted(false);
			} else
				r.setHighlighted(true);

		}
	}

	/**
	 * Sums the slice values, cutting each down to an int.
	 */
	public int getTotalCards() {
		int nSum = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			nSum += (int) mSeries.getValue(i);
		}

		return nSum;

	}

	/**
	 * Takes the value of the last slice whose label equals the name exactly, or 0 if none does.
	 * Math.round then gives whole percent: 9 of 24 is 37.5, rounded to 38.
	 */
	public int getCardPercent(String name) {

		int temp = 0;

		for (int i = 0; i < mSeries.getItemCount(); i++) {
			String check = mSeries.getCategory(i);

			if (check.equals(name)) {
				temp = (int)mSeries.getValue(i);

			}

		}			
		

		return (int)Math.round((temp * 1.0 / m_dTotalcards * 100.0));
	}

}
