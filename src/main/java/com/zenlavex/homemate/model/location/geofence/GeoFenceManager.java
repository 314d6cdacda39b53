/*
 * Singleton wrapper around the AMap GeoFenceClient. createFences lazily builds the client, which
 * activates enter and exit triggers, registers this object for creation results and registers a
 * broadcast receiver for a private action. It then adds one circular fence per family, using the
 * family id as the custom id. onGeoFenceCreateFinished caches successful fences by custom id and
 * tells every listener. Trigger broadcasts reach the receiver, which reads the family id, fence
 * id, status and fence, falls back to the cache for the fence, and forwards them to listeners. The
 * copy-on-write listener list and the concurrent map let callbacks iterate while other threads
 * change them.
 */
package com.zenlavex.homemate.model.location.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.location.DPoint;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.automation.QueryUserGeofence.FamilyGeofence;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 家庭地理围栏：按家庭创建圆形围栏（customId 为家庭id），进出围栏时通知监听者
 */
public class GeoFenceManager implements com.amap.api.fence.GeoFenceListener {
    private static final String ACTION_GEOFENCE = "com.zenlavex.homemate.action.GEOFENCE";
    private static GeoFenceManager instance;
    private final Context context;
    private final List<GeoFenceListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by family id. Entries are added only on successful creation and removed only by
     * clearFences.
     */
    private final Map<String, GeoFence> fences = new ConcurrentHashMap<>();
    /**
     * Null until the first createFences call, and reset to null when construction fails, so a
     * later call tries again.
     */
    private GeoFenceClient client;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras carries nothing to report, so listeners are not called.
            if (bundle == null) {
                return;
            }
            String familyId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID);
            String fenceId = bundle.getString(GeoFence.BUNDLE_KEY_FENCEID);
            // getInt returns 0 when the status key is absent. The listener interface documents 1
            // as enter and 2 as leave.
            int status = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);
            GeoFence fence = bundle.getParcelable(GeoFence.BUNDLE_KEY_FENCE);
            // When the broadcast carries no fence object, the fence cached at creation is used,
            // provided the family id is present.
            if (fence == null && familyId != null) {
                fence = fences.get(familyId);
            }
            AppLogger.location().info("Geofence triggered.familyId:" + familyId + ",status:" + status);
            for (GeoFenceListener listener : listeners) {
                listener.onGeofenceTriggered(familyId, fenceId, status, fence);
            }
        }
    };

    private GeoFenceManager() {
        // Takes the application context rather than any caller's context, because the singleton
        // keeps it for building the client and registering the receiver.
        context = ViHomeApplication.getAppContext();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized GeoFenceManager getInstance() {
        if (instance == null) {
            instance = new GeoFenceManager();
        }
        return instance;
    }

    public void addListener(GeoFenceListener listener) {
        // Null is ignored, and adding the same listener twice leaves it notified only once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GeoFenceListener listener) {
        listeners.remove(listener);
    }

    /**
     * 为每个家庭创建围栏，结果在 onGeofenceCreated 回调
     */
    public synchronized void createFences(List<FamilyGeofence> familyGeofences) {
        if (familyGeofences == null) {
            return;
        }
        GeoFenceClient fenceClient = client();
        for (FamilyGeofence familyGeofence : familyGeofences) {
            DPoint center = familyGeofence.getDPoint();
            // A family without a center point, or a client that failed to build, is logged and
            // skipped, and the other families are still processed.
            if (center != null && fenceClient != null) {
                // The family id passed as the custom id is what later keys the fences map and
                // appears as BUNDLE_KEY_CUSTOMID in trigger broadcasts.
                fenceClient.addGeoFence(center, familyGeofence.getRadius(), familyGeofence.familyId);
            } else {
                AppLogger.location().warn("Can not create geofence:" + familyGeofence);
            }
        }
    }

    public GeoFence getFence(String familyId) {
        return familyId == null ? null : fences.get(familyId);
    }

    /**
     * Removes all fences from the client and empties the cache. The client and receiver stay
     * registered, so a later createFences reuses them.
     */
    public synchronized void clearFences() {
        fences.clear();
        if (client != null) {
            client.removeGeoFence();
        }
    }

    private GeoFenceClient client() {
        if (client == null) {
            try {
                client = new GeoFenceClient(context);
                // Both flags are set so that entering and leaving a fence each fire the pending
                // intent.
                client.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT);
                client.setGeoFenceListener(this);
                // The pending intent uses ACTION_GEOFENCE, the same action the receiver's filter
                // matches below.
                client.createPendingIntent(ACTION_GEOFENCE);
                IntentFilter filter = new IntentFilter(ACTION_GEOFENCE);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
            } catch (Throwable e) {
                // Any Throwable during setup is logged and the client is reset to null, so
                // createFences then logs each family as not creatable.
                AppLogger.location().error(e);
                client = null;
            }
        }
        return client;
    }

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String customId) {
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS && list != null) {
            for (GeoFence fence : list) {
                // Uses the fence's own custom id if it has one, otherwise the callback's customId.
                // A later fence for the same family replaces the earlier entry.
                fences.put(fence.getCustomId() != null ? fence.getCustomId() : customId, fence);
            }
        }
        // Listeners are called for failures too, with the raw error code and a list that may be
        // null.
        for (GeoFenceListener listener : listeners) {
            listener.onGeofenceCreated(list, errorCode);
        }
    }

    public interface GeoFenceListener {
        void onGeofenceCreated(List<GeoFence> list, int errorCode);

        /**
         * @param triggerType 1 进入，2 离开
         */
        void onGeofenceTriggered(String familyId, String fenceName, int triggerType, GeoFence geoFence);
    }
}
