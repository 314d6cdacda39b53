/*
 * Repeats LAN searches for Danale cameras from the main looper. startSearchDevice posts
 * searchTask, and each run subscribes to one SDK search on the io scheduler. When that search
 * finishes or fails, the task reposts itself after SEARCH_INTERVAL. The searching flag is checked
 * at each step, so stopSearchDevice ends the loop by clearing the flag, removing any queued run
 * and unsubscribing the search in progress.
 */
package com.zenlavex.homemate.camera.danale;

import android.os.Handler;
import android.os.Looper;

import com.danale.entity.DeviceInfoEntity;
import com.danale.sdk.Danale;
import com.danale.search.DanaleSearchDeviceResult;
import com.zenlavex.homemate.common.debug.logger.AppLogger;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 在局域网内反复搜索大拿摄像头，每轮结果回调给 DanaleSearchDeviceResult，直到 stopSearchDevice
 */
public class DanaleSearchDevPresenterImpl {
    /**
     * Milliseconds from the end of one search to the start of the next, not between the starts.
     */
    private static final long SEARCH_INTERVAL = 3000;
    private final DanaleSearchDeviceResult result;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean searching;
    /**
     * Holds only the latest search; this is the one stopSearchDevice unsubscribes.
     */
    private Subscription subscription;

    private final Runnable searchTask = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                return;
            }
            subscription = Danale.get().searchLanDevices()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<DeviceInfoEntity>>() {
                        @Override
                        public void call(List<DeviceInfoEntity> devices) {
                            // A result arriving after a stop is dropped and does not schedule
                            // another round.
                            if (searching) {
                                result.onSearchDeviceInfoResultBack(devices);
                                handler.postDelayed(searchTask, SEARCH_INTERVAL);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            AppLogger.exceptionLogger().error(throwable);
                            // Errors are logged and the loop continues, so one failed search does
                            // not end searching.
                            if (searching) {
                                handler.postDelayed(searchTask, SEARCH_INTERVAL);
                            }
                        }
                    });
        }
    };

    public DanaleSearchDevPresenterImpl(DanaleSearchDeviceResult result) {
        this.result = result;
    }

    public void startSearchDevice() {
        // A repeat start while searching is ignored, so only one task chain runs at a time.
        if (searching) {
            return;
        }
        searching = true;
        result.onStartSearchingDevice();
        handler.post(searchTask);
    }

    public void stopSearchDevice() {
        if (!searching) {
            return;
        }
        searching = false;
        handler.removeCallbacks(searchTask);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // onStopSearchingDevice is reached only when a search was running.
        result.onStopSearchingDevice();
    }
}
