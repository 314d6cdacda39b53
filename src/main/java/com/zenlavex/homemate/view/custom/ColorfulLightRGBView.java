/*
 * Draws a square control with a rotatable colour disc, a centre switch and a duty-cycle slider
 * that runs from the top edge toward the centre, and turns touches into hue and duty-cycle
 * callbacks. onMeasure sets mDiameter, and the rotation pivot, hit tests and slider range are
 * derived from it. dispatchTouchEvent records the down point and classifies the gesture. dealMove
 * applies each move either to the slider or to the disc angle mStartAngle, and onTouchEvent turns
 * taps into switch clicks or disc animations. callBackHue and initData convert between disc angle
 * and hue, AutoFlingRunnable animates the angle in posted steps, and hue and duty reports share
 * mLastTime for throttling.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.util.ColorUtil;

import static java.lang.Math.asin;
import static java.lang.Math.hypot;
import static java.lang.Math.max;
import static java.lang.Math.min;

/**
 * All geometry uses view coordinates with the centre at (mDiameter / 2, mDiameter / 2). onLayout
 * places nothing, so everything on screen is drawn by onDraw.
 */
public class ColorfulLightRGBView extends ViewGroup {

    private BitmapDrawable bitmapDrawable;

    /**
     * 颜色色盘的Drawable
     */
    private Drawable circleDrawable;
    /**
     * 点击中心按钮的背景
     */
    private BitmapDrawable switchDrawableBg;
    /**
     * 点击中心按钮背景包含的Bitmap
     */
    private Bitmap switchBgBitmap;
    /**
     * 点击中心按钮的前景
     */
    private BitmapDrawable switchDrawable;

    /**
     * 点击中心按钮前景包含的Bitmap
     */
    private Bitmap switchBitmap;
    /**
     * 占据父布局的长度，也就是直径
     */
    private int mDiameter;
    /**
     * 占据中心按钮的背景的长度
     */
    private int mSwitchBgDiameter;
    /**
     * 占据中心按钮的长度
     */
    private int mSwitchDiameter;
    /**
     * 相对色盘布局与屏幕边缘的距离
     */
    private float mPadding;
    /**
     * 除改控件外，其它触摸事件的回调
     */
    private OnCenterSwitchClickListener mOnCenterSwitchClickListener;
    /**
     * Receives the hue on every rotation step through the smooth method and at a throttled rate
     * through the other; see callBackHue.
     */
    private OnHueChangeListener mOnHueChangeListener;
    private OnDutyCycleChangeListener mOnDutyCycleChangeListener;

    /**
     * onMeasure sets mPadding to one twelfth of the diameter, e.g. 50 for a 600-pixel diameter.
     */
    private static final float RADIO_PADDING_LAYOUT = 1 / 12f;
    private static final float RADIO_DEFAULT_CHILD_DIMENSION = 4 / 16F;
    private float RADIO_DEFAULT_CENTERITEM_DIMENSION = 1 / 3f;
    /**
     * 记录上一次的x，y坐标
     */
    private float mLastX;
    private float mLastY;

    private AutoFlingRunnable mFlingRunnable;

    /**
     * Last asin angle of the finger from dealMove, in -90..90 degrees. onTouchEvent passes it to
     * AutoFlingRunnable to turn the tapped colour to the top.
     */
    private float mTmpAngle;
    /**
     * 为true时不显示中心开关按钮，也不响应中心按钮的点击
     */
    private boolean mIsAction;
    /**
     * 判断是否是点击事件的最小距离
     */
    private float minDistance = 30;
    private long mDownTime;

    private static final int NOCLICK_VALUE = 3;
    private static final int FLINGABLE_VALUE = 300;

    private int mFlingableValue = FLINGABLE_VALUE;
    /**
     * 色盘的旋转角度
     */
    private double mStartAngle = 0;
    /**
     * 代表开关的状态
     */
    private double mOnOff;
    /**
     * 色度值
     */
    private double mHue;

    private double level;
    /**
     * 代表记录上一次的角度，用于回调中
     */
    private double mLastAngle = 0;

    /**
     * Time of the last throttled report, written by both callBackHue and callBackDutyCycle. A
     * report of one kind therefore delays the next unforced report of the other kind by up to
     * CALLBACK_TIME milliseconds.
     */
    private double mLastTime = 0;

    /**
     * True while an AutoFlingRunnable is stepping. A new ACTION_DOWN then cancels the animation
     * and consumes the event.
     */
    private boolean isFling;

