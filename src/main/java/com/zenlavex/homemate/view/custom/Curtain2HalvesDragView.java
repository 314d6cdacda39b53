/*
 * Renders a two-panel curtain whose inner edges follow a drag or a set progress, bending each
 * panel with a bitmap mesh so rows away from the touch row trail behind. Touch events and
 * setProgress write target positions into touchX/disX, then post Handler messages whose ticks move
 * touchX and the lagging delayOffsetX and call invalidate. onDraw reads those fields and builds
 * mirrored meshes for the left and right bitmaps. onMeasure must run before positions mean
 * anything, because minX and the half-width range come from the measured width. A finished drag is
 * reported back to the listener as a 0–100 progress.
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
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;

/**
 * Only the left panel's edge position is stored; the right panel is always drawn as its mirror
 * around the view's width.
 */
public class Curtain2HalvesDragView extends LinearLayout {
    private Context mContext;
    private Bitmap bitmap;
    private Bitmap bitmapRight;
    private BitmapDrawable bitmapDrawable;
    private Paint paint;
    private int progress;
    private float touchX;
    private float touchY;
    /**
     * Trails touchX, closing half the remaining gap per tick; the difference between the two
     * drives the bend in onDraw.
     */
    private float delayOffsetX;
    private float downTouchX;
    private float intervalX;
    /**
     * Smallest allowed edge position, one tenth of the measured width; the usable travel runs from
     * here to width/2.
     */
    private float minX;
    private final int WHAT_DELAY_REFRESH = 1;
    private final int WHAT__ANIM_REFRESH = 2;
    private final int WHAT_IMMEDIATELY_REFRESH = 3;
    /**
     * Milliseconds for an animated move across the whole range from minX to width/2.
     */
    private final int MAX_TIME = 6000;

    private AccelerateInterpolator interpolator;
    private OnProgressChangedListener onProgressChangedListener;

    /**
     * Mesh divisions, so each bitmap is warped by a grid of 31 by 11 vertices.
     */
    private int bitmapWidth = 30;
    private int bitmapHeight = 10;

    private float spaceX;
    private float width;
    private float height;
    private float currentX = 0;
    private float animTime = 0;
    /**
     * Delay in milliseconds between Handler ticks.
     */
    private float intervalTime = 20;
    private boolean isTouchFinish = true;
    private boolean isTouchAnim = false;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DELAY_REFRESH:
                    // Easing halves the gap each tick, e.g. touchX 300 and delayOffsetX 100 give
                    // 200, 250, 275; the chain stops once the gap is 1 pixel or less.
                    delayOffsetX += (touchX - delayOffsetX) * 0.5f;
                    if (Math.abs(delayOffsetX - touchX) > 1) {
                        Message message = Message.obtain();
                        message.what = WHAT_DELAY_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);

