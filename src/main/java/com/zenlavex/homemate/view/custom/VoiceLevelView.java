/*
 * Animates a voice-level meter of 31 vertical lines mirrored about the centre, highlighting pairs
 * outward from the middle. A Handler message loop grows needDrawGreenCount by 2 per tick,
 * invalidates, and reschedules itself until isStop is set. startAnimation clears pending messages
 * and posts one at once. stopAnimation sets the flag and clears the queue. Hiding the view only
 * sets the flag, and detaching only clears the queue.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.SystemInfoUtil;

public class VoiceLevelView extends View {

    private static final int DRAW_WHAT = 1;
    private int levelColor;
    private int greenColor;
    private int width;
    private int height;
    private int levelCount = 31;
    private float levelWidth = 1f;
    private Paint paint;
    private float[] padding = {0, 0, 0, 0};
    /**
     * Per-line inset from top and bottom, cycling every four lines, so line heights form a
     * repeating wave.
     */
    private float[] array = {0, 6, 12, 6};
    private boolean isStop;
    private int needDrawGreenCount = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DRAW_WHAT && !isStop) {
                // Counts run 1, 3, 5 … 31, then 33 exceeds levelCount and wraps to 1.
                needDrawGreenCount = needDrawGreenCount + 2;
                if (needDrawGreenCount > levelCount) {
                    needDrawGreenCount = 1;
                }
                invalidate();
                // Delay grows with the count: count 3 waits 40 ms, and from count 11 it is capped
                // at 180 ms. After the wrap to 1 the next tick is immediate.
                int delay = (needDrawGreenCount - 1) * 20;
                if (delay > 180) {
                    delay = 180;
                }
                handler.sendEmptyMessageDelayed(DRAW_WHAT, delay);
            }
        }
    };

    public VoiceLevelView(Context context) {
        super(context);
        init(context);
    }

    public VoiceLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceLevelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        levelColor = getResources().getColor(R.color.gray_white_simple);
        greenColor = getResources().getColor(R.color.yellow_line_color);
        levelWidth = SystemInfoUtil.dpToPxInt(context, 0.8f);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(levelWidth);
        paint.setColor(levelColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
        }
        padding[0] = getPaddingLeft();
        padding[1] = getPaddingTop();
        padding[2] = getPaddingRight();
        padding[3] = getPaddingBottom();
        drawLevel(canvas);
    }

    public void startAnimation() {
        isStop = false;
        if (handler != null) {
            handler.removeMessages(DRAW_WHAT);
            handler.sendEmptyMessage(DRAW_WHAT);
        }
    }

    public void stopAnimation() {
        isStop = true;
        if (handler != null) {
            handler.removeMessages(DRAW_WHAT);
        }
    }

    private void drawLevel(Canvas canvas) {
        // Step between neighbouring lines from the centre. Example: width 310, no padding, line
        // width 1 gives (310 - 31) / 30 = 9.3.
        float partSpace = (width - padding[0] - padding[2] - levelCount * levelWidth) / (levelCount - 1);
        // Each pass draws a mirrored pair around the centre, 16 passes for 31 bars.
        for (int i = 0; i <= (levelCount - 1) / 2; i++) {
            // width / 2 is integer division, since width is an int.
            float startX = (width / 2 + i * partSpace);
            // Example: i = 2 uses inset 12, so that pair is 12 px shorter at each end.
            float startY = padding[1] + array[i % 4];
            float endX = startX;
            float endY = height - padding[3] - array[i % 4];
            float startX2 = width / 2 - i * partSpace;
            float startY2 = padding[1] + array[i % 4];
            float endX2 = startX2;
            float endY2 = height - padding[3] - array[i % 4];
            // Pair i is highlighted while below (count - 1) / 2, so count 31 highlights pairs 0
            // to 14.
            if (i < (needDrawGreenCount - 1) / 2) {
                paint.setColor(greenColor);
            } else {
                paint.setColor(levelColor);
            }
            //中间不绘制，相接区域过多
            if (i != 0) {
                canvas.drawLine(startX, startY, endX, endY, paint);
            }
            canvas.drawLine(startX2, startY2
                    , endX2, endY2, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        //不可见时停止动画
        if (visibility == GONE || visibility == INVISIBLE) {
            // Only the flag is set. The next handler message then stops rescheduling, so
            // startAnimation is needed to resume.
            isStop = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending ticks are dropped so no invalidate reaches a detached view; isStop is left
        // unchanged.
        if (handler != null) {
            handler.removeMessages(DRAW_WHAT);
        }
    }
}
