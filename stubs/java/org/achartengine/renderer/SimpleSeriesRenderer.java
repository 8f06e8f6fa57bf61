package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * how one series or pie slice is drawn: its colour (or a two-colour gradient), outline, highlight
 * and whether its values are written beside it.
 */
public class SimpleSeriesRenderer implements Serializable {
	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private boolean mHighlighted;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private boolean mGradientEnabled;
	private int mGradientStartColor;
	private int mGradientStopColor;
	private BasicStroke mStroke;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setHighlighted(boolean highlighted) {
		mHighlighted = highlighted;
	}

	public boolean isHighlighted() {
		return mHighlighted;
	}

	public void setChartValuesTextSize(float size) {
		mChartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesSpacing(float spacing) {
		mChartValuesSpacing = spacing;
	}

	public float getChartValuesSpacing() {
		return mChartValuesSpacing;
	}

	public void setGradientEnabled(boolean enabled) {
		mGradientEnabled = enabled;
	}

	public boolean isGradientEnabled() {
		return mGradientEnabled;
	}

	/** The value is kept for the caller's sake only: the gradient always spans the whole item. */
	public void setGradientStart(double value, int color) {
		// The value argument is dropped in this stub. achartengine stores it and returns it from
		// getGradientStartValue, just as setGradientStop stores its value for
		// getGradientStopValue.
		mGradientStartColor = color;
	}

	public int getGradientStartColor() {
		return mGradientStartColor;
	}

	public void setGradientStop(double value, int color) {
		mGradientStopColor = color;
	}

	public int getGradientStopColor() {
		return mGradientStopColor;
	}

	public void setStroke(BasicStroke stroke) {
		mStroke = stroke;
	}

	public BasicStroke getStroke() {
		return mStroke;
	}
}
