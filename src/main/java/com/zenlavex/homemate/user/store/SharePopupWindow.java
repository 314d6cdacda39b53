/*
 * Builds a bottom-anchored popup with one centred text row per ITEMS entry and reports the tapped
 * row to a listener as a 1-based position, dismissing the popup first. The rows are created in
 * code, not inflated, and the popup is shown over the activity's decor view.
 */
package com.zenlavex.homemate.user.store;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

/**
 * 底部分享菜单：1 微信好友，2 朋友圈，3 复制链接，4 系统分享
 */
public class SharePopupWindow {
    /**
     * Array order defines the positions: index i is reported as i + 1, so reordering or inserting
     * entries changes the numbers listeners receive.
     */
    private static final int[] ITEMS = {R.string.user_share_wechat, R.string.user_share_moments,
            R.string.user_share_copy_link, R.string.user_share_system};
    private final Activity activity;
    private final PopupWindow popupWindow;

    public SharePopupWindow(Activity activity, final OnShareItemClickListener listener) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        // 16 dp converted to pixels, for example 32 px at density 2.0, applied on every side of
        // each row.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        // Full width and wrap-content height. Focusable, so the popup takes touch and key input
        // while it is shown.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < ITEMS.length; i++) {
            final int sharePosition = i + 1;
            TextView item = new TextView(activity);
            item.setText(ITEMS[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onItemClick(sharePosition);
                    }
                }
            });
            content.addView(item);
        }
        // A background drawable together with outside touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        // Skipped when the activity is finishing, since its window is being torn down.
        if (!activity.isFinishing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public interface OnShareItemClickListener {
        /**
         * @param sharePosition 1 微信好友，2 朋友圈，3 复制链接，4 系统分享
         */
        void onItemClick(int sharePosition);
    }
}