                        invalidate();
                    }
                    break;
                // Steps touchX toward disX by intervalX per tick, never overshooting, until the
                // two are equal.
                case WHAT__ANIM_REFRESH:
                    float dis = Math.abs(disX - touchX);
                    if (dis > 0) {
                        if (disX > touchX) {
                            touchX += intervalX;
                            if (touchX > disX)
                                touchX = disX;
                        }

                        if (disX < touchX) {
                            touchX -= intervalX;
                            if (touchX < disX)
                                touchX = disX;
                        }
                        delayOffsetX += (touchX - delayOffsetX) * 0.5f;
                        Message message = Message.obtain();
                        message.what = WHAT__ANIM_REFRESH;
                        handler.sendMessageDelayed(message, (long) intervalTime);

                        invalidate();
                    }
                    break;
                // Jumps both the edge and its lagging copy to the target, so no bend is drawn.
                case WHAT_IMMEDIATELY_REFRESH:
                    touchX = disX;
                    delayOffsetX = touchX;
                    invalidate();
                    break;
            }
            return false;
        }
    });

    public Curtain2HalvesDragView(Context context) {
        this(context, null);
    }

    public Curtain2HalvesDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Curtain2HalvesDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new);
        bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        interpolator = new AccelerateInterpolator();
        bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.blind_detail_rod_new);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // With width 1000, minX is 100 and the travel range is 400 pixels.
        minX = width / 10;
    }

    /**
     * Target edge position set by setProgress and consumed by the animated or immediate refresh.
     */
    private float disX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchAnim) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch cancels any running setProgress animation so the finger takes
                    // over.
                    stopAnimRefresh();
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();

                    downTouchX = (int) event.getX();
                    isTouchFinish = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    isTouchFinish = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    isTouchFinish = true;
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    break;

            }
            // A drag that starts on the left cannot pass the middle; one that starts and stays on
            // the right is mirrored to a left position, e.g. width 1000 and x 800 give 200; one
            // that starts on the right and crosses the middle is held at the middle.
            if (downTouchX < width / 2 && touchX > width / 2) {
                touchX = width / 2;
            } else if (downTouchX > width / 2 && touchX > width / 2) {
                touchX = width - touchX;
            } else if (downTouchX > width / 2 && touchX < width / 2) {
                touchX = width / 2;
            }

            if (touchX < minX) {
                touchX = minX;
            }
            currentX = touchX;
            if (isTouchFinish)
                if (onProgressChangedListener != null) {
                    // Maps the edge to 100 at minX and 0 at width/2, e.g. width 1000, currentX 300
                    // gives 100 - 200*100/400 = 50.
                    progress = (int) ((100.0f - ((currentX - minX) * 100.0f) / (width / 2f - minX)));
                    onProgressChangedListener.onHalvesProgressFinish(progress);
                }

            delayRefresh();
        }
        return true;
    }

    /**
     * Removes any queued delay tick first so only one easing chain runs at a time.
     */
    private void delayRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_DELAY_REFRESH;

        if (handler != null) {
            if (handler.hasMessages(WHAT_DELAY_REFRESH)) {
                handler.removeMessages(WHAT_DELAY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void immediatelyRefresh() {
        Message message = Message.obtain();
        message.what = WHAT_IMMEDIATELY_REFRESH;

        if (handler != null) {
            if (handler.hasMessages(WHAT_IMMEDIATELY_REFRESH)) {
                handler.removeMessages(WHAT_IMMEDIATELY_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void animRefresh() {
        Message message = Message.obtain();
        message.what = WHAT__ANIM_REFRESH;

        if (handler != null) {
            if (handler.hasMessages(WHAT__ANIM_REFRESH)) {
                handler.removeMessages(WHAT__ANIM_REFRESH);
            }
            handler.sendMessage(message);
        }
    }

    private void stopAnimRefresh() {
        if (handler != null && handler.hasMessages(WHAT__ANIM_REFRESH)) {
            handler.removeMessages(WHAT__ANIM_REFRESH);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rod image is drawn unscaled at the top-left before the panels.
        canvas.drawBitmap(bitmapDrawable.getBitmap(), 0, 0, paint);
        float[] verts = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        float[] vertsR = new float[(bitmapWidth + 1) * (bitmapHeight + 1) * 2];
        spaceX = width / 40f;

        // These clamps also write back, so an unmeasured or untouched state of 0 becomes minX on
        // the first draw.
        if (touchX < minX) {
            touchX = minX;
        }
        if (disX < minX) {
            disX = minX;
        }
        if (delayOffsetX < minX) {
            delayOffsetX = minX;
        }

        currentX = touchX;

        int index = 0;
        float vX = touchX / width;
        for (int y = 0; y <= bitmapHeight; y++) {
            // each row lags behind by an amount depending on its distance from touchY
            float watchY = height / bitmapHeight * y;
            float baseY = touchY;
            // baseY is the larger distance from touchY to the top or bottom edge, keeping ratio
            // within 0 to 1.
            if (!(touchY > height - touchY)) {
                baseY = height - touchY;
            }

            //计算touchY和watchY的百分比
            float ratio = Math.abs(watchY - touchY) / baseY;
            //获得ratio在t=ratio时加速度曲线上的f（x）值
            float speedOffsetRadio = interpolator.getInterpolation(ratio);


            float delayOffset = speedOffsetRadio * (touchX - delayOffsetX);


            for (int x = 0; x <= bitmapWidth; x++) {
                // Each row spreads its 31 vertices evenly from spaceX + 1 to touchX - delayOffset
                // + 1, squeezing the left bitmap into that span.
                verts[(index) * 2 + 0] = (vX * width - delayOffset - spaceX) / (float) bitmapWidth * x + spaceX + 1;
                verts[index * 2 + 1] = watchY;
                // Reflects the left vertex across the width so the right panel closes from the
                // other side by the same amount.
                vertsR[(index) * 2 + 0] = this.width - verts[(index) * 2 + 0] - 1;
                vertsR[index++ * 2 + 1] = watchY;
            }
        }

        canvas.drawBitmapMesh(bitmap, bitmapWidth, bitmapHeight, verts, 0, null, 0, null);
        canvas.drawBitmapMesh(bitmapRight, bitmapWidth, bitmapHeight, vertsR, 0, null, 0, null);
    }

    /**
     * Swaps the panel, rod and background images between the large and small resource sets and
     * redraws.
     */
    public void setIsBig(boolean isBig) {
        if (!isBig) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new_small);
            bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new_small);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.blind_detail_rod_new_small);
            setBackgroundResource(R.drawable.curtain_background_small);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_left_new);
            bitmapRight = BitmapFactory.decodeResource(getResources(), R.drawable.blind_detail_right_new);
            bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.blind_detail_rod_new);
            setBackgroundResource(R.drawable.curtain_background);
        }
        invalidate();
    }

    /**
     * Touch handling in onTouchEvent is ignored until this is set to true.
     */
    public void setTouchAnim(boolean isTouchAnim) {
        this.isTouchAnim = isTouchAnim;
    }

    public void setProgress(int progress, boolean isAnim) {
        // Inverse of the progress formula in onTouchEvent, e.g. width 1000 and progress 50 give
        // disX 200 + 100 = 300.
        int percent = 100 - progress;
        disX = (int) (percent * 0.01 * (width / 2f - minX)) + minX;
        if (isAnim) {
            // Scales duration by distance, e.g. 200 of a 400-pixel range takes 3000 ms; a zero
            // distance starts no animation.
            animTime = Math.abs(disX - touchX) * MAX_TIME / (width / 2f - minX);
            if (animTime != 0) {
                // Reduces to distance*20/animTime, i.e. range/300 per tick, so every animated move
                // runs at the same speed, about 1.33 pixels per tick for a 400-pixel range.
                intervalX = Math.abs(disX - touchX) * 0.1f * 10 / (animTime / intervalTime);
                animRefresh();
            }
        } else {
            immediatelyRefresh();
        }
    }

    /**
     * Stops an animation where it is, leaving touchX at its last stepped position.
     */
    public void stopProgress() {
        if (handler != null && handler.hasMessages(WHAT__ANIM_REFRESH)) {
            handler.removeMessages(WHAT__ANIM_REFRESH);
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    /**
     * In this class only onHalvesProgressFinish is called, once per finished or cancelled drag.
     */
    public interface OnProgressChangedListener {
        void onHalvesProgressChanged(int progress);

        void onHalvesProgressFinish(int progress);
    }
}
