/*
 * A TextView that acts as a clickable button until the finger moves past the system touch slop.
 * After that it follows the finger and springs back when released. Separately, startCountDown
 * replaces the text with the whole seconds left, derived from an elapsedRealtime deadline. At zero
 * it restores the saved text and notifies the listener. endAt also serves as the running flag: it
 * is nonzero while counting, so a restart keeps the first saved text and reattaching to a window
 * resumes the tick.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * 可点击也可拖动的按钮：移动超过触摸阈值时随手指拖动、松手回位，否则算点击。
 * startCountDown 后显示剩余秒数，结束时通知 OnCountDownListener。
 */
public class DragOrClickItemView extends TextView {
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    private OnCountDownListener countDownListener;
    private CharSequence normalText;
    /**
     * Deadline in elapsedRealtime milliseconds, or 0 when no countdown is running.
     */
    private long endAt;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Rounds up: 2001 ms left shows 3, and 1000 ms shows 1.
            long remain = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
            if (remain > 0) {
                setText(String.valueOf(remain));
                postDelayed(this, 1000);
            } else {
                // Cleared before notifying, so the listener can start a new countdown, which then
                // saves the restored text again.
                endAt = 0;
                setText(normalText);
                if (countDownListener != null) {
                    countDownListener.onCoundDownFinshed();
                }
            }
        }
    };

    public interface OnCountDownListener {
        void onCoundDownFinshed();
    }

    public DragOrClickItemView(Context context) {
        this(context, null);
    }

    public DragOrClickItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        countDownListener = listener;
    }

    /** 倒数 seconds 秒 */
    public void startCountDown(int seconds) {
        removeCallbacks(tick);
        // The text is saved only when no countdown is running; otherwise a restart mid-countdown
        // would save the digits as the normal text.
        if (endAt == 0) {
            normalText = getText();
        }
        endAt = SystemClock.elapsedRealtime() + seconds * 1000L;
        tick.run();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                // Distance is measured from the down point in raw screen coordinates, so the
                // view's own translation does not distort it.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    // This stops the parent from taking over the gesture. Cancelling the long
                    // press and the pressed state keeps a drag from also counting as a press or a
                    // long click.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    cancelLongPress();
                    setPressed(false);
                }
                if (dragging) {
                    // The translation equals the finger's offset, so the view tracks the finger
                    // one-to-one. Returning true keeps the move from TextView.
                    setTranslationX(dx);
                    setTranslationY(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Returning true when a drag is released skips super, so no click fires. The
                    // view animates back to its place over 150 ms.
                    animate().translationX(0).translationY(0).setDuration(150).start();
                    dragging = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A countdown that is still set on reattach resumes from its deadline. If it expired while
        // detached, this run restores the text and notifies the listener.
        if (endAt != 0) {
            removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
