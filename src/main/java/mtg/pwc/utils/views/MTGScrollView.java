/*
 * A ScrollView that can pass its touch stream to an optional gesture detector; with no detector
 * set it behaves as a plain ScrollView.
 */
package mtg.pwc.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import mtg.pwc.utils.fragments.gestures.IGestureDetector;

public class MTGScrollView extends ScrollView {

    private IGestureDetector mSwipeDetector;

    public MTGScrollView(Context context) {
        super(context);
    }

    public MTGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTGScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passing null restores default touch handling.
     */
    public void setSwipeDetector(IGestureDetector detector) {
        mSwipeDetector = detector;
    }

    /**
     * With a detector set, its result replaces ScrollView's own touch handling, so
     * super.onTouchEvent is not called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mSwipeDetector != null) {
            return mSwipeDetector.onTouch(this, ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The detector also sees every intercepted event, but ScrollView still decides whether to
     * intercept.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mSwipeDetector != null) {
            mSwipeDetector.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
