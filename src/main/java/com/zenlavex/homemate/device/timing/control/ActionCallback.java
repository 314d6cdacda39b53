/*
 * Two-way callback for timing actions whose default methods forward to each other, so an action
 * reported under either name reaches whichever one the implementer overrides.
 */
package com.zenlavex.homemate.device.timing.control;

import com.zenlavex.homemate.bo.Action;

/**
 * 定时动作回调。选择器调用 onActionChanged，控件调用 refresh；
 * 实现者至少重写其中一个，另一个默认转给它。
 */
public interface ActionCallback {

    /**
     * 选择器选出了新的动作
     */
    default void onActionChanged(Action action) {
        refresh(action);
    }

    /**
     * 控件显示了新的动作
     */
    default void refresh(Action action) {
        onActionChanged(action);
    }
}
