/*
 * Draws a circular progress ring on a canvas: a filled arc for the current value out of 100, a rim
 * arc for the rest, an optional blinking arc for an expected next step, and optional centred
 * percentage text. Colours, widths, text settings and the initial value come from styled
 * attributes. Each setter stores a field and calls invalidate, which this class overrides to
 * rebuild every Paint from those fields before redrawing. animateProgress drives setProgress
 * through an ObjectAnimator, and the blinking arc animates its own alpha the same way. Appearance
 * and progress are saved to and restored from a Bundle across instance-state changes.
 */
package com.dralenix.ui.views.progressview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dralenix.R;
import com.dralenix.animation.Animator;
import com.dralenix.helpers.DisplayMatrixHelper;

public class CircleProgressView extends View {

    private static final String INSTANCE_STATE = "INSTANCE_STATE";
    private static final String INSTANCE_BAR_COLOR = "INSTANCE_BAR_COLOR";
    private static final String INSTANCE_RIM_COLOR = "INSTANCE_RIM_COLOR";
    private static final String INSTANCE_BAR_WIDTH = "INSTANCE_BAR_WIDTH";
    private static final String INSTANCE_RIM_WIDTH = "INSTANCE_RIM_WIDTH";
    private static final String INSTANCE_TEXT_COLOR = "INSTANCE_TEXT_COLOR";
    private static final String INSTANCE_TEXT_SIZE = "INSTANCE_TEXT_SIZE";
    private static final String INSTANCE_IS_TEXT_ENABLED = "INSTANCE_IS_TEXT_ENABLED";
    private static final String INSTANCE_PROGRESS = "INSTANCE_PROGRESS";

    /**
     * Progress is measured out of this value, and setProgress reduces anything above it modulo
     * MAX.
     */
    private static final int MAX = 100;
    public static final int DEFAULT_ANIMATION_DURATION = 800;

    // Paints
    private RectF barOuterRect;
    private RectF rimOuterRect;
    private Paint barPaint;
    private Paint rimPaint;
    private TextPaint textPaint;
    private Paint futureProgressBarPaint;

    // Colors (with defaults)
    private static final int DEFAULT_BAR_COLOR = Color.rgb(47, 102, 57);
    private static final int DEFAULT_RIM_COLOR = Color.rgb(204, 204, 204);
    private int rimColor;
    private int barColor;

    // Sizes (with defaults)
    private float barWidth;
    private float rimWidth;
    private float textSize;
    private int minSize;

    // Other
    private boolean isTextEnabled;
    private boolean isFutureProgressAnimationEnabled;
    private int progress;
    private int textColor;

    private static final String suffixText = "%";

    private int blinkingBarColor;
    private int averageProgressStep;
    private ObjectAnimator blinkingAnimation;
    /**
     * Starting alpha of the blinking arc; startBlinkingAnimation pulses it between this and 150.
     */
    private static final int FUTURE_PROGRESS_ALPHA = 0;
    private int futureProgressAlpha = FUTURE_PROGRESS_ALPHA;
    /**
     * Duration in milliseconds used by animateProgress.
     */
    private Integer animationDuration = DEFAULT_ANIMATION_DURATION;

    private Animator progressAnimator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        barOuterRect = new RectF();
        rimOuterRect = new RectF();

        // These dp defaults are overwritten by initByAttributes, which applies its own 10 dp
        // fallback.
        barWidth = DisplayMatrixHelper.dp2px(getResources(), 6);
        rimWidth = DisplayMatrixHelper.dp2px(getResources(), 6);

        isTextEnabled = false;

        isFutureProgressAnimationEnabled = false;

