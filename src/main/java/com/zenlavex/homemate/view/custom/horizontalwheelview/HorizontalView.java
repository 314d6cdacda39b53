/*
 * Lays out string items on a horizontal line whose scroll position is the single float offset;
 * item i is centered when offset equals i * step(). Drags move offset directly through the
 * GestureDetector, while flings and snaps run on an OverScroller that computeScroll reads each
 * frame. When a scroll finishes, settle snaps to the nearest item and reports it if it differs
 * from selectedIndex. onDraw derives each item's size and alpha from its distance to the center.
 * setData, setIndexSelect and setSelectedValue move the selection without notifying.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚轮选择器（温度等）：中间一项最大，向两侧逐渐变小变淡；拖动或快速滑动后停在最近的一项并通知选中。
 * 中间项右上角显示单位（℃）。
 */
public class HorizontalView extends View {
    private static final String UNIT = "\u2103";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final List<String> data = new ArrayList<>();
    private int textColor = 0xFF333333;
    private float maxTextSize;
    private float minTextSize;
    /**
     * Number of items drawn on each side of the center; it also sets the measured width.
     */
    private int sideCount = 1;
    private int itemWidth;
    private int marginCenter;
    private int unitMarginTop;
    private float unitTextSize;
    private int unitTextColor = 0xFF333333;
    private boolean voice;
    private boolean enabled = true;
    private float offset; // 内容横向滚动量，0 为第 0 项居中
    private int selectedIndex;
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    public HorizontalView(Context context) {
        this(context, null);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        maxTextSize = sp(40);
        minTextSize = sp(24);
        itemWidth = (int) sp(60);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops a running fling or snap on touch, so the drag starts from where the
                // content currently is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, which raises offset and brings later
                // items to the center; the result is clamped between the first and last item.
                offset = clampOffset(offset + dx);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocity is negated because the content follows the finger while offset runs the
                // other way; the fling is bounded by 0 and maxOffset.
                scroller.fling((int) offset, 0, (int) -vx, 0, 0, (int) maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点击两侧的项滚到它
                int target = Math.round((offset + e.getX() - getWidth() / 2f) / step());
                // Example: width 300, step 60 and offset 120 (item 2 centered) with a tap at x 250
                // give round(3.67) = 4; the index is then clamped to the data range.
                smoothScrollToIndex(Math.max(0, Math.min(data.size() - 1, target)));
                return true;
            }
        });
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setTextColorResId(int colorRes) {
        textColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setMaxTextSize(int px) {
        maxTextSize = px;
        invalidate();
    }

    public void setMinTextSize(int px) {
        minTextSize = px;
        invalidate();
    }

    /**
     * @param leftCount    中间项左侧显示几项
     * @param rightCount   中间项右侧显示几项
     * @param visibleCount 一共显示几项
     */
    public void setDataLimit(int leftCount, int rightCount, int visibleCount) {
        // Uses the larger of the two counts, with at least one side item.
        sideCount = Math.max(1, Math.max(leftCount, rightCount));
        requestLayout();
    }

    public void setTextWidth(int px) {
        // A minimum of 1 px keeps step() from being zero while marginCenter is 0; tap, snap and
        // settle all divide by step().
        itemWidth = Math.max(1, px);
        requestLayout();
    }

    public void setWidthMatchParent() {
        // Has an effect only once layout params exist, which is after the view has been added to a
        // parent.
        if (getLayoutParams() != null) {
            getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
            requestLayout();
        }
    }

    /** 中间项与两侧项之间多留的距离 */
    public void setMarginCenter(int px) {
        marginCenter = px;
        invalidate();
    }

    public void setUnitMarginTop(int px) {
        unitMarginTop = px;
        invalidate();
    }

    public void setUnitTextSize(int sp) {
        unitTextSize = sp(sp);
        invalidate();
    }

    public void setUnitTextColor(int color) {
        unitTextColor = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    /** 选中变化时播放按键音 */
    public void setVoice(boolean voice, int ignoredStreamType) {
        this.voice = voice;
        // playSoundEffect also depends on this flag, and settle checks voice as well.
        setSoundEffectsEnabled(voice);
    }

    public void setEnable(boolean enable) {
        enabled = enable;
        // A disabled view ignores touches entirely and is dimmed to 40% opacity.
        setAlpha(enable ? 1f : 0.4f);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> values, int selected) {
        data.clear();
        if (values != null) {
            data.addAll(values);
        }
        // Out-of-range selections clamp to the ends; empty data gives index 0 and offset 0.
        selectedIndex = Math.max(0, Math.min(data.size() - 1, selected));
        offset = selectedIndex * step();
        invalidate();
    }

    /** 选中值为 value 的项（不通知） */
    public void setSelectedValue(String value) {
        int index = data.indexOf(value);
        if (index >= 0) {
            setIndexSelect(index);
        }
    }

    /** 选中第 index 项（不通知） */
    public void setIndexSelect(int index) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        // Stopping the scroller keeps a running snap from reaching settle and overriding this
        // selection.
        scroller.forceFinished(true);
        selectedIndex = index;
        offset = index * step();
        invalidate();
    }

    private float step() {
        // Distance between item centers: the item width plus half the center margin.
        return itemWidth + marginCenter / 2f;
    }

    private float maxOffset() {
        // Empty data or a single item gives 0, so nothing can scroll.
        return Math.max(0, (data.size() - 1) * step());
    }

    private float clampOffset(float value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }

    private void smoothScrollToIndex(int index) {
        // Animates for 250 ms from the current offset; computeScroll calls settle when it ends.
        scroller.startScroll((int) offset, 0, (int) (index * step() - offset), 0, 250);
        postInvalidateOnAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wide enough for the center item plus sideCount items on each side; for example,
        // sideCount 1 and step 60 give 180 px. The height is 1.6 times the largest text size.
        int width = (int) ((sideCount * 2 + 1) * step());
        int height = (int) (maxTextSize * 1.6f);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty or disabled view pass touches on, so the gesture callbacks
        // never see empty data.
        if (!enabled || data.isEmpty()) {
            return false;
        }
        // Stops a scrolling parent from taking over the horizontal drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A drag released without a fling snaps to the nearest item here; after a fling the
        // scroller is still running, and computeScroll settles when it ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            smoothScrollToIndex(Math.round(offset / step()));
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Clamped to the range 0 to maxOffset on every frame.
            offset = clampOffset(scroller.getCurrX());
            postInvalidateOnAnimation();
            // computeScroll runs each frame while the scroller moves; settle runs only once the
            // scroller reports finished.
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    // 停在最近的一项；与之前不同时通知
    private void settle() {
        int index = Math.round(offset / step());
        float target = index * step();
        // A fling can stop between items, so an offset more than half a pixel from the nearest
        // item starts one more snap; settle runs again when that snap ends.
        if (Math.abs(target - offset) > 0.5f) {
            smoothScrollToIndex(index);
            return;
        }
        // Lands exactly on the item so later index math is not thrown off by rounding.
        offset = target;
        // Only a real change notifies; snapping back to the same item is silent.
        if (index != selectedIndex) {
            selectedIndex = index;
            if (voice) {
                playSoundEffect(SoundEffectConstants.CLICK);
            }
            if (listener != null) {
                listener.onItemSelect(index);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float baseY = getHeight() / 2f;
        // Items farther than sideCount + 1 steps from the center are skipped.
        float range = (sideCount + 1) * step();
        for (int i = 0; i < data.size(); i++) {
            float x = centerX + i * step() - offset;
            float distance = Math.abs(x - centerX);
            if (distance > range) {
                continue;
            }
            // Size and alpha fall off linearly. For example, with sideCount 1 and step 60 the
            // range is 120, so a neighbour at distance 60 gets ratio 0.5: size 32 sp with the
            // default 24 and 40 sp, and alpha 165.
            float ratio = 1f - Math.min(1f, distance / range);
            float size = minTextSize + (maxTextSize - minTextSize) * ratio;
            // Every item beyond half a step from the center is pushed outward by half of
            // marginCenter, opening a gap around the center item.
            if (distance > step() / 2f) {
                x += (x > centerX ? marginCenter : -marginCenter) / 2f;
            }
            paint.setTextSize(size);
            paint.setColor(textColor);
            paint.setAlpha((int) (255 * (0.3f + 0.7f * ratio)));
            // Shifts the baseline so the glyphs are vertically centered in the view.
            float y = baseY - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(data.get(i), x, y, paint);
            // The unit is drawn only beside the centered item, and only after setUnitTextSize has
            // set a positive size.
            if (distance < step() / 2f && unitTextSize > 0) {
                float textWidth = paint.measureText(data.get(i));
                // ascent is negative, so top is the top of the number. The unit's baseline is
                // placed so that its own top lands unitMarginTop below that, at the number's right
                // edge.
                float top = y + paint.ascent();
                paint.setTextSize(unitTextSize);
                paint.setColor(unitTextColor);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(UNIT, x + textWidth / 2f, top + unitMarginTop - paint.ascent(), paint);
                // The paint is shared by all items, so center alignment is restored for the next
                // one.
                paint.setTextAlign(Paint.Align.CENTER);
            }
        }
    }
}
