/*
 * Wraps the default EventBus so register and unregister can be called repeatedly from lifecycle
 * methods. Each call checks isRegistered first, and a registration rejected with EventBusException
 * is logged instead of thrown.
 */
package com.zenlavex.homemate.user.store;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * 注册/注销 EventBus：重复注册或没有 onEvent 方法的订阅者不会抛出异常
 */
public class EventBusHelper {
    private static final EventBusHelper INSTANCE = new EventBusHelper();

    private EventBusHelper() {
    }

    public static EventBusHelper getInstance() {
        return INSTANCE;
    }

    public void register(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(subscriber)) {
            try {
                eventBus.register(subscriber);
            } catch (EventBusException e) {
                AppLogger.common().warn("Not registered:" + e.getMessage());
            }
        }
    }

    public void unregister(Object subscriber) {
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(subscriber)) {
            // Unregister runs only for a registered subscriber, so a second call does nothing.
            eventBus.unregister(subscriber);
        }
    }
}
