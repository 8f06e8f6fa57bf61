package org.achartengine.chart;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * the shape drawn at each point of a line.
 */
public enum PointStyle {
	TRIANGLE
}
