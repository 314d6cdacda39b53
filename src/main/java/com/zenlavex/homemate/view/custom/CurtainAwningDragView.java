/*
 * Draws an awning from three bitmaps: a fixed base, a fabric bitmap drawn as a mesh whose vertices
 * move with touchY, and a top overlay. Dragging sets touchY directly, clamped between minY and
 * height, and each touch event schedules a repaint through the handler. When the finger lifts, the
 * position is converted to 0 to 100 and reported through onRollerProgressFinish. setProgress works
 * in the other direction: it turns a percentage into the target disY, then either jumps there or
 * moves touchY toward it every intervalTime milliseconds through self-rescheduling
 * WHAT_ANIM_REFRESH messages. height and minY come from onMeasure, so the percentage conversions
 * assume the view has been measured.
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
import android.view.View;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * @ClassName: CurtainAwningDragView
 * @Description: 遮阳蓬的拖动效果
 */
public class CurtainAwningDragView extends LinearLayout {
    //Bitmap
    private Bitmap bitmap;
    /**
     * Drawn first, at the origin, underneath the mesh. crodDrawable is drawn last, on top of it.
     */
    private BitmapDrawable bitmapDrawable;
    private BitmapDrawable crodDrawable;
    //Paint
    private Paint paint;
    //自定义显示控件的宽高
    private int width;
    private int height;
    //Bitmap的宽高-要扭曲的坐标和值
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;
    //Touch Event 产生的x,y坐标
    private float currentY = 0;
    private float touchX;
    private float touchY;
    //矩形拖动效果的最小Y值和当前的最大值
    private float minY;
    /**
     * The animation target. touchY holds the position actually drawn.
     */
    private float disY;//需要到达的y坐标。
    private int progress;//当前的进度：disY映射的进度。百分比
    //扭动的过渡效果
    private float animTime = 0;
    private float intervalTime = 20;//间隔的时间
    /**
     * The distance touchY moves on each animation tick.
     */
    private float intervalY;//当前的Y轴和目标的Y轴间隔Y轴的距离

    //message what value
    private final int WHAT_IMMEDIATELY_REFRESH = 0x1;//立即刷新
    private final int WHAT_ANIM_REFRESH = 0x2;//过渡动画刷新
    /**
     * Sets the speed: a move across the full range from minY to height takes this many
     * milliseconds.
     */
    private final int MAX_TIME = 6000;//到达最高值的时间，用于计算移动一次的距离

    private boolean isTouchFinish = true;//是否松手.默认为松手状态
    //控制拖动效果是否可用
    private boolean isTouchAnim = false;
    private Handler handler;

