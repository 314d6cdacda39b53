/*
 * Shows a bottom popup of sound-effect choices and reports a tap as a "soundEffect" command. The
 * constructor picks one of two layouts by deviceType, makes the option cells two levels under
 * style_ll clickable, and marks the effect held by playerStatus. A tap hands the cell's tag to the
 * OnCmdSendListener as a HopeCmd but does not move the highlight itself. The highlight moves only
 * through initEffect or setSelectIndex, which walk the same grid and check the icon whose tag text
 * equals the given number.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;

public class SelectEffectPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private View mMenuView;
    /**
     * Root of the option grid: each LinearLayout row holds LinearLayout cells, and each cell holds
     * an icon first and a label second.
     */
    private LinearLayout style_ll;
    private OnCmdSendListener onCmdSendListener;
    private Context mContext;
    private PlayerStatus playerStatus;

    public SelectEffectPopupWindow(Activity context, PlayerStatus playerStatus, int deviceType, OnCmdSendListener onCmdSendListener) {
        super(context);
        this.mContext = context;
        this.playerStatus = playerStatus;
        this.onCmdSendListener = onCmdSendListener;
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里的是自定义的布局
        if (deviceType == 57) {
            // Device type 57 gets its own layout; both are then read only through style_ll, so if
            // that id is absent, setListener and setImgSelect simply return.
            mMenuView = inflater.inflate(R.layout.pop_set_style_bottom, null);
        } else {
            mMenuView = inflater.inflate(R.layout.hm_pop_set_style_bottom, null);
        }
        style_ll = mMenuView.findViewById(R.id.style_ll);
        // Only the cells, the LinearLayout children of each row, become clickable; the rows
        // themselves get no listener.
        setListener(style_ll);
        setContentView(mMenuView);
        //设置宽
        setWidth(LayoutParams.MATCH_PARENT);
        //设置高
        setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹窗可以点击
        setFocusable(true);
        //设置动画
        setAnimationStyle(R.style.take_photo_anim);
        //设置颜色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        // With a null playerStatus no option starts checked until initEffect or setSelectIndex is
        // called.
        if (playerStatus != null) {
            initEffect(playerStatus.getEffect());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when either the listener or the status is missing; playerStatus is only
        // null-checked here, never read.
        if (onCmdSendListener == null || playerStatus == null) {
            return;
        }
        // The clicked view is the cell, so the cell's own tag, not the icon's, becomes the command
        // value, passed on without conversion.
        Object tag = v.getTag();
        HopeCmd hopeCmd = new HopeCmd("soundEffect", tag);
        onCmdSendListener.sendCmd(hopeCmd);

    }

    @Override
    public void initEffect(int effect) {
        setImgSelect(effect);
    }

    /**
     * Same effect as initEffect, for callers that hold an index rather than a status value.
     */
    public void setSelectIndex(int index) {
        setImgSelect(index);
    }

    private void setListener(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        // Walks rows and then cells; children that are not LinearLayout are skipped at both
        // levels.
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout.getChildAt(i);
            if (childAt instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) childAt;
                int childCount1 = itemLayout.getChildCount();
                for (int m = 0; m < childCount1; m++) {
                    View viewTag = itemLayout.getChildAt(m);
                    if (viewTag instanceof LinearLayout) {
                        LinearLayout view = (LinearLayout) viewTag;
                        view.setOnClickListener(this);
                    }

                }

            }

        }
    }

    //设置ImgSelect
    private void setImgSelect(int mode) {
        if (style_ll == null) {
            return;
        }
        int childCount = style_ll.getChildCount();
        for (int j = 0; j < childCount; j++) {
            View childAt = style_ll.getChildAt(j);
            if (childAt instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) childAt;
                int childCount1 = itemLayout.getChildCount();
                for (int i = 0; i < childCount1; i++) {
                    // Each child of a row is cast to LinearLayout here, and only cells whose first
                    // child is a ThreeStateImageView are updated.
                    LinearLayout childAt1 = (LinearLayout) itemLayout.getChildAt(i);
                    View imageView = childAt1.getChildAt(0);
                    View txView = childAt1.getChildAt(1);
                    if (imageView instanceof ThreeStateImageView) {
                        ThreeStateImageView threeStateImageView = (ThreeStateImageView) imageView;
                        String tag = (String) threeStateImageView.getTag();
                        // The icon's tag is compared with the decimal text of mode, e.g. mode 3
                        // checks the icon tagged "3" and colours its label stroke_auth_code. Every
                        // other icon is unchecked and its label turned black in the same pass, so
                        // the previous selection is cleared.
                        if (tag.equals("" + mode)) {
                            if (txView instanceof TextView) {
                                TextView textView = (TextView) txView;
                                textView.setTextColor(mContext.getResources().getColor(R.color.stroke_auth_code));
                            }
                            threeStateImageView.setCheck(true);
                        } else {
                            if (txView instanceof TextView) {
                                TextView textView = (TextView) txView;
                                textView.setTextColor(mContext.getResources().getColor(R.color.black));
                            }
                            threeStateImageView.setCheck(false);
                        }

                    }

                }
            }

        }
    }

}
