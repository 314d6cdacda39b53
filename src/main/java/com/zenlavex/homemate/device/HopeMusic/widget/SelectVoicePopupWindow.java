/*
 * Shows a bottom volume popup with a mute button, a volume-up button and a seek bar tinted with
 * the app's topic colour. Bar changes go straight to the caller's OnSeekBarChangeListener, and
 * both button clicks are forwarded to the caller's click listener; the popup itself only moves the
 * bar, setting it to 0 after mute. Device type 57 uses a 0–150 bar fed with the volume times ten,
 * other types a 0–100 bar with the raw volume, both here and in initVoice. On dismiss it sets the
 * host window's alpha back to 1.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.util.AppSettingUtil;

public class SelectVoicePopupWindow extends BasePopupWindow implements View.OnClickListener
        , PopupWindow.OnDismissListener {
    private View mMenuView;
    /**
     * Caller's handler, which receives the mute and volume-up clicks.
     */
    private View.OnClickListener itemsOnClick;
    private ImageButton mute_ibtn;
    private ImageButton voice_max_btn;
    private SeekBar voice_seekbar;
    private Activity mContext;
    /**
     * Kept so initVoice applies the same scale the constructor chose.
     */
    private int deviceType;

    public SelectVoicePopupWindow(Activity context, PlayerStatus playerStatus, int deviceType
            , View.OnClickListener itemsOnClick, SeekBar.OnSeekBarChangeListener barChangeListener) {
        super(context);
        this.mContext = context;
        this.itemsOnClick = itemsOnClick;
        this.deviceType = deviceType;
        //获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //这里的是自定义的布局
        mMenuView = inflater.inflate(R.layout.pop_set_voice_bottom, null);
        //静音
        mute_ibtn = mMenuView.findViewById(R.id.mute_ibtn);
        //音量加
        voice_max_btn = mMenuView.findViewById(R.id.voice_add);
        //音量
        voice_seekbar = mMenuView.findViewById(R.id.voice_seekbar);

        //seekbar进度颜色和滑块
        int seekBarColor = Color.parseColor(AppSettingUtil.getTopicColor());
        Drawable drawable = voice_seekbar.getProgressDrawable();
        // The progress drawable is cast to LayerDrawable and only its layer at index 1 is tinted;
        // SRC_ATOP paints the colour only where that layer already has pixels.
        LayerDrawable layerDrawable = (LayerDrawable) drawable;
        Drawable progressDrawable = layerDrawable.getDrawable(1);
        progressDrawable.setColorFilter(seekBarColor, PorterDuff.Mode.SRC_ATOP);
        Drawable drawable777 = mContext.getResources().getDrawable(R.drawable.icon_voice_circle);
        voice_seekbar.setThumb(drawable777);
        voice_seekbar.setThumbOffset(0);
        voice_seekbar.invalidate();
        if (playerStatus != null) {
            if (deviceType == 57) {
                // For type 57 a stored volume of 7 shows as 70 of 150; for other types a volume of
                // 70 shows as 70 of 100.
                voice_seekbar.setMax(150);
                voice_seekbar.setProgress(playerStatus.getSetvol() * 10);
            } else {
                voice_seekbar.setMax(100);
                voice_seekbar.setProgress(playerStatus.getSetvol());
            }

        }
        // The popup keeps no reference to this listener, so drag changes reach only the caller.
        voice_seekbar.setOnSeekBarChangeListener(barChangeListener);
        //静音按钮
        mute_ibtn.setOnClickListener(this);
        //设置按钮监听
        voice_max_btn.setOnClickListener(this);
        //设置弹出窗体的View
        setContentView(mMenuView);
        //设置弹出窗体的宽
        setWidth(LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        setHeight(LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //设置弹出窗体动画效果
        setAnimationStyle(R.style.take_photo_anim);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOnDismissListener(this);

    }

    @Override
    public void initVoice(int voice) {
        if (deviceType == 57) {
            voice_seekbar.setProgress(voice * 10);
        } else {
            voice_seekbar.setProgress(voice);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Mute forwards the click first and then zeroes the bar; a setProgress from code that
            // changes the value reaches the change listener with fromUser false.
            case R.id.mute_ibtn:
                if (voice_seekbar != null && itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                    voice_seekbar.setProgress(0);
                }
                break;
            // Volume-up is only forwarded; the bar shows the new level only once initVoice is
            // called.
            case R.id.voice_add:
                if (itemsOnClick != null) {
                    itemsOnClick.onClick(v);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss() {
        // Restores full opacity on the activity window and adds FLAG_DIM_BEHIND; any exception
        // from window access is caught so dismissal completes.
        try {
            if (mContext != null) {
                WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                lp.alpha = 1f;
                mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                mContext.getWindow().setAttributes(lp);
            }

        } catch (Exception e) {

        }

    }

}
