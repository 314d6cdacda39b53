/*
 * Draws a horizontal media progress bar: elapsed time on the left, a caller-set title on the
 * right, and a thumb bitmap sliding along a track inset by a fixed margin on both sides. Progress
 * is a long value against a maximum. setProgress and dragging both change it, and each draw turns
 * it into a thumb position. The elapsed text is read back from that thumb position and shown as
 * milliseconds in mm:ss. Callers should set the maximum before the progress, because setProgress
 * clamps to the current maximum, which starts at 0. The drag listener is told only when the finger
 * lifts.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;

public class MusicProgressBar extends View {


    private OnDragProgressListener onDragProgressListener;

    private long mCurrentprogress;
    private long mMaxProgress;
    private int thumbLeft = 0;
    private int thumbTop = 0;
    /**
     * Default thumb size; init replaces it with a dp-based size and then with the bitmap's own
     * size when the bitmap decodes.
     */
    private int mThumbWidth = 100;
    private int mThumbHeight = 50;
    private float paintHeight = 4f;
    private float rightTextSize;
    private float thumbTextSize;
    private int rightTextColor;
    private int thumTextColor;
    private Paint paint;//绘制滑块图片的画笔
    private Paint mReachedBarPaint;//已播放进度条画笔
    private Paint mUnreachedBarPaint;//进度条背景画笔
    private Paint mTextPaint;
    private Bitmap mThumbBitmap;
    /**
     * Built from the default fields; onDraw rewrites all four edges before drawing, so these
     * starting values never reach the screen.
     */
    private RectF mThumbRectF = new RectF(thumbLeft, thumbTop, thumbLeft + mThumbWidth, thumbTop + mThumbHeight);
    private String right_title = "";
    /**
     * Inset at both ends of the track, leaving room for the left and right texts.
     */
    private float margin;

    /**
     * All constructors go through init. It never reads attrs, so XML attributes do not configure
     * the bar.
     */
    public MusicProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public MusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MusicProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measure(widthMeasureSpec, true);
        int height = measure(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    private void init(Context mContext, AttributeSet attrs) {
        margin = SystemInfoUtil.dpToPxInt(getContext(), 50.0F);
        mThumbWidth = CommonUtil.dp2px(mContext, 35);
        // Integer division: a 35dp width of 105px gives a 35px height.
        mThumbHeight = mThumbWidth / 3;
        rightTextSize = CommonUtil.sp2px(mContext, 12);
        thumbTextSize = CommonUtil.sp2px(mContext, 12);
        rightTextColor = getResources().getColor(R.color.black);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        mTextPaint = new Paint();
        String topicColor = AppSettingUtil.getTopicColor();
        // Color.parseColor throws on a string it cannot parse, so a non-empty topic color must be
        // a valid color string.
        if (!StringUtil.isEmpty(topicColor)) {
            thumTextColor = Color.parseColor(topicColor);
        } else {
            thumTextColor = getResources().getColor(R.color.green);
        }
        /**正在播放的进度条*/
        mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedBarPaint.setStrokeWidth(paintHeight);
        mReachedBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mReachedBarPaint.setColor(getResources().getColor(R.color.scene_board_text_color));

        /**背景的进度条*/
        mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedBarPaint.setStrokeWidth(paintHeight);
        mUnreachedBarPaint.setStrokeCap(Paint.Cap.ROUND);
        mUnreachedBarPaint.setColor(getResources().getColor(R.color.scene_divider_line_color));

        /**bitmap*/
        mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play_icon_control);
        if (mThumbBitmap != null) {
            mThumbWidth = mThumbBitmap.getWidth();
            mThumbHeight = mThumbBitmap.getHeight();
        }
    }

    /**
     * 设置拖动进度接口
     */
    public void setOnDragProgressListener(OnDragProgressListener onDragProgressListener) {
        this.onDragProgressListener = onDragProgressListener;
    }

    /**
     * 拖动接口
     */
    public interface OnDragProgressListener {
        /**
         * 当拖动结束的时候执行的回调函数
         */
        void onProgressChange(long progress);
    }

    public void setRight_title(String right_title) {
        // A null title is ignored and the previous title stays.
        if (right_title == null) {
            return;
        }
        this.right_title = right_title;
        invalidate();
    }

    //重置右边的文字颜色
    public void setRightTextColor(int color) {
        this.rightTextColor = color;
        invalidate();
    }

    /**
     * 设置最大播放进度
     */
    public void setMax(long maxProgress) {
        // Zero or negative maxima are ignored. The current progress is not clamped again here.
        if (maxProgress > 0) {
            this.mMaxProgress = maxProgress;
            invalidate();
        }
    }

    /**
     * 设置当前播放进度
     */
    public void setProgress(long progress) {
        // Out-of-range values are clamped into 0..mMaxProgress, so with the maximum still 0 every
        // value becomes 0.
        if (progress < 0) {
            this.mCurrentprogress = 0;
        } else if (progress > mMaxProgress) {
            this.mCurrentprogress = mMaxProgress;
        } else {
            this.mCurrentprogress = progress;
        }
        invalidate();
    }

    /**
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The thumb's vertical position is set on the first draw with a non-zero height. The lines
        // below set it again on every draw.
        if (thumbTop == 0) {
            float viewSize = getHeight();
            if (viewSize != 0) {
                thumbTop = (int) (viewSize / 2 - mThumbHeight / 2);
                mThumbRectF.top = thumbTop;
                mThumbRectF.bottom = mThumbRectF.top + mThumbHeight;
            }
        }
        float rate = 0;
        if (mMaxProgress != 0) {
            rate = mCurrentprogress / (float) mMaxProgress;
        }
        // Thumb travel is the inner width minus the thumb and both margins. For example, with
        // width 1000, no padding, a 60px thumb and a 150px margin, travel is 640, and rate 0.5
        // puts the thumb's left edge at 320 + 150 = 470, so its centre is at 500.
        float moveRight = rate * (getWidth() - getPaddingLeft() - getPaddingRight() - mThumbWidth - margin * 2);
        mThumbRectF.left = moveRight + getPaddingLeft() + margin;
        mThumbRectF.top = getHeight() / 2 - mThumbHeight / 2;
        mThumbRectF.right = mThumbRectF.left + mThumbWidth;
        mThumbRectF.bottom = mThumbRectF.top + mThumbHeight;

        mTextPaint.setColor(rightTextColor);
        mTextPaint.setTextSize(rightTextSize);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();

        // Adding a quarter of this height to the vertical centre puts the baseline roughly so the
        // text sits centred on the track line.
        int mTxtHeight = (int) Math.ceil(fm.descent - fm.ascent);
        mTxtHeight = mTxtHeight + 2;
        String progressText = getProgressText();
        // The title is right-aligned so that its end sits half a thumb width inside the right
        // padding.
        canvas.drawText(right_title,
                getWidth() - getPaddingRight() - mThumbWidth/2 - mTextPaint.measureText(right_title),
                getHeight() / 2 + mTxtHeight / 4, mTextPaint);

        canvas.drawText(progressText, getPaddingLeft(), getHeight() / 2 + mTxtHeight / 4, mTextPaint);

        canvas.drawLine(getPaddingLeft() + margin, getHeight() / 2, getWidth() - getPaddingRight() - margin, getHeight() / 2, mUnreachedBarPaint);

        // The played segment runs from the track start to the thumb's centre and is drawn over the
        // full background line.
        canvas.drawLine(getPaddingLeft() + margin, getHeight() / 2, mThumbRectF.left + mThumbWidth / 2, getHeight() / 2, mReachedBarPaint);
        canvas.drawBitmap(mThumbBitmap, mThumbRectF.left, mThumbRectF.top, paint);
        calcuteProgress();

    }

    /**
     * 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // getAction is not masked, so secondary-pointer actions carry index bits and fall through
        // to default.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                calcuteThumbRect(event, false);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                calcuteThumbRect(event, true);
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every event, DOWN included, keeps the MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    /**
     * 根据触摸事件计算播放进度
     *
     * @param isTouchEventUP 当前触摸事件是否为ACTION_UP
     */
    private void calcuteThumbRect(MotionEvent event, boolean isTouchEventUP) {
        if (event != null) {
            float moveX = event.getX();
            // trackStart and trackEnd are the thumb-centre positions at rate 0 and rate 1. With
            // the example sizes above, they are 180 and 820, so a touch at 500 gives half of
            // mMaxProgress.
            float trackStart = getPaddingLeft() + margin + mThumbWidth / 2f;
            float trackEnd = getWidth() - getPaddingRight() - margin - mThumbWidth / 2f;
            if (moveX < trackStart) {
                mCurrentprogress = 0;
            } else if (moveX > trackEnd) {
                mCurrentprogress = mMaxProgress;
            } else {
                // Touch maps over the drawn thumb travel, with the finger at the thumb's centre. The
                // cast truncates toward zero.
                mCurrentprogress = (int) ((moveX - trackStart) / (trackEnd - trackStart) * mMaxProgress);
            }
            // While dragging, only the view is redrawn. The listener receives the value once, when
            // the finger lifts.
            if (null != onDragProgressListener && isTouchEventUP) {
                onDragProgressListener.onProgressChange(mCurrentprogress);
            }
        }
    }

    /**
     * 根据滑块位置计算当前进度比例
     */
    private float calcuteProgress() {

        float foreground = getWidth() - getPaddingLeft() - getPaddingRight() - mThumbWidth - margin * 2;//滑块可移动的长度
        // The half-thumb terms cancel, so the distance equals the thumb's offset from the track
        // start. The result matches the rate onDraw used, or 0 when the travel is zero.
        float distacnce = (mThumbRectF.left + mThumbWidth / 2) - getPaddingLeft() - mThumbWidth / 2 - margin;//起点到滑块的距离
        if (foreground == 0) {
            return 0;
        }
        float rate = distacnce / foreground;
        return rate;
    }

    /**
     * 获取当前进度值的文字
     */
    private String getProgressText() {
        float rate = calcuteProgress();
        // The progress is treated as milliseconds and recovered from the thumb position rather
        // than read from mCurrentprogress.
        int i = (int) (rate * mMaxProgress);

        String progressText = "00:00";
        if (i > 0) {
            int minute = i / (60 * 1000);
            // For example, 125000 ms gives minute 2 and second 5, shown as "02:05". Minutes of 100
            // or more show all their digits.
            int second = (i - minute * 1000 * 60) % (60 * 1000) / 1000;
            progressText = minute + "";
            String secondText = second + "";
            if (minute < 10) {
                progressText = "0" + minute;
            }
            progressText = progressText + ":";
            if (second < 10) {
                secondText = "0" + second;
            }
            progressText = progressText + secondText;
            return progressText;
        }
        // Zero or negative values show "00:00".
        return progressText;
    }

    /**
     * 计算控件的相应长度
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        // Base size for each mode.
        int modeSize = 0;
        int padding = 0;

        // Figure out the padding for the active dimension.
        if (isWidth) {
            padding = getPaddingLeft() + getPaddingRight();
        } else {
            padding = getPaddingTop() + getPaddingBottom();
        }

        // Figure out the size for this dimension.
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);

        // The suggested minimum comes from the view's minimum size or its background.
        switch (measureMode) {
            case MeasureSpec.UNSPECIFIED:
                // Default the dimension to the padding plus the suggested minimum.
                modeSize = padding + (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
                result = modeSize;
                break;
            case MeasureSpec.AT_MOST:
                modeSize = padding + (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
                // Under AT_MOST, the width grows to all the space offered, while the height stays
                // at padding plus the suggested minimum, capped by that space. For example, a
                // 400px limit with 10px padding and a 40px minimum gives a height of 50.
                if (isWidth) result = Math.max(modeSize, measureSize);
                else result = Math.min(modeSize, measureSize);
                break;
            case MeasureSpec.EXACTLY:
                // Measure size is the required size for this view.
                result = measureSize;
                break;
            default:
                // Nothing to do.
                break;
        }
        return result;
    }
}
