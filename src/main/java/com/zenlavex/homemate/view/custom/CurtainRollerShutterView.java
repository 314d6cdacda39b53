/*
 * Draws a roller shutter whose slat bitmap slides down from the top of the view with its bottom
 * edge at touchY, a y position kept between minY and the view height. When setTouchAnim(true) has
 * been called, touch events move that edge and report a 0–100 progress on release. setProgress
 * moves the edge at once or steps it toward a target through a Handler loop every 20 ms. Each
 * change ends in a Handler-posted invalidate, and onDraw paints the back image, the shifted slat
 * bitmap at its own pixel size, and crodDrawable on top. setIsBig records the size choice that
 * onMeasure reads, and setProgress depends on the measured height.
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
 * 加载：窗帘控件
 * 卷帘门控件
 *
 */
public class CurtainRollerShutterView extends LinearLayout {

    private Context mContext;
    /**
     * 进度控件宽
     */
    private int width;
    /**
     * 进度控件高
     */
    private int height;
    /**
     * Slat image, drawn unscaled and shifted up in onDraw; setIsBig replaces it.
     */
    private Bitmap bitmap;
    /**
     * Anti-aliased paint used by all three drawBitmap calls in onDraw.
     */
    private Paint paint;
    /**
     * Back layer, drawn first at the origin.
     */
    private BitmapDrawable bitmapDrawable;
    /**
     * Top layer, drawn last at the origin, over the slats.
     */
    private BitmapDrawable crodDrawable;

    /**
     * 当前滑动的进度
     */
    private int progress;
    /**
     * 移动到指定位置
     */
    private float disY;
    /**
     * 每次移动的间隔距离
     */
    private float intervalY;
    /**
     * Highest point the slat edge may reach and the 100% end of progress; onMeasure sets it to
     * height / 9.6, e.g. 50 for a 480 px view.
     */
    private float minY;
    private float touchX;
    /**
     * Slat bottom edge in view pixels, shared by touch handling, the animation step, setProgress
     * and onDraw.
     */
    private float touchY;
    /**
     * Message code for a single redraw.
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * Message code for a self-reposting animation step.
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 整个动画最大时间
     */
    private final int MAX_TIME = 6000;

    /**
     * 图片当前位置
     */
    private float currentY = 0;
    /**
     * 动画执行时间
     */
    private float animTime = 0f;
    /**
     * 每次动画刷新时间间隔
     */
    private float intervalTime = 20;
    /**
     * 是否结束触摸
     */
    private boolean isTouchFinish = true;
    /**
     * Gate for onTouchEvent; false until setTouchAnim(true).
     */
    private boolean isTouchAnim = false;

    public CurtainRollerShutterView(Context context) {
        this(context, null);
    }

    public CurtainRollerShutterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs on every construction path.
     */
    public CurtainRollerShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        /**
         * Called from onTouchEvent on ACTION_UP or ACTION_CANCEL with a progress in 0–100.
         */
        void onRollerProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;


