/*
 * An EventBus message to the main screen carrying either a request to return to the login screen
 * or an action code, plus optional nested login, load-data and hub-upgrade events set after
 * construction. Each constructor fills only its own fields and the rest keep Java defaults, so
 * MainEvent(true) has mainActionType 0 and refresh false. noticeShowChinatelecomDialog is a
 * shortcut that posts an action-13 event on the default bus.
 */
package com.zenlavex.homemate.model.main;

import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;

import de.greenrobot.event.EventBus;

/**
 * 主界面事件，MainPresenter 按以下顺序处理：跳转登录、登录结果、mainActionType
 * （2 加载数据，4 主机升级，6 刷新，8 退出账号，9/10 显示/隐藏进度，12 家庭变化，13 电信提示框，14 位置提示，15 刷新数据）
 */
public class MainEvent {
    /** 电信展示一个dialog信息 */
    public static final int ACTION_SHOW_CHINATELECOM_DIALOG = 13;

    /**
     * Stays 0 when built with the boolean constructor; 0 is none of the action codes listed for
     * this class.
     */
    private int mainActionType;
    private boolean toLoginActivity;
    /** 返回主界面时是否需要刷新 */
    private boolean refresh;
    private Login365Event login365Event;
    private LoadDataEvent loadDataEvent;
    private HubUpgradeEvent hubUpgradeEvent;

    /**
     * @param toLoginActivity true 退出到登录界面
     */
    public MainEvent(boolean toLoginActivity) {
        this.toLoginActivity = toLoginActivity;
    }

    /**
     * With this constructor toLoginActivity and refresh both stay false.
     */
    public MainEvent(int mainActionType) {
        this.mainActionType = mainActionType;
    }

    public MainEvent(int mainActionType, boolean refresh) {
        this.mainActionType = mainActionType;
        this.refresh = refresh;
    }

    /**
     * 通知主界面显示电信的提示框
     */
    public static void noticeShowChinatelecomDialog() {
        // Posted on the default EventBus, so it reaches the subscribers registered there at that
        // moment.
        EventBus.getDefault().post(new MainEvent(ACTION_SHOW_CHINATELECOM_DIALOG));
    }

    public int getMainActionType() {
        return mainActionType;
    }

    public boolean isToLoginActivity() {
        return toLoginActivity;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public Login365Event getLogin365Event() {
        return login365Event;
    }

    public void setLogin365Event(Login365Event login365Event) {
        this.login365Event = login365Event;
    }

    public LoadDataEvent getLoadDataEvent() {
        return loadDataEvent;
    }

    public void setLoadDataEvent(LoadDataEvent loadDataEvent) {
        this.loadDataEvent = loadDataEvent;
    }

    public HubUpgradeEvent getHubUpgradeEvent() {
        return hubUpgradeEvent;
    }

    public void setHubUpgradeEvent(HubUpgradeEvent hubUpgradeEvent) {
        this.hubUpgradeEvent = hubUpgradeEvent;
    }

    @Override
    public String toString() {
        // Nested events print through their own toString, or as "null" when they were never set.
        return "MainEvent{mainActionType=" + mainActionType + ", toLoginActivity=" + toLoginActivity
                + ", refresh=" + refresh + ", login365Event=" + login365Event + ", loadDataEvent=" + loadDataEvent
                + ", hubUpgradeEvent=" + hubUpgradeEvent + '}';
    }
}
