// Stand-in for the Danale camera SDK and its cloud: the account login, the cameras bound to the account and the
// commands sent to them, all kept in this process. Cameras put on this machine's network (addLanCamera) answer its search.
package com.danale.sdk;

import com.danale.entity.DeviceInfoEntity;
import com.danale.entity.WifiInfoEntity;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.constant.PowerFrequency;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.SetFlipRequest;
import com.danale.sdk.device.service.request.SetVideoRequest;
import com.danale.sdk.device.service.response.SetVideoResponse;
import com.danale.sdk.platform.cache.DeviceCache;
import com.danale.sdk.platform.constant.device.OnlineType;
import com.danale.sdk.platform.constant.device.SuspendLevel;
import com.danale.sdk.platform.constant.deviceinfo.AddedState;
import com.danale.sdk.platform.entity.device.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

public class Danale {
    private static final Danale INSTANCE = new Danale();
    private final DeviceSdk deviceSdk = new DeviceSdk();
    private volatile String accessToken;
    private volatile WifiInfoEntity smartLinkWifi;
    /** cameras on the local network: device id -> model */
    private final Map<String, String> lanCameras = new ConcurrentHashMap<>();

    public static Danale get() {
        return INSTANCE;
    }

    public DeviceSdk getDeviceSdk() {
        return deviceSdk;
    }

    /** Logs in with the access token the app's server issued for userName; answers the user name. */
    public Observable<String> login(final String userName, final String token) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                if (token == null || token.length() == 0) {
                    throw new IllegalArgumentException("no access token");
                }
                accessToken = token;
                return userName;
            }
        });
    }

    public void logout() {
        accessToken = null;
        DeviceCache.getInstance().clear();
    }

    private void checkLogin() {
        if (accessToken == null) {
            throw new IllegalStateException("not logged in");
        }
    }

    public Observable<List<Device>> getDeviceList() {
        return Observable.fromCallable(new Callable<List<Device>>() {
            @Override
            public List<Device> call() {
                checkLogin();
                return DeviceCache.getInstance().getAllDevices();
            }
        });
    }

    /** Binds a mains powered camera to the account; answers its id. */
    public Observable<String> addDevice(final String deviceId, final String alias) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                checkLogin();
                if (deviceId == null || deviceId.length() == 0) {
                    throw new IllegalArgumentException("no device id");
                }
                DeviceCache.getInstance().putDevice(new Device(deviceId, false));
                return deviceId;
            }
        });
    }

    /** A camera (model as it reports it, e.g. "SC11") is plugged into the local network and answers searches. */
    public void addLanCamera(String deviceId, String model) {
        lanCameras.put(deviceId, model);
    }

    /** Cameras answering a search of the local network; one bound to the account counts as added by this user. */
    public Observable<List<DeviceInfoEntity>> searchLanDevices() {
        return Observable.fromCallable(new Callable<List<DeviceInfoEntity>>() {
            @Override
            public List<DeviceInfoEntity> call() {
                List<DeviceInfoEntity> found = new ArrayList<>();
                for (Map.Entry<String, String> camera : lanCameras.entrySet()) {
                    AddedState added = DeviceCache.getInstance().getDevice(camera.getKey()) != null
                            ? AddedState.SELF_ADDED : AddedState.NOT_ADDED;
                    found.add(new DeviceInfoEntity(camera.getKey(), camera.getValue(), added, OnlineType.ONLINE));
                }
                return found;
            }
        });
    }

    /** Starts telling unconfigured cameras nearby which network to join; the last call wins. */
    public void startSmartLink(WifiInfoEntity wifi) {
        smartLinkWifi = wifi;
    }

    public void stopSmartLink() {
        smartLinkWifi = null;
    }

    public static class DeviceSdk {
        private final Command command = new Command();

        public Command command() {
            return command;
        }
    }

    /** Device commands; each fails unless the camera is bound, online and awake, and keeps the value it set. */
    public static class Command {
        private final Map<String, Object> settings = new ConcurrentHashMap<>();

        /** The value a command set on the camera ("flip1", "video1", "powerFrequency"), null if never set. */
        public Object getSetting(String deviceId, String key) {
            return settings.get(deviceId + "/" + key);
        }

        private <T> Observable<T> send(final Device.CmdDeviceInfo info, final String key, final Object value,
                                       final T answer) {
            return Observable.fromCallable(new Callable<T>() {
                @Override
                public T call() {
                    if (value == null) {
                        throw new IllegalArgumentException("no value for " + key);
                    }
                    Device d = info == null ? null : DeviceCache.getInstance().getDevice(info.getDeviceId());
                    if (d == null || d.getOnlineType() != OnlineType.ONLINE || d.getSuspendLevel() == SuspendLevel.SUSPEND) {
                        throw new IllegalStateException("device not reachable");
                    }
                    settings.put(d.getDeviceId() + "/" + key, value);
                    return answer;
                }
            });
        }

        public Observable<SetVideoResponse> setVideo(Device.CmdDeviceInfo info, SetVideoRequest request) {
            return send(info, "video" + request.getCh_no(), request.getVideo_quality(), new SetVideoResponse());
        }

        public Observable<BaseCmdResponse> setFlip(Device.CmdDeviceInfo info, SetFlipRequest request) {
            FlipType flip = request.getFlip_type();
            return send(info, "flip" + request.getCh_no(), flip, new BaseCmdResponse());
        }

        public Observable<BaseCmdResponse> setPowerFrequency(Device.CmdDeviceInfo info, PowerFrequency frequency) {
            return send(info, "powerFrequency", frequency, new BaseCmdResponse());
        }
    }
}
