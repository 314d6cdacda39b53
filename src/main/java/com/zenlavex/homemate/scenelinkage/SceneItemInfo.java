/*
 * Mutable row model for the scene list: the scene, its timings and the display flags that
 * SceneLinkageAdapter reads while binding and updates for execution progress.
 */
package com.zenlavex.homemate.scenelinkage;

import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;

import java.util.ArrayList;
import java.util.List;

/**
 * 情景列表的一项：情景、它的定时和执行进度
 */
public class SceneItemInfo {
    public Scene scene;
    /**
     * 执行进度：0 执行中，1 成功，2 失败，-1 无
     */
    public int progressState = -1;
    /**
     * Progress views appear only while this is true; the adapter sets it together with
     * progressState.
     */
    public boolean showProgress;
    /**
     * 点击时的缩放动画是否在进行
     */
    public boolean isScaling;
    /**
     * 是否有开启的定时
     */
    public boolean switchOn;
    public List<Timing> timingList;
    /**
     * 今天还未执行的最近一次定时
     */
    public Timing todayRecentTiming;

    /**
     * @return 开启的定时（isPause为1）
     */
    public List<Timing> getEnableTimings() {
        List<Timing> timings = new ArrayList<Timing>();
        if (timingList != null) {
            for (Timing timing : timingList) {
                // Null entries are skipped, and only an isPause of exactly 1 counts. The result is
                // a new list, empty when timingList is null.
                if (timing != null && timing.getIsPause() == 1) {
                    timings.add(timing);
                }
            }
        }
        return timings;
    }

    @Override
    public String toString() {
        // Timing fields are left out of the text.
        return "SceneItemInfo{scene=" + scene + ", progressState=" + progressState + ", showProgress=" + showProgress
                + ", switchOn=" + switchOn + "}";
    }
}
