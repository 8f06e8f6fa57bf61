/*
 * Charts how the active deck's main board splits across card types as a pie. onCreate configures
 * the renderer, fills the series from DeckDistributionAnalyzer and caches the total card count and
 * the non-land count. onResume creates the chart view once from a fresh BuildSeries and wires two
 * handlers: a tap highlights a slice and toasts its count and share, and a long press toasts the
 * numbers of cards, lands and others. Each positive type count becomes one slice, and its renderer
 * is appended to the renderer and to m_RenderList in the same order, so a point index names the
 * same slice everywhere.
 */
package mtg.pwc.utils.graphs;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import gdg.mtg.mtgdoctor.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.DeckDistributionAnalyzer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class DeckPieChartBuilder extends ChartActivity {

	public static final String TYPE = "type";
	private CategorySeries mSeries = new CategorySeries("");
	private GraphicalView mChartView;
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private ArrayList<SimpleSeriesRenderer> m_RenderList;
	/**
	 * Sum of all slice values, set at the end of onCreate and read by the long-press toast.
	 */
	private int m_nTotalCard = 0;
	/**
	 * Non-land count taken from the deck; lands are shown as the difference from m_nTotalCard.
	 */
	private int m_nTotalNonLand = 0;

	/**
	 * Restores the series and renderer from the saved bundle; BuildSeries replaces both whenever
	 * onResume creates the chart view.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mSeries = (CategorySeries) savedState.getSerializable("deck_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("deck_current_renderer");
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_layout);

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources r = getResources();
		long graph_fonts_size = (long)r.getDimension(R.dimen.graph_fonts);
		long graph_fonts_size_title = (long)r.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(graph_fonts_size);
		mRenderer.setLegendTextSize(graph_fonts_size);
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(graph_fonts_size_title);
		mRenderer.setMargins(new int[]{100, 30, 15, 0});
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Deck Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		// A missing active deck closes the activity before any analysis runs.
		MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		if (activeDeck == null) {
			finish();
			return;
		}

		Map<String, Integer> map_deck_dist = DeckDistributionAnalyzer.getInstance().getCardTypeDistribution(activeDeck.getBoardMain());
		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		// Slices follow the map's key iteration order, which sets both their order around the pie
		// and their point indexes.
		Iterator<String> it = map_deck_dist.keySet().iterator();

		SimpleSeriesRenderer renderer = null;
		while (it.hasNext()) {
			String cardType = it.next();
			// Types with a zero count get no slice, so the chart never draws an empty wedge.
			if (map_deck_dist.get(cardType) > 0) {
				mSeries.add(cardType, map_deck_dist.get(cardType));
				renderer = new SimpleSeriesRenderer();
				renderer.setColor(getColorForCardType(cardType));
				mRenderer.addSeriesRenderer(renderer);
				m_RenderList.add(renderer);
			}
		}
		// No positive type counts means no slices; the early return leaves both totals at zero.
		if (renderer == null) return;
		
		// Only the renderer of the last slice added shows its value on the chart.
		renderer.setDisplayChartValues(true);
		if(mChartView != null) mChartView.repaint(); 
		// Taken from the series just built, so it counts only the types in the distribution map.
		m_nTotalCard = getTotalCards();
		m_nTotalNonLand = MTGDeckManager.getInstance().getActiveDeck().getAmountofNonLandCards();
	}

	/**
	 * Matching is exact and case-sensitive; any other type name, including one that differs only
	 * in case, is drawn magenta.
	 */
	public int getColorForCardType(String type)	{
		if (type.equals("Instant"))
			return Color.YELLOW;
		else if (type.equals("Artifact"))
			return Color.WHITE;
		else if (type.equals("Creature"))
			return Color.RED;
		else if (type.equals("Sorcery"))
			return Color.BLUE;
		else if (type.equals("Enchantment"))
			return Color.GREEN;
		else if (type.equals("Land"))
			return Color.CYAN;
		else return Color.MAGENTA;
	}

	/**
	 * Configures the current renderer as onCreate does, also turning on value display for the
	 * whole chart. It then appends the deck's positive type counts to the current series and
	 * recomputes both totals.
	 */
	private void createRenderedAndSeries() {
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);
		mRenderer.setDisplayValues(true);

		Resources r = getResources();
		long graph_fonts_size = (long)r.getDimension(R.dimen.graph_fonts);
		long graph_fonts_size_title = (long)r.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(graph_fonts_size);
		mRenderer.setLegendTextSize(graph_fonts_size);
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(graph_fonts_size_title);
		mRenderer.setMargins(new int[]{100, 30, 15, 0});
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Deck Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		Map<String, Integer> map_deck_dist = DeckDistributionAnalyzer.getInstance().getCardTypeDistribution(activeDeck.getBoardMain());

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		Iterator<String> it = map_deck_dist.keySet().iterator();

		SimpleSeriesRenderer renderer = null;
		while (it.hasNext()) {
			String cardType = it.next();
			if (map_deck_dist.get(cardType) > 0) {
				mSeries.add(cardType, map_deck_dist.get(cardType));
				renderer = new SimpleSeriesRenderer();
				renderer.setColor(getColorForCardType(cardType));
				mRenderer.addSeriesRenderer(renderer);
				mRenderer.addSeriesRenderer(renderer);
			}
		}
		if (renderer == null) return;
		
		renderer.setDisplayChartValues(true);
		m_nTotalCard = getTotalCards();
		m_nTotalNonLand = MTGDeckManager.getInstance().getActiveDeck().getAmountofNonLandCards();
	}

	/**
	 * Discards the series and renderer and rebuilds both from the active deck's distribution.
	 * Unlike onCreate, it marks no slice to display its value and does not update the totals.
	 */
	private CategorySeries BuildSeries()
	{
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources r = getResources();
		long graph_fonts_size = (long)r.getDimension(R.dimen.graph_fonts);
		long graph_fonts_size_title = (long)r.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(graph_fonts_size);
		mRenderer.setLegendTextSize(graph_fonts_size);
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(graph_fonts_size_title);
		mRenderer.setMargins(new int[]{100, 30, 15, 0});
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Deck Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		Map<String, Integer> map_deck_dist = DeckDistributionAnalyzer.getInstance().getCardTypeDistribution(activeDeck.getBoardMain());

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		Iterator<String> it = map_deck_dist.keySet().iterator();

		while (it.hasNext()) {
			String cardType = it.next();
			if (map_deck_dist.get(cardType) > 0) {
				mSeries.add(cardType, map_deck_dist.get(cardType));
				SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
				renderer.setColor(getColorForCardType(cardType));
				mRenderer.addSeriesRenderer(renderer);
				m_RenderList.add(renderer);
			}
		}
		
		return mSeries;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The view is created only once per activity instance; later resumes just repaint it.
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			// Java evaluates arguments left to right, so BuildSeries runs before mRenderer is read
			// for the second argument. The chart therefore gets the new renderer that matches the
			// new series.
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);
			// Click handling is enabled on the renderer the view now uses, after BuildSeries has
			// replaced it.
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection == null)
					{
						// Lands are derived, not counted: 60 cards with 36 non-land cards show 24
						// lands.
						displayTextToast("("+m_nTotalCard+") Cards"+"\n("+(m_nTotalCard-m_nTotalNonLand)+") Lands"+"\n("+m_nTotalNonLand+") Others");
						// Index -1 matches no slice, so all highlights are cleared.
						highlightSlice(-1);
						mChartView.repaint();
					}
					return false;
				}
			});
			
			mChartView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection != null) {
						highlightSlice(seriesSelection.getPointIndex());
						mChartView.repaint();
						// Category label of the tapped slice; getManaColorPercent looks the slice
						// up by this label.
						String sLabel = mSeries.getCategory(seriesSelection.getPointIndex());
						int value = (int) seriesSelection.getValue();
						int nPercent = getManaColorPercent(sLabel);
						String sLongText = " ("+value+") "+sLabel + " Cards: "+nPercent + "%" ;
						displayTextToast(sLongText);
					}
				}
			});
			
			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
		else {
			mChartView.repaint();
		}
	}

	/**
	 * Highlights the renderer whose position equals index and clears all others; -1 or any
	 * out-of-range index clears every one.
	 */
	public void highlightSlice(int index)
	{ 
		for (int i = 0; i < m_RenderList.size(); i++) {
			SimpleSeriesRenderer renderer = m_RenderList.get(i);
			if (i != index)
				renderer.setHighlighted(false);
			else
				renderer.setHighlighted(true);
		}
	}

	public int getTotalCards()
	{
		int result = 0;
		for (int i=0; i<mSeries.getItemCount(); i++)
			result += (int) mSeries.getValue(i);
		return result;
	}

	/**
	 * Returns the rounded percentage that the slice labelled sManaColor holds of all slice values.
	 * Example: Creature 20, Land 24 and Instant 16 give a total of 60, so "Creature" returns
	 * round(20/60*100) = 33. A label with no matching slice yields 0.
	 */
	public int getManaColorPercent(String sManaColor)
	{
		int card_count = 0;
		int total = 0;
		for (int i=0; i<mSeries.getItemCount(); i++) {
			if (mSeries.getCategory(i).equals(sManaColor))
				card_count = (int) mSeries.getValue(i);
			total += (int) mSeries.getValue(i);
		}
		// The double cast keeps the division fractional before rounding.
		return (int)Math.round( ((double) card_count*1/total) * 100);
	}
}
