package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * named values in the order they were added (a pie's slices, or a bar/line series via toXYSeries).
 */
public class CategorySeries implements Serializable {
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	/** A value without a name is named after its position. */
	public void add(double value) {
		add(String.valueOf(mValues.size()), value);
	}

	public String getCategory(int index) {
		return mCategories.get(index);
	}

	public double getValue(int index) {
		return mValues.get(index);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public void clear() {
		mCategories.clear();
		mValues.clear();
	}

	/** Item k becomes the point (k + 1, value). */
	public XYSeries toXYSeries() {
		XYSeries series = new XYSeries(mTitle);
		for (int k = 0; k < mValues.size(); k++) {
			series.add(k + 1, mValues.get(k));
		}
		return series;
	}
}
