package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Map;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * the chart view. It draws a pie, a bar chart (bars side by side or stacked) or a line chart plainly
 * from the series and renderer it was given (read again on each draw), and maps the last touch
 * (down or up) to the item under it. The geometry (area, range, slice angles, bar rectangles, point
 * positions) is computed by the same methods for drawing and for hit-testing.
 */
public class GraphicalView extends View {
	private static final SimpleSeriesRenderer DEFAULT_SERIES = new SimpleSeriesRenderer();
	private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

	private final CategorySeries mPie;
	private final XYMultipleSeriesDataset mData;
	private final DefaultRenderer mRenderer;
	private final BarChart.Type mBarType;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PointF mTouch;

	/** A pie when pie is given; otherwise bars when barType is given, else lines. */
	GraphicalView(Context context, CategorySeries pie, XYMultipleSeriesDataset data, DefaultRenderer renderer,
			BarChart.Type barType) {
		super(context);
		mPie = pie;
		mData = data;
		mRenderer = renderer;
		mBarType = barType;
	}

	/** Draws the chart again with the series' and renderers' current contents. */
	public void repaint() {
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// Records up as well as down; AChartEngine records only the down position, and its pan and
		// zoom handling is absent here.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			mTouch = new PointF(event.getX(), event.getY());
		}
		// Click and long-click handling stay the View's own.
		return super.onTouchEvent(event);
	}

	/** The slice, bar or nearest line point under the last touch; null when none is hit. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		if (mTouch == null || !mRenderer.isClickEnabled()) {
			return null;
		}
		if (mPie != null) {
			int slice = sliceAt(mTouch.x, mTouch.y);
			return slice < 0 ? null : new SeriesSelection(0, slice, slice, mPie.getValue(slice));
		}
		RectF area = area();
		double[] range = range();
		SeriesSelection found = null;
		double nearest = mRenderer.getSelectableBuffer();
		// Last series first: with stacked bars it is the one drawn on top.
		for (int s = mData.getSeriesCount() - 1; s >= 0; s--) {
			XYSeries series = mData.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				SeriesSelection here = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				if (mBarType != null) {
					RectF bar = bar(area, range, s, i);
					if (bar != null && bar.contains(mTouch.x, mTouch.y)) {
						return here;
					}
				} else {
					PointF p = point(area, range, s, i);
					if (p != null && Math.hypot(p.x - mTouch.x, p.y - mTouch.y) <= nearest) {
						nearest = Math.hypot(p.x - mTouch.x, p.y - mTouch.y);
						found = here;
					}
				}
			}
		}
		return found;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(mRenderer.getChartTitleTextSize());
		String[] title = titleLines();
		for (int i = 0; i < title.length; i++) {
			canvas.drawText(title[i], getWidth() / 2f, (i + 1) * mRenderer.getChartTitleTextSize() * 1.2f, mPaint);
		}
		// No legend is drawn here; AChartEngine draws one whenever the renderer shows the legend,
		// which is its default.
		if (mPie != null) {
			drawPie(canvas);
		} else {
			drawXY(canvas);
		}
	}

	private void drawPie(Canvas canvas) {
		RectF box = pieBox();
		float[] angles = sliceAngles();
		for (int i = 0; i + 1 < angles.length; i++) {
			SimpleSeriesRenderer r = seriesRenderer(i);
			float start = mRenderer.getStartAngle() + angles[i];
			float sweep = angles[i + 1] - angles[i];
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(r.getColor());
			mPaint.setShader(r.isGradientEnabled() ? new LinearGradient(box.left, box.top, box.right, box.bottom,
					r.getGradientStartColor(), r.getGradientStopColor(), Shader.TileMode.CLAMP) : null);
			canvas.drawArc(box, start, sweep, true, mPaint);
			mPaint.setShader(null);
			mPaint.setStyle(Paint.Style.STROKE);
			if (r.getStroke() != null) {
				mPaint.setStrokeWidth(2);
				mPaint.setColor(mRenderer.getBackgroundColor());
				r.getStroke().applyTo(mPaint);
				canvas.drawArc(box, start, sweep, true, mPaint);
				mPaint.setPathEffect(null);
			}
			if (r.isHighlighted()) {
				mPaint.setStrokeWidth(6);
				mPaint.setColor(mRenderer.getLabelsColor());
				canvas.drawArc(box, start, sweep, true, mPaint);
			}
			// The slice's name (and value) just outside the middle of its arc.
			double middle = Math.toRadians(start + sweep / 2);
			float x = box.centerX() + (float) Math.cos(middle) * (box.width() / 2 + 10);
			float y = box.centerY() + (float) Math.sin(middle) * (box.height() / 2 + 10);
			String label = mPie.getCategory(i);
			if (mRenderer.isDisplayValues() || r.isDisplayChartValues()) {
				label += " " + FORMAT.format(mPie.getValue(i));
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(mRenderer.getLabelsColor());
			mPaint.setTextSize(mRenderer.getLabelsTextSize());
			mPaint.setTextAlign(Math.cos(middle) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
			canvas.drawText(label, x, y + mRenderer.getLabelsTextSize() / 3, mPaint);
		}
	}

	private void drawXY(Canvas canvas) {
		XYMultipleSeriesRenderer xy = (XYMultipleSeriesRenderer) mRenderer;
		RectF area = area();
		double[] range = range();
		float text = xy.getLabelsTextSize();
		mPaint.setTextSize(text);
		mPaint.setStrokeWidth(1);
		// Numbered y labels (with grid lines), then the x text labels and numbered x labels.
		for (int j = 0; j <= xy.getYLabels(); j++) {
			// Y labels here are evenly spaced raw values; AChartEngine rounds its labels to neat
			// steps.
			double v = range[2] + (range[3] - range[2]) * j / Math.max(1, xy.getYLabels());
			float y = toY(area, range, v);
			mPaint.setColor(xy.getLabelsColor());
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(FORMAT.format(v), area.left - 4, y + text / 3, mPaint);
			if (xy.isShowGrid()) {
				mPaint.setColor(xy.getAxesColor());
				mPaint.setAlpha(60);
				canvas.drawLine(area.left, y, area.right, y, mPaint);
			}
		}
		for (Map.Entry<Double, String> label : xy.getXTextLabels().entrySet()) {
			drawXLabel(canvas, area, range, label.getKey(), label.getValue(), xy.isShowCustomTextGrid());
		}
		for (int j = 0; j < xy.getXLabels(); j++) {
			double v = range[0] + (range[1] - range[0]) * j / Math.max(1, xy.getXLabels() - 1);
			drawXLabel(canvas, area, range, v, FORMAT.format(v), xy.isShowGrid());
		}
		mPaint.setColor(xy.getAxesColor());
		canvas.drawLine(area.left, area.bottom, area.right, area.bottom, mPaint);
		canvas.drawLine(area.left, area.top, area.left, area.bottom, mPaint);
		mPaint.setColor(xy.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(xy.getAxisTitleTextSize());
		canvas.drawText(xy.getXTitle(), area.centerX(), area.bottom + text * 2.4f, mPaint);
		canvas.save();
		canvas.rotate(-90, text, area.centerY());
		canvas.drawText(xy.getYTitle(), text, area.centerY(), mPaint);
		canvas.restore();

		for (int s = 0; s < mData.getSeriesCount(); s++) {
			SimpleSeriesRenderer r = seriesRenderer(s);
			XYSeries series = mData.getSeriesAt(s);
			PointF previous = null;
			for (int i = 0; i < series.getItemCount(); i++) {
				mPaint.setColor(r.getColor());
				mPaint.setStyle(Paint.Style.FILL);
				PointF at;
				if (mBarType != null) {
					RectF bar = bar(area, range, s, i);
					if (bar == null) {
						continue;
					}
					canvas.drawRect(bar, mPaint);
					at = new PointF(bar.centerX(), bar.top);
				} else {
					at = point(area, range, s, i);
					if (at == null) {
						previous = null;
						continue;
					}
					drawPoint(canvas, r, previous, at);
					previous = at;
				}
				if (r.isDisplayChartValues()) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextAlign(Paint.Align.CENTER);
					mPaint.setTextSize(r.getChartValuesTextSize());
					canvas.drawText(FORMAT.format(series.getY(i)), at.x, at.y - r.getChartValuesSpacing(), mPaint);
				}
			}
		}
	}

	private void drawXLabel(Canvas canvas, RectF area, double[] range, double v, String text, boolean grid) {
		if (v < range[0] || v > range[1]) {
			return;
		}
		float x = toX(area, range, v);
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(text, x, area.bottom + mRenderer.getLabelsTextSize() * 1.2f, mPaint);
		if (grid) {
			mPaint.setColor(((XYMultipleSeriesRenderer) mRenderer).getAxesColor());
			mPaint.setAlpha(60);
			canvas.drawLine(x, area.top, x, area.bottom, mPaint);
		}
	}

	/** The line from the previous point, then the point itself. */
	private void drawPoint(Canvas canvas, SimpleSeriesRenderer r, PointF previous, PointF at) {
		XYSeriesRenderer line = r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : null;
		mPaint.setStrokeWidth(line == null ? 1 : line.getLineWidth());
		if (previous != null) {
			canvas.drawLine(previous.x, previous.y, at.x, at.y, mPaint);
		}
		float size = ((XYMultipleSeriesRenderer) mRenderer).getPointSize();
		mPaint.setStyle(line != null && line.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
		if (line != null && line.getPointStyle() == PointStyle.TRIANGLE) {
			Path triangle = new Path();
			triangle.moveTo(at.x, at.y - size);
			triangle.lineTo(at.x + size, at.y + size);
			triangle.lineTo(at.x - size, at.y + size);
			triangle.close();
			canvas.drawPath(triangle, mPaint);
		} else {
			// Every other style is drawn as a circle here; AChartEngine draws each PointStyle as
			// its own shape.
			canvas.drawCircle(at.x, at.y, size, mPaint);
		}
		mPaint.setStrokeWidth(1);
	}

	// : Geometry, shared by drawing and hit-testing :

	private String[] titleLines() {
		String title = mRenderer.getChartTitle();
		return title == null || title.length() == 0 ? new String[0] : title.split("\n");
	}

	/** The plot area: the view less the margins, the title and (bar and line charts) room for labels. */
	private RectF area() {
		int[] m = mRenderer.getMargins();
		float text = mRenderer.getLabelsTextSize();
		float titleBottom = (titleLines().length + 0.5f) * mRenderer.getChartTitleTextSize() * 1.2f;
		float labels = mPie == null ? text * 3 : 0;
		return new RectF(m[1] + labels, Math.max(m[0], titleBottom), getWidth() - m[3], getHeight() - m[2] - labels);
	}

	private RectF pieBox() {
		RectF area = area();
		// The renderer's scale is ignored here; AChartEngine multiplies this radius by it.
		float radius = Math.min(area.width(), area.height()) * 0.35f;
		return new RectF(area.centerX() - radius, area.centerY() - radius, area.centerX() + radius,
				area.centerY() + radius);
	}

	/** Slice i spans angles[i]..angles[i + 1] degrees, clockwise from the start angle. */
	private float[] sliceAngles() {
		int n = mPie.getItemCount();
		double total = 0;
		for (int i = 0; i < n; i++) {
			total += Math.max(0, mPie.getValue(i));
		}
		float[] angles = new float[n + 1];
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += Math.max(0, mPie.getValue(i));
			angles[i + 1] = total > 0 ? (float) (360 * sum / total) : 0;
		}
		return angles;
	}

	private int sliceAt(float x, float y) {
		RectF box = pieBox();
		double dx = x - box.centerX();
		double dy = y - box.centerY();
		if (Math.hypot(dx, dy) > box.width() / 2) {
			return -1;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRenderer.getStartAngle();
		angle = ((angle % 360) + 360) % 360;
		float[] angles = sliceAngles();
		for (int i = 0; i + 1 < angles.length; i++) {
			if (angle >= angles[i] && angle < angles[i + 1]) {
				return i;
			}
		}
		return -1;
	}

	/** Double.MAX_VALUE (as callers use it), NaN and infinities mark a point that is not shown. */
	private static boolean shown(double y) {
		return y != Double.MAX_VALUE && !Double.isNaN(y) && !Double.isInfinite(y);
	}

	/**
	 * {xMin, xMax, yMin, yMax}: the renderer's ranges where set; an end left unset holds 0 and every
	 * shown point. Points outside a set range are off the plot area.
	 */
	private double[] range() {
		XYMultipleSeriesRenderer xy = (XYMultipleSeriesRenderer) mRenderer;
		double[] set = { xy.getXAxisMin(), xy.getXAxisMax(), xy.getYAxisMin(), xy.getYAxisMax() };
		double[] r = { Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, 0, 0 };
		for (int s = 0; s < mData.getSeriesCount(); s++) {
			XYSeries series = mData.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (shown(series.getY(i))) {
					r[0] = Math.min(r[0], series.getX(i) - 0.5);
					r[1] = Math.max(r[1], series.getX(i) + 0.5);
					// An unset y end always takes in 0 here; AChartEngine's line charts use only
					// the series' own y values.
					r[2] = Math.min(r[2], series.getY(i));
					r[3] = Math.max(r[3], series.getY(i));
				}
			}
		}
		for (int k = 0; k < 4; k++) {
			if (!Double.isNaN(set[k])) {
				r[k] = set[k];
			}
		}
		if (r[0] > r[1]) {
			r[0] = 0;
			r[1] = 1;
		}
		if (r[3] <= r[2]) {
			r[3] = r[2] + 1;
		}
		if (r[1] <= r[0]) {
			r[1] = r[0] + 1;
		}
		return r;
	}

	private static float toX(RectF area, double[] range, double x) {
		return (float) (area.left + (x - range[0]) / (range[1] - range[0]) * area.width());
	}

	private static float toY(RectF area, double[] range, double y) {
		return (float) (area.bottom - (y - range[2]) / (range[3] - range[2]) * area.height());
	}

	/**
	 * Bar i of series s, from 0 to its value. A bar group is 0.8 / (1 + spacing) x units wide; DEFAULT
	 * puts the series side by side in it, STACKED draws them all over its full width.
	 */
	private RectF bar(RectF area, double[] range, int s, int i) {
		XYSeries series = mData.getSeriesAt(s);
		double y = series.getY(i);
		if (!shown(y)) {
			return null;
		}
		int n = mBarType == BarChart.Type.STACKED ? 1 : mData.getSeriesCount();
		double width = 0.8 / (1 + ((XYMultipleSeriesRenderer) mRenderer).getBarSpacing()) / n;
		double left = series.getX(i) - width * n / 2 + (n == 1 ? 0 : s) * width;
		return new RectF(toX(area, range, left), toY(area, range, Math.max(y, 0)), toX(area, range, left + width),
				toY(area, range, Math.min(y, 0)));
	}

	private PointF point(RectF area, double[] range, int s, int i) {
		XYSeries series = mData.getSeriesAt(s);
		double y = series.getY(i);
		return shown(y) ? new PointF(toX(area, range, series.getX(i)), toY(area, range, y)) : null;
	}

	private SimpleSeriesRenderer seriesRenderer(int index) {
		int n = mRenderer.getSeriesRendererCount();
		return n == 0 ? DEFAULT_SERIES : mRenderer.getSeriesRendererAt(index % n);
	}
}
