package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.Map;
import java.util.TreeMap;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * the settings of a bar or line chart: axis titles, ranges, colours and labels. A range left unset,
 * or one too small for the data, is widened by the chart view to show every point. Label
 * alignment, panning and zooming settings are only kept.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private float mAxisTitleTextSize = 12;
	private String mXTitle = "";
	private String mYTitle = "";
	/**
	 * Each bound is a single value here. achartengine keeps one per scale, as in setXAxisMin(min,
	 * scale), and marks an unset bound with MathHelper.NULL_VALUE rather than NaN.
	 */
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mAxesColor = Color.LTGRAY;
	private int mXLabels = 5;
	private int mYLabels = 5;
	private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private boolean mShowCustomTextGrid;
	private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
	private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
	private boolean mPanX = true;
	private boolean mPanY = true;
	private float mZoomRate = 1.5f;
	private double mBarSpacing;
	private boolean mShowGrid;
	private float mPointSize = 3;

	public void setAxisTitleTextSize(float size) {
		mAxisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	/** How many numbered labels the x axis gets (0: only the text labels). */
	public void setXLabels(int count) {
		mXLabels = count;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setYLabels(int count) {
		mYLabels = count;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public void setShowCustomTextGrid(boolean show) {
		mShowCustomTextGrid = show;
	}

	public boolean isShowCustomTextGrid() {
		return mShowCustomTextGrid;
	}

	/**
	 * Label alignment, panning and zoom rate have no getters here, whereas achartengine offers
	 * getXLabelsAlign, isPanXEnabled, isPanYEnabled and getZoomRate.
	 */
	public void setXLabelsAlign(Paint.Align align) {
		mXLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void setPanEnabled(boolean x, boolean y) {
		mPanX = x;
		mPanY = y;
	}

	public void setZoomRate(float rate) {
		mZoomRate = rate;
	}

	/** Gap between bar groups, relative to a group's width. */
	public void setBarSpacing(double spacing) {
		mBarSpacing = spacing;
	}

	public double getBarSpacing() {
		return mBarSpacing;
	}

	public void setShowGrid(boolean show) {
		mShowGrid = show;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getPointSize() {
		return mPointSize;
	}

	/** Sets whether values are written for every series renderer added so far. */
	public void setDisplayChartValues(boolean display) {
		for (int i = 0; i < getSeriesRendererCount(); i++) {
			getSeriesRendererAt(i).setDisplayChartValues(display);
		}
	}
}