        // Fallback side length used by measure when the parent does not fix the size.
        minSize = (int) DisplayMatrixHelper.dp2px(getResources(), 100);

        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, so theme values apply where the XML
        // sets none.
        final TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressView, defStyle, 0);

        initByAttributes(ta);
        ta.recycle();

        initPainters();
    }

    protected void initPainters() {
        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(barWidth);

        futureProgressBarPaint = new Paint();
        futureProgressBarPaint.setColor(blinkingBarColor);
        futureProgressBarPaint.setStyle(Paint.Style.STROKE);
        futureProgressBarPaint.setAlpha(futureProgressAlpha);
        futureProgressBarPaint.setAntiAlias(true);
        futureProgressBarPaint.setStrokeWidth(barWidth);

        rimPaint = new Paint();
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setAntiAlias(true);
        rimPaint.setStrokeWidth(rimWidth);

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    protected void initByAttributes(TypedArray attributes) {
        barColor = attributes.getColor(0, DEFAULT_BAR_COLOR);
        rimColor = attributes.getColor(1, DEFAULT_RIM_COLOR);
        blinkingBarColor = barColor;

        // setProgress calls invalidate, which builds paints from fields not yet read below; init
        // calls initPainters again afterwards with the final values.
        setProgress(attributes.getInt(2, 0));

        barWidth = attributes.getDimension(3, DisplayMatrixHelper.dp2px(getResources(), 10));
        rimWidth = attributes.getDimension(4, DisplayMatrixHelper.dp2px(getResources(), 10));


        textColor = attributes.getColor(5, DEFAULT_BAR_COLOR);
        textSize = attributes.getDimension(6, DisplayMatrixHelper.sp2px(getResources(), 18));

        isTextEnabled = attributes.getBoolean(7, false);
        isFutureProgressAnimationEnabled = attributes.getBoolean(8, false);
    }

    /**
     * Overridden so every setter's change reaches the Paints: they are rebuilt from the fields
     * before each redraw request, including requests from the blinking alpha animation.
     */
    @Override
    public void invalidate() {
        initPainters();
        super.invalidate();
    }

    public void animateProgress(Integer progress) {
        // The "progress" name makes ObjectAnimator call setProgress and getProgress, moving the
        // value linearly from the current progress to the target over animationDuration ms.
        ObjectAnimator anim = ObjectAnimator
                .ofInt(this, "progress", getProgress(), progress);
        anim.setDuration(animationDuration);
        anim.setInterpolator(new LinearInterpolator());

        // Kept in a field so drawFutureProgressAnimation can skip the blinking arc while this
        // animation runs.
        progressAnimator = new Animator(anim);
        progressAnimator.start(null);
    }

    public void setFutureProgressAnimationEnabled(boolean isFutureProgressAnimationEnabled) {
        this.isFutureProgressAnimationEnabled = isFutureProgressAnimationEnabled;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Only values above MAX wrap: 130 becomes 30, while exactly 100 stays a full ring.
        if (this.progress > MAX) {
            this.progress %= MAX;
        }
        invalidate();
    }

    public int getBarColor() {
        return barColor;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        invalidate();
    }

    public boolean isTextEnabled() {
        return isTextEnabled;
    }

    public void setTextEnabled(boolean isTextEnabled) {
        this.isTextEnabled = isTextEnabled;
        invalidate();
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    public float getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(float rimWidth) {
        this.rimWidth = rimWidth;
        invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getMinSize() {
        return minSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
        invalidate();
    }

    public void setAverageProgressStep(Integer averageProgressStep) {
        this.averageProgressStep = averageProgressStep;
        invalidate();
    }

    private void startBlinkingAnimation() {
        // A new animator is built only when none exists or the last one is not started, so
        // repeated onDraw calls do not restart the pulse.
        if (blinkingAnimation == null || !blinkingAnimation.isStarted()) {
            // The custom Property writes the field directly and invalidates, which rebuilds
            // futureProgressBarPaint with the new alpha.
            blinkingAnimation = ObjectAnimator.ofInt(this, new Property<CircleProgressView, Integer>(Integer.class, "futureProgressAlpha") {
                @Override
                public Integer get(CircleProgressView view) {
                    return view.futureProgressAlpha;
                }

                @Override
                public void set(CircleProgressView view, Integer value) {
                    view.futureProgressAlpha = value;
                    view.invalidate();
                }
            }, FUTURE_PROGRESS_ALPHA, 150);
            // With REVERSE and INFINITE repeats, the alpha rises to 150 over one second and falls
            // back, until it is cancelled on detach.
            blinkingAnimation.setRepeatMode(ValueAnimator.REVERSE);
            blinkingAnimation.setRepeatCount(ValueAnimator.INFINITE);
            blinkingAnimation.setDuration(1000);
            blinkingAnimation.setInterpolator(new AccelerateInterpolator());
            blinkingAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the endless pulse from invalidating a detached view.
        if (blinkingAnimation != null) {
            blinkingAnimation.cancel();
        }
    }

    private float getProgressAngle() {
        // Example: a progress of 25 gives 0.25 × 360 = 90 degrees.
        return (getProgress() / (float) MAX) * 360f;
    }

    private float getFutureProgressAngle() {
        // Uses the same scale as progress: a step of 10 sweeps 36 degrees.
        return (averageProgressStep / (float) MAX) * 360f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = measure(widthMeasureSpec);
        final int height = measure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size; AT_MOST caps minSize by it, so a minSize of 300 and a limit of
     * 250 give 250; UNSPECIFIED yields minSize.
     */
    private int measure(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = minSize;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 270 degrees is the top of the circle, since Canvas angles start at 3 o'clock and run
        // clockwise.
        final int startAngle = 270;
        // Insetting both rectangles by the wider stroke keeps either stroke inside the view
        // bounds, since a stroke extends half its width to each side of the arc.
        final float widthDiff = Math.max(barWidth, rimWidth);
        barOuterRect.set(widthDiff, widthDiff, getWidth() - widthDiff, getHeight() - widthDiff);
        rimOuterRect.set(widthDiff, widthDiff, getWidth() - widthDiff, getHeight() - widthDiff);

        // The rim goes first, then the blinking arc, then the bar, so later arcs paint over
        // earlier ones.
        drawRim(canvas, startAngle);
        drawFutureProgressAnimation(canvas, startAngle);
        drawProgressBar(canvas, startAngle);

        if (isTextEnabled) {
            drawText(canvas);
        }
    }

    private void drawProgressBar(Canvas canvas, int startAngle) {
        canvas.drawArc(barOuterRect, startAngle, getProgressAngle(), false, barPaint);
    }

    private void drawRim(Canvas canvas, int startAngle) {
        // The rim covers only the part after the bar: at 90 degrees of progress it starts at 360
        // and sweeps 270.
        canvas.drawArc(rimOuterRect, startAngle + getProgressAngle(), 360 - getProgressAngle(), false, rimPaint);
    }

    private void drawFutureProgressAnimation(Canvas canvas, int startAngle) {
        // While an animateProgress run is active, the blinking arc is neither drawn nor started.
        boolean isDrawingNow = (progressAnimator != null && progressAnimator.isRunning());

        if (isFutureProgressAnimationEnabled && !isDrawingNow) {
            // The arc begins where the bar ends and sweeps the average step's angle; because the
            // pulse is started from onDraw, it begins on the first frame that shows the arc.
            canvas.drawArc(barOuterRect, startAngle + getProgressAngle(), getFutureProgressAngle(), false, futureProgressBarPaint);
            startBlinkingAnimation();
        }
    }

    private void drawText(Canvas canvas) {
        final String centerText = progress + suffixText;
        if (!TextUtils.isEmpty(centerText)) {
            // ascent is negative, so subtracting this sum moves the baseline down to centre the
            // glyphs: a height of 200, an ascent of -20 and a descent of 5 give a baseline of (200
            // + 15) / 2 = 107.5.
            float textHeight = textPaint.descent() + textPaint.ascent();
            float textBaseline = (getHeight() - textHeight) / 2.0f;

            float textWidth = textPaint.measureText(centerText);
            float horizontalTextShift = (getWidth() - textWidth) / 2f;

            canvas.drawText(centerText, horizontalTextShift, textBaseline, textPaint);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The parent's state is nested under its own key so onRestoreInstanceState can hand it
        // back to super.
        bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
        bundle.putInt(INSTANCE_BAR_COLOR, getBarColor());
        bundle.putInt(INSTANCE_RIM_COLOR, getRimColor());
        bundle.putFloat(INSTANCE_BAR_WIDTH, getBarWidth());
        bundle.putFloat(INSTANCE_RIM_WIDTH, getRimWidth());
        bundle.putInt(INSTANCE_TEXT_COLOR, getTextColor());
        bundle.putFloat(INSTANCE_TEXT_SIZE, getTextSize());
        bundle.putBoolean(INSTANCE_IS_TEXT_ENABLED, isTextEnabled());
        bundle.putInt(INSTANCE_PROGRESS, getProgress());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            // Fields are set directly, then initPainters rebuilds the paints before setProgress
            // triggers the redraw.
            barColor = bundle.getInt(INSTANCE_BAR_COLOR);
            rimColor = bundle.getInt(INSTANCE_RIM_COLOR);
            barWidth = bundle.getFloat(INSTANCE_BAR_WIDTH);
            rimWidth = bundle.getFloat(INSTANCE_RIM_WIDTH);
            textColor = bundle.getInt(INSTANCE_TEXT_COLOR);
            textSize = bundle.getFloat(INSTANCE_TEXT_SIZE);
            isTextEnabled = bundle.getBoolean(INSTANCE_IS_TEXT_ENABLED);

            initPainters();

            setProgress(bundle.getInt(INSTANCE_PROGRESS));
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATE));

            return;
        }
        // A state that is not a Bundle did not come from this class's onSaveInstanceState, so it
        // goes straight to the parent.
        super.onRestoreInstanceState(state);
    }
}
