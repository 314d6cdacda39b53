/*
 * A bottom popup that lists the four audio sources as text rows built in code. Row i carries the
 * string tag "i". A tap sends a changeSource HopeCmd whose argument is that tag, then dismisses
 * the popup. initSource highlights the row whose index equals the current source. The constructor
 * calls it once from PlayerStatus, and the player page can call it again through the
 * BasePopupWindow hook.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;

/**
 * 选择音源的底部弹窗：点选一项发送 changeSource（参数为音源序号的字符串），当前音源高亮
 */
public class SelectSourcePopupWindow extends BasePopupWindow implements View.OnClickListener {
    /**
     * The array order defines the source index sent to the device and matched by initSource, so
     * reordering it changes which source each row selects.
     */
    private static final int[] SOURCE_NAMES = {R.string.music_source_local, R.string.music_source_usb,
            R.string.music_source_bluetooth, R.string.music_source_aux};
    private final LinearLayout list;
    private final OnCmdSendListener onCmdSendListener;

    public SelectSourcePopupWindow(Activity context, PlayerStatus playerStatus, OnCmdSendListener onCmdSendListener) {
        super(context);
        this.onCmdSendListener = onCmdSendListener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xffffffff);
        // 16 dp converted by hand from the display density, truncated toward zero.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < SOURCE_NAMES.length; i++) {
            TextView item = new TextView(context);
            item.setText(SOURCE_NAMES[i]);
            // The tag is the index as a String. onClick sends the tag itself as the command
            // argument.
            item.setTag(String.valueOf(i));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(this);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Without a status, no row is highlighted until initSource is called later.
        if (playerStatus != null) {
            initSource(playerStatus.getSource());
        }
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touches and back presses so it can be dismissed. The
        // translucent background drawable dims the area behind the list.
        setFocusable(true);
        setAnimationStyle(R.style.take_photo_anim);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    @Override
    public void initSource(int source) {
        // A source outside 0..3 leaves every row unselected and black.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setSelected(i == source);
            ((TextView) list.getChildAt(i)).setTextColor(i == source ? 0xff2196f3 : 0xff000000);
        }
    }

    @Override
    public void onClick(View v) {
        if (onCmdSendListener != null) {
            // The popup dismisses even when no listener is set, so the tap is then simply dropped.
            onCmdSendListener.sendCmd(new HopeCmd("changeSource", v.getTag()));
        }
        dismiss();
    }
}