    /**
     * Throttling limits: onHueChange fires after more than CALLBACK_ANGLE degrees once
     * CALLBACK_TIME ms have passed, or after more than CALLBACK_MAX_ANGLE degrees. The duty cycle
     * uses a step of CALLBACK_DUTY percent.
     */
    public static final int CALLBACK_ANGLE = 2;
    public static final int CALLBACK_DUTY = 5;
    public static final int CALLBACK_TIME = 300;
    public static final int CALLBACK_MAX_ANGLE = 90;
    public static final float DUTY_MAX = 100.0F;

    /**
     * Selects the small drawable set in initLayout; once setLayoutSmall sets it, nothing clears
     * it.
     */
    private boolean isSmallLayout = false;

    public interface OnCenterSwitchClickListener {
        void onCenterClick();
    }

    public interface OnHueChangeListener {
        /**
         * hue is 0..240, the disc angle scaled by 240/360. DataType is 0 when a gesture or
         * animation ends and 1 for intermediate steps.
         */
        void onHueChange(int hue, int DataType);

        /**
         * angle is the absolute disc rotation modulo 360, so -30 and 30 both arrive as 30.
         */
        void onHueChangeSmooth(int hue, int DataType, double angle);
    }

    /**
     * DutyCycle arrives truncated to an int; the DataType values match those of the hue listener.
     */
    public interface OnDutyCycleChangeListener {
        /**
         * @param DataType  0手势结束数据，其它手势中间滑动产生数据
         */
        void onDutyCycleChange(int DutyCycle, int DataType);

        /**
         * @param DataType  0手势结束数据，其它手势中间滑动产生数据
         */
        void onDutyCycleChangeSmooth(int DutyCycle, int DataType);
    }