    public CurtainAwningDragView(Context context) {
        this(context, null);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CurtainAwningDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_IMMEDIATELY_REFRESH:
                        invalidate();
                        break;
                    case WHAT_ANIM_REFRESH:
                        // Each tick moves touchY one step toward disY without passing it, then
                        // schedules the next tick. The chain stops once the two are equal.
                        // Example: touchY 100, disY 130, step 12 gives 112, then 124, then 130
                        // after clamping, and the next tick ends the chain.
                        if (Math.abs(disY - touchY) > 0) {
                            if (disY > touchY) {
                                touchY += intervalY;
                                if (touchY > disY) {
                                    touchY = disY;
                                }
                            }
                            if (disY < touchY) {
                                touchY -= intervalY;
                                if (touchY < disY) {
                                    touchY = disY;
                                }
                            }
                            Message msg2 = Message.obtain();
                            msg2.what = WHAT_ANIM_REFRESH;
                            handler.sendMessageDelayed(msg2, (long) intervalTime);
                            invalidate();
                        }
                        break;
                }
                return false;
            }
        });
        init(context);
    }

    private Context mContext;

    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_1);
        crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = View.MeasureSpec.getSize(widthMeasureSpec);
        height = View.MeasureSpec.getSize(heightMeasureSpec);

        // minY is the top limit for touchY. With height 340, minY is 200, so the fabric has 140
        // pixels of travel.
        minY = height / 1.7f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchAnim) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press cancels any running animation, so the finger takes over from it.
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
            default:
                break;
        }
        // Keeps touchY between minY and height, whatever the finger does.
        if (touchY < minY) {
            touchY = minY;
        }
        if (touchY > height) {
            touchY = height;
        }
        float newY = touchY;
        currentY = newY;


        if (isTouchFinish) {
            if (onProgressChangedListener != null) {
                // Converts the position to a percentage: minY gives 100 and height gives 0. With
                // height 340 and minY 200, newY 270 gives 100 - 70 * 100 / 140 = 50. This only
                // runs on release or cancel, and only when a listener is set.
                progress = (int) (100 - ((newY - minY) * 100 / (height - minY)));
                onProgressChangedListener.onRollerProgressFinish(progress);
            }
        }
        // 调用onDraw方法重新绘制Canvas
        immediatelyRefresh();

        // Events are consumed even while dragging is disabled, so the parent never receives them.
        return true;
    }


    /**
     * 立即刷新,移动拖动的效果
     */
    private void immediatelyRefresh() {
        Message msg = Message.obtain();
        msg.what = WHAT_IMMEDIATELY_REFRESH;
        if (handler != null) {
            // Dropping a pending refresh before sending a new one merges a burst of touch events
            // into fewer invalidate calls.
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(msg);
        }
    }

    /**
     * 通过动画刷新遮阳蓬的移动
     */
    private void animRefresh() {
        Message msg = Message.obtain();
        msg.what = WHAT_ANIM_REFRESH;
        if (handler != null) {
            // Removing any queued tick before starting keeps a single tick chain. Two chains would
            // each move touchY on every interval.
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
            handler.sendMessage(msg);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        // their coordinate of the bitmap
        canvas.drawBitmap(bitmapDrawable.getBitmap(), 0f, 0f, paint);
        // Holds x,y pairs for 31 * 11 vertices, 682 floats in total.
        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        // construct the grid,we use distortion effect ,so we get the suitable
        //touchY
        if (touchY < minY) {
            touchY = minY;
        }
        currentY = touchY;
        // formula of the conversion图片坐标转换
        for (int y = 0, index = 0; y <= bitmapHeight; y++) {
            // height / bitmapHeight is integer division. Height 345 gives a row spacing of 34, so
            // the grid reaches only 340.
            float coordinateY = height / bitmapHeight * y;
            for (int x = 0; x <= bitmapWidth; x++) {
                float coordinateX = (float) width / bitmapWidth * x;
                // Every vertex gets the same offset, so the fabric is moved rather than bent. At
                // touchY equal to height there is no shift. At minY, with height 340, it moves 140
                // up and 50 left.
                verts[index * 2 + 0] = coordinateX - (height - touchY) / 2.8f;
                verts[index * 2 + 1] = coordinateY - (height - touchY);
                index += 1;
            }
        }
        // draw the image according to the grid
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0, null);// draw the image

        canvas.drawBitmap(crodDrawable.getBitmap(), 0f, 0f, paint);
    }


    /**
     * 设置显示的大小
     *
     * @param isBig
     */
    public void setIsBig(boolean isBig) {
        // Switches between the small and regular bitmap sets and sets the matching background. The
        // constructor loads the regular bitmaps but sets no background until this is called.
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3_small);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_1_small);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_2_small);
            setBackgroundResource(R.drawable.curtain_awning_background_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sunshade_3);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_1);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sunshade_2);
            setBackgroundResource(R.drawable.curtain_awning_background);
        }
        invalidate();
    }

    /**
     * 设置是否可以touch滑动
     *
     * @param isTouchAnim
     */
    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    /**
     * 已知遮阳蓬当前的设备百分比，设置显示的进度
     *
     * @param progress 百分比，如：0~100
     * @param anim     是否需要动画显示过程
     */
    public void setProgress(int progress, boolean anim) {
        //0~100的百分比，映射到0~y；100和0是相反的。
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        AppLogger.logger().debug("setProgress:" + progress + "disY:" + disY);
        if (!anim) {
            // Without animation, touchY jumps to the target and a single repaint is requested.
            touchY = disY;
            immediatelyRefresh();
        } else {
            //计算时间间隔
            animTime = (Math.abs(disY - touchY) * MAX_TIME) / (height - minY);
            if (animTime < intervalTime) {
                intervalY = (Math.abs(disY - touchY));
            } else {
                intervalY = (Math.abs(disY - touchY) * 0.1f * 10) / (animTime / intervalTime);
            }
            animRefresh();
        }
    }

    /**
     * Drops the queued tick, so touchY stays wherever the animation had reached.
     */
    public void stopProgress() {
        if (handler != null) {
            if (handler.hasMessages(WHAT_ANIM_REFRESH)) {
                handler.removeMessages(WHAT_ANIM_REFRESH);
            }
        }
    }


    private OnProgressChangedListener onProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Only onRollerProgressFinish is called by this view. onRollerProgressChanged never fires from
     * it.
     */
    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        void onRollerProgressFinish(int progress);
    }
}
