/*
 * Asks AMap for a single fix when started, then turns either the fix or a failure into a sticky
 * LocationResultEvent and stops itself. onStartCommand builds and starts the client, and the
 * listener callback onLocationChanged feeds postResult. postResult ends in stopSelf, which leads
 * to onDestroy, where the client is stopped and released.
 */
package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.LocationResultEvent;

import de.greenrobot.event.EventBus;

/**
 * 定位一次：结果以 LocationResultEvent（粘性）发出后服务自行停止。result 为 0 时位置有效，否则为定位错误码。
 */
public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start while a client already exists leaves that client alone, so only one fix
        // is requested per run of the service.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(this);
                locationClient.startLocation();
            } catch (Throwable e) {
                // A failure while creating or starting the client is reported as result 1, so
                // subscribers still get an event and the service still stops.
                AppLogger.location().error(e);
                locationClient = null;
                postResult(1, null);
            }
        }
        // Not sticky: if the process is killed, the system does not restart the service to try
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is reported as error 1. Otherwise the SDK's own error code is passed
        // through.
        postResult(location == null ? 1 : location.getErrorCode(), location);
    }

    private void postResult(int result, AMapLocation location) {
        AppLogger.location().info("Location result:" + result);
        // Place names and coordinates are filled in only for result 0 with a location. Any other
        // result gives an event with null names and zero coordinates.
        LocationResultEvent event = result == 0 && location != null
                ? new LocationResultEvent(0, location.getCountry(), location.getProvince(), location.getCity(),
                location.getLatitude(), location.getLongitude())
                : new LocationResultEvent(result, null, null, null, 0, 0);
        // Posted sticky, so a subscriber that registers after the result arrives still receives
        // the latest one.
        EventBus.getDefault().postSticky(event);
        stopSelf();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
