/*
 * Shows a pie chart of the active deck's main board, with one slice for each rarity that has a
 * positive count. BuildSeries rebuilds the series and renderer from the analyzer's map and stores
 * each slice's renderer in m_RenderList, so slice indices and renderer indices match. onCreate
 * closes the activity when no deck is active, then reads totals from the built series. onResume
 * creates the chart view once and wires the gestures: a tap on a slice highlights it and shows its
 * count and share, and a long press that misses every slice clears highlights and shows card, land
 * and other totals.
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

public class DeckRarityPieChartBuilder extends ChartActivity {
	public final static String TYPE = "type";
	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();
	private GraphicalView mChartView;
	/**
	 * Holds one renderer per slice, in the same order as mSeries, so highlightSlice can index it
	 * by a chart point index.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;

	private int m_nTotalCard = 0;
	private int m_nTotalNonLand = 0;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// onResume rebuilds both fields through BuildSeries whenever mChartView is still null,
		// replacing these restored values.
		mSeries = (CategorySeries) savedState.getSerializable("deck_rarity_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("deck_rarity_current_renderer");
	}

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.graph_layout);

		Resources RM = getResources();
		float fontsize = RM.getDimension(R.dimen.graph_fonts);
		float fontsizetitle = RM
				.getDimension(R.dimen.graph_fonts_title);

		// BuildSeries reads the active deck's main board, so returning here keeps later steps from
		// running without a deck.
		if (MTGDeckManager.getInstance().getActiveDeck() == null) {
			this.finish();
			return;
		}

		BuildSeries();
		if (mChartView != null)
			mChartView.repaint();
		
		// This must follow BuildSeries, because getTotalCards sums whatever mSeries holds at the
		// time of the call.
		m_nTotalCard = this.getTotalCards();
		m_nTotalNonLand = MTGDeckManager.getInstance().getActiveDeck().getAmountofNonLandCards();
	}
	
	/**
	 * Return the color for a specific type of card
	 */
	public int getColorForCardType(String sType) {
		// Any name not matched below stays white, and Rare and Timeshifted share yellow.
		int nColor = Color.WHITE;
		
		if (sType.equals("Common"))
			nColor = Color.DKGRAY;
		
		else if (sType.equals("Uncommon"))
			nColor = Color.LTGRAY;
		
		else if (sType.equals("Rare"))
			nColor = Color.YELLOW;
		
		else if (sType.equals("Mythic Rare"))
			nColor = Color.RED;
		
		else if (sType.equals("Timeshifted"))
			nColor = Color.YELLOW;
		
		return nColor;
	}
	
	/**
	 * Each call discards the previous series and renderer and builds new ones from the current
	 * deck, so callers must use mRenderer only after this returns.
	 */
	private CategorySeries BuildSeries() {
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();

		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources RM = getResources();
		long fontsize = (long) RM.getDimension(R.dimen.graph_fonts);
		long fontsizetitle = (long) RM.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(fontsize);
		mRenderer.setLegendTextSize(fontsize);
		mRenderer.setShowLegend(false);

		mRenderer.setChartTitleTextSize(fontsizetitle);

		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });

		mRenderer.setZoomButtonsVisible(true);

		mRenderer.setStartAngle(90);

		mRenderer.setChartTitle("Rarity Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		MTGDeck deck = MTGDeckManager.getInstance().getActiveDeck();

		Map<String, Integer> values = DeckDistributionAnalyzer.getInstance()
				.getCardRarityDistribution(deck.getBoardMain());

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();

		// Add all values
		for (String key : values.keySet()) {

			// Do not display slice for zero value
			if (values.get(key) <= 0)
				continue;

			mSeries.add(key, values.get(key));

			SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
			renderer.setColor(this.getColorForCardType(key));
			mRenderer.addSeriesRenderer(renderer);

			m_RenderList.add(renderer);
		}
		return mSeries;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			// Arguments are evaluated left to right, so BuildSeries replaces mRenderer before
			// mRenderer is read here, and the chart gets the matching renderer.
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(),
					mRenderer);

			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							SeriesSelection seriesSelection = mChartView
									.getCurrentSeriesAndPoint();

							// Lands are the total minus non-land cards; for example, 60 cards with
							// 36 non-land show 24 lands.
							if (seriesSelection == null) {
								displayTextToast(
										 "("+ m_nTotalCard+") Cards\n" +
										 "("+ (m_nTotalCard - m_nTotalNonLand) + ") Lands\n" + 
										 "("+ m_nTotalNonLand+") Others"
										);
								
								// No slice has index -1, so this clears every highlight.
								highlightSlice(-1);
								mChartView.repaint();
							}
							return false;
						}
					}
					);
			
			mChartView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Handle click
							SeriesSelection seriesSelection = mChartView
									.getCurrentSeriesAndPoint();

							if (seriesSelection != null) {
								// Highlight selected slice
								highlightSlice(seriesSelection.getPointIndex());
								mChartView.repaint();

								// Detect the value highlighted
								// Display into a toast
								String sCart = mSeries
										.getCategory(seriesSelection
												.getPointIndex());
								// For 12 Rare cards out of 60, this shows " (12) Rare: 20%".
								displayTextToast(
										 " ("+ (int) seriesSelection.getValue()+ ") " + sCart
											+ ": " + getSlicePercent(sCart)+ "%");

							}
						}
					});
			layout.addView(mChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		} else {
			mChartView.repaint();
		}
	}
	 
	/**
	 * Only the renderer at nSelected is highlighted; an index outside the list clears them all.
	 */
	public void highlightSlice(int nSelected) {
		for (int i = 0; i < m_RenderList.size(); i++) {
			SimpleSeriesRenderer renderer = m_RenderList.get(i);
			if (i != nSelected) {
				renderer.setHighlighted(false);
			} else {
				renderer.setHighlighted(true);
			}
		}
	}
	
	public int getTotalCards() {
		int nTotal = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			// Each value is truncated to int before it is added.
			nTotal += (int) mSeries.getValue(i);
					}
		
		return nTotal;
	}
	

	public int getSlicePercent(String sName) {
		int nTotal = 0;
		int nValue = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {

			if (mSeries.getCategory(i).equals(sName))
				nValue = (int) mSeries.getValue(i);

			nTotal += (int) mSeries.getValue(i);
		}

		// For 12 of 60 this is round(0.2 * 100) = 20; with an empty series, 0/0 gives NaN, which
		// Math.round turns into 0.
		return (int) Math.round((1.0 * nValue / nTotal) * 100);
	}
	
}
