/*
 * Image view whose measured size is a base size multiplied by a scale factor, read from the scale
 * XML attribute (default 1) and changeable through setScale. The drawable's intrinsic width,
 * height and height-to-width ratio are cached at construction. They are refreshed in onMeasure
 * whenever getDrawable returns a different object. When keepRatio is set, the height comes from
 * the measured width through that ratio instead of being scaled on its own.
 */
package mtg.pwc.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import gdg.mtg.mtgdoctor.R;

/**
 * A custom control {@link android.widget.ImageView} that
 * adds the ability to modify the scale of the control.
 *
 */
public class ScaleableImageView extends ImageView {
    /**
     * Multiplier applied to the base width and height in onMeasure; a value of 1 leaves the base
     * size unchanged.
     */
    private float m_currScale;
    private boolean m_keepRatio = false;

    /**
     * Drawable height divided by width, used only when m_keepRatio is true; it stays 1 while there
     * is no drawable.
     */
    private float m_imgRatio = 1f;

    private int m_imgDrawableWidth;
    private int m_imgDrawableHeight;

    /**
     * Last drawable seen, compared by reference in onMeasure to detect that the image was
     * replaced.
     */
    private Drawable m_imgDrawable;

    private boolean m_needsRecalc = false;

    public ScaleableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ScaleableImageView,
                0, 0);

        try {
            m_currScale = a.getFloat(R.styleable.ScaleableImageView_scale, 1f);
            m_keepRatio = a.getBoolean(R.styleable.ScaleableImageView_keepRatio, false);

            m_imgDrawable = getDrawable();

            System.out.println("Image: " + m_imgDrawable);

            if(m_imgDrawable != null)
            {
                System.out.println("Image Dimensions: " + m_imgDrawable.getIntrinsicWidth() + "," + m_imgDrawable.getIntrinsicHeight());

                m_imgDrawableHeight = m_imgDrawable.getIntrinsicHeight();
                m_imgDrawableWidth = m_imgDrawable.getIntrinsicWidth();

                // Multiplying by 1f forces float division: a 100x150 drawable gives 1.5, whereas
                // integer division would give 1.
                m_imgRatio = (1f*m_imgDrawableHeight)/m_imgDrawableWidth;
            }

        }
        finally
        {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            a.recycle();
        }
    }

    public float getScale()
    {
        return m_currScale;
    }

    public void setScale(float f)
    {
        m_currScale = f;

        // The scale changes the view's size, so the view is both redrawn and re-measured.
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (m_needsRecalc)
        {

        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth;
        int measuredHeight;

        int calcWidth = 0, calcHeight = 0;

        Drawable currDrawable = getDrawable();
        // The reference comparison catches any drawable set after construction; with no drawable
        // the cached sizes drop to 0 and the ratio goes back to 1.
        if(currDrawable != m_imgDrawable)
        {
            m_imgDrawable = currDrawable;
            m_imgDrawableWidth = currDrawable != null ? currDrawable.getIntrinsicWidth() : 0;
            m_imgDrawableHeight = currDrawable != null ? currDrawable.getIntrinsicHeight() : 0;
            m_imgRatio = currDrawable != null ? (1f*m_imgDrawableHeight)/m_imgDrawableWidth : 1f;
        }

        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        m_needsRecalc = (specWidth == 0);

        System.out.println("Spec Width: " + specWidth);

        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int specWidthSize = getSuggestedMinimumWidth();

        // The base width is the suggested minimum width, falling back to the drawable's intrinsic
        // width when that is 0.
        specWidthSize = specWidthSize > 0 ? specWidthSize : m_imgDrawableWidth;

        // Only an exact parent width is scaled directly, so 400 at scale 0.5 gives 200; in other
        // modes the base width is scaled instead.
        if(specWidthMode == MeasureSpec.EXACTLY)
        {
            calcWidth = Math.round(specWidth * m_currScale);
        }
        else
        {
            calcWidth = Math.round(specWidthSize * m_currScale);
        }

        // With an UNSPECIFIED spec resolveSize returns the requested size unchanged, so the
        // measured width equals calcWidth.
        int widthSpec = MeasureSpec.makeMeasureSpec(calcWidth, MeasureSpec.UNSPECIFIED);
        measuredWidth = resolveSize(calcWidth, widthSpec);

        int specHeightSize = getSuggestedMinimumHeight();

        specHeightSize = specHeightSize > 0 ? specHeightSize : m_imgDrawableHeight;

        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        System.out.println("Spec Height: " + specHeight);

        // Keeping the ratio uses the already scaled measured width, so the scale is not applied
        // twice: a width of 200 with ratio 1.5 gives a height of 300.
        if(m_keepRatio)
        {
            calcHeight = Math.round(measuredWidth * m_imgRatio);
        }
        else if(specHeightMode == MeasureSpec.EXACTLY)
        {
            calcHeight = Math.round(specHeight * m_currScale);
        }
        else
        {
            calcHeight = Math.round(specHeightSize * m_currScale);
        }


        int heightSpec = MeasureSpec.makeMeasureSpec(calcHeight, MeasureSpec.UNSPECIFIED);
        measuredHeight = resolveSize(calcHeight, heightSpec);

        System.out.println("Spec Dimensions: " + widthSpec + "," + heightSpec);
        System.out.println("Suggested Dimensions: " + getSuggestedMinimumWidth() +"," +getSuggestedMinimumHeight());
        System.out.println("Final Dimentions: " + measuredWidth + "," + measuredHeight);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
