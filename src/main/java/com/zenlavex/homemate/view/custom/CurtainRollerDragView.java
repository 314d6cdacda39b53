/*
 * Draws a roller shutter whose slat image hangs from the top of the view with its bottom edge at
 * touchY, a y position kept between minY and the view height. When setTouchAnim(true) has been
 * called, touch events move that edge directly and report a 0–100 progress when the finger lifts.
 * setProgress moves the edge either at once or through a Handler loop that steps it toward a
 * target every 20 ms. Every change ends in an invalidate posted through the same Handler, and
 * onDraw then paints the rod, the slat bitmap stretched over a mesh and shifted up, and
 * crodDrawable on top. Progress 100 maps to minY and 0 to the full height, so setProgress needs
 * onMeasure to have run first.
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
 * 主界面：窗帘控件
 * 卷帘门：拖动控件，下拉显示，上拉隐藏
 */
public class CurtainRollerDragView extends LinearLayout {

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
     * Slat image that onDraw warps through drawBitmapMesh; setIsBig replaces it.
     */
    private Bitmap bitmap;
    /**
     * Anti-aliased paint shared by the two plain drawBitmap calls in onDraw.
     */
    private Paint paint;
    /**
     * Drawn first at the origin, beneath the slats.
     */
    private BitmapDrawable bitmapDrawable;
    /**
     * Drawn last at the origin, over the slats.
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
     * Smallest y the slat edge may reach and the 100% end of progress; onMeasure sets it to height
     * / 15 with integer division, e.g. 20 for a 300 px tall view.
     */
    private float minY;
    private float touchX;
    /**
     * Current bottom edge of the slats in view pixels; written by touch handling, the animation
     * step and setProgress, and read by onDraw.
     */
    private float touchY;
    /**
     * Message code for a single redraw.
     */
    private final int WHAT_IMMEDIATELY_REFRESH = 1;
    /**
     * Message code for one animation step, which reposts itself until the target is reached.
     */
    private final int WHAT_ANIM_REFRESH = 2;
    /**
     * 整个动画最大时间
     */
    private final int MAX_TIME = 6000;

    /**
     * Mesh columns and rows passed to drawBitmapMesh; onDraw builds (30+1)*(10+1) vertices, which
     * is 682 floats.
     */
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;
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
     * Gate for onTouchEvent; it is false by default, so drags do nothing until setTouchAnim(true).
     */
    private boolean isTouchAnim = false;

    public CurtainRollerDragView(Context context) {
        this(context, null);
    }

    public CurtainRollerDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs on every construction path.
     */
    public CurtainRollerDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public interface OnProgressChangedListener {
        void onRollerProgressChanged(int progress);

        /**
         * Fired from onTouchEvent on ACTION_UP or ACTION_CANCEL, with a progress held in 0–100 by
         * the touchY bounds.
         */
        void onRollerProgressFinish(int progress);
    }

    private OnProgressChangedListener onProgressChangedListener;


