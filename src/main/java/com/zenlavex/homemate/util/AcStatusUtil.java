/*
 * Turns an air conditioner's DeviceStatus into an on/off flag and display strings. Each method
 * copies the status's four raw values into the shared Acpanel singleton, then reads the decoded
 * mode, power and temperature back from it. The singleton therefore holds the last status passed
 * to any of these methods.
 */
package com.zenlavex.homemate.util;

import android.content.res.Resources;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.DeviceStatus;

public class AcStatusUtil extends BaseUtil {

    /**
     * 空调是否是开启状态
     * @param deviceStatus
     * @return
     */
    public static boolean isOn(DeviceStatus deviceStatus){
        // Acpanel is a shared singleton; all four values must be set before any getter is read so
        // that the decoded fields match this deviceStatus.
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        int model = acpanel.getModel();
        int onOff = acpanel.getOnoff();
        // Only an onoff value of exactly 1 counts as on; any other value is off.
        return onOff == 1;
    }

    /**
     * 获取空调状态文字 自动,制冷,制热,除湿,送风,关闭
     */
    public static String getStatusText(DeviceStatus deviceStatus) {
        String activStr = "";
        Resources resources = AppContextHolder.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        int model = acpanel.getModel();
        int onOff = acpanel.getOnoff();

        if (onOff == 1) {
            // Mode 0 is auto, 1 cold, 2 dehumidify, 3 fan and 4 heat; a mode outside 0-4 keeps the
            // empty string, so an unknown mode shows no text while the unit is on.
            switch (model) {
                case 0:
                    activStr = resources.getString(R.string.conditioner_auto);
                    break;
                case 2:
                    activStr = resources.getString(R.string.conditioner_dehumidifier);
                    break;
                case 3:
                    activStr = resources.getString(R.string.conditioner_wind);
                    break;
                case 1:
                    activStr = resources.getString(R.string.conditioner_cold);
                    break;
                case 4:
                    activStr = resources.getString(R.string.conditioner_hot);
                    break;
            }
        } else {
            activStr = resources.getString(R.string.action_off);
        }
        return activStr;
    }

    /**
     * 获取空调的温度描述
     * @param deviceStatus
     * @return
     */
    public static String getTemperatureText(DeviceStatus deviceStatus){
        String activStr = "";
        Resources resources = AppContextHolder.getResources();
        Acpanel acpanel = Acpanel.getInstance();
        acpanel.setValue1(deviceStatus.getValue1());
        acpanel.setValue2(deviceStatus.getValue2());
        acpanel.setValue3(deviceStatus.getValue3());
        acpanel.setValue4(deviceStatus.getValue4());
        int model = acpanel.getModel();
        int temperature = acpanel.getTemperature();
        int onOff = acpanel.getOnoff();
        if(onOff == 1){
            switch (model) {
                case 0:
                case 2:
                case 3:
                case 1:
                case 4:
                    // Any known mode shows the set temperature followed by the unit string, for
                    // example 26 becomes "26" plus the unit. An unknown mode returns an empty
                    // string, and a unit that is off shows the off label instead.
                    activStr = temperature + resources.getString(R.string.conditioner_temperature_unit);
                    break;
            }
        }else{
            activStr = resources.getString(R.string.action_off);
        }
        return activStr;
    }


}
