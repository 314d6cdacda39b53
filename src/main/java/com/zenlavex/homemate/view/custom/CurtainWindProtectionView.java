/*
 * A LinearLayout that draws a slider-like panel from three bitmaps: a fixed base image, a middle
 * image shifted vertically by the current Y position, and an overlay image drawn on top. When
 * touch is enabled through setTouchAnim, finger moves set touchY within [minY, height]. On release
 * or cancel, that position becomes a 0–100 progress for the listener. setProgress does the
 * reverse: it turns a progress into a target Y and either jumps there or steps toward it through
 * handler messages every intervalTime ms. onMeasure must run before setProgress so that height and
 * minY are set.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;

/**
 * 窗帘遮风板拖动进度条
 */
public class CurtainWindProtectionView extends LinearLayout {
    private int width;
    private int height;

    private Context mContext;

    private Paint paint;
    private BitmapDrawable bitmapDrawable, crodDrawable;
    private Bitmap bitmap;
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    private final int WHAT_ANIM_REFRESH = 2;
    private final int MAX_TIME = 6000;

    private int bitmapWidth = 2;
    private int bitmapHeight = 10;
    //最小高度
    private float minY;
    //当前高度
    private float currentY = 0f;
    private float touchX, touchY, disY;
    private float intervalY;
    private float animTime = 0f;//刷新总时长
    private float intervalTime = 20f;//刷新延时

    /**
     * 当前进度
     */
    private int progress;
    private boolean isTouchFinish = true;
    private boolean isTouchAnim = false;
    /**
     * true : 大图
     * false: 小图
     */
    private boolean isBig;

    /**
     * WHAT_IMMEDIATELY_REFRESH only redraws. WHAT_ANIM_REFRESH moves touchY one intervalY step
     * toward disY, clamps it so it cannot pass disY, redraws and posts itself again, so the steps
     * form a chain.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_IMMEDIATELY_REFRESH:
                    invalidate();
                    break;
                case WHAT_ANIM_REFRESH: {
                    // The chain ends on the first message that finds touchY equal to disY, because
                    // no further step is posted.
                    if (Math.abs(disY - touchY) > 0) {
                        if (disY > touchY) {
                            touchY += intervalY;//间隔20ms高度增加
                            if (touchY > disY) {
                                touchY = disY;
                            }
                        }

                        if (disY < touchY) {
                            touchY -= intervalY;//间隔20ms高度减小
                            if (touchY < disY) {
                                touchY = disY;
                            }

                        }
                        Message msg1 = Message.obtain();
                        msg1.what = WHAT_ANIM_REFRESH;
                        handler.sendMessageDelayed(msg1, (long) intervalTime);//间隔20ms

                        invalidate();
                    }
                }
                break;
            }
            return false;
        }
    });


    public CurtainWindProtectionView(Context context) {
        this(context, null);

    }

    public CurtainWindProtectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CurtainWindProtectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_1);
        crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_2);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        // minY is the highest allowed position of the sliding image. For example, a height of 560
        // gives 100 in big mode, and a height of 500 gives 100 in small mode.
        if (isBig) {
            minY = (float) height / 5.6f;
        } else {
            minY = height / 5.0f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch animation is disabled, events are still consumed by returning true but leave
        // the position unchanged.
        if (isTouchAnim) {
            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    // Cancelling a running setProgress animation here keeps the step chain from
                    // pulling touchY away from the finger.
                    stopProgress();

                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;

                    break;
                case MotionEvent.ACTION_MOVE:

                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;

                    break;
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;

                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;

                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
            }

            // Clamping keeps touchY inside [minY, height], so the progress formula below stays
            // within 0–100.
            if (touchY < minY) {
                touchY = minY;
            }
            if (touchY > height) {
                touchY = height;
            }
            currentY = touchY;

            if (isTouchFinish) {
                if (onProgressChangedListener != null) {
                    // Top maps to 100 and bottom to 0. With height 560, minY 100 and currentY 330,
                    // the result is 100 - 230*100/460 = 50. Progress is computed only when a
                    // listener is set.
                    progress = (int) (100f - (currentY - minY) * 100f / (height - minY));
                    onProgressChangedListener.onRollerProgressFinish(progress);
                }
            }

            immediatelyRefresh();
        }
        return true;
    }


    /**
     * 立即刷新，手指滑动时使用
     */
    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            // Dropping a pending redraw before posting coalesces bursts of move events into a
            // single invalidate.
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing a pending step before posting prevents two step chains from running at
            // once, which would move touchY at double speed.
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(message);

        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The sliding image is drawn shifted up by height - currentY. At currentY = height it sits
        // at the origin, and at minY it is raised by height - minY; the overlay bitmap is drawn
        // last so it covers it.
        canvas.drawBitmap(bitmapDrawable.getBitmap(), 0, 0, paint);
        // This repeats the lower clamp so that a position set by setProgress before measuring
        // still cannot draw above minY.
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        canvas.drawBitmap(bitmap, 0, -(height - currentY), paint);
        canvas.drawBitmap(crodDrawable.getBitmap(), 0, 0, paint);

    }


    /**
     * Only the bitmaps and background change here; minY keeps its old ratio until the next
     * onMeasure.
     */
    public void setIsBig(boolean isBig) {
        this.isBig = isBig;
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3_small);

            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_1_small);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_2_small);
            setBackgroundResource(R.drawable.wind_4_small);

        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.wind_3);

            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_1);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.wind_2);
            setBackgroundResource(R.drawable.wind_4);
        }

        invalidate();
    }

    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * 设置当前进度
     * showAnim 是否显示动画
     *
     * @param progress
     */
    public void setProgress(int progress, boolean showAnim) {
        // This is the inverse of the touch formula. For example, progress 50, height 560 and minY
        // 100 give (int)(0.5*460) + 100 = 330.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (showAnim) {
            // The duration scales with distance, so the full range takes MAX_TIME ms. Moving from
            // 100 to 330 takes 230*6000/460 = 3000 ms.
            animTime = Math.abs(disY - touchY) * MAX_TIME / (height - minY);

            // A move shorter than one interval is done in a single step.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - touchY);
            } else {
                // The distance is split into animTime/intervalTime steps, since 0.1f*10f is 1. For
                // 3000 ms that is 150 steps of about 1.53 px.
                intervalY = Math.abs(disY - touchY) * 0.1f * 10f / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Without animation the position jumps straight to the target.
            touchY = disY;
            immediatelyRefresh();
        }

    }

    public interface OnProgressChangedListener {
        /**
         * 滑动时调用
         */
        void onRollerProgressChanged(int progress);

        /**
         * 滑动停止时调用
         *
         * @param progress
         */
        void onRollerProgressFinish(int progress);
    }


    /**
     * The listener may be null; touch release then reports nothing.
     */
    private OnProgressChangedListener onProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        onProgressChangedListener = listener;

    }

    /**
     * Only pending animation steps are removed, so touchY stays wherever the last step left it.
     */
    public void stopProgress() {
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
        }
    }
}
