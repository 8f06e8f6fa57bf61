/*
 * Draws a calorie meter: a rounded panel with a horizontal track, a shaded safe-zone band with a
 * labelled marker line, a progress bar whose gradient reflects the calorie state, and a row of
 * three status messages. The constructor computes completion, messages and state from the field
 * values, then builds the paints and rectangles. That order is required because initDrawTools
 * reads the state, messages and completion. Geometry is in unit coordinates: onDraw scales the
 * canvas by the view's width and height, so 0..1 spans the whole view. onMeasure keeps a 4:1
 * width-to-height ratio.
 */
package mtg.pwc.utils.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DailyCalorieView extends View {
    public static final float SAFE_ZONE_MIN_CALS = 400;
    public static final String MESSAGE_SAFE = "keep going...";
    private static final String MESSAGE_WARNING = "slow down (safe zone reached)";
    private static final String MESSAGE_DANGER = "stop (safe zone exceeded)";

    private float m_messageTextY;
    private float m_messageConsumeTextX;
    private float m_messageRemainingTextX;
    private float m_messageInfoTextX;

    /**
     * STATE_SAFE is below the safe zone, STATE_WARNING is inside it with both bounds inclusive,
     * and STATE_DANGER is above it.
     */
    public enum CALORIE_STATE {
        STATE_SAFE, STATE_WARNING, STATE_DANGER
    }

    private static final String TAG = DailyCalorieView.class.getSimpleName();

    private RectF m_holderRect;
    private Paint m_holderPaint;
    private Paint m_holderBorderPaint;
    private RectF m_progressRect;
    private RectF m_progressInnerRect;
    private Paint m_progressInnerPaint;
    private Paint m_progressInnerShadowPaint;
    /**
     * Horizontal insets of the bar's range as fractions of view width; the range between them is 1
     * - 0.16 = 0.84.
     */
    private float m_progressPaddingLeft = 0.08f;
    private float m_progressPaddingRight = 0.08f;
    private Paint m_progressLightPaint;

    private float m_safeZoneLineY1;
    private float m_safeZoneLineY2;
    private float m_safeZoneTextX;
    private float m_safeZoneTextY;
    private Paint m_safeZonePaint;
    private Paint m_safeZoneTextPaint;
    private Paint m_progressPaint;
    private Paint m_progressShadowPaint;
    private String m_safeZoneText = "Safe Zone";
    private RectF m_safeZoneRect;

    private String m_messConsume;
    private String m_messRemaing;
    private String m_messInfo;

    /**
     * With these defaults the bar is 8000/9000 ≈ 0.889 full and the state is STATE_DANGER.
     */
    private int m_consumedCalories = 8000;
    private float m_maxCalories = 9000;
    private float m_safeCaloriesStart = 1200;
    private float m_safeCaloriesEnd = 1600;
    private float m_calCompletion;
    private int m_remainingCalories;
    private Handler handler;

    private CALORIE_STATE m_currState;

    public DailyCalorieView(Context context) {
        this(context, null);
    }

    public DailyCalorieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DailyCalorieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        m_safeZoneText = "Safe Zone";
        calculateCaloriesCompletion();
        init();
    }

    /**
     * This is float division because m_maxCalories is a float. With the defaults, completion is ≈
     * 0.889, remaining is (int)(1600 - 8000) = -6400 clamped to 0, and 8000 > 1600 selects
     * STATE_DANGER. Remaining is measured to the end of the safe zone, not to the maximum.
     */
    private void calculateCaloriesCompletion() {
        m_calCompletion = m_consumedCalories / m_maxCalories ;
        m_messConsume = m_consumedCalories + " consumed";
        int remainingCalories = (int) (m_safeCaloriesEnd - m_consumedCalories);
        remainingCalories = remainingCalories < 0 ? 0 : remainingCalories;
        m_messRemaing = remainingCalories + " remaining";
        // The clamp keeps the progress rect inside the track when consumption exceeds the maximum.
        m_calCompletion = m_calCompletion < 0 ? 0 : m_calCompletion;
        m_calCompletion = m_calCompletion > 1 ? 1 : m_calCompletion;

        if(m_consumedCalories > m_safeCaloriesEnd){
            m_currState = CALORIE_STATE.STATE_DANGER;
            m_messInfo = MESSAGE_DANGER;
        } else if(m_consumedCalories < m_safeCaloriesStart){
            m_currState = CALORIE_STATE.STATE_SAFE;
            m_messInfo = MESSAGE_SAFE;
        } else {
            // between safe start and end
            m_currState = CALORIE_STATE.STATE_WARNING;
            m_messInfo = MESSAGE_WARNING;
        }

    }

    private void init() {
        handler = new Handler();
        initDrawTools();
    }

    /**
     * Width follows the width spec; height is derived from the width alone at the preferred
     * 400:100 ratio, and the height spec is only logged.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        Log.d(TAG, "Width spec: " + MeasureSpec.toString(widthSpec));
        Log.d(TAG, "Height spec: " + MeasureSpec.toString(heightSpec));

        int widthMode = MeasureSpec.getMode(widthSpec);
        int heightMode = MeasureSpec.getMode(heightSpec);

        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        int width = chooseWidth(widthMode, widthSize);
        int height = calculateHeight(width);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // After this scale, 1 on x is the full width and 1 on y the full height, so the rects,
        // text sizes and offsets below are fractions of the view.
        canvas.scale(getWidth(), getHeight());
        drawHolder(canvas);
        // The bar is drawn after the holder so that it covers the track.
        dawProgressBar(canvas);

        // Matches the save() at the start of this method.
        canvas.restore();
    }

    /**
     * AT_MOST and EXACTLY both take the offered size, so under AT_MOST the view fills the
     * available width; UNSPECIFIED falls back to 400.
     */
    private int chooseWidth(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPreferredWidth();
        }
    }

    private int chooseHeight(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else { // (mode == MeasureSpec.UNSPECIFIED)
            return getPreferredHeight();
        }
    }

    /**
     * A width of 1080 gives (1080 / 400) * 100 = 270.
     */
    private int calculateHeight(int width) {
        return (int) ((width * 1.0f / getPreferredWidth()) * getPreferredHeight());
    }

    /**
     * Gradient coordinates are in the same unit space as the rects, so the shaders stretch with
     * the view.
     */
    private void initDrawTools() {
        m_holderRect = new RectF(0.02f, 0.02f, 0.98f, 0.98f);
        m_holderPaint = new Paint();
        m_holderPaint.setAntiAlias(true);
        m_holderPaint.setColor(0xFFC9D9A1);
        m_holderPaint.setStyle(Paint.Style.FILL);

        m_holderBorderPaint = new Paint();
        m_holderBorderPaint.setAntiAlias(true);
        m_holderBorderPaint.setColor(0xFF000000);
        m_holderBorderPaint.setStyle(Paint.Style.STROKE);

        // The track spans 0.07–0.93 across and 0.28–0.53 down, around the bar's 0.08–0.92 range
        // and 0.32–0.49 band.
        m_progressInnerRect = new RectF(0.07f, 0.28f, 0.93f, 0.53f);
        m_progressInnerPaint = new Paint();
        m_progressInnerPaint.setAntiAlias(true);
        m_progressInnerPaint.setColor(0xFFF3F7E6);
        m_progressInnerShadowPaint = new Paint();
        m_progressInnerPaint.setAntiAlias(true);
        m_progressInnerShadowPaint.setShader(new LinearGradient(0, 0.05f, 0, 0.37f, 0xFF000000, 0x11FFFFFF, Shader.TileMode.CLAMP));

        m_progressPaint = new Paint();
        m_progressPaint.setAntiAlias(true);
        m_progressPaint.setStyle(Paint.Style.FILL);
        // Built once from m_calCompletion, so the bar length is set at construction.
        m_progressRect = buildProgressRect();
        m_progressShadowPaint = new Paint();
        m_progressShadowPaint.setAntiAlias(true);
        m_progressShadowPaint.setShader(new LinearGradient(0, 0.32f, 0, 0.92f, 0x00FFFFFF, 0xFF000000, Shader.TileMode.CLAMP));
        m_progressLightPaint = new Paint();
        m_progressLightPaint.setShader(new LinearGradient(0, 0, 0, 0.4f, 0xFFFFFFFF, 0x00000000, Shader.TileMode.CLAMP));
        // Requires m_progressPaint to exist and m_currState to be set.
        adjustProgressColor();

        m_safeZonePaint = new Paint();
        m_safeZonePaint.setAntiAlias(true);
        m_safeZonePaint.setColor(0x55A8A7A2);
        m_safeZonePaint.setStyle(Paint.Style.FILL);
        m_safeZoneTextPaint = new Paint();
        m_safeZoneTextPaint.setAntiAlias(true);
        m_safeZoneTextPaint.setColor(0xFF696969);
        m_safeZoneTextPaint.setStyle(Paint.Style.FILL);
        m_safeZoneTextPaint.setStrokeWidth(0.005f);
        m_safeZoneTextPaint.setTextSize(0.045f);
        m_safeZoneTextPaint.setTypeface(Typeface.SANS_SERIF);
        m_safeZoneTextPaint.setTextScaleX(0.8f);
        m_safeZoneTextPaint.setTextAlign(Paint.Align.CENTER);
        // The label x is the band's centre: with the defaults the band spans about 0.192–0.229, so
        // the label and marker line sit near x ≈ 0.211.
        m_safeZoneRect = buildSafeZoneRect();
        m_safeZoneTextX = (m_safeZoneRect.left + m_safeZoneRect.right) / 2;
        m_safeZoneTextY = 0.43f;
        // The marker line reaches 0.1 beyond the track on each side, from 0.18 to 0.63.
        m_safeZoneLineY1 = m_progressInnerRect.top - 0.1f;
        m_safeZoneLineY2 = m_progressInnerRect.bottom + 0.1f;

        m_messageTextY = 0.8f;
        m_messageConsumeTextX = 0.2f;
        // drawHolder recomputes both message positions on every draw from the current view size.
        m_messageRemainingTextX = m_messageConsumeTextX + m_safeZonePaint.measureText(m_messConsume)/getWidth();
        m_messageInfoTextX = m_messageRemainingTextX + m_safeZonePaint.measureText(m_messRemaing)/getWidth();

    }

    /**
     * Any state other than DANGER or SAFE, including WARNING, takes the warning gradient.
     */
    private void adjustProgressColor() {
        GradientFactory factory = new StrippedGradientFactory();
        LinearGradient gradient = null;
        if(m_currState == CALORIE_STATE.STATE_DANGER){
            gradient = factory.buildLinearDanger();
        } else if(m_currState == CALORIE_STATE.STATE_SAFE){
            gradient = factory.buildLinearSafe();
        } else {
            gradient = factory.buildLinearWarning();
        }
        m_progressPaint.setShader(gradient);
    }

    /**
     * Maps calorie values onto the bar range: with the defaults, left = 0.08 + (1200/9000) * 0.84
     * ≈ 0.192 and right = 0.08 + (1600/9000) * 0.84 ≈ 0.229.
     */
    private RectF buildSafeZoneRect() {
        float left = m_safeCaloriesStart / m_maxCalories;
        left = (left < 0) ? 0 : left;
        float right = m_safeCaloriesEnd / m_maxCalories;
        right = (right > 1) ? 1 : right;
        float width = 1f - (m_progressPaddingLeft + m_progressPaddingRight);
        left = m_progressPaddingLeft + left * width;
        right = m_progressPaddingRight + right * width;
        return new RectF(left, 0.28f, right, 0.53f);
    }

    /**
     * right = 0.08 + completion * 0.84, which is ≈ 0.827 at 0.889; because completion is clamped,
     * it stays between 0.08 and 0.92.
     */
    private RectF buildProgressRect() {
        float w = 1f - (m_progressPaddingLeft + m_progressPaddingRight);
        float right = m_progressPaddingRight + m_calCompletion * w;
        return new RectF(m_progressPaddingLeft, 0.32f, right, 0.49f);
    }

    private void drawHolder(Canvas canvas) {
        // Each message starts after the previous text's measured width times height/width; at the
        // preferred 400x100 size that factor is 0.25.
        m_messageRemainingTextX = m_messageConsumeTextX + m_safeZoneTextPaint.measureText(m_messConsume)*(getHeight() * 1.0f/getWidth());
        m_messageInfoTextX = m_messageRemainingTextX + m_safeZoneTextPaint.measureText(m_messRemaing)*(getHeight() * 1.0f/getWidth());
        // Filling and then stroking the same rect gives a panel with an outline; the border paint
        // has no stroke width set, so it draws a hairline that stays one pixel thick under the
        // scale.
        canvas.drawRoundRect(m_holderRect, 0.02f, 0.08f, m_holderPaint);
        canvas.drawRoundRect(m_holderRect, 0.02f, 0.08f, m_holderBorderPaint);
        // The marker line is drawn before the opaque track fill, so only its parts above and below
        // the track stay visible.
        canvas.drawLine(m_safeZoneTextX, m_safeZoneLineY1, m_safeZoneTextX, m_safeZoneLineY2, m_holderBorderPaint);
        canvas.drawRoundRect(m_progressInnerRect, 0.04f, 0.55f, m_progressInnerPaint);
        // The safe band and its label go over the track fill but under the inner shadow gradient.
        canvas.drawRect(m_safeZoneRect, m_safeZonePaint);
        canvas.drawText(m_safeZoneText, m_safeZoneTextX, m_safeZoneTextY, m_safeZoneTextPaint);
        canvas.drawRoundRect(m_progressInnerRect, 0.04f, 0.55f, m_progressInnerShadowPaint);
        canvas.drawRoundRect(m_progressInnerRect, 0.04f, 0.55f, m_holderBorderPaint);

        // All three messages share the grey label paint and the baseline at y = 0.8.
        canvas.drawText(m_messConsume, m_messageConsumeTextX, m_messageTextY, m_safeZoneTextPaint);
        canvas.drawText(m_messRemaing, m_messageRemainingTextX, m_messageTextY, m_safeZoneTextPaint);
        canvas.drawText(m_messInfo, m_messageInfoTextX, m_messageTextY, m_safeZoneTextPaint);
    }

    /**
     * Layers the fill gradient, shadow, highlight and outline over one rounded rect; reordering
     * them changes which layer shows.
     */
    private void dawProgressBar(Canvas canvas) {
        canvas.drawRoundRect(m_progressRect, 0.02f, 0.5f, m_progressPaint);
        canvas.drawRoundRect(m_progressRect, 0.02f, 0.5f, m_progressShadowPaint);
        canvas.drawRoundRect(m_progressRect, 0.02f, 0.5f, m_progressLightPaint);
        canvas.drawRoundRect(m_progressRect, 0.02f, 0.5f, m_holderBorderPaint);
    }

    private int getPreferredHeight() {
        return 100;
    }

    private int getPreferredWidth() {
        return 400;
    }
}
