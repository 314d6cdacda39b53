/*
 * Shows a bottom popup of play-mode choices and turns a tap into a "changeMode" command carrying
 * an integer. The constructor inflates the layout and makes each direct child of source_ll
 * clickable when that child's first view is a ThreeStateImageView. It also checks the mode from
 * playerStatus. A tap parses the cell's String tag, while the check mark moves only through
 * initModel or setCheckIndex, which turn the number into text and compare it with each icon's tag.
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

public class SelectModelPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private View mMenuView;
    private OnCmdSendListener onCmdSendListener;
    private Context mContext;
    private PlayerStatus playerStatus;
    /**
     * Holds the option cells directly, one level deep, each with an icon first and a label second.
     */
    private LinearLayout source_ll;

    public SelectModelPopupWindow(Activity context, PlayerStatus playerStatus, OnCmdSendListener onCmdSendListener) {
        super(context);
        this.mContext = context;
        this.playerStatus = playerStatus;
        this.onCmdSendListener = onCmdSendListener;
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里的是自定义的布局
        mMenuView = inflater.inflate(R.layout.pop_set_model_bottom, null);
        source_ll = mMenuView.findViewById(R.id.source_ll);
        setListener(source_ll);
        // The initial check works on the inflated views directly, so it can run before
        // setContentView; with a null status nothing starts checked.
        if (playerStatus != null) {
            setCheckIndex(playerStatus.getModel());
        }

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

    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when either the listener or the status is missing.
        if (onCmdSendListener == null || playerStatus == null) {
            return;
        }
        Object tag = v.getTag();
        // The tag must be a String holding an integer: tag "2" sends changeMode with 2, while a
        // non-numeric String or a non-String tag sends nothing.
        if (tag instanceof String) {
            try {
                int cmdSet = Integer.parseInt((String) tag);
                HopeCmd hopeCmd = new HopeCmd("changeMode", cmdSet);
                onCmdSendListener.sendCmd(hopeCmd);
            } catch (NumberFormatException e) {
                // 标签不是数字时忽略
            }
        }

    }

    @Override
    public void initModel(int model) {
        setCheckIndex(model);
    }

    /**
     * The index is turned into text, e.g. 4 becomes "4", because icon tags are compared as
     * strings.
     */
    public void setCheckIndex(int index) {
        setImgSelect("" + index);
    }

    private void setListener(LinearLayout layout) {
        if (layout == null) {
            return;
        }
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = layout.getChildAt(i);
            // A cell is clickable only if its first child is the icon; the listener sits on the
            // cell, so onClick reads the cell's tag, not the icon's.
            if (childAt instanceof LinearLayout) {
                LinearLayout itemLayout = (LinearLayout) childAt;
                View imageView = itemLayout.getChildAt(0);
                if (imageView instanceof ThreeStateImageView) {
                    itemLayout.setOnClickListener(this);
                }

            }

        }
    }

    //设置ImgSelect
    private void setImgSelect(String tag) {
        if (tag == null) {
            return;
        }
        if (source_ll == null) {
            return;
        }
        int childCount = source_ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = source_ll.getChildAt(i);
            if (childAt instanceof LinearLayout) {
                LinearLayout childAt1 = (LinearLayout) childAt;
                View imageView = childAt1.getChildAt(0);
                View txView = childAt1.getChildAt(1);
                if (imageView instanceof ThreeStateImageView) {
                    ThreeStateImageView threeStateImageView = (ThreeStateImageView) imageView;
                    String tag1 = (String) threeStateImageView.getTag();
                    // Icons without a tag keep both their check state and their label colour.
                    if (tag1 != null) {
                        // A matching icon is checked and its label coloured stroke_auth_code; all
                        // others are unchecked with black labels, clearing the old selection in
                        // one pass.
                        if (tag1.equals(tag)) {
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
