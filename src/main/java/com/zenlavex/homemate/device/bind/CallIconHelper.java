/*
 * Shows or clears a check-mark drawable at the right end of a TextView, using the theme's selected
 * drawable when a font color is set and the built-in choice icon when it is not.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.skin.theme.ThemeManager;

public class CallIconHelper {
    public static void setIconVisible(boolean visible, TextView tvVoiceCall, String fontColor, Context context) {
        if (visible) {
            tvVoiceCall.setCompoundDrawables(null, null, getCallIcon(fontColor,context), null);
        } else {
            tvVoiceCall.setCompoundDrawables(null, null, null, null);
        }
    }
    public static Drawable getCallIcon(String fontColor, Context context) {
        Drawable rightDrawable;
        if (!TextUtils.isEmpty(fontColor)) {
            rightDrawable = ThemeManager.getInstance().getSelectedDrawable(context);
        } else {
            rightDrawable = context.getResources().getDrawable(R.drawable.icon_choice);
        }
        // setCompoundDrawables draws the drawable with its current bounds, so they are set here to
        // the drawable's minimum size; without this the icon would keep zero bounds and not
        // appear.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        return rightDrawable;
    }
}
