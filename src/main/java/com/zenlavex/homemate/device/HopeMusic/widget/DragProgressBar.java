/*
 * A horizontal seek bar for song progress. It draws the elapsed time on the left, a right-hand
 * title, the track line, a played portion and a thumb. Callers push max and progress in seconds.
 * During a touch drag, the bar owns progress and ignores pushed values. When the finger lifts, it
 * reports the chosen position through OnDragProgressListener. Layout of the line depends on the
 * measured width of the texts.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;

/**
 * 可拖动的播放进度条：左边已播放时间、右边标题（总时长），拖动松手时回调新进度（秒）
 */
public class DragProgressBar extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap thumb;
    private long max;
    private long progress;
    private String rightTitle = "";
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. While it is true, setProgress is
     * ignored.
     */
    private boolean dragging;
    private OnDragProgressListener onDragProgressListener;

    public interface OnDragProgressListener {
        void onProgressChange(long progress);
    }

    public DragProgressBar(Context context) {
        this(context, null);
    }

    public DragProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float lineWidth = CommonUtil.dp2px(context, 2);
        backPaint.setStrokeWidth(lineWidth);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setColor(Color.LTGRAY);
        reachedPaint.setStrokeWidth(lineWidth);
        reachedPaint.setStrokeCap(Paint.Cap.ROUND);
        reachedPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(CommonUtil.sp2px(context, 12));
        textPaint.setColor(Color.BLACK);
    }

    public void setOnDragProgressListener(OnDragProgressListener listener) {
        onDragProgressListener = listener;
    }

    public void setBarLineColor(int backColor, int reachedColor) {
        backPaint.setColor(backColor);
        reachedPaint.setColor(reachedColor);
        invalidate();
    }

    public void setThumbBitmap(int resId) {
        thumb = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setRightTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRight_title(String title) {
        rightTitle = title == null ? "" : title;
        invalidate();
    }

    public void setMax(long max) {
        this.max = Math.max(max, 0);
        invalidate();
    }

    /**
     * 拖动中不接受外部进度，以免滑块跳回
     */
    public void setProgress(long progress) {
        if (!dragging) {
            // When max is positive, the value is clamped to [0, max]. For example, 150 with max
            // 120 becomes 120. With max 0, only negatives are clamped, and onDraw still puts the
            // thumb at the line start.
            this.progress = Math.max(0, max > 0 ? Math.min(progress, max) : progress);
            invalidate();
        }
    }

    private float lineStart() {
        // Reserves the width of "00:00" for the left time text plus an 8 dp gap.
        return getPaddingLeft() + textPaint.measureText("00:00") + CommonUtil.dp2px(getContext(), 8);
    }

    private float lineEnd() {
        // Reserves the title width, or "00:00" when the title is empty, plus an 8 dp gap. On a
        // narrow view this can fall below lineStart, so callers clamp it.
        return getWidth() - getPaddingRight() - textPaint.measureText(rightTitle.length() > 0 ? rightTitle : "00:00")
                - CommonUtil.dp2px(getContext(), 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is at least 32 dp and grows to fit the thumb bitmap. Width takes the default
        // from the parent's spec.
        int height = Math.max(CommonUtil.dp2px(getContext(), 32), thumb == null ? 0 : thumb.getHeight());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float start = lineStart();
        float end = Math.max(start, lineEnd());
        // The thumb position is proportional to progress. For example, with start 50, end 250,
        // progress 30 and max 120, x = 50 + 200 × 30 / 120 = 100.
        float x = start + (max > 0 ? (end - start) * progress / max : 0);
        // ascent is negative, so this baseline centres the text glyphs vertically on the line.
        float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(CommonUtil.timeTran(progress), getPaddingLeft(), baseline, textPaint);
        canvas.drawText(rightTitle, end + CommonUtil.dp2px(getContext(), 8), baseline, textPaint);
        canvas.drawLine(start, y, end, y, backPaint);
        canvas.drawLine(start, y, x, y, reachedPaint);
        if (thumb != null) {
            canvas.drawBitmap(thumb, x - thumb.getWidth() / 2f, y - thumb.getHeight() / 2f, null);
        } else {
            canvas.drawCircle(x, y, CommonUtil.dp2px(getContext(), 6), reachedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no duration, the touch is not consumed, so dragging is impossible.
        if (max <= 0) {
            return false;
        }
        float start = lineStart();
        // The span is forced to at least one pixel so the division below cannot be by zero.
        float end = Math.max(start + 1, lineEnd());
        // The finger x is mapped to a 0..1 rate clamped at both ends. For example, with start 50
        // and end 250, x = 150 gives 0.5, which is progress 60 when max is 120.
        float rate = Math.max(0f, Math.min(1f, (event.getX() - start) / (end - start)));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops a scrolling parent from taking over the gesture once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // DOWN falls through here, so a single tap also moves the thumb.
                progress = (long) (rate * max);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                progress = (long) (rate * max);
                dragging = false;
                invalidate();
                // The listener fires only on release, so move events never reach it.
                if (onDragProgressListener != null) {
                    onDragProgressListener.onProgressChange(progress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
