/*
 * Contract for a widget that edits the action of a timing for one kind of device. The host sets
 * the container, device, listener and timing, then calls setAction, and the widget reports the
 * user's choices through the ActionCallback. Each paired default method falls back to its partner,
 * so a widget can implement whichever name suits it.
 */
package com.zenlavex.homemate.device.timing.control;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * 定时界面中按设备类型显示和编辑动作的控件。
 * 成对的方法（bindView/addSwitchView、setAction/showAction）默认互相转调，实现者至少重写其中一个。
 */
public interface ActionWidget {

    /**
     * 动作设置项所在的容器
     */
    void setContainer(LinearLayout container);

    void setDevice(Device device);

    void setListener(ActionCallback listener);

    void setTiming(Timing timing);

    /**
     * 点击后打开动作选择的容器，不需要它的控件不用处理
     */
    default void onContainerBound(LinearLayout extraContainer) {
    }

    /**
     * 在容器中创建开关或动作显示控件
     */
    default void bindView(ViewGroup container) {
        addSwitchView(container);
    }

    default void addSwitchView(ViewGroup container) {
        bindView(container);
    }

    /**
     * 定时类型（0 设备、3 场景、4 安防、5 联动），不区分类型的控件不用处理
     */
    default void setMode(int mode) {
    }

    /**
     * 显示要编辑的动作；没有动作时先按 value2 准备一个默认动作
     */
    default void setAction(Action action) {
        // A null action primes the default with value2 0 and shows nothing. For example, an action
        // whose value2 is 5 calls initAction(5) and then showAction.
        initAction(action == null ? 0 : action.getValue2());
        if (action != null) {
            showAction(action);
        }
    }

    default void showAction(Action action) {
        setAction(action);
    }

    /**
     * 准备默认动作，没有默认动作的控件不用处理
     */
    default void initAction(int value2) {
    }

    /**
     * 清空动作设置项
     */
    default void clearContainer(LinearLayout parent) {
        if (parent != null) {
            parent.removeAllViews();
        }
    }
}
