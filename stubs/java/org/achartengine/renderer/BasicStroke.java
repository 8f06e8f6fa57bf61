package org.achartengine.renderer;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.io.Serializable;

/*
 * Stand-in for the charting library org.achartengine (not served by any registry reachable here):
 * a line style (cap, join, miter limit, dash intervals and phase) for a series' outline.
 */
public class BasicStroke implements Serializable {
	private final Paint.Cap mCap;
	private final Paint.Join mJoin;
	private final float mMiter;
	private final float[] mIntervals;
	private final float mPhase;

	/**
	 * achartengine's BasicStroke also offers ready styles such as SOLID, DASHED and DOTTED; this
	 * stub has none.
	 */
	public BasicStroke(Paint.Cap cap, Paint.Join join, float miter, float[] intervals, float phase) {
		mCap = cap;
		mJoin = join;
		mMiter = miter;
		mIntervals = intervals;
		mPhase = phase;
	}

	/** Sets this style on a paint that draws outlines. */
	public void applyTo(Paint paint) {
		paint.setStrokeCap(mCap);
		paint.setStrokeJoin(mJoin);
		paint.setStrokeMiter(mMiter);
		paint.setPathEffect(mIntervals == null ? null : new DashPathEffect(mIntervals, mPhase));
	}
}
