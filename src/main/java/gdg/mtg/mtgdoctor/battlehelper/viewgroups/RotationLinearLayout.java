/*
 * Remaps touch coordinates through a held rotation matrix before the LinearLayout decides whether
 * to intercept, so children are hit-tested against the mapped point rather than the raw one.
 */
package gdg.mtg.mtgdoctor.battlehelper.viewgroups;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class RotationLinearLayout extends LinearLayout
{
    /**
     * While this is null, onInterceptTouchEvent passes touches through unchanged.
     */
    private Matrix mRotationMatrix;

    public RotationLinearLayout(Context context)
    {
        super(context);
    }
    public RotationLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setRotationMatrix(Matrix rotationMatrix)
    {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        if (mRotationMatrix != null)
        {
            //Map the touch input through the rotation matrix so that touched items are correctly detected
            float[] points = {event.getX(), event.getY()};
            mRotationMatrix.mapPoints(points);
            // setLocation rewrites the event in place, so the mapped point is what later dispatch
            // to children sees.
            event.setLocation(points[0], points[1]);
        }
        return super.onInterceptTouchEvent(event);
    }



}
