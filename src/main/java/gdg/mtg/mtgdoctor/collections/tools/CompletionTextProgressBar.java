/*
 * A progress bar that draws a text label centred over its bar. The label's text is a string and
 * its colour and size live in a Paint; setText, setTextColor and setTextSize update them. onDraw
 * measures the string again each time it draws. A textSize attribute in the layout is read by hand
 * in the constructor and turned into pixels.
 */
package gdg.mtg.mtgdoctor.collections.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class CompletionTextProgressBar extends ProgressBar {
    private String m_text;
    private Paint m_textPaint;
    private Rect m_boundsRect;

    /**
     * The one- and two-argument constructors both chain to the three-argument one with the
     * platform's default progress bar style.
     */
    public CompletionTextProgressBar(Context context) {
        this(context, null);
    }

    public CompletionTextProgressBar(Context context, AttributeSet attr) {
        this(context, attr, android.R.attr.progressBarStyle);
    }

    public CompletionTextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

        // With no attribute set the loop is skipped, and the text size stays at the Paint default.
        int count = attrs != null ? attrs.getAttributeCount() : 0;
        for(int i = 0; i < count; i++){
            String attrName = attrs.getAttributeName(i);
            String attrValue = attrs.getAttributeValue(i);

            if(attrName.equals("textSize")){
                // A resource reference is resolved through the resources; otherwise the number is
                // converted using its unit suffix. Example: "14sp" becomes 14 sp.
                int resId = attrs.getAttributeResourceValue(i, 0);
                float pxSize = resId != 0 ? getResources().getDimension(resId) : toPixels(attrValue);
                setTextSize(pxSize);
            }

        }
    }

    private float toPixels(String value){
        // Strips a trailing run of lowercase letters to get the number and keeps that run as the
        // unit, so "14sp" splits into "14" and "sp". A missing or unlisted unit such as "dp" is
        // treated as density-independent pixels.
        String number = value.replaceAll("[a-z]+$", "");
        String unit = value.substring(number.length());
        int type = unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX
                : unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP
                : unit.equals("pt") ? TypedValue.COMPLEX_UNIT_PT
                : unit.equals("in") ? TypedValue.COMPLEX_UNIT_IN
                : unit.equals("mm") ? TypedValue.COMPLEX_UNIT_MM
                : TypedValue.COMPLEX_UNIT_DIP;
        return TypedValue.applyDimension(type, Float.parseFloat(number),
                getResources().getDisplayMetrics());
    }

    private void init(){
        // Placeholder label shown until setText is called.
        m_text = "TEXT";
        m_textPaint = new Paint();
        m_textPaint.setColor(Color.BLACK);

        m_boundsRect = new Rect();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        m_textPaint.getTextBounds(m_text, 0, m_text.length(), m_boundsRect);
        // Text bounds are measured relative to the baseline, so subtracting their centre from the
        // view's centre centres the text. In a 200 by 40 view with bounds centred at (50, -7),
        // drawing starts at x 50 with the baseline at y 27.
        int width = getWidth()/2 - m_boundsRect.centerX();
        int height = getHeight()/2 - m_boundsRect.centerY();
        canvas.drawText(m_text, width, height, m_textPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public synchronized void setText(String text){
        this.m_text = text;
        drawableStateChanged();
    }

    public synchronized void setTextColor(int color){
        m_textPaint.setColor(color);
        drawableStateChanged();
    }

    public synchronized void setTextSize(float size){
        m_textPaint.setTextSize(size);
        drawableStateChanged();
    }
}
