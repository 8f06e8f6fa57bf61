package org.achartengine.model;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * a category series (the callers only use what CategorySeries holds).
 */
public class RangeCategorySeries extends CategorySeries {
	public RangeCategorySeries(String title) {
		super(title);
	}
}
