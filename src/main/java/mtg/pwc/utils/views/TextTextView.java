/*
 * TextView subclass that measures exactly as TextView does, sets the same measured width and
 * height again, and turns drawing on.
 */
package mtg.pwc.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TextTextView extends TextView
{
    public TextTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void handleOnMeasure(int widthMeasureSpec, int heightMeasureSpec, View view)
    {

    }


    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        System.out.println("Measuring TextView...");

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        setMeasuredDimension(width, height);

        // Clearing the will-not-draw flag makes sure onDraw is called for this view.
        setWillNotDraw(false);
    }


}