    /**
     * Loads the large image set; setIsBig can later swap in the small one.
     */
    private void init(Context context) {
        this.mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_detail_crod_new);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_rod_new);
        crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_crod_1_new);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height come from the incoming specs, not from the measured size.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        //大小的第几分之一
        minY = height / 15;
    }

    /**
     * Returns true even when touch is disabled, so this view consumes every gesture that starts on
     * it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A press cancels any running setProgress animation, so the loop does not
                    // fight the drag.
                    stopProgress();
                    // Coordinates are truncated to whole pixels.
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

            // Clamping to [minY, height] keeps the computed progress within 0–100.
            if (touchY < minY) {
                touchY = minY;// 图片上升的最大高度
            }
            if (touchY > height) {
                touchY = height;// 图片下降的最大高度
            }
            currentY = touchY;
            if (isTouchFinish && null != onProgressChangedListener) {
                // With height 300 and minY 20, a release at y 160 gives 100 - 100*140/280 = 50; at
                // minY the result is 100, at height it is 0.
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
        // A pending redraw is dropped first, so a burst of moves queues at most one invalidate.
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
        // Removing queued steps before posting keeps a single animation loop alive when
        // setProgress is called again.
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
     * Built with the looper of the thread that constructs the view, so all messages are handled
     * there.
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
                    // The loop ends once touchY equals disY. The step that lands on disY still
                    // posts one more message, and that message finds no gap and stops without
                    // redrawing.
                    if (Math.abs(disY - touchY) > 0) {
                        // 判断图片当前位置与确定动画结束位置的大小
                        if (disY > touchY) {
                            // Each step moves intervalY toward disY and clamps so it never
                            // overshoots.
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
                        // The next step runs after intervalTime, 20 ms.
                        handler.sendMessageDelayed(m, (long) intervalTime);
                        invalidate();
                    }
                    break;
                }
            }
            // Returning false also lets the Handler's own handleMessage run; it is not overridden
            // here.
            return false;
        }

    });

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmapDrawable.getBitmap(), 0, 0, paint);

        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        // Only the minY side is clamped here; a touchY past height is left as it is.
        if (touchY < minY) {
            touchY = minY;// 图片上升的最大高度
        }
        // This keeps currentY equal to the drawn position.
        currentY = touchY;

        int index = 0;
        for (int i = 0; i <= bitmapHeight; i++) {
            // Rows are spaced by height / bitmapHeight in integer division, so a 305 px view gets
            // 30 px rows and the grid spans 0–300.
            float fy = (height / bitmapHeight) * i;
            for (int j = 0; j <= bitmapWidth; j++) {
                // Columns use float division, so the grid spans the full width.
                float fx = ((float) width / bitmapWidth) * j;
                verts[index * 2 + 0] = fx;
                // Every vertex is lifted by height - touchY, which puts the last row at touchY;
                // with height 300 and touchY 160 the grid moves up 140 px.
                verts[index * 2 + 1] = fy - (height - touchY);
                index++;
            }
        }

        // drawBitmapMesh stretches the whole slat bitmap across the vertex grid, read as row-major
        // x,y pairs, so the bitmap's pixel size does not affect the drawn size.
        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0, null);
        canvas.drawBitmap(crodDrawable.getBitmap(), 0, 0, paint);
    }

    /**
     * @param isBig    大窗帘或小窗帘
     * @param isOpened 已开或未开
     */
    public void setIsBig(boolean isBig, boolean isOpened) {
        // Swaps all three images to the small set; isOpened only picks the background.
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_detail_crod_new_small);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_rod_new_small);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_crod_1_new_small);
            if (isOpened) {
                setBackgroundResource(R.drawable.curtain_background_small);
            } else {
                setBackgroundResource(R.drawable.curtain_background_small_empty);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.shutter_detail_crod_new);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_rod_new);
            crodDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.shutter_detail_crod_1_new);
            if (isOpened) {
                setBackgroundResource(R.drawable.curtain_background);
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
        // Inverse of the release formula: progress 50 with height 300 and minY 20 gives
        // (int)(50*0.01*280)+20 = 160.
        disY = (int) ((100 - progress) * 0.01 * (height - minY)) + minY;
        if (isAnim) {
            // The full range from minY to height takes MAX_TIME, 6000 ms, so a 140 px move over a
            // 280 px range takes 3000 ms.
            animTime = MAX_TIME * Math.abs(disY - touchY) / (height - minY);
            // A move shorter than one 20 ms tick finishes in a single step.
            if (animTime < intervalTime) {
                intervalY = Math.abs(disY - touchY);
            } else {
                // Spreads the distance over animTime / intervalTime ticks: 3000 / 20 = 150 ticks,
                // so a 140 px move steps about 0.93 px each time.
                intervalY = Math.abs(disY - touchY) * 0.1f * 10 / (animTime / intervalTime);
            }
            animRefresh();
        } else {
            // Without animation, touchY jumps straight to the target and one redraw is queued.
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
}