    public ColorfulLightRGBView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Drops any padding from the layout attributes, since the geometry below measures from the
        // view edges.
        setPadding(0, 0, 0, 0);
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // A ViewGroup skips onDraw unless told otherwise, and the disc is drawn there
        setWillNotDraw(false);
        initLayout();
    }

    /**
     * Loads the drawables for the current isSmallLayout and mIsAction flags and takes their
     * intrinsic widths as diameters. It must run again whenever either flag changes, as
     * setLayoutSmall and setIsAction do. The small set takes priority over mIsAction.
     */
    private void initLayout() {
        if (isSmallLayout) {
            switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.small_rgbw_pic_circle_gray);
        } else if (mIsAction) {
            switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_blank);
        } else {
            switchDrawableBg = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_pic_circle_gray);
        }
        // Intrinsic widths are in device pixels and are used directly as the sizes for drawing and
        // hit testing.
        mSwitchBgDiameter = switchDrawableBg.getIntrinsicWidth();
        switchBgBitmap = switchDrawableBg.getBitmap();
        // The small layout keeps whatever switch bitmap and mSwitchDiameter were loaded before,
        // and onDraw does not draw that bitmap.
        if (!isSmallLayout) {
            switchDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_rgbw_switch_normal);
            mSwitchDiameter = switchDrawable.getIntrinsicWidth();
            switchBitmap = switchDrawable.getBitmap();
        }

        if (isSmallLayout) {
            dutyCycleCircleOutsideDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.small_btn_duty_cycle_outside);
        } else {
            dutyCycleCircleOutsideDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.btn_duty_cycle_outside);
        }
        mDutyCycleCircleOutsideDiameter = dutyCycleCircleOutsideDrawable.getIntrinsicWidth();
        circleOutsideBitmap = dutyCycleCircleOutsideDrawable.getBitmap();

        if (isSmallLayout) {
            circleDrawable = getResources().getDrawable(R.drawable.small_pic_color);
            // The disc is copied into a bitmap so onDraw can draw it through a rotation matrix.
            bitmap = drawableToBitmap(circleDrawable);
        } else {
            circleDrawable = getResources().getDrawable(R.drawable.pic_color);
            bitmap = drawableToBitmap(circleDrawable);
        }

        if (isSmallLayout) {
            dutyCycleBarDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.small_rgbw_bar);
        } else {
            dutyCycleBarDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.rgbw_bar);
        }
        mDutyCycleBarDiameter = dutyCycleBarDrawable.getIntrinsicWidth();
        dutyCycleBitmap = dutyCycleBarDrawable.getBitmap();
    }

    /**
     * Renders a drawable into a new bitmap of its intrinsic size, using ARGB_4444 when it is not
     * opaque and RGB_565 when it is. The bounds stop two pixels short in each direction, so the
     * last two rows and columns stay unpainted; e.g. a 600x600 drawable fills 598x598.
     */
    Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width - 2, height - 2);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * called to determine the size requirements for this view and all of its children.
     *
     * @see android.view.View#measure(int, int)
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     * @see android.view.View#layout(int, int, int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int width;
        int height;

        // The view stays square only when both dimensions are exact, taking the smaller one; e.g.
        // 720 by 600 gives 600 by 600.
        if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
            width = min(widthSpecSize, heightSpecSize);
            height = width;
        } else {
            // Otherwise the suggested minimum is used, or the shorter screen side when that
            // minimum is zero. Width and height can then differ, and mDiameter takes the larger.
            width = getSuggestedMinimumWidth();
            width = width == 0 ? getDefaultWidth() : width;

            height = getSuggestedMinimumHeight();
            height = height == 0 ? getDefaultWidth() : height;
        }
        // mDiameter is taken from this measured size just below, e.g. 600 for a 600 by 600
        // measurement.
        setMeasuredDimension(width, height);
        // 获得自身布局的直径
        mDiameter = max(getMeasuredWidth(), getMeasuredHeight());
        mPadding = mDiameter * RADIO_PADDING_LAYOUT;
    }

    /**
     * called from layout when this view should assign a size and position to each of its children.
     *
     * @see android.view.View#measure(int, int)
     * @see android.view.View#layout(int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
    /**
     * Disc bitmap built in initLayout. onDraw draws it at the origin and rotates it about the view
     * centre.
     */
    private Bitmap bitmap = null;
    /**
     * Called by draw to draw the child views. This may be overridden by derived classes to gain
     * control just before its children are drawn (but after its own view has been drawn).
     *
     * @param canvas the canvas on which to draw the view
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Rotates by mStartAngle degrees about the view centre. A positive angle turns clockwise
        // on screen, so a growing mStartAngle turns the disc clockwise.
        Matrix m = new Matrix();
        m.setRotate((float) mStartAngle, (mDiameter) / 2, (mDiameter) / 2);
        Paint p = new Paint();
        p.setAntiAlias(true);

        canvas.drawBitmap(bitmap, m, p);

        // When mOnOff is 1 and action mode is off, a translucent white circle 5 pixels wider than
        // the radius covers the colours. dealMove clears mOnOff on a disc drag or tap.
        Paint paint55 = new Paint();
        paint55.setColor(getResources().getColor(R.color.white_alpha70));
        if (mOnOff == 1) {
            if (!mIsAction) {
                canvas.drawCircle(mDiameter / 2, mDiameter / 2, mDiameter / 2 + 5, paint55);
            }
        }

        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        // The drawing order sets the stacking: disc, overlay, switch background, switch, slider
        // bar, knob.
        canvas.drawBitmap(switchBgBitmap, (mDiameter - mSwitchBgDiameter) / 2,
                (mDiameter - mSwitchBgDiameter) / 2, paint2);

        if (!isSmallLayout) {
            if (!mIsAction) {
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                canvas.drawBitmap(switchBitmap, (mDiameter - mSwitchDiameter) / 2,
                        (mDiameter - mSwitchDiameter) / 2, paint);
            }
        }
        {
            //占空比滑动条
            Paint paintSetBrightness = new Paint();
            paintSetBrightness.setAntiAlias(true);
            // The bar is centred horizontally and starts at the top edge.
            canvas.drawBitmap(dutyCycleBitmap, (mDiameter - mDutyCycleBarDiameter) / 2 , 0, paintSetBrightness);
        }

        {
            /**
             * 占空比滑动块的绘制，滑动块的背景
             */
            Paint paintOutesident = new Paint();
            paintOutesident.setAntiAlias(true);
            {
                // Keeps the knob from being drawn above the top edge, e.g. before any data arrives
                // while mDutyCycleY is still 0.
                if (mDutyCycleY < (mDutyCycleCircleOutsideDiameter / 2)) {
                    mDutyCycleY = mDutyCycleCircleOutsideDiameter / 2;
                }
                canvas.drawBitmap(circleOutsideBitmap, (mDiameter - mDutyCycleCircleOutsideDiameter) / 2,
                        mDutyCycleY - mDutyCycleCircleOutsideDiameter/2, paintOutesident);
            }
            /**
             * 占空比滑动块的前景，用于中间的显示。
             */
            {
                // The inner circle is 12 pixels narrower than the knob background, leaving a
                // 6-pixel ring. It is filled with the hue colour, whose alpha falls as the duty
                // cycle rises.
                mDutyCycleCircleInsideDiameter = mDutyCycleCircleOutsideDiameter - 12;
                Paint colorHueClickPaint = new Paint();
                colorHueClickPaint.setAntiAlias(true);
                colorHueClickPaint.setColor(getDutyCycleColor());
                canvas.drawCircle(mDiameter / 2, mDutyCycleY, mDutyCycleCircleInsideDiameter / 2, colorHueClickPaint);
            }

        }
    }

    /**
     * A duty cycle above 100 becomes 0. The knob maps 0..100 linearly over the track using the
     * last measured diameter; e.g. duty 50 with a track of 160 and a knob of 40 puts the knob
     * centre at 100. The hue maps to hue * 360 / 240 - 90 in integer arithmetic, so hue 60 gives 0
     * and hue 100 gives 60.
     */
    public void initData(int onOff, int setBrightness, int dutyCycle, int hue, boolean playStatus) {
        mOnOff = onOff;
        mDutyCycle = dutyCycle > 100 ? 0 : dutyCycle;
        float viewHeight = (mDiameter - mSwitchBgDiameter) / 2f - mDutyCycleCircleOutsideDiameter;
        mDutyCycleY = ((float) mDutyCycle * viewHeight /100 )+ mDutyCycleCircleOutsideDiameter/2f;

        // While playing, a hue change from a non-zero current hue is animated rather than jumped
        // to. That constructor clears isControl, so onHueChange is not called for it.
        if (playStatus) {
            if ((int) mHue != hue && mHue != 0) {
                double a = (hue * 360 / 240) - 90;
                removeCallbacks(mFlingRunnable);
                post(mFlingRunnable = new AutoFlingRunnable(a));
            } else {
                mStartAngle = (hue * 360 / 240) - 90;
                mHue = hue;
                invalidate();
            }
        } else {
            mStartAngle = (hue * 360 / 240) - 90;
            mHue = hue;
            invalidate();
        }
    }

    /**
     * Ensures the parent-intercept request is made only once per gesture; it is reset on
     * ACTION_UP.
     */
    private boolean isDisallowIntercept;
    private float mFirstY;
    private float mFirstX;
    /**
     * Both hit flags are recomputed on every ACTION_DOWN and hold for the rest of the gesture.
     */
    private boolean isClickDutyCycleBtnArea;
    private boolean isDragDutyCycleBtn;

    /**
     * Classifies the gesture before normal dispatch to onTouchEvent. Returning false on a down
     * outside the disc means this view gets no further events of that gesture. A down during an
     * animation stops it and is consumed without reaching onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                mFirstX = x;
                mFirstY = y;
                mDownTime = System.currentTimeMillis();
                // Outside means farther than mDiameter / 2 from the centre, e.g. in the corners of
                // the square.
                if (isCircleOutsideTouch(mFirstX, mFirstY)) {
                    return false;
                }
                //判断是否点中占空比滑动块
                isDragDutyCycleBtn(x, y);
                //判断是否点击在占空比滑动条的区域
                isClickDutyCycleBtnArea(x, y);
                if (isFling) {
                    removeCallbacks(mFlingRunnable);
                    isFling = false;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are applied with type 1. ACTION_UP runs the same code with type 0 so
                // listeners see a final value.
                dealMove(x, y, 1);
                if (!isDisallowIntercept) {
                    isDisallowIntercept = true;
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                dealMove(x, y, 0);
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                isDisallowIntercept = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Applies one finger step using the getAngle values of the previous and current points.
     * Setting tmpAngle to the previous angle makes the rotation step zero. This happens when
     * dragging the knob, or when the gesture began on the switch or the slider track.
     */
    private void dealMove(float x, float y, int type) {
        float lastStartAngle = getAngle(mLastX, mLastY);
        float tmpAngle = getAngle(x, y);
        if (isDragDutyCycleBtn) {
            // Dragging the knob moves the slider and reports the duty cycle with the same type.
            getDutyCycle(y,type);
            tmpAngle = lastStartAngle;
        }

        // A gesture anywhere else, including a plain tap on the disc, switches the white overlay
        // off.
        if (!isSwitchTouch(mFirstX, mFirstY) && !isClickDutyCycleBtnArea) {
            mOnOff = 0;
        } else {
            tmpAngle = lastStartAngle;
        }

        if (isClickDutyCycleBtnArea || isSwitchTouch(mFirstX, mFirstY)) {

        } else {
            // asin gives the same angle on both halves, growing downward. Moving down is therefore
            // clockwise on the right and counterclockwise on the left, so the step is negated on
            // the left. E.g. a finger going from -10 to 0 degrees adds 10 on the right and
            // subtracts 10 on the left.
            if (getQuadrant(x, y) == 1 || getQuadrant(x, y) == 4) {
                mStartAngle += (tmpAngle - lastStartAngle);
                mTmpAngle = tmpAngle;
            } else {
                mStartAngle += (lastStartAngle - tmpAngle);
                mTmpAngle = tmpAngle;
            }
        }
        // No hue is reported until the finger has moved more than minDistance from the down point,
        // so a tap leaves the hue to the tap animation.
        if (!isClickDutyCycleBtnArea && !isSwitchTouch(mFirstX, mFirstY) && !isClick(x, y)) {
            callBackHue(mStartAngle, type, true);
        }
        requestLayout();
        invalidate();

        // The current point becomes the reference for the next step.
        mLastX = x;
        mLastY = y;
    }

    /**
     * Always returns true so this view keeps the gesture. Unless the gesture began on the switch,
     * it asks the parent not to intercept while the finger is down. On release it turns a tap into
     * a disc animation or a switch click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

            case MotionEvent.ACTION_UP:

                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    // 获得松开后的角度
                    if (isClick(event.getX(), event.getY()) && !isCircleOutsideTouch(event.getX(), event.getY()) && !isClickDutyCycleBtnArea) {
                        // A tap on the disc outside the slider track turns the tapped colour to
                        // the top, where the slider sits. mTmpAngle holds that point's angle from
                        // the type-0 dealMove that dispatchTouchEvent ran just before.
                        post(mFlingRunnable = new AutoFlingRunnable(mTmpAngle, event.getX(), event.getY()));
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // A switch click counts only if the finger stayed within minDistance, and it
                    // is ignored in action mode.
                    if (isClick(event.getX(), event.getY())) {
                        if (mOnCenterSwitchClickListener != null && !mIsAction) {
                            mOnCenterSwitchClickListener.onCenterClick();
                        }
                    }
                }
                // 继续执行ACTION_CANCEL的处理
            case MotionEvent.ACTION_CANCEL:

                if (!isSwitchTouch(mFirstX, mFirstY)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /**
     * 计算当前触摸点和圆心相对UI原点的角度，也可以说就是触摸点偏移角度，
     * 即触摸点旋转了多少度。
     *
     * @param xTouch
     * @param yTouch
     * @return angle
     */
    private float getAngle(float xTouch, float yTouch) {
        // Returns asin(dy / distance) in degrees: -90 at the top, 0 on the horizontal through the
        // centre and 90 at the bottom. Points mirrored left and right give the same angle. At the
        // exact centre the ratio is 0/0 and the result is NaN.
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return (float) (asin(y / hypot(x, y)) * 180 / Math.PI);
    }

    /**
     * 确定是否是点击中心按钮
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private boolean isSwitchTouch(float xTouch, float yTouch) {
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        // Inside means within half the switch foreground width, using integer division; e.g. a
        // width of 151 gives 75.
        return hypot(x, y) > mSwitchDiameter / 2 ? false : true;
    }

    /**
     * 确定是否点击在色盘外圈
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private boolean isCircleOutsideTouch(float xTouch, float yTouch) {
        double x = xTouch - (mDiameter / 2d);
        double y = yTouch - (mDiameter / 2d);
        return hypot(x, y) > mDiameter / 2 ? true : false;
    }

    /**
     * 判断手指按下抬起是否是点击事件
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private boolean isClick(float xTouch, float yTouch) {
        double x = xTouch - mFirstX;
        double y = yTouch - mFirstY;

        // A movement of at most minDistance, 30 pixels, from the down point counts as a tap.
        if (hypot(x, y) > minDistance) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否点中滑动块
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private boolean isDragDutyCycleBtn(float xTouch, float yTouch) {
        // The hit box is the knob's square: its width centred horizontally, and one knob diameter
        // centred on mDutyCycleY.
        if ((xTouch > ((mDiameter - mDutyCycleCircleOutsideDiameter) / 2d)) && xTouch < ((mDiameter + mDutyCycleCircleOutsideDiameter) / 2d)) {
            if (yTouch > (mDutyCycleY - mDutyCycleCircleOutsideDiameter / 2) && yTouch < (mDutyCycleY + mDutyCycleCircleOutsideDiameter / 2)) {
                isDragDutyCycleBtn = true;
            } else {
                isDragDutyCycleBtn = false;
            }
        } else {
            isDragDutyCycleBtn = false;
        }
        return isDragDutyCycleBtn;
    }

    private boolean isClickDutyCycleBtnArea(float xTouch, float yTouch) {
        if ((xTouch > ((mDiameter - mDutyCycleCircleOutsideDiameter) / 2d)) && xTouch < ((mDiameter + mDutyCycleCircleOutsideDiameter) / 2d)) {
            // The track area spans from the top edge down to the top of the switch background, the
            // knob's full travel.
            if (yTouch > 0 && yTouch < ((mDiameter - mSwitchBgDiameter) / 2d)) {
                isClickDutyCycleBtnArea = true;
            } else {
                isClickDutyCycleBtnArea = false;
            }
        } else {
            isClickDutyCycleBtnArea = false;
        }
        return isClickDutyCycleBtnArea;
    }


    private float mDutyCycleY = 0;
    private double mDutyCycle = 0;
    private int mDutyCycleCircleInsideDiameter;
    private int mDutyCycleCircleOutsideDiameter;
    private BitmapDrawable dutyCycleCircleOutsideDrawable;
    private Bitmap circleOutsideBitmap;
    private BitmapDrawable  dutyCycleBarDrawable;
    private Bitmap dutyCycleBitmap;
    private int mDutyCycleBarDiameter;

    /**
     * 根据触摸的y坐标计算占空比，滑动块的位置限制在滑动条的范围内。
     * @param yTouch
     * @return 占空比
     */
    private double getDutyCycle(float yTouch, int type) {
        // Clamps the knob centre to half a knob from the top and from the switch background, then
        // maps it linearly. E.g. a diameter of 600, a switch background of 200 and a knob of 40
        // give centres 20..180, and y 100 gives (100 - 20) / 160 * 100 = 50.
        mDutyCycleY = yTouch;
        if (mDutyCycleY < (mDutyCycleCircleOutsideDiameter / 2)) {
            mDutyCycleY = mDutyCycleCircleOutsideDiameter / 2;
        }
        if (mDutyCycleY > ((mDiameter - mSwitchBgDiameter - mDutyCycleCircleOutsideDiameter) / 2)) {
            mDutyCycleY = (mDiameter - mSwitchBgDiameter - mDutyCycleCircleOutsideDiameter) / 2;
        }
        mDutyCycle = (mDutyCycleY - mDutyCycleCircleOutsideDiameter / 2) / (((mDiameter - mSwitchBgDiameter) / 2) - mDutyCycleCircleOutsideDiameter) * 100;
        if (mDutyCycle > 100) {
            mDutyCycle = 100;
        }
        // Reports with the caller's type, so every drag step sends at least a smooth callback.
        callBackDutyCycle(type);
        return mDutyCycle;
    }


    /**
     * Value from the last drag or from initData.
     */
    public double getDutyCycle () {
        return mDutyCycle;
    }


    /**
     * 根据触摸坐标，确定其位于圆形View(ViewGroup)中的第几象限
     * we quote x and y of touch point can divide current view into 4 areas.
     * such as :
     * * 2 | 1
     * * --|--
     * * 3 | 4
     * find out the point of touch's it's in an area;
     *
     * @param xTouch
     * @param yTouch
     * @return
     */
    private int getQuadrant(float xTouch, float yTouch) {
        // Quadrants follow the screen with y growing downward: 1 is upper right, 2 upper left, 3
        // lower left and 4 lower right. Offsets are truncated to ints, so points on the vertical
        // line fall in 1 or 4 and points on the horizontal line in 3 or 4.
        int x = (int) (xTouch - mDiameter / 2);
        int y = (int) (yTouch - mDiameter / 2);
        if (x >= 0) {
            return y >= 0 ? 4 : 1;
        } else {
            return y >= 0 ? 3 : 2;
        }
    }


    /**
     * 设置可滑动的临界值
     *
     * @param mFlingableValue
     */
    public void setFlingableValue(int mFlingableValue) {
        this.mFlingableValue = mFlingableValue;
    }


    /**
     * 设置相对色盘布局的padding值
     *
     * @param mPadding
     */
    public void setPadding(float mPadding) {
        // This value holds only until the next onMeasure recomputes mPadding.
        this.mPadding = mPadding;
    }

    /**
     * Fallback size: the shorter side of the default display, in pixels.
     */
    private int getDefaultWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return min(outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * 获得滑动块的颜色
     */
    private int dutyCycleColor;

    public int getDutyCycleColor() {
        // Named saturation but used as the alpha channel: 255 at duty 0, falling to 25 at duty 100
        // (255 * 0.1 truncated), so the knob fades as the duty cycle rises.
        int Saturation = (int) (255 * ((100 - getDutyCycle() * 0.9) / 100));
        // The colour comes from the current hue with a fixed 240 and the value of getLevel.
        double Hue = getHue();
        // HSL 转为rgb
        int[] colorDatas = ColorUtil.hslToRgb((float) Hue, 240f, (float) getLevel());

        dutyCycleColor = Color.argb(Saturation, colorDatas[0], colorDatas[1], colorDatas[2]);
        return dutyCycleColor;
    }

    public double getOnOff() {
        return mOnOff;
    }

    public void setmOnOff(double mOnOff) {
        this.mOnOff = mOnOff;
    }

    public void setLevel(double level) {
        this.level = level;
    }

    public double getLevel() {
        // Returns 120 whatever setLevel stored.
        return 120f;
    }

    private double mLastDutyCycle = 0;

    /**
     * Sends every value to onDutyCycleChangeSmooth. onDutyCycleChange also fires when the value is
     * 0, 100 or more than CALLBACK_DUTY from the last report, and more than CALLBACK_TIME ms have
     * passed, or always for type 0. E.g. with 40 last reported, 43 is skipped and 46 after 300 ms
     * is sent.
     */
    public void callBackDutyCycle(int type) {
        long nowTime = System.currentTimeMillis();
        if (mOnDutyCycleChangeListener != null) {
            mOnDutyCycleChangeListener.onDutyCycleChangeSmooth((int) Math.abs(mDutyCycle), type);
            if (((mDutyCycle == 0 || mDutyCycle == 100 || Math.abs(mLastDutyCycle - mDutyCycle) > CALLBACK_DUTY) && (Math.abs((nowTime - mLastTime)) > CALLBACK_TIME))
                    || type == 0) {
                mLastDutyCycle = mDutyCycle;
                mLastTime = nowTime;
                mOnDutyCycleChangeListener.onDutyCycleChange((int) Math.abs(mLastDutyCycle), type);
            }
        }
    }

    public double getHue() {
        return mHue;
    }


    /**
     * Adds 90 to the angle, wraps it into 0..360 and scales it by 240/360. E.g. -135 gives -45,
     * wrapped to 315, hue 210; 0 gives 90 and hue 60, the inverse of initData's mapping.
     */
    public void callBackHue(double mStartAngle, int dataType, boolean isControl) {
        double tmp = mStartAngle + 90;
        double angle = 0;
        // For a negative sum a multiple of 360 wraps to 360 rather than 0, so mStartAngle -450
        // gives hue 240.
        if (tmp < 0) {
            angle = 360 - Math.abs(tmp) % 360;
        } else {
            angle = Math.abs(tmp) % 360;
        }
        mHue = Math.abs((240 * angle) / 360);
        if (mOnHueChangeListener != null) {
            mOnHueChangeListener.onHueChangeSmooth((int) mHue, dataType, Math.abs(mStartAngle) % 360);
        }
        long nowTime = System.currentTimeMillis();

        // The throttle compares the rotation field, truncated to whole degrees, with the last
        // reported angle. It fires on a change of more than 2 degrees once 300 ms have passed, on
        // any change over 90 degrees, or on a final value. With isControl false it updates the
        // bookkeeping but skips the listener.
        if ((Math.abs((int) mLastAngle - (int) this.mStartAngle) > CALLBACK_ANGLE && (Math.abs((nowTime - mLastTime)) > CALLBACK_TIME))
                || Math.abs((int) mLastAngle - (int) this.mStartAngle) > CALLBACK_MAX_ANGLE
                || dataType == 0) {
            mLastAngle = this.mStartAngle;
            mLastTime = nowTime;
            if (mOnHueChangeListener != null && isControl) {
                mOnHueChangeListener.onHueChange((int) mHue, dataType);
            }
        }
    }


    /**
     * 描述：AutoFlingRunnable 通过这个类，来模拟惯性滑动的效果。
     */
    private class AutoFlingRunnable implements Runnable {

        /**
         * Holds the total rotation to perform in degrees, and each run removes one fifth of it.
         */
        private float angelPerSecond;
        private float x, y;
        /**
         * Rotation still to perform, counting down to exactly 0.
         */
        private float needAngle = 0;
        private float perNeedAngle = 0;
        private boolean isControl = true;

        /**
         * Turns the tap's asin angle into its clockwise angle from the top of the disc, negative
         * on the left half. E.g. a tap 30 degrees above the horizontal on the right (angle -30,
         * quadrant 1) gives 60, and subtracting 60 brings that colour to the top. A tap 30 degrees
         * below on the left (quadrant 3) gives -120.
         */
        public AutoFlingRunnable(float angelPerSecond, float x, float y) {
            this.angelPerSecond = angelPerSecond;
            this.x = x;
            this.y = y;
            isControl = true;
            if (getQuadrant(x, y) == 1) {
                this.angelPerSecond = 90 - Math.abs(this.angelPerSecond);
            } else if (getQuadrant(x, y) == 2) {
                this.angelPerSecond = -(90 - Math.abs(this.angelPerSecond));
            } else if (getQuadrant(x, y) == 3) {
                this.angelPerSecond = -(90 + Math.abs(this.angelPerSecond));
            } else if (getQuadrant(x, y) == 4) {
                this.angelPerSecond = (90 + Math.abs(this.angelPerSecond));
            }
            needAngle = this.angelPerSecond;
        }

        /**
         * Reduces mStartAngle modulo 360 straight away, keeping its sign, then removes the
         * difference to targetAngle in steps. E.g. 400 becomes 40, and a target of 60 gives -20,
         * so the rotation ends at 60.
         */
        public AutoFlingRunnable(double targetAngle) {
            isControl = false;
            mStartAngle = mStartAngle % 360;
            angelPerSecond = (float) (mStartAngle - targetAngle);
            needAngle = angelPerSecond;
        }

        /**
         * Each frame removes a fifth of the total, or the exact remainder once less than a fifth
         * is left, with frames 30 ms apart. The angle therefore lands on target after about five
         * frames, and the last frame reports with type 0 and clears isFling.
         */
        @Override
        public void run() {
            if ((Math.abs(needAngle) - Math.abs((angelPerSecond / 5))) < 0F) {
                perNeedAngle = needAngle;
                needAngle = 0;
            } else {
                perNeedAngle = angelPerSecond / 5;
                needAngle -= angelPerSecond / 5;
            }
            isFling = true;
            mStartAngle -= perNeedAngle;
            if (needAngle == 0) {
                isFling = false;
                callBackHue(mStartAngle, 0, isControl);
            } else {
                callBackHue(mStartAngle, 1, isControl);
                postDelayed(this, 30);
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Switches to the small drawables and redraws.
     */
    public void setLayoutSmall() {
        isSmallLayout = true;
        initLayout();
        invalidate();
    }

    /**
     * Action mode hides the switch and the white overlay and swaps the switch background, which
     * initLayout reloads.
     */
    public void setIsAction(boolean isAction) {
        this.mIsAction = isAction;
        initLayout();
        invalidate();
    }

    /**
     * 设置中心按钮的点击监听
     *
     * @param mOnCenterSwitchClickListener
     */
    public void setOnCenterSwitchClickListener(OnCenterSwitchClickListener mOnCenterSwitchClickListener) {
        this.mOnCenterSwitchClickListener = mOnCenterSwitchClickListener;
    }

    public void setOnHueChangeListener(OnHueChangeListener mOnHueChangeListener) {
        this.mOnHueChangeListener = mOnHueChangeListener;
    }

    public void setOnDutyCycleChangeListener(OnDutyCycleChangeListener mOnDutyCycleChangeListener) {
        this.mOnDutyCycleChangeListener = mOnDutyCycleChangeListener;
    }

    /**
     * Clears these drawable and bitmap references so the images can be garbage-collected once
     * nothing else holds them.
     */
    public void release() {
        switchDrawableBg = null;
        switchBgBitmap = null;
        switchDrawable = null;
        switchBitmap = null;
        dutyCycleCircleOutsideDrawable = null;
        circleOutsideBitmap = null;
        bitmapDrawable = null;
        circleDrawable = null;
        dutyCycleBarDrawable = null;
        dutyCycleBitmap = null;
    }

    public void deinit() {
    }
}
