package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * makes the chart views. The view keeps the given series and renderer (not copies), so later
 * changes to them show on the next repaint.
 */
public class ChartFactory {
	public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
		// Nothing is checked here; AChartEngine throws IllegalArgumentException for null arguments
		// or for a renderer count unequal to the series count.
		return new GraphicalView(context, series, null, renderer, null);
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		return new GraphicalView(context, null, dataset, renderer, type);
	}

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, null, dataset, renderer, null);
	}
}
