package org.achartengine.chart;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * only the kind of bar chart (bars side by side, or stacked over each other at one x).
 */
public class BarChart {
	public enum Type {
		DEFAULT, STACKED
	}
}
