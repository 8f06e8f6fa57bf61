package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * how one line series is drawn: line width and the shape of its points.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private float mLineWidth = 1;
	/**
	 * Left unset, this is null in this stub; achartengine starts it at PointStyle.POINT.
	 */
	private PointStyle mPointStyle;
	private boolean mFillPoints;

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	/** Without a style, points are drawn as circles. */
	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}
}
