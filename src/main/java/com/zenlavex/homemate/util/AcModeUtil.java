/*
 * Turns the current mode index reported by a KKACManagerV2 into a localized label, reading string
 * resources through the context inherited from BaseUtil.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KKACManagerV2;

public class AcModeUtil extends BaseUtil {

    /**
     * Indexes 0 to 4 map to the cold wind, warm wind, auto, fan and dry labels; any other index
     * leaves modeName as the empty string, so callers get "" rather than null.
     */
    public static String getModeName(KKACManagerV2 acManager) {
        Resources resources = context.getResources();
        int curModelType = acManager.getCurModelType();
        String modeName = "";
        switch (curModelType) {
            case 0:
                modeName = resources.getString(R.string.ac_commands_cold_wind);
                break;
            case 1:
                modeName = resources.getString(R.string.ac_commands_warm_wind);
                break;
            case 2:
                modeName = resources.getString(R.string.ac_state_auto);
                break;
            case 3:
                modeName = resources.getString(R.string.ac_state_model_fan);
                break;
            case 4:
                modeName = resources.getString(R.string.ac_state_model_dry);
                break;
        }
        return modeName;
    }
}