    /**
     * Loads the large image set by default; setIsBig can replace it.
     */
    private void init(Context context) {
        this.mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_1);
        crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Both size sets use the same ratio in float division: a height of 480 gives 50, and 500
        // gives about 52.08.
        if (isBig) {
            minY = height / 9.6f;
        } else {
            minY = height / 9.6f;
        }

    }

    /**
     * Returns true even when touch is disabled, so every gesture that starts here is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press cancels any running animation so the finger takes over.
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

            // Clamping to [minY, height] keeps progress within 0–100.
            if (touchY < minY) {
                touchY = minY;// 图片上升的最大高度
            }
            if (touchY > height) {
                touchY = height;// 图片下降的最大高度
            }
            currentY = touchY;
            if (isTouchFinish && null != onProgressChangedListener) {
                // With height 480 and minY 50, a release at y 265 gives 100 - 100*215/430 = 50.
                progress = (int) (100 - 100 * (currentY - minY) / (height - minY));
                onProgressChangedListener.onRollerProgressFinish(progress);
            }

            // 刷新界面
            immediatelyRefresh();
        }
        return true;
    }

    /**
     * 只刷新一次界面
     */
    private void immediatelyRefresh() {
        // A pending redraw is removed first, so at most one stays queued.
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;
        if (null != handler) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    /**
     * 动画刷新界面
     */
    private void animRefresh() {
        // Clearing queued steps keeps a single animation loop running when setProgress is called
        // again.
        Message m = Message.obtain();
        m.what = WHAT_ANIM_REFRESH;
        if (null != handler) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(m);
        }
    }


    /**
     * Uses the looper of the thread that constructs the view, so all messages are handled there.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WHAT_IMMEDIATELY_REFRESH: {// 手动刷新一次界面
                    invalidate();
                    break;
                }

                case WHAT_ANIM_REFRESH: {
                    // Stops once touchY equals disY; the step that lands on disY still posts a
                    // final message, and that message does nothing.
                    if (Math.abs(disY - touchY) > 0) {
                        // 判断图片当前位置与确定动画结束位置的大小
                        if (disY > touchY) {
                            // Moves intervalY toward disY and clamps to avoid overshooting.
                            touchY = touchY + intervalY;
                            if (touchY > disY) {
                                touchY = disY;
                            }

                        }
                        if (disY < touchY) {
                            touchY = touchY - intervalY;
                            if (touchY < disY) {
                                touchY = disY;
                            }
                        }

                        Message m = Message.obtain();
                        m.what = WHAT_ANIM_REFRESH;
                        // Next step after intervalTime, 20 ms.
                        handler.sendMessageDelayed(m, (long) intervalTime);
                        invalidate();
                    }
                    break;
                }
            }
            return false;
        }

    });

    @Override
    public void onDraw(Canvas canvas) {
        // Back image first, under the slats.
        canvas.drawBitmap(bitmapDrawable.getBitmap(), 0, 0, paint);

        // Only the minY side is clamped here.
        if (touchY < minY) {
            touchY = minY;// 图片上升的最大高度
        }
        // currentY tracks the drawn position. The slat bitmap's top is
        // then drawn at touchY - height, so with a bitmap as tall as the view its bottom edge
        // lands at touchY.
        currentY = touchY;

        //当前的高度，影藏掉的高度
        canvas.drawBitmap(bitmap, 0, -(height - touchY), paint);
        // crodDrawable is drawn last, over the slats.
        canvas.drawBitmap(crodDrawable.getBitmap(), 0, 0, paint);
    }

    /**
     * @param isBig    大窗帘或小窗帘
     * @param isOpened 已开或未开
     */
    public void setIsBig(boolean isBig, boolean isOpened) {
        // Stored for onMeasure, which reads it when computing minY.
        this.isBig = isBig;
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3_small);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_1_small);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_2_small);
            if (isOpened) {
                setBackgroundResource(R.drawable.shutter_4_small);
            } else {
                setBackgroundResource(R.drawable.curtain_background_small_empty);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_3);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_1);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_2);
            if (isOpened) {
                setBackgroundResource(R.drawable.shutter_4);
            } else {
                setBackgroundResource(R.drawable.curtain_background_empty);
            }
        }
        invalidate();
    }


    /**
     * 是否允许触摸事件
     */
    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * 设置进度值
     */
    public void setProgress(int progress, boolean isAnim) {
        // Inverse of the release formula: progress 50 with height 480 and minY 50 gives
        // (int)(50*0.01*430)+50 = 265.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (isAnim) {
            // The full range takes MAX_TIME, so a 215 px move over 430 px takes 3000 ms.
            animTime = MAX_TIME * Math.abs(disY - touchY) / (height - minY);
            // A move shorter than one tick finishes in a single step.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - touchY);
            } else {
                // Spreads the distance over 3000 / 20 = 150 ticks, about 1.43 px per step for 215
                // px.
                intervalY = Math.abs(disY - touchY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Without animation, touchY jumps to the target and one redraw is queued.
            touchY = disY;
            immediatelyRefresh();
        }
    }

    /**
     * 停止动画
     */
    public void stopProgress() {
        // Dropping queued steps leaves touchY where the loop last put it.
        if (null != handler && handler.hasMessages(WHAT_ANIM_REFRESH)) {
            handler.removeMessages(WHAT_ANIM_REFRESH);
        }
    }

    public void setOnProgressChangedListener(
            OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Size chosen by setIsBig, false until it is called; onMeasure reads it.
     */
    private boolean isBig;

}
