/*
 * Turns widget clicks into security actions while the service runs. Each start registers it once
 * with the default EventBus and asks SecurityManager to refresh the arm status. WidgetUpdateEvent
 * posts then arrive on the main thread and are mapped by type to arming, disarming or another
 * refresh, until onDestroy unregisters it.
 */
package com.zenlavex.homemate.common.appwidget.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.security.SecurityManager;

import de.greenrobot.event.EventBus;

/**
 * 安防小部件的点击：3 离家布防，4 撤防；0/7 刷新布防状态
 */
public class SecurityWidgetManageService extends Service {
    private static final int TYPE_ARM = 3;
    private static final int TYPE_DISARM = 4;
    /**
     * 操作来源：小部件
     */
    private static final int SOURCE_WIDGET = 2;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times for one instance, and this check keeps a second
        // register call from being made.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        SecurityManager.getInstance().refreshArmStatus();
        // START_STICKY asks the system to recreate the service after it is killed, and the new
        // start registers again.
        return START_STICKY;
    }

    public final void onEventMainThread(WidgetUpdateEvent event) {
        AppLogger.widget().info("security widget event:" + event);
        String familyId = FamilyManager2.getCurrentFamilyId();
        if (event.getType() == TYPE_ARM) {
            // Type 3 passes mode 1 and type 4 passes mode 0, both for the family that is current
            // when the event arrives and with the widget source.
            SecurityManager.getInstance().setArmMode(this, familyId, 1, SOURCE_WIDGET);
        } else if (event.getType() == TYPE_DISARM) {
            SecurityManager.getInstance().setArmMode(this, familyId, 0, SOURCE_WIDGET);
        } else if (event.getType() == 0 || event.getType() == 7) {
            SecurityManager.getInstance().refreshArmStatus();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
