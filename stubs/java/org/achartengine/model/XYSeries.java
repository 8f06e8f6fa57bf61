package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * the (x, y) points of one bar or line series.
 */
public class XYSeries implements Serializable {
	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	/**
	 * Package-private here; in AChartEngine this constructor and add are public.
	 */
	XYSeries(String title) {
		mTitle = title;
	}

	void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}
}
