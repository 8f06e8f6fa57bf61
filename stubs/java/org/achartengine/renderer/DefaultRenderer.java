package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * the settings of a whole chart (background, title, labels, margins, clicks) and one
 * SimpleSeriesRenderer per series or pie slice, in order. The chart view reads them on each draw.
 * Legend and zoom-button settings are only kept: the stand-in draws neither.
 */
public class DefaultRenderer implements Serializable {
	private boolean mApplyBackgroundColor;
	private int mBackgroundColor = Color.BLACK;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 10;
	private float mChartTitleTextSize = 15;
	private boolean mShowLegend = true;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };
	private boolean mZoomButtonsVisible;
	private float mStartAngle;
	private String mChartTitle = "";
	private int mLabelsColor = Color.LTGRAY;
	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private boolean mClickEnabled;
	private int mSelectableBuffer = 15;
	private boolean mDisplayValues;

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setLabelsTextSize(float size) {
		mLabelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	/**
	 * Nothing here reads the legend size, legend flag or zoom-button flag back, while achartengine
	 * has getLegendTextSize, isShowLegend and isZoomButtonsVisible for them.
	 */
	public void setLegendTextSize(float size) {
		mLegendTextSize = size;
	}

	public void setShowLegend(boolean show) {
		mShowLegend = show;
	}

	public void setChartTitleTextSize(float size) {
		mChartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	/** Margins in pixels: top, left, bottom, right. */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setZoomButtonsVisible(boolean visible) {
		mZoomButtonsVisible = visible;
	}

	/** Degrees, clockwise from three o'clock, where the first pie slice starts. */
	public void setStartAngle(float angle) {
		mStartAngle = angle;
	}

	public float getStartAngle() {
		return mStartAngle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public void removeAllRenderers() {
		mRenderers.clear();
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	/** Without it the chart view reports no selection for a touch. */
	public void setClickEnabled(boolean enabled) {
		mClickEnabled = enabled;
	}

	public boolean isClickEnabled() {
		return mClickEnabled;
	}

	/** How far (pixels) a touch may be from a line point and still select it. */
	public void setSelectableBuffer(int buffer) {
		mSelectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return mSelectableBuffer;
	}

	/** Pie charts: write each slice's value after its name. */
	public void setDisplayValues(boolean display) {
		mDisplayValues = display;
	}

	public boolean isDisplayValues() {
		return mDisplayValues;
	}
}
