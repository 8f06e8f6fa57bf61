/*
 * Builds a pie chart of the active deck's main-board power distribution with AChartEngine, one
 * slice per power value that has a positive card count, each slice coloured by getColorForPower.
 * onCreate sets up a renderer and series, but onResume replaces both through BuildSeries before it
 * creates the chart view, so the click handlers work on the series and renderer list built there.
 * Tapping a slice highlights it and shows its count, power and share of the total. A long click
 * that hits no slice clears the highlight and shows the total card count.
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
import java.util.Set;

import mtg.pwc.utils.MTGDeckManager;
import mtg.pwc.utils.boards.analyzers.CombatProwessAnalyzer;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PowerPieChartBuilder extends ChartActivity {

	public static final String TYPE = "type";

	private CategorySeries mSeries = new CategorySeries("");

	private DefaultRenderer mRenderer = new DefaultRenderer();

	private GraphicalView mChartView;

	/**
	 * Holds one renderer per slice in series order, so list index i is slice i; only BuildSeries
	 * fills it.
	 */
	private ArrayList<SimpleSeriesRenderer> m_RenderList;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// When onResume later creates the chart view, BuildSeries replaces these restored objects.
		mSeries = (CategorySeries) savedState.getSerializable("power_current_series");
		mRenderer = (DefaultRenderer) savedState.getSerializable("power_current_renderer");
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.graph_layout);
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources res = getResources();
		int axis_font_size =  (int) res.getDimension(R.dimen.graph_fonts);
		int axis_font_size_title = (int) res.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(axis_font_size);
		mRenderer.setLegendTextSize(axis_font_size);
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(axis_font_size_title);
		// AChartEngine reads these margins as top, left, bottom, right.
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Power Distribution");
		mRenderer.setLabelsColor(Color.WHITE);

		// With no active deck the activity closes before getPowerCurve would be asked for a board.
		if(MTGDeckManager.getInstance().getActiveDeck() == null){
			finish();
			return;
		}
		Map<Integer, Integer> values = CombatProwessAnalyzer.getInstance().getPowerCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());
		SimpleSeriesRenderer r = null;
		// Slice order follows the map's key order, and counts of zero or less get no slice; for
		// example {1:3, 2:0, 3:5} gives slices "1" with 3 and "3" with 5.
		for(Integer value : values.keySet()){
			if(values.get(value) <= 0)
				continue;
			mSeries.add( value+"", values.get(value));
			r = new SimpleSeriesRenderer();
			r.setColor(getColorForPower(value));
			mRenderer.addSeriesRenderer(r);
		}
		// A null r means no slice was added, so there is no renderer to label.
		if (r == null)
			return;

		// Only the last slice's renderer displays its value.
		r.setDisplayChartValues(true);

		if (mChartView != null) {
			mChartView.repaint();
		}
	}

	/**
	 * Rebuilds the series and a fresh renderer from the current deck and records each slice
	 * renderer in m_RenderList. It expects an active deck, which onCreate checks.
	 */
	private CategorySeries BuildSeries() {
		mSeries = new CategorySeries("");
		mRenderer = new DefaultRenderer();
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setBackgroundColor(Color.BLACK);

		Resources res = getResources();
		int axis_font_size =  (int) res.getDimension(R.dimen.graph_fonts);
		int axis_font_size_title = (int) res.getDimension(R.dimen.graph_fonts_title);

		mRenderer.setLabelsTextSize(axis_font_size);
		mRenderer.setLegendTextSize(axis_font_size);
		mRenderer.setShowLegend(false);
		mRenderer.setChartTitleTextSize(axis_font_size_title);
		mRenderer.setMargins(new int[] { 100, 30, 15, 0 });
		mRenderer.setZoomButtonsVisible(true);
		mRenderer.setStartAngle(90);
		mRenderer.setChartTitle("Power Distribution");
		mRenderer.setLabelsColor(Color.WHITE);


		Map<Integer, Integer> values = CombatProwessAnalyzer.getInstance().getPowerCurve(MTGDeckManager.getInstance().getActiveDeck().getBoardMain());

		m_RenderList = new ArrayList<SimpleSeriesRenderer>();
		SimpleSeriesRenderer r = null;
		for(Integer value : values.keySet()){
			if(values.get(value) <= 0)
				continue;
			mSeries.add( value+"", values.get(value));
			r = new SimpleSeriesRenderer();
			r.setColor(getColorForPower(value));
			mRenderer.addSeriesRenderer(r);
			m_RenderList.add(r);
		}
		return mSeries;
	}

	/**
	 * Power values -1 and any value outside 0 to 11 fall back to gray.
	 */
	public int getColorForPower(int value){
		switch(value){
		case -1: return Color.GRAY;
		case 0: return Color.rgb(185,211,238);
		case 1: return Color.rgb(83,134,139);
		case 2: return Color.rgb(112,219,147);
		case 3: return Color.rgb(123,104,238);
		case 4: return Color.rgb(0,0,255);
		case 5: return Color.rgb(255,0,0);
		case 6: return Color.rgb(165,42,96);
		case 7: return Color.rgb(244,164,96);
		case 8: return Color.rgb(255,211,155);
		case 9: return Color.rgb(202,255,112);
		case 10: return Color.rgb(255,127,0);
		case 11: return Color.rgb(255,20,147);
		default: return Color.GRAY;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mChartView == null) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

			// Arguments are evaluated left to right, so BuildSeries runs before mRenderer is read
			// and the chart gets the new renderer.
			mChartView = ChartFactory.getPieChartView(this, BuildSeries(),
					mRenderer);
			mRenderer.setClickEnabled(true);
			// Gives taps a tolerance around slice edges so that getCurrentSeriesAndPoint can find
			// a slice.
			mRenderer.setSelectableBuffer(10);

			mChartView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = mChartView
							.getCurrentSeriesAndPoint();
					if (seriesSelection == null) {
						displayTextToast("(" +getTotalCards()+ ") Cards");
						// -1 matches no index, so every slice is unhighlighted.
						highlightSlice(-1);
						mChartView.repaint();
					}
					// Returning false leaves the long click unconsumed.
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
						// The category is the power value as text, because slices were added as
						// value+"".
						String category = mSeries.getCategory(seriesSelection
								.getPointIndex());
						displayTextToast(" ("
								+ (int) seriesSelection.getValue() + ")  Power - "
								+ category + " : " + getManaColorPercent(category)
										+ "%");
					}
				}
			});

			layout.addView(mChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			mChartView.repaint();
		}
	}

	/**
	 * Marks only the renderer at sliceNumber as highlighted; any out-of-range number clears them
	 * all.
	 */
	public void highlightSlice(int sliceNumber) {
		int i = 0;
		for (SimpleSeriesRenderer renderer : m_RenderList) {
			if (i != sliceNumber) {
				renderer.setHighlighted(false);
			} else {
				renderer.setHighlighted(true);
			}
			i++;
		}
	}

	/**
	 * Returns the category's share of all slice values, truncated toward zero. For example, 3 of 8
	 * gives 37.5, which becomes 37. An unknown category gives 0, and a zero total gives NaN, which
	 * casts to 0.
	 */
	public int getManaColorPercent(String category) {
		int colorValue = 0;
		int total = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			if (mSeries.getCategory(i).equals(category)) {
				colorValue = (int) mSeries.getValue(i);
			}
			total += (int) mSeries.getValue(i);
		}

		double percent = colorValue * 1.0 / total * 100;
		return (int) percent;
	}

	/**
	 * Sums only the charted counts, so powers with zero or negative counts are not included.
	 */
	public int getTotalCards() {
		int total = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			total += (int) mSeries.getValue(i);
		}
		return total;
	}
}
