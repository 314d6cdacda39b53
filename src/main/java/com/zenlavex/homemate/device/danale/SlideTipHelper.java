/*
 * Shows a tap-to-dismiss hint on a TextView with four arrow icons, and remembers per logged-in
 * user and account key that it was dismissed. The constructor loads the icons, reads the stored
 * flag, and shows or hides the view to match. A tap on the shown hint saves the flag and hides the
 * hint.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.session.SessionUtil;

public class SlideTipHelper implements View.OnClickListener{

    private static final String PREF_NAME = "ishide";
    private Context context;
    private String accountKey;
    private TextView tipView;
    private Drawable iconUp;
    private Drawable iconLeft;
    private Drawable iconRight;
    private Drawable iconDown;
    /**
     * Mirrors the stored flag. Once true, this class never resets it, so the hint does not come
     * back while this helper lives.
     */
    private boolean tipHidden;

    public SlideTipHelper(Context context, String accountKey, TextView tipView){
        this.context =  context;
        this.accountKey = accountKey;
        this.tipView =  tipView;
        // The icons must be loaded before updateTip, which attaches them to the view.
        loadIcons();
        tipHidden = isTipHidden(context);
        updateTip(tipHidden);
    }

    private void loadIcons() {
        iconLeft = context.getResources().getDrawable(R.drawable.icon_left);
        iconUp = context.getResources().getDrawable(R.drawable.icon_up);
        iconRight = context.getResources().getDrawable(R.drawable.icon_righe);
        iconDown = context.getResources().getDrawable(R.drawable.icon_down);
        // setCompoundDrawables draws each drawable with its own bounds, so the bounds are set here
        // to the drawable's minimum size.
        iconLeft.setBounds(0, 0, iconLeft.getMinimumWidth(), iconLeft.getMinimumHeight());
        iconUp.setBounds(0, 0, iconUp.getMinimumWidth(), iconUp.getMinimumHeight());
        iconRight.setBounds(0, 0, iconRight.getMinimumWidth(), iconRight.getMinimumHeight());
        iconDown.setBounds(0, 0, iconDown.getMinimumWidth(), iconDown.getMinimumHeight());
    }
    
    private void updateTip(boolean hidden){
        if(tipView == null){
            return;
        }
        if(!hidden){
            tipView.setOnClickListener(this);
            tipView.setVisibility(View.VISIBLE);
            tipView.setCompoundDrawables(iconLeft, iconUp, iconRight, iconDown);
            tipView.setText(context.getResources().getText(R.string.slide_tip));
        }else{
            tipView.setOnClickListener(null);
            tipView.setVisibility(View.GONE);
            tipView.setCompoundDrawables(null, null, null, null);
            tipView.setText("");
        }
    }

    /**
     * Writes with commit, so the flag is saved before the method returns. It changes neither
     * tipHidden nor the view.
     */
    public void saveTipHidden(Context context, boolean hidden){
        String userId = SessionUtil.getUserId(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String key = buildPrefKey(userId, accountKey);
        editor.putBoolean(key, hidden);
        editor.commit();
    }

    private boolean isTipHidden(Context context){
        String userId = SessionUtil.getUserId(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, 0);
        String key = buildPrefKey(userId, accountKey);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Joins the two parts with a colon and treats null as empty. User "u1" and key "cam" give
     * "u1:cam"; a missing user gives ":cam".
     */
    private String buildPrefKey(String userId, String key){
        if(userId == null){
            userId = "";
        }
        if(key == null){
            key = "";
        }
        return userId + ":" + key;
    }

    @Override
    public void onClick(View v) {
        if(!tipHidden){
            tipHidden = true;
            saveTipHidden(context, true);
            updateTip(tipHidden);
        }
    }
}
