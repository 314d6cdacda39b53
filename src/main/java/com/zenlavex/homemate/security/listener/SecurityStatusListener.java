package com.zenlavex.homemate.security.listener;

import com.zenlavex.homemate.bo.LocalSecuritySort;

import java.util.ArrayList;
import java.util.List;

/**
 * 安防页面数据和布防状态的回调（可能在子线程回调）
 */
public interface SecurityStatusListener {
    /**
     * @param sensorSorts   置顶排序
     * @param sensorObjects 第一项为头部，其余为安防设备
     * @param showAll       是否显示全部（即使正在滑动也刷新）
     */
    void onSensorListChanged(List<LocalSecuritySort> sensorSorts, ArrayList<Object> sensorObjects, boolean showAll);

    /**
     * @param status        0撤防，1离家布防，2在家布防，3/4报警中，5智能安防
     * @param countDownTime 延时布防剩余毫秒
     */
    void onArmStatusChanged(int status, long countDownTime);

    void showTimingText(String timingTextString);
}
