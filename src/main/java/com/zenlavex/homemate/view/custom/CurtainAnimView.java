/*
 * Shows one curtain drag view at a time inside the inflated ll_root container and forwards calls
 * to it. setCurtainStyle picks the child from the type constants. setTouchAnim, initAnimView,
 * setProgress and stopProgress then go to whichever child matches mCurtainType. setCurtainStyle
 * must run before any of those methods, because each one uses the child field for the current
 * type, and that field stays null until the type has been selected. Progress callbacks that reach
 * onHalves* or onRoller* are relayed to one external OnProgressChangedListener as
 * onProgressChanged or onProgressFinish.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aztech.AztechKyla.R;

/**
 * 窗帘UI的显示:
 * 二分窗帘，卷帘(卷帘布分开的，上下卷帘)。
 */
public class CurtainAnimView extends LinearLayout implements View.OnClickListener
        , Curtain2HalvesDragView.OnProgressChangedListener
        , CurtainAwningDragView.OnProgressChangedListener
        , CurtainRollerDragView.OnProgressChangedListener
        , CurtainRollerShutterView.OnProgressChangedListener
        , CurtainWindProtectionView.OnProgressChangedListener {

    /**
     * 窗帘的样式:中间合起来的，上下卷的
     * HALVES_TYPE:0
     * ROLLER_TYPE:1
     */
    public static final int HALVES_TYPE = 0x0;
    //卷帘窗（布帘分开的）
    public static final int ROLLER_TYPE = 0x1;
    //纱帘
    public static final int SCREEN_TYPE = 0x2;
    //遮阳篷
    public static final int AWNING_TYPE = 0x3;
    //防风百叶窗
    public static final int WIND_TYPE = 0x4;
    //卷帘门
    public static final int SHUTTER_TYPE = 0x5;
    /**
     * setCurtainStyle with this value, or with any value outside 0 to 5, leaves ll_root empty, and
     * every forwarding method then does nothing.
     */
    public static final int OTHER_TYPE = 10;

    /**
     * Only setCurtainStyle writes this field, and every forwarding method branches on it, so
     * assigning it directly can point the forwarding at a child that was never created.
     */
    public int mCurtainType = HALVES_TYPE; //HALVES_TYPE:两边分开的，ROLLER_TYPE:布帘单边的
    private boolean mIsBig = false;
    private LinearLayout ll_root;

    private Context mContext;
    /**
     * Only the field for the selected type gets a new view. After a style change, the fields for
     * earlier types still reference views that have been removed from ll_root.
     */
    private Curtain2HalvesDragView curtain2HalvesAnimView;
    private CurtainAwningDragView curtainAwningDragView;
    private CurtainRollerDragView curtainRollerAnimView;
    private CurtainRollerShutterView curtainRollerShutterView;
    private CurtainWindProtectionView curtainWindProtectionView;

    public CurtainAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // attachToRoot is true, so the inflated layout becomes a child of this view and the
        // findViewById call below can reach ll_root.
        LayoutInflater.from(context).inflate(R.layout.curtain_anim_view, this, true);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        initView();
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置窗帘的类型
     * HALVES_TYPE:0
     * ROLLER_TYPE:1
     *
     * @param curtainType
     */
    public void setCurtainStyle(int curtainType) {
        // The type is stored before branching, so an unknown type is still recorded and later
        // forwarding calls match no branch.
        mCurtainType = curtainType;
        if (curtainType == HALVES_TYPE) {
            // A fresh child is built on every call. It reports to this view, so its callbacks
            // reach the relay methods below.
            curtain2HalvesAnimView = new Curtain2HalvesDragView(mContext);
            curtain2HalvesAnimView.setOnProgressChangedListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            // The WRAP_CONTENT size with CENTER gravity centres the child inside ll_root instead
            // of stretching it.
            params.gravity = Gravity.CENTER;
            curtain2HalvesAnimView.setLayoutParams(params);
            // Clearing first means ll_root never holds more than one curtain view after this
            // method returns.
            ll_root.removeAllViews();
            ll_root.addView(curtain2HalvesAnimView);
        } else if (curtainType == ROLLER_TYPE) {
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            curtainRollerAnimView.setLayoutParams(params);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (curtainType == SCREEN_TYPE) {
            //纱帘,
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // Screen type reuses CurtainRollerDragView and the same field as roller type, so every
            // later call treats the two types the same way.
            curtainRollerAnimView = new CurtainRollerDragView(mContext);
            curtainRollerAnimView.setOnProgressChangedListener(this);
            curtainRollerAnimView.setLayoutParams(params);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerAnimView);
        } else if (curtainType == AWNING_TYPE) {
            //遮阳蓬
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            curtainAwningDragView = new CurtainAwningDragView(mContext);
            curtainAwningDragView.setOnProgressChangedListener(this);
            curtainAwningDragView.setLayoutParams(params);
            ll_root.removeAllViews();
            ll_root.addView(curtainAwningDragView);
        } else if (curtainType == WIND_TYPE) {
            //防风百页窗
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            curtainWindProtectionView = new CurtainWindProtectionView(mContext);
            curtainWindProtectionView.setOnProgressChangedListener(this);
            curtainWindProtectionView.setLayoutParams(params);
            ll_root.removeAllViews();
            ll_root.addView(curtainWindProtectionView);
        } else if (curtainType == SHUTTER_TYPE) {
            //卷帘门
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout
                    .LayoutParams
                    .WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            curtainRollerShutterView = new CurtainRollerShutterView(mContext);
            curtainRollerShutterView.setOnProgressChangedListener(this);
            curtainRollerShutterView.setLayoutParams(params);
            ll_root.removeAllViews();
            ll_root.addView(curtainRollerShutterView);
        } else {
            // Unknown type: the old child is removed and no new one is created.
            ll_root.removeAllViews();
        }
    }

    /**
     * Enables or disables dragging on the current child. It throws a NullPointerException if the
     * matching child was never created by setCurtainStyle.
     */
    public void setTouchAnim(boolean isTouchAnim) {
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.setTouchAnim(isTouchAnim);
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.setTouchAnim(isTouchAnim);
        }
    }

    /**
     * 显示的大小
     */
    public void initAnimView(boolean isBig, boolean firstIn) {
        // Only the roller, screen and shutter children receive firstIn. The halves, awning and
        // wind children get isBig alone.
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.setIsBig(isBig);
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.setIsBig(isBig, firstIn);
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.setIsBig(isBig, firstIn);
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.setIsBig(isBig);
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.setIsBig(isBig);
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.setIsBig(isBig, firstIn);
        }
    }

    /**
     * The child's setProgress runs through post, so it executes later on the UI thread instead of
     * immediately. The awning child, for one, converts the percentage using height and minY, which
     * are only set in its onMeasure.
     */
    public void setProgress(final int progress, final boolean anim) {
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.post(new Runnable() {
                @Override
                public void run() {
                    // Values near the ends are snapped: 98 and above become 100, and 2 and below
                    // become 0. For example, 99 gives 100, 97 stays 97, -5 gives 0 and 150 gives
                    // 100.
                    if (progress >= 98) {
                        curtain2HalvesAnimView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtain2HalvesAnimView.setProgress(0, anim);
                    } else {
                        curtain2HalvesAnimView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainAwningDragView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainAwningDragView.setProgress(0, anim);
                    } else {
                        curtainAwningDragView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainWindProtectionView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainWindProtectionView.setProgress(0, anim);
                    } else {
                        curtainWindProtectionView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainRollerShutterView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainRollerShutterView.setProgress(0, anim);
                    } else {
                        curtainRollerShutterView.setProgress(progress, anim);
                    }
                }
            });
        } else if (mCurtainType == ROLLER_TYPE || mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.post(new Runnable() {
                @Override
                public void run() {
                    if (progress >= 98) {
                        curtainRollerAnimView.setProgress(100, anim);
                    } else if (progress <= 2) {
                        curtainRollerAnimView.setProgress(0, anim);
                    } else {
                        curtainRollerAnimView.setProgress(progress, anim);
                    }
                }
            });
        }
    }

    /**
     * Cancels the current child's pending animation steps. For the awning child, this drops the
     * queued WHAT_ANIM_REFRESH tick and leaves the drawing where it is.
     */
    public void stopProgress() {
        if (mCurtainType == HALVES_TYPE) {
            curtain2HalvesAnimView.stopProgress();
        } else if (mCurtainType == ROLLER_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == SCREEN_TYPE) {
            curtainRollerAnimView.stopProgress();
        } else if (mCurtainType == AWNING_TYPE) {
            curtainAwningDragView.stopProgress();
        } else if (mCurtainType == WIND_TYPE) {
            curtainWindProtectionView.stopProgress();
        } else if (mCurtainType == SHUTTER_TYPE) {
            curtainRollerShutterView.stopProgress();
        }
    }

    /**
     * The single outside receiver of progress events. While it is null, child callbacks are
     * silently dropped.
     */
    private OnProgressChangedListener onProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Relays the halves child's live progress unchanged.
     */
    @Override
    public void onHalvesProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    /**
     * Relays the halves child's final progress unchanged.
     */
    @Override
    public void onHalvesProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }

    /**
     * The awning child's interface declares this name, so awning events arrive here as well.
     */
    @Override
    public void onRollerProgressChanged(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressChanged(progress);
        }
    }

    /**
     * The awning child calls this when a touch is released or cancelled, passing the 0 to 100
     * value it derived from the finger position.
     */
    @Override
    public void onRollerProgressFinish(int progress) {
        if (onProgressChangedListener != null) {
            onProgressChangedListener.onProgressFinish(progress);
        }
    }

    /**
     * The interface callers implement to receive live and final progress from whichever curtain
     * type is shown.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);

        void onProgressFinish(int progress);

    }

}
