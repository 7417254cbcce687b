/*
 * Draws a scrolling week timeline in which each entry of a bulb-to-intervals map gets one row and
 * each column is one hour; intervals are given in seconds from Sunday 00:00 and are drawn as bars.
 * The horizontal scroll position is held in mCurrentOrigin.x, in pixels, and
 * convertOffsetToTimeInterval turns it into mFrameInterval, the visible window in seconds of the
 * week, which the header, time lines and bars all read. Scroll and fling gestures move the origin
 * directly or through an OverScroller stepped by computeScroll, and goToClosestHalfHour snaps the
 * position when a gesture or fling ends and reports day changes. onSizeChanged must run before the
 * first draw, because it sets the column width, the pixels-per-second scale and the frame. Each
 * draw rebuilds the lists of tappable labels that tap handling then tests against.
 */
package com.dralenix.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.dralenix.R;
import com.dralenix.listeners.SimpleOnClickListener;
import com.dralenix.models.Interval;
import com.dralenix.models.TextLabel;
import com.dralenix.models.beon.BeonBulb;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Works in two units: pixels for drawing and scrolling, and seconds of the week for intervals;
 * mScreenDensity converts between them.
 */
public class ScheduleView extends View {
    private static final String TAG = "ScheduleView";

    private static final int MINUTES_PER_HOUR = 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int HOURS_PER_DAY = 24;
    private static final int HOURS_PER_WEEK = 24 * 7;
    /**
     * 604800 seconds; frame positions wrap back to zero at this value.
     */
    private static final int SECONDS_PER_WEEK = 60 * 60 * 24 * 7;
    /**
     * Default row height and padding in dp; init converts both to pixels through the setters.
     */
    private static final int DEFAULT_RAW_HEIGHT = 50;
    private static final int DEFAULT_RAW_PADDING = 2;
    private static final String AM = "AM";
    private static final String PM = "PM";
    private static final String OFFLINE = "OFFLINE";
    private static final String TURN_ON = "TURN ON";
    private static final String EDIT = "EDIT";
    /**
     * Index 0 is Sunday, matching CustomDate.day and the day computed from seconds of the week.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    private SimpleOnClickListener onOfflineButtonClickListener;
    private OnEditButtonClickListener onEditButtonClickListener;

    private final Context mContext;
    private GestureDetectorCompat mGestureDetector;
    private OverScroller mScroller;

    private Paint mWorkerPaint;
    private TextPaint mWorkerTextPaint;
    private Paint mOfflineButtonPaint;
    private Paint editButtonPaint;
    private Paint mHeaderTextPaint;
    private Paint hourSeparatorPaint;
    private Paint currentTimeLinePaint;
    private Paint mHeaderLightBackgroundPaint;
    private Paint mHeaderDarkBackgroundPaint;
    private Paint mHourBackgroundPaint;
    private Paint rowBackgroundPaint;

    private Paint mIntervalBackgroundPaint;
    private Paint customIntervalBackgroundPaint;
    private Paint turnOnIntervalBackgroundPaint;
    /**
     * Date that moveToDate centres on at each size change; null means the present time.
     */
    private Date currentDate;
    /**
     * Day, hour and minute of currentDate, used to place the current time line; null until
     * setCurrentDate is called.
     */
    private CustomDate currentDateTime;
    private Paint mHeaderColumnBackgroundPaint;
    private float offlineLabelTextWidth;
    private String offlineLabelText = OFFLINE;
    private String turnOnLabelText = TURN_ON;
    private String editButtonText = EDIT;
    /**
     * Set by onFling and cleared by goToClosestHalfHour; while it is not NONE, a finger lift does
     * not snap, and computeScroll snaps once the scroller finishes instead.
     */
    private Direction mCurrentFlingDirection = Direction.NONE;
    /**
     * Pixels per hour column, the width divided by the visible hour count; zero until the first
     * size change.
     */
    private float mColumnWidth;
    private int mRowHeight = DEFAULT_RAW_HEIGHT;
    private int mRowPadding = DEFAULT_RAW_PADDING;
    private int mWorkerTextSize = 12;
    private int mHeaderTextSize = 12;
    private int mNumberOfVisibleHours = 6;
    private int mHeaderRowPadding = 30;
    private float mWorkerTextHeight;
    private float mHeaderTextHeight;
    /**
     * Scroll offset in pixels. An x of -h * mColumnWidth puts hour h of the week at the left edge;
     * y is kept between the viewport minus the content height and zero.
     */
    private PointF mCurrentOrigin = new PointF(0f, 0f);
    private Direction mCurrentScrollDirection = Direction.NONE;
    private float mXScrollingSpeed = 1f;
    private float mHeaderHeight;
    /**
     * Visible window as start and end seconds of the week; end is below start when the window
     * crosses the end of the week.
     */
    private Interval mFrameInterval;
    /**
     * Pixels per second. Example: width 720 with 6 visible hours gives 120 px columns and 120 /
     * 3600 = 1/30 px per second.
     */
    private float mScreenDensity;

    private DayChangeListener mDayChangeListener;
    /**
     * Last day index, 0 to 6, passed to the day listener; -1 before the first report.
     */
    private int mCurrentDayOfWeek = -1;

