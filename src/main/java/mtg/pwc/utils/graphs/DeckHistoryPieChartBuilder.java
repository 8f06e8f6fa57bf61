/*
 * Shows the active deck's recorded wins and losses as a pie chart and lets the user clear that
 * record. onCreate loads the history from the database and builds the series. onResume creates the
 * chart view once and wires two handlers: a tap highlights a slice and toasts its count and
 * percentage, and a long press outside any slice toasts the totals. The series, the renderer's
 * per-slice renderers and m_RenderList are appended in step, so a point index addresses the same
 * slice in all three. The clear button zeroes the stored history and empties all three.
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

import mtg.pwc.utils.MTGDeck;
import mtg.pwc.utils.MTGDeckHistory;
import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.database.MTGDatabaseHelper;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class DeckHistoryPieChartBuilder extends ChartActivity implements View.OnClickListener  {

	public static final String TYPE = "type";
	private CategorySeries mSeries = new CategorySeries("");
	private GraphicalView mChartView;
	private DefaultRenderer mRenderer = new DefaultRenderer();
	/**
	 * Per-slice renderers in slice order, kept so highlightSlice can reach them by point index.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;
	private String m_sDeckName;
	private MTGDeckHistory m_deckHistory;

	/**
	 * Restores the series and renderer from the saved bundle entries; when onResume finds no chart
	 * view it calls BuildSeries, which replaces both with fresh objects.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		mSeries = (CategorySeries) savedState.getSerializable("deck_history_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("deck_history_current_renderer");
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graph_layout);

		Resources r = getResources();
		long graph_fonts_size = (long)r.getDimension(R.dimen.graph_fonts);
		long graph_fonts_size_title = (long)r.getDimension(R.dimen.graph_fonts_title);

		// Without an active deck there is no history to chart, so the activity closes before the
		// database is touched.
		MTGDeck activeDeck = MTGDeckManager.getInstance().getActiveDeck();
		if (activeDeck == null) {
			finish();
			return;
		}

		MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(this);
		m_sDeckName = activeDeck.getName();
		m_deckHistory = dbHelper.loadDeckHistory(m_sDeckName);
		// The helper is opened only for this read and is closed at once.
		dbHelper.close();

		findViewById(R.id.chart_tools_deck_history).setVisibility(View.VISIBLE);
		findViewById(R.id.clear_history_btn).setOnClickListener(this);

		// Builds the series from the loaded history; onResume builds it again when it creates the
		// chart.
		BuildSeries();
		if(mChartView != null) mChartView.repaint(); 
	}

	/**
	 * Rebuilds the series and renderer from m_deckHistory and adds a slice only for a positive
	 * count. For example, 3 wins and 0 losses give a single green Wins slice at point index 0.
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
		mRenderer.setChartTitle("Games History");
		mRenderer.setLabelsColor(Color.WHITE);

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		SimpleSeriesRenderer entry;

		if (m_deckHistory.getWins() > 0) {
			mSeries.add("Wins", m_deckHistory.getWins());
			entry = new SimpleSeriesRenderer();
			entry.setColor(Color.GREEN);
			mRenderer.addSeriesRenderer(entry);
			m_RenderList.add(entry);
		}
		
		if (m_deckHistory.getLosses() > 0) {
			mSeries.add("Losses", m_deckHistory.getLosses());
			entry = new SimpleSeriesRenderer();
			entry.setColor(Color.RED);
			mRenderer.addSeriesRenderer(entry);
			m_RenderList.add(entry);
		}

		return mSeries;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(), mRenderer);
			mRenderer.setClickEnabled(true);
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();
					if (seriesSelection == null)
					{
						// Draws are not part of this total, so it equals the sum of the two
						// slices.
						int total = m_deckHistory.getWins() + m_deckHistory.getLosses();
						displayTextToast("("+total+") Games"+"\n("+m_deckHistory.getWins()+") Wins"+"\n"+ "("+m_deckHistory.getLosses()+") Losses");
						// Index -1 matches no slice, so every highlight is cleared.
						highlightSlice(-1);
						mChartView.repaint();
					}
					// Returning false leaves the long press unconsumed.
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
						
						// The label, not the index, is passed on, because a missing Wins slice
						// moves Losses to index 0.
						String sLabel = mSeries.getCategory(seriesSelection.getPointIndex());
						int value = (int) seriesSelection.getValue();
						int nPercent = getSlicePercent(sLabel);
						String sLongText = " ("+value+") "+sLabel + ": " +nPercent+"%" ;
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
	 * Highlights the renderer at index and clears the rest; any out-of-range index clears all of
	 * them.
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

	/**
	 * Sums the slice values, which here is wins plus losses.
	 */
	public int getTotalCards()
	{
		int result = 0;
		for (int i=0; i<mSeries.getItemCount(); i++)
			result += (int) mSeries.getValue(i);
		return result;
	}

	/**
	 * Any label other than "wins" (ignoring case) is counted as losses. Example: 3 wins, 1 loss
	 * and 1 draw give a total of 5, so "Wins" yields round(3/5*100) = 60 and "Losses" yields 20;
	 * draws lower both shares.
	 */
	public int getSlicePercent(String type)
	{
		int total = m_deckHistory.getLosses() + m_deckHistory.getWins() + m_deckHistory.getDraws();
		double catValue = type.equalsIgnoreCase("wins") ? m_deckHistory.getWins() : m_deckHistory.getLosses();
		return (int)Math.round( (catValue*1/total) * 100);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clear_history_btn) {
			// Resets the history for this deck name to zero wins, losses and draws and writes it
			// back with an upsert, so the cleared record persists.
			m_deckHistory = new MTGDeckHistory(m_sDeckName, 0, 0, 0);
			MTGDatabaseHelper dbHelper = new MTGDatabaseHelper(this);
			dbHelper.upsertDeckHistory(m_deckHistory);
			dbHelper.close();
			
			// The renderer list, m_RenderList and the series are emptied together, which keeps
			// slice indexes aligned before the repaint draws an empty chart.
			mRenderer.removeAllRenderers();
			m_RenderList.clear();
			mSeries.clear();
			mChartView.repaint();
		}
	}
}
