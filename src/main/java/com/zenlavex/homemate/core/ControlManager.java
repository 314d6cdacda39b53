/*
 * Holds the source of the next control in one process-wide singleton. The setters and
 * recordControl store values, and fill copies them into a command JSON and then zeroes them, so
 * each recorded source applies to one command only. Every method that changes the fields is
 * synchronized.
 */
package com.zenlavex.homemate.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录下一次控制的来源（界面设置），控制命令生成时带上并清零
 */
public class ControlManager {
    private static final ControlManager INSTANCE = new ControlManager();
    private volatile int controlType;
    private volatile int eventSource;
    private volatile int controlState;
    private volatile long lastControlTime;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    /** 控制的类型（如4为面板/快捷控制，情景控制等） */
    public synchronized void setControlType(int controlType) {
        this.controlType = controlType;
    }

    /** 触发控制的入口 */
    public synchronized void setEventSource(int eventSource) {
        this.eventSource = eventSource;
    }

    /** 控制时的界面状态（如3为首页点击） */
    public synchronized void setControlState(int controlState) {
        this.controlState = controlState;
    }

    /** 记录一次控制：类型和时间 */
    public synchronized void recordControl(int controlType) {
        this.controlType = controlType;
        // The wall-clock time is kept in milliseconds and sent in seconds.
        lastControlTime = System.currentTimeMillis();
    }

    /** 把来源信息写进控制命令，然后清零 */
    synchronized void fill(JSONObject command) {
        try {
            command.put("controlType", controlType);
            command.put("eventSource", eventSource);
            command.put("controlState", controlState);
            if (lastControlTime > 0) {
                // controlTime is sent only when recordControl ran since the last fill; for
                // example, 5,999 ms becomes 5 after integer division.
                command.put("controlTime", lastControlTime / 1000);
            }
        } catch (JSONException ignored) {
        }
        // The reset runs even when a put throws, so values never carry over into the next command.
        controlType = 0;
        eventSource = 0;
        controlState = 0;
        lastControlTime = 0;
    }
}