    /**
     * Row numbers in both drawIntervals and drawWorkersInfo come from this map's iteration order,
     * so the two passes line up only if the map iterates the same way each time.
     */
    private Map<BeonBulb, List<Interval>> mWorker2intervals = Collections.emptyMap();
    private int mWorkerTextPadding;
    private float offlineLabelTextHeight;
    private boolean isEditEnabled;
    /**
     * Rebuilt on each draw in drawWorkersInfo, so tap tests match the rows as last drawn.
     */
    private List<TextLabel> offlineButtons = new ArrayList<>();
    private List<TextLabel> editButtons = new ArrayList<>();
    private List<TextLabel> turnOnLabels = new ArrayList<>();
    private float turnOnLabelTextHeight;
    private float turnOnLabelTextWidth;
    private boolean verticalScrollEnabled;
    private float editButtonTextWidth;
    private float editButtonTextHeight;
    long touchDownTime;

    public ScheduleView(Context context) {
        this(context, null);
    }

    public ScheduleView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ScheduleView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        mContext = context;
        init();
    }

    /**
     * The paints are first set up with raw sizes, then the dp setters at the end resize them to
     * pixels and recompute the cached text heights, label widths and header height that layout and
     * hit-testing depend on.
     */
    private void init() {
        mGestureDetector = new GestureDetectorCompat(mContext, mGestureListener);
        mScroller = new OverScroller(mContext);

        mWorkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWorkerPaint.setTextAlign(Paint.Align.LEFT);
        mWorkerPaint.setTextSize(mWorkerTextSize);
        mWorkerPaint.setColor(Color.DKGRAY);
        // This rect is reused for both the worker and header measurements.
        Rect rect = new Rect();
        mWorkerPaint.getTextBounds("00.00", 0, "00.00".length(), rect);
        mWorkerTextHeight = rect.height();

        mWorkerTextPaint = new TextPaint();
        mWorkerTextPaint.setColor(Color.DKGRAY);
        mWorkerTextPaint.setStyle(Paint.Style.FILL);
        mWorkerTextPaint.setAntiAlias(true);
        mWorkerTextPaint.setTextSize(mWorkerTextSize);
        mWorkerTextPaint.setTextAlign(Paint.Align.LEFT);
        mWorkerTextPaint.setLinearText(true);

        mOfflineButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOfflineButtonPaint.setTextAlign(Paint.Align.RIGHT);
        mOfflineButtonPaint.setTextSize(mWorkerTextSize);
        mOfflineButtonPaint.setColor(ContextCompat.getColor(mContext, R.color.orange));
        mOfflineButtonPaint.setTypeface(Typeface.DEFAULT_BOLD);

        editButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        editButtonPaint.setTextAlign(Paint.Align.RIGHT);
        editButtonPaint.setTextSize(mWorkerTextSize);
        editButtonPaint.setColor(Color.DKGRAY);

        mHeaderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeaderTextPaint.setColor(Color.DKGRAY);
        mHeaderTextPaint.setTextAlign(Paint.Align.CENTER);
        mHeaderTextPaint.setTextSize(mHeaderTextSize);
        mHeaderTextPaint.getTextBounds("12", 0, "12".length(), rect);
        mHeaderTextHeight = rect.height();

        hourSeparatorPaint = new Paint();
        hourSeparatorPaint.setStyle(Paint.Style.STROKE);
        hourSeparatorPaint.setStrokeWidth(4);
        hourSeparatorPaint.setColor(ContextCompat.getColor(mContext, R.color.light_gray_color));

        currentTimeLinePaint = new Paint();
        currentTimeLinePaint.setStyle(Paint.Style.STROKE);
        currentTimeLinePaint.setStrokeWidth(8);
        currentTimeLinePaint.setColor(ContextCompat.getColor(mContext, R.color.dark_blue));

        mHeaderLightBackgroundPaint = new Paint();
        mHeaderLightBackgroundPaint.setColor(Color.WHITE);

        mHeaderDarkBackgroundPaint = new Paint();
        mHeaderDarkBackgroundPaint.setColor(ContextCompat.getColor(mContext, R.color.nightHeaderBackground));

        mHourBackgroundPaint = new Paint();
        mHourBackgroundPaint.setColor(Color.WHITE);

        rowBackgroundPaint = new Paint();
        rowBackgroundPaint.setColor(ContextCompat.getColor(mContext, R.color.extra_light_gray_color));

        mIntervalBackgroundPaint = new Paint();
        mIntervalBackgroundPaint.setColor(ContextCompat.getColor(mContext, R.color.interval_background));

        customIntervalBackgroundPaint = new Paint();
        customIntervalBackgroundPaint.setColor(ContextCompat.getColor(mContext, R.color.blue));

        turnOnIntervalBackgroundPaint = new Paint();
        turnOnIntervalBackgroundPaint.setColor(ContextCompat.getColor(mContext, R.color.light_gray_color));

        mHeaderColumnBackgroundPaint = new Paint();
        mHeaderColumnBackgroundPaint.setColor(Color.WHITE);

        // Each value is converted from dp to pixels using the display metrics; the header size
        // setter also sets mHeaderHeight.
        setRowHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RAW_HEIGHT,
                getResources().getDisplayMetrics()));
        setHeaderTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics()));
        setWorkerTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getResources().getDisplayMetrics()));
        setRowPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RAW_PADDING,
                getResources().getDisplayMetrics()));
        setRightLabelTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        setWorkerTextPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clamps y before anything is drawn, so every layer uses the same bounded offset.
        preventYOverscrolling();
        // Layers go from back to front; the header is drawn last so rows scrolled beneath it are
        // covered.
        drawBackground(canvas);
        drawIntervals(canvas);
        drawTimeLine(canvas);
        drawWorkersInfo(canvas);
        drawHeader(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST caps each side at 5000 px; UNSPECIFIED asks for the content size, which for the
        // width is zero before the first size change.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int resultWidth, resultHeight;
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                resultWidth = Math.min(5000, widthSize);
            } else {
                resultWidth = (int) (mColumnWidth * mNumberOfVisibleHours);
            }
        } else {
            resultWidth = widthSize;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                resultHeight = Math.min(5000, heightSize);
            } else {
                // Header height plus one row per map entry; with 4 entries and 100 px rows the
                // content is the header plus 400 px.
                resultHeight = (int) (calculateHeaderHeight() + mRowHeight * mWorker2intervals.size());
            }
        } else {
            resultHeight = heightSize;
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dimensions must come first, since the snap reads the column width and the frame.
        calculateViewDimensions();
        goToClosestHalfHour();
    }

    /**
     * Left edge of the leftmost partly visible column, in (-mColumnWidth, 0]. Example: x = -250
     * with 100 px columns gives -ceil(-2.5) = 2, then 200 - 250 = -50.
     */
    private float calculateOffset() {
        return (int) -Math.ceil(mCurrentOrigin.x / mColumnWidth) * mColumnWidth + mCurrentOrigin.x;
    }

    private void drawHeader(Canvas canvas) {
        drawHeaderBackground(canvas);
        // Index of the hour whose column starts at or left of the screen's left edge; x begins at
        // that column's left border.
        int firstDrawableHour = (int) -Math.ceil(mCurrentOrigin.x / mColumnWidth);
        float x = mCurrentOrigin.x + firstDrawableHour * mColumnWidth;
        // Visible hours plus two columns cover the partial columns at both edges.
        for (int hour = firstDrawableHour; hour <= mNumberOfVisibleHours + firstDrawableHour + 1; hour++) {
            // Converts the hour to a 12-hour clock in which 0 becomes 12; for negative hours
            // (origin scrolled right of the week start) the +12 also lifts -11..-1 into 1..11.
            int displayedHour = hour % 12;
            displayedHour = displayedHour > 0 ? displayedHour : displayedHour + 12;
            canvas.drawText(String.valueOf(displayedHour), x, mHeaderTextHeight * 2 + mHeaderRowPadding * 2,
                    mHeaderTextPaint);

            // Hour of day in 1..24, where midnight is 24 rather than 0.
            int hourRealVal = hour % 24;
            hourRealVal = hourRealVal > 0 ? hourRealVal : hourRealVal + 24;
            // Seconds of the week at the column's centre, divided into days, then wrapped with %
            // 7. Example: frame start 36000, 120 px columns, x = -60 gives 36000 + 0 seconds, day
            // 0, Sunday.
            int dayOfWeek = (int) ((mFrameInterval.getStart() + (mColumnWidth / 2f + x) / mScreenDensity) /
                    SECONDS_PER_HOUR / HOURS_PER_DAY) % 7;

            // At a 12 column, labels the half-day starting there: 12 means noon (PM) and 24 means
            // midnight (AM). The text paint centres, so adding half the width puts the text's left
            // edge at x.
            if (displayedHour == 12) {
                String dayName = DAYS[dayOfWeek] + " " + (hourRealVal == 12 ? PM : AM);
                canvas.drawText(dayName, (x + calculateTextWidth(mHeaderTextPaint, dayName) / 2),
                        mHeaderTextHeight + mHeaderRowPadding, mHeaderTextPaint);
            }

            // At a 3 column, draws the same half-day label three columns back, at the 12 o'clock
            // position, so it still shows once the 12 column has scrolled off; when both columns
            // are visible, the same text lands in the same spot twice.
            if (displayedHour == 3) {
                String dayName = DAYS[dayOfWeek] + " " + (hourRealVal >= 12 ? PM : AM);
                canvas.drawText(dayName, (x - mColumnWidth * 3 + calculateTextWidth(mHeaderTextPaint, dayName) / 2),
                        mHeaderTextHeight + mHeaderRowPadding, mHeaderTextPaint);
            }
            x += mColumnWidth;
        }
    }

    /**
     * Walks the same columns as drawHeader, drawing a separator at each 12 o'clock border and the
     * current time line in the column whose hour and day match currentDateTime.
     */
    private void drawTimeLine(Canvas canvas) {
        int firstDrawableHour = (int) -Math.ceil(mCurrentOrigin.x / mColumnWidth);
        float x = mCurrentOrigin.x + firstDrawableHour * mColumnWidth;
        for (int hour = firstDrawableHour; hour <= mNumberOfVisibleHours + firstDrawableHour + 1; hour++) {
            int displayedHour = hour % 12;
            displayedHour = displayedHour > 0 ? displayedHour : displayedHour + 12;

            int hourRealVal = hour % 24;
            hourRealVal = hourRealVal > 0 ? hourRealVal : hourRealVal + 24;
            int dayOfWeek = (int) ((mFrameInterval.getStart() + (mColumnWidth / 2f + x) / mScreenDensity) /
                    SECONDS_PER_HOUR / HOURS_PER_DAY) % 7;

            // The separator runs from the header bottom through the full height of all rows, inset
            // by the row padding.
            if (displayedHour == 12) {
                canvas.drawLine(x, mHeaderHeight + mRowPadding,
                        x, mHeaderHeight + mRowHeight * mWorker2intervals.size() - mRowPadding, hourSeparatorPaint);
            }

            // hourRealVal % 24 turns midnight's 24 back into 0 so it can be compared with
            // HOUR_OF_DAY.
            if (currentDateTime != null && currentDateTime.getHourOfDay() == hourRealVal % 24 && currentDateTime.getDay() == dayOfWeek) {
                // The minute shifts the line within the hour column. Example: 14:45 draws at x +
                // 0.75 * mColumnWidth.
                float currentTimeX = x + mColumnWidth * currentDateTime.getMinuteOfHour() / MINUTES_PER_HOUR;
                canvas.drawLine(currentTimeX, mHeaderHeight + mRowPadding,
                        currentTimeX, mHeaderHeight + mRowHeight * mWorker2intervals.size() - mRowPadding, currentTimeLinePaint);
            }
            x += mColumnWidth;
        }
    }

    private void drawHeaderBackground(Canvas canvas) {
        // Paints over the header area, padding included, so row content scrolled under the header
        // is hidden before the labels are drawn.
        canvas.drawRect(0, 0, getWidth(), mHeaderHeight + mRowPadding, mHeaderLightBackgroundPaint);
    }

    /**
     * Draws each row's name on the left and at most one right-hand label: OFFLINE for offline
     * bulbs, EDIT in edit mode, otherwise TURN ON when the unit's AC state is 0. Each drawn label
     * is recorded for tap testing.
     */
    private void drawWorkersInfo(Canvas canvas) {
        offlineButtons.clear();
        editButtons.clear();
        turnOnLabels.clear();

        int workerNumber = 0;
        for (BeonBulb worker : mWorker2intervals.keySet()) {
            // Vertical centre of row n: the header plus the scroll offset plus n + 0.5 rows.
            float startY = mHeaderHeight + mCurrentOrigin.y + mRowHeight * (workerNumber + 0.5f);
            // The name is cut with an ellipsis so it ends before the space kept for the right-hand
            // label.
            canvas.drawText(TextUtils.ellipsize(worker.getName(), mWorkerTextPaint, calculateWorkerTextWidth(true),
                    TextUtils.TruncateAt.END).toString(), mWorkerTextPadding, startY + mWorkerTextHeight / 2, mWorkerTextPaint);
            if (worker.isOffline()) {
                // The right-aligned paints treat this x as the text's right end; it is stored in
                // the TextLabel as given.
                int offlineLabelX = getWidth() - mWorkerTextPadding;
                // The baseline sits half the text height below the row centre, so the text is
                // vertically centred.
                float offlineLabelY = startY + offlineLabelTextHeight / 2;
                offlineButtons.add(new TextLabel(offlineLabelX, offlineLabelY, offlineLabelTextWidth,
                        offlineLabelTextHeight, worker.getDeviceId()));
                canvas.drawText(offlineLabelText, offlineLabelX, offlineLabelY, mOfflineButtonPaint);
            } else {
                if (isEditEnabled) {
                    int editLabelX = getWidth() - mWorkerTextPadding;
                    float editLabelY = startY + editButtonTextHeight / 2;
                    editButtons.add(new TextLabel(editLabelX, editLabelY, editButtonTextWidth,
                            editButtonTextHeight, worker.getDeviceId()));
                    canvas.drawText(editButtonText, editLabelX, editLabelY, editButtonPaint);
                } else {
                    if (worker.getBeonUnit().getAcState().intValue() == 0) {
                        int turnOnLabelX = getWidth() - mWorkerTextPadding;
                        float turnOnLabelY = startY + turnOnLabelTextHeight / 2;
                        turnOnLabels.add(new TextLabel(turnOnLabelX, turnOnLabelY, turnOnLabelTextWidth,
                                turnOnLabelTextHeight, worker.getDeviceId()));
                        canvas.drawText(turnOnLabelText, turnOnLabelX, turnOnLabelY, mOfflineButtonPaint);
                    }

                }
            }
            workerNumber++;
        }
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(calculateOffset(), 0, getWidth(), getHeight(), mHourBackgroundPaint);
    }

    private void drawIntervals(Canvas canvas) {
        // Each row's grey background is drawn even for offline bulbs; bars are drawn only for
        // online bulbs, and only those that overlap the visible frame.
        if (mWorker2intervals != null && mWorker2intervals.size() > 0) {
            float headerHeight = calculateHeaderHeight();
            int workerNumber = 0;
            for (Map.Entry<BeonBulb, List<Interval>> worker2intervalsEntry : mWorker2intervals.entrySet()) {
                // Same row geometry as drawInterval: padding is taken off the top and the bottom
                // of each row.
                float topSide = workerNumber * mRowHeight + headerHeight + mRowPadding + mCurrentOrigin.y;
                float bottomSide = topSide + mRowHeight - mRowPadding * 2;

                RectF rowRectF = new RectF(0, topSide, getWidth(), bottomSide);
                canvas.drawRect(rowRectF, rowBackgroundPaint);

                List<Interval> intervals = worker2intervalsEntry.getValue();
                BeonBulb bulb = worker2intervalsEntry.getKey();
                if (!bulb.isOffline() && intervals != null && intervals.size() > 0) {
                    for (Interval intervalItem : intervals) {
                        if (intervalOverlapsFrame(intervalItem, mFrameInterval)) {
                            drawInterval(canvas, intervalItem, workerNumber, bulb.getBeonUnit().getAcState());
                        }
                    }
                }
                workerNumber++;
            }
        }
    }

    private void drawInterval(Canvas canvas, Interval intervalItem, int workerNumber, int acState) {
        // Seconds after the frame start, scaled to pixels; the frame's left edge is at x = 0.
        float left = (intervalItem.getStart() - mFrameInterval.getStart()) * mScreenDensity;
        // The frame wraps past the end of the week, so shift intervals from the week's start to the right
        if (mFrameInterval.getStart() >= mFrameInterval.getEnd() && intervalItem.getStart() <= mFrameInterval.getEnd()) {
            // Example: frame Sat 23:00 to Sun 04:00 (601200 to 14400), interval starting at 3600.
            // The left edge is (3600 - 601200 + 604800) / 30 = 240 px, two hours right of the
            // edge.
            left += SECONDS_PER_WEEK * mScreenDensity;
        }
        float right = left + intervalItem.length() * mScreenDensity;
        float topSide = workerNumber * mRowHeight + calculateHeaderHeight() + mRowPadding + mCurrentOrigin.y;
        float bottomSide = topSide + mRowHeight - mRowPadding * 2;

        RectF rectF = new RectF(left, topSide, right, bottomSide);
        // In edit mode, or when the AC state is non-zero, bars use blue for customised intervals
        // and the normal colour otherwise; with the AC state at 0 outside edit mode they are grey.
        Paint backgroundPaint = isEditEnabled || acState != 0 ?
                intervalItem.isCustomized() ? customIntervalBackgroundPaint : mIntervalBackgroundPaint :
                turnOnIntervalBackgroundPaint;
        // Corner radius 0 gives square corners.
        canvas.drawRoundRect(rectF, 0, 0, backgroundPaint);

        // On a wrapped frame, an interval ending at or after the frame end is drawn a second time,
        // shifted one week of pixels to the left.
        if (mFrameInterval.getStart() >= mFrameInterval.getEnd() && intervalItem.getEnd() >= mFrameInterval.getEnd()) {
            float wrappedLeft = left - SECONDS_PER_WEEK * mScreenDensity;
            float wrappedRight = right - SECONDS_PER_WEEK * mScreenDensity;
            RectF wrappedRect = new RectF(wrappedLeft, topSide, wrappedRight, bottomSide);
            canvas.drawRoundRect(wrappedRect, 0, 0, backgroundPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so scroll and fling callbacks update the directions before the
        // finger lift is handled here.
        boolean val = mGestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // If a fling began, snapping is left to computeScroll; otherwise a horizontal drag
            // snaps on lift and the direction lock is released.
            if (mCurrentFlingDirection == Direction.NONE) {
                if (mCurrentScrollDirection == Direction.HORIZONTAL) {
                    goToClosestHalfHour();
                }
                mCurrentScrollDirection = Direction.NONE;
            }
        }
        return val;
    }

    /**
     * Both lists come from the last draw; a tap can match an offline label and an edit label in
     * the same call.
     */
    private void handleOnClick(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        handleOnOfflineButtonClick(x, y);
        handleOnEditButtonClick(x, y);
    }

    private void handleOnEditButtonClick(float x, float y) {
        for (TextLabel editButton : editButtons) {
            // The hit area reaches 70 pixels further left than the label's left border.
            boolean isInXRange = x >= editButton.getLeftBorder() - 70 && x <= editButton.getRightBorder();
            boolean isInYRange = y >= editButton.getTopBorder() && y <= editButton.getBottomBorder();
            if (isInXRange && isInYRange) {
                if (onEditButtonClickListener != null) {
                    // Passes the device id stored in the tapped label; the first match ends the
                    // search.
                    onEditButtonClickListener.onClick(editButton.getDeviceId());
                }
                break;
            }
        }
    }

    private void handleOnOfflineButtonClick(float x, float y) {
        for (TextLabel offlineButton : offlineButtons) {
            boolean isInXRange = x >= offlineButton.getLeftBorder() && x <= offlineButton.getRightBorder();
            boolean isInYRange = y >= offlineButton.getTopBorder() && y <= offlineButton.getBottomBorder();
            if (isInXRange && isInYRange) {
                if (onOfflineButtonClickListener != null) {
                    // The offline listener receives no id.
                    onOfflineButtonClickListener.onClick();
                }
                break;
            }
        }
    }

    /**
     * Called while the view draws. When the scroller has stopped after a fling, this snaps once,
     * because goToClosestHalfHour resets the fling direction.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.isFinished()) {
            if (mCurrentFlingDirection != Direction.NONE) {
                goToClosestHalfHour();
            }
            return;
        }
        if (mScroller.computeScrollOffset()) {
            // Copies the animated position into the origin and rederives the frame, then requests
            // another frame so the animation keeps going.
            mCurrentOrigin.y = mScroller.getCurrY();
            mCurrentOrigin.x = mScroller.getCurrX();

            mFrameInterval = convertOffsetToTimeInterval(mCurrentOrigin.x, HOURS_PER_WEEK, (float) SECONDS_PER_HOUR);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void goToClosestHalfHour() {
        // Rounds to an odd count of half columns. Example: 120 px columns, x = -250: u = -2.083,
        // round(u + 0.5) = -2, giving -5 halves, a target of -300, and midWidth = 50. That target
        // puts the middle of an hour at the left edge.
        float closestHour = (float) (Math.round((mCurrentOrigin.x / mColumnWidth * 2 + 1) / 2) * 2 - 1);
        int midWidth = (int) (mCurrentOrigin.x - closestHour * mColumnWidth / 2);
        if (midWidth != 0) {
            // Stops any running fling, then animates to the target over 50 ms; when the offset is
            // already exact, nothing moves.
            mScroller.forceFinished(true);
            mScroller.startScroll((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, -midWidth, 0, 50);
            ViewCompat.postInvalidateOnAnimation(this);
        }

        if (mDayChangeListener != null) {
            // The day comes from the frame start in whole days (0 = Sunday) and is read before the
            // snap animation moves the frame. The listener fires only when the day differs from
            // the last one reported.
            int dayOfWeek = (int) (mFrameInterval.getStart() / SECONDS_PER_HOUR / HOURS_PER_DAY);
            if (mCurrentDayOfWeek != dayOfWeek) {
                mCurrentDayOfWeek = dayOfWeek;
                mDayChangeListener.onDayChanged(mCurrentDayOfWeek);
            }
        }
        // Clearing both directions keeps computeScroll from snapping again when this snap
        // animation ends.
        mCurrentScrollDirection = mCurrentFlingDirection = Direction.NONE;
    }

    private void preventYOverscrolling() {
        // The lower bound is the viewport height minus the content height. If the content fits,
        // that bound is positive, and the next check pulls y back to 0.
        if (mCurrentOrigin.y < getHeight() - mRowHeight * mWorker2intervals.size() - mHeaderHeight) {
            mCurrentOrigin.y = getHeight() - mRowHeight * mWorker2intervals.size() - mHeaderHeight;
        }
        if (mCurrentOrigin.y > 0) {
            mCurrentOrigin.y = 0;
        }
    }

    /**
     * Puts the given hour, or the present hour when date is null, mVisibleHours / 2 columns from
     * the left (integer division: 3 of 6), then rederives the frame.
     */
    public void moveToDate(Date date) {
        Date currentDate = date == null ? new Date() : date;
        long nowInHourOfWeek = convertTimeToHourOfWeek(currentDate);
        // Example: Tuesday 10:20 gives hour 58, so x = (3 - 58) * 120 = -6600 and the frame starts
        // at hour 55.
        mCurrentOrigin.x = (mNumberOfVisibleHours / 2 - nowInHourOfWeek) * mColumnWidth;
        mFrameInterval = convertOffsetToTimeInterval(mCurrentOrigin.x, HOURS_PER_WEEK, SECONDS_PER_HOUR);
    }

    private long convertTimeToHourOfWeek(Date now) {
        // Whole hours since Sunday 00:00 of the current calendar week, truncated toward zero.
        return (now.getTime() - getLastSunday().getTime()) / 1000 / 3600;
    }

    private Date getLastSunday() {
        Calendar calendar = Calendar.getInstance();
        // With Sunday as the first day, setting DAY_OF_WEEK to SUNDAY resolves to the Sunday that
        // begins the current week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    private boolean intervalOverlapsFrame(Interval workerInterval, Interval frameInterval) {
        // A normal frame is tested directly; a wrapped frame is split into its tail [start, week
        // end] and head [0, end].
        if (frameInterval.getStart() < frameInterval.getEnd()) {
            return intervalsOverlap(workerInterval.getStart(), workerInterval.getEnd(),
                    frameInterval.getStart(), frameInterval.getEnd());
        } else {
            return intervalsOverlap(workerInterval.getStart(), workerInterval.getEnd(),
                    frameInterval.getStart(), SECONDS_PER_WEEK)
                    || intervalsOverlap(workerInterval.getStart(), workerInterval.getEnd(),
                    0, frameInterval.getEnd());
        }
    }

    private boolean intervalsOverlap(float start1, float end1, float start2, float end2) {
        // Closed ranges: touching endpoints count, e.g. [0, 10] and [10, 20] overlap.
        return Math.max(start1, start2) <= Math.min(end1, end2);
    }

    private Interval convertOffsetToTimeInterval(float offset, int hoursNumber, float multiplicand) {
        // Java % keeps the sign of the dividend, so the outer % brings the result into [0,
        // hoursNumber). Example: offset 240 with 120 px columns gives 2, then 166, Saturday 22:00;
        // offset 0 gives 0.
        float startHour = (hoursNumber - (offset / mColumnWidth) % hoursNumber) % hoursNumber;
        // Wraps past the end of the week, e.g. start 165 with 6 visible hours ends at 3.
        float endHour = (startHour + mNumberOfVisibleHours) % hoursNumber;
        return new Interval(startHour * multiplicand, endHour * multiplicand);
    }

    private void calculateViewDimensions() {
        // Integer division truncates the column width to whole pixels, e.g. 725 / 6 = 120.
        mColumnWidth = getWidth() / mNumberOfVisibleHours;
        mScreenDensity = mColumnWidth / SECONDS_PER_HOUR;
        // Needs the new column width; recentres on currentDate at each size change, dropping the
        // previous scroll position.
        moveToDate(currentDate);
        mHeaderHeight = calculateHeaderHeight();
        offlineLabelTextWidth = calculateTextWidth(mOfflineButtonPaint, offlineLabelText);
    }


    private float calculateHeaderHeight() {
        // Two text rows and three paddings: above the day names, between the rows, and below the
        // hour numbers. The padding is a raw pixel value, not scaled from dp.
        return mHeaderTextHeight * 2 + mHeaderRowPadding * 3;
    }

    /**
     * Both helpers return the tight bounds of the drawn glyphs, not the advance width.
     */
    private float calculateTextHeight(Paint paint, String example) {
        Rect rect = new Rect();
        paint.getTextBounds(example, 0, example.length(), rect);
        return rect.height();
    }

    private float calculateTextWidth(Paint paint, String example) {
        Rect rect = new Rect();
        paint.getTextBounds(example, 0, example.length(), rect);
        return rect.width();
    }

    private float calculateWorkerTextWidth(boolean minusOfflineText) {
        float width = getWidth() - mWorkerTextPadding * 2;
        // With true, leaves room for the offline label plus one more padding. Example: width 720,
        // padding 30: 660 - (labelWidth + 30).
        return minusOfflineText ? width - (offlineLabelTextWidth + mWorkerTextPadding) : width;
    }

    /**
     * Must be positive: zero makes the integer division in calculateViewDimensions divide by zero.
     * The origin reset is then replaced by moveToDate's recentring.
     */
    public void setNumberOfVisibleHours(int numberOfVisibleHours) {
        mNumberOfVisibleHours = numberOfVisibleHours;
        mCurrentOrigin.x = 0f;
        mCurrentOrigin.y = 0f;
        calculateViewDimensions();
        invalidate();
    }

    /**
     * Only redraws; the content height onMeasure reports is not recomputed until the next layout.
     */
    public void setRowHeight(int rowHeight) {
        mRowHeight = rowHeight;
        invalidate();
    }

    public void setWorkerTextSize(int workerTextSize) {
        mWorkerTextSize = workerTextSize;
        mWorkerTextPaint.setTextSize(workerTextSize);
        // Height is measured on "Bulb" with the text paint.
        mWorkerTextHeight = calculateTextHeight(mWorkerTextPaint, "Bulb");
        invalidate();
    }

    public void setHeaderTextSize(int headerTextSize) {
        mHeaderTextSize = headerTextSize;
        mHeaderTextPaint.setTextSize(headerTextSize);
        mHeaderTextHeight = calculateTextHeight(mHeaderTextPaint, "12");
        // Keeps mHeaderHeight in step with the new text height.
        mHeaderHeight = calculateHeaderHeight();
        invalidate();
    }

    /**
     * A null map becomes an empty one so drawing and measuring can read its size. The map is
     * stored by reference, and layout is requested because the content height depends on the entry
     * count.
     */
    public void setIntervals(Map<BeonBulb, List<Interval>> worker2intervals) {
        if (worker2intervals == null) {
            mWorker2intervals = Collections.emptyMap();
        } else {
            mWorker2intervals = worker2intervals;
        }
        requestLayout();
        invalidate();
    }

    public void setRowPadding(int rowPadding) {
        mRowPadding = rowPadding;
        invalidate();
    }

    public void setDayChangeListener(DayChangeListener dayChangeListener) {
        mDayChangeListener = dayChangeListener;
    }

    public void setOnOfflineButtonClickListener(SimpleOnClickListener onOfflineButtonClickListener) {
        this.onOfflineButtonClickListener = onOfflineButtonClickListener;
    }

    public void setOnEditButtonClickListener(OnEditButtonClickListener onEditButtonClickListener) {
        this.onEditButtonClickListener = onEditButtonClickListener;
    }
    
    public void setWorkerTextPadding(int workerTextPadding) {
        mWorkerTextPadding = workerTextPadding;
        invalidate();
    }

    /**
     * The offline paint also draws TURN ON, so both labels take this size; all cached label sizes
     * used for layout and hit areas are refreshed.
     */
    public void setRightLabelTextSize(int textSize) {
        mOfflineButtonPaint.setTextSize(textSize);
        editButtonPaint.setTextSize(textSize);

        offlineLabelTextHeight = calculateTextHeight(mOfflineButtonPaint, offlineLabelText);
        offlineLabelTextWidth = calculateTextWidth(mOfflineButtonPaint, offlineLabelText);

        turnOnLabelTextHeight = calculateTextHeight(mOfflineButtonPaint, turnOnLabelText);
        turnOnLabelTextWidth = calculateTextWidth(mOfflineButtonPaint, turnOnLabelText);

        editButtonTextHeight = calculateTextHeight(editButtonPaint, editButtonText);
        editButtonTextWidth = calculateTextWidth(editButtonPaint, editButtonText);

        invalidate();
    }

    /**
     * Changes only the offline label; the TURN ON and EDIT texts keep their own values.
     */
    public void setRightLabelText(String offlineLabelText) {
        this.offlineLabelText = offlineLabelText;
        offlineLabelTextHeight = calculateTextHeight(mOfflineButtonPaint, offlineLabelText);
        offlineLabelTextWidth = calculateTextWidth(mOfflineButtonPaint, offlineLabelText);
        invalidate();
    }

    public interface DayChangeListener {
        /**
         * dayOfWeek is 0 for Sunday through 6 for Saturday.
         */
        void onDayChanged(int dayOfWeek);
    }

    /**
     * Only updated while a day listener is set; -1 until the first report.
     */
    public int getmCurrentDayOfWeek() {
        return mCurrentDayOfWeek;
    }

    private enum Direction {
        NONE, HORIZONTAL, VERTICAL
    }

    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            goToClosestHalfHour();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The first scroll event of a gesture fixes its axis by the larger movement, and the
            // axis stays fixed until a lift or snap resets it.
            if (mCurrentScrollDirection == Direction.NONE) {
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    mCurrentScrollDirection = Direction.HORIZONTAL;
                } else {
                    mCurrentScrollDirection = Direction.VERTICAL;
                }
            }
            switch (mCurrentScrollDirection) {
                case HORIZONTAL:
                    // Horizontal drags keep the parent from intercepting; subtracting distanceX
                    // makes a leftward swipe move toward later hours.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mCurrentOrigin.x -= distanceX * mXScrollingSpeed;
                    mFrameInterval = convertOffsetToTimeInterval(mCurrentOrigin.x, HOURS_PER_WEEK, SECONDS_PER_HOUR);
                    ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    break;
                case VERTICAL:
                    // Vertical drags let the parent intercept, and only move the rows when
                    // vertical scrolling is on.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (verticalScrollEnabled) {
                        mCurrentOrigin.y -= distanceY;
                        ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Tap handling runs on tap-up without waiting for double-tap confirmation.
            handleOnClick(e);
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            mScroller.forceFinished(true);
            // Takes its axis from the scroll lock, so a fling with no prior scroll does nothing
            // and leaves the direction at NONE.
            mCurrentFlingDirection = mCurrentScrollDirection;
            if (mCurrentFlingDirection == Direction.HORIZONTAL) {
                // x is unbounded because the frame wraps; y is bounded from minus the overflow
                // (content plus half a worker text height, less the view height) up to 0.
                mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, (int) (velocityX * mXScrollingSpeed), 0,
                        Integer.MIN_VALUE, Integer.MAX_VALUE,
                        (int) -(mRowHeight * mWorker2intervals.size() + calculateHeaderHeight() +
                                +mWorkerTextHeight / 2 - getHeight()), 0);
            } else if (mCurrentFlingDirection == Direction.VERTICAL) {
                if (verticalScrollEnabled) {
                    mScroller.fling((int) mCurrentOrigin.x, (int) mCurrentOrigin.y, 0, (int) velocityY,
                            Integer.MIN_VALUE, Integer.MAX_VALUE,
                            (int) -(mRowHeight * mWorker2intervals.size() + calculateHeaderHeight() +
                                    +mWorkerTextHeight / 2 - getHeight()), 0);
                }
            }
            // Triggers computeScroll to start stepping the fling.
            ViewCompat.postInvalidateOnAnimation(ScheduleView.this);
            return true;
        }
    };

    public boolean isEditEnabled() {
        return isEditEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        isEditEnabled = editEnabled;
        invalidate();
    }

    public interface OnEditButtonClickListener {
        /**
         * Receives the device id recorded for the tapped EDIT label.
         */
        void onClick(Integer id);
    }

    /**
     * Does not move or redraw the view; the new date takes effect for centring at the next size
     * change or visible-hours change, and for the time line at the next draw.
     */
    public void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
        currentDateTime = new CustomDate(currentDate);
    }

    /**
     * Calendar fields of one moment in the default time zone; day is DAY_OF_WEEK - 1, so Sunday is
     * 0 as in DAYS.
     */
    public class CustomDate {
        private int day;
        private int hourOfDay;
        private int minuteOfHour;

        public CustomDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            minuteOfHour = calendar.get(Calendar.MINUTE);
        }

        public int getDay() {
            return day;
        }

        public int getHourOfDay() {
            return hourOfDay;
        }

        public int getMinuteOfHour() {
            return minuteOfHour;
        }
    }

    /**
     * Affects scrolling and flinging only; the y clamp in onDraw applies either way.
     */
    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }
}
