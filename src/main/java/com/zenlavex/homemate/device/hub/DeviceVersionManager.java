/*
 * Holds the pending firmware updates for the current family, as a single shared instance.
 * checkForUpdates runs the DeviceVersionChecker, which calls back into this instance. A successful
 * result is merged so that entries from one direct-connect hub collapse into a chain, then stored
 * and pushed to every registered VersionListener as a count and a list. removeVersionInfo drops
 * one entry and reports the new count. Errors are only forwarded and leave the stored info
 * untouched.
 */
package com.zenlavex.homemate.device.hub;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.model.device.queryDeviceVersion.DeviceNewVersionInfo;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于管理下的设备的版本信息,
 * 每次请求设备版本信息通过该类来请求,设备版本信息有变的话ui可以通过监听来获取
 */
public class DeviceVersionManager implements DeviceVersionCallback {


    private DeviceVersionChecker versionChecker;
    private List<VersionListener> listeners = new ArrayList<>();
    /**
     * Null until the first successful load. Each load replaces it with a new list, while
     * removeVersionInfo edits it in place.
     */
    private ArrayList<DeviceNewVersionInfo> versionInfos;
    private static DeviceVersionManager instance;

    private DeviceVersionManager() {
        versionChecker = new DeviceVersionChecker(this);
    }

    /**
     * Double-checked lazy creation under the class lock. The private constructor registers the
     * instance as the checker's callback.
     */
    public static DeviceVersionManager getInstance() {
        if (instance == null) {
            synchronized (DeviceVersionManager.class) {
                if (instance == null) {
                    instance = new DeviceVersionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 触发设备版本检测,检测完之后会通过接口回调
     */
    public boolean checkForUpdates() {
        // Returns false when there was nothing to query; in that case no listener is notified.
        return versionChecker.checkVersions();
    }

    /**
     * 返回当前的版本信息
     */
    public List<DeviceNewVersionInfo> getVersionInfos() {
        AppLogger.getInstance().debug("deviceNewVersionInfos=" + (versionInfos != null ? versionInfos
                .size() : 0));
        // Returns the stored list itself, so later removeVersionInfo calls show through the
        // caller's reference. Before any load it returns null.
        return versionInfos;
    }

    /**
     * 添加监听
     */
    public void addListener(VersionListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除监听
     */
    public void removeListener(VersionListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 只支持单一类型的移除
     * 比如同一个设备下的多个版本更新,要一个一个移除
     *
     * @param target 版本信息的target
     * @param type   版本信息类型
     */
    public void removeVersionInfo(String target, int type) {
        AppLogger.getInstance().debug("target=" + target + " type=" + type);
        boolean removed = false;
        if (CollectionUtil.isNotEmpty(versionInfos)) {
            int size = versionInfos.size();
            AppLogger.getInstance().debug("deviceNewVersionInfos.size()=" + size);
            Iterator<DeviceNewVersionInfo> iterator = versionInfos.iterator();
            while (iterator.hasNext()) {
                DeviceNewVersionInfo version = iterator.next();
                if (version != null) {
                    // Only the first entry matching both target and type is removed. Other types
                    // for the same target stay and need their own calls.
                    if (version.getTarget().equals(target) && version.getType() == type) {
                        //匹配到了,就移除掉
                        AppLogger.getInstance().debug("移除掉了成功");
                        removed = true;
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // Listeners are told only when an entry was actually removed, and the count they receive
        // is the list size after removal.
        if (removed) {
            if (listeners != null) {
                for (VersionListener listener : listeners) {
                    int s = versionInfos != null ? versionInfos.size() : 0;
                    AppLogger.getInstance().debug("after remove deviceNewVersionInfos.size()=" + s);
                    listener.onCountChanged(s);
                }
            }
        }
    }

    /**
     * 合并连接在同一个网关下的设备,
     * 如果是直连,那么就分开显示,如果是同一个网关下的,那么就合并到一个网关上面去
     */
    public List<DeviceNewVersionInfo> mergeVersionInfos(List<DeviceNewVersionInfo>
                                                                deviceNewVersionInfos) {
        List<DeviceNewVersionInfo> tempVersionInfos = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(deviceNewVersionInfos)) {
            Map<String, DeviceNewVersionInfo> versionInfoMap = new HashMap<>();
            int size = deviceNewVersionInfos.size();
            for (int i = 0; i < size; i++) {
                DeviceNewVersionInfo newVersionInfo = deviceNewVersionInfos.get(i);
                // An entry belongs to a direct-connect hub when its uid resolves to a cached
                // Gateway whose model is direct-connect. Such entries are keyed by the gateway uid
                // so they merge.
                Gateway gateway = GatewayCache.getInstance().getGateway(newVersionInfo.getUid());
                boolean isHubDevice = gateway != null ? ControllerManager.getInstance().isDirectConnectModel(gateway
                        .getModel()) : false;
                if (isHubDevice) {
                    String uid = gateway.getUid();
                    boolean cached = versionInfoMap.containsKey(uid);
                    // For a hub H that receives a type 4 entry and then a type 7 entry, the second
                    // pass links type 4 under type 7 and stores type 7. Receiving type 7 and then
                    // type 4 links type 4 under the cached type 7. Either way, one entry for H
                    // remains, with type 7 on top.
                    if (cached) {
                        DeviceNewVersionInfo cacheVersionInfo = versionInfoMap.get(uid);
                        //缓存里面有该设备
                        if (cacheVersionInfo != null && cacheVersionInfo.getType() == 7) {
                            //缓存的是类型7的版本,把新到来的版本挂到缓存的版本下面
                            cacheVersionInfo.setLinkDeviceNewVersionInfo(newVersionInfo);
                        } else {
                            //否则把缓存的版本挂到新到来的版本下面,并替换缓存
                            newVersionInfo.setLinkDeviceNewVersionInfo(cacheVersionInfo);
                            versionInfoMap.put(uid, newVersionInfo);
                        }
                    } else {
                        versionInfoMap.put(uid, newVersionInfo);
                    }
                } else {
                    // Other entries are keyed by their own uid, so a later entry with the same uid
                    // replaces an earlier one.
                    String uid = newVersionInfo.getUid();
                    versionInfoMap.put(uid, newVersionInfo);
                }
            }
            // Output order follows the HashMap, not the input order.
            tempVersionInfos.addAll(versionInfoMap.values());
        }
        return tempVersionInfos;
    }

    @Override
    public void onVersionInfoLoaded(List<DeviceNewVersionInfo> deviceNewVersionInfos) {
        //合并同一个网关下的设备
        List<DeviceNewVersionInfo> tempVersionInfos = mergeVersionInfos(deviceNewVersionInfos);
        // A mutable copy is stored so that removeVersionInfo can delete from it.
        versionInfos = new ArrayList<>(tempVersionInfos);
        if (listeners != null) {
            int size = CollectionUtil.isNotEmpty(versionInfos) ? versionInfos.size() : 0;
            for (VersionListener listener : listeners) {
                // Each listener receives the count first and then the new list.
                listener.onCountChanged(size);
                listener.onVersionInfosChanged(versionInfos);
            }
        }
    }

    @Override
    public void onVersionError(int errorCode) {
        if (listeners != null) {
            for (VersionListener listener : listeners) {
                // The stored version info is kept as it was.
                listener.onError(errorCode);
            }
        }
    }

    public interface VersionListener {
        void onError(int errorCode);

        void onVersionInfosChanged(List<DeviceNewVersionInfo> deviceNewVersionInfos);

        /**
         * 可更新数量的改变
         *
         * @param count 可更新的数量
         */
        void onCountChanged(int count);
    }
}
