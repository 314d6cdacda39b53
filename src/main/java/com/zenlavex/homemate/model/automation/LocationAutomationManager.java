/*
 * Keeps the phone's geofence in step with the current family's location automations and reports
 * fence entry and exit to the server. scheduleCheck runs on ViewEvents for the linkage,
 * linkageCondition or family tables, and on successful replies to commands 164 to 167. The Handler
 * delays the check by 2000 ms and merges repeats into one. The check runs on a TaskExecutor
 * thread: with no family, or no local location linkage, it clears the fences; otherwise it queries
 * the user's geofences, and the fence is rebuilt only when its data differs. Triggers of type 1 or
 * 2 for the current family are reported, with a five-minute gap per family after a successful
 * report.
 */
package com.zenlavex.homemate.model.automation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.fence.GeoFence;
import com.amap.api.location.DPoint;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.util.IdentifierUtil;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.data.DataFlags;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.automation.QueryUserGeofence.FamilyGeofence;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.family.UserTerminalInfo;
import com.zenlavex.homemate.model.family.UserTerminalReporter;
import com.zenlavex.homemate.model.location.geofence.GeoFenceManager;
import com.zenlavex.homemate.util.AppInfo;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理位置自动化功能。
 */
public class LocationAutomationManager implements Handler.Callback,
        ResponseListener, GeoFenceManager.GeoFenceListener {
    /**
     * what value of the delayed check message, used by scheduleCheck and handleMessage.
     */
    private final static int MSG_CHECK_LOCATION = 1;
    /**
     * 检测位置自动化延时。
     */
    private final static int CHECK_DELAY_MS = 2000;

    /**
     * 300 seconds, compared against AppInfo.getTimeSeconds differences.
     */
    private static final int MIN_REPORT_INTERVAL_SECONDS = 5 * 60;//5分钟
    /**
     * Maps familyId to the time in seconds of the last successful terminal report. A check clears
     * it whenever it clears the fences.
     */
    private ConcurrentHashMap<String, Integer> lastReportTimes = new ConcurrentHashMap<>(5);

    private Context context;
    private Handler handler;
    private QueryUserGeofence queryCallback;
    private UserTerminalReporter terminalReporter;
    /**
     * Created lazily by getInstance; releaseResources sets it back to null so the next getInstance
     * builds and registers a fresh manager.
     */
    private static LocationAutomationManager instance;
    private GeoFenceManager geoFenceManager;

    private LocationAutomationManager() {
        context = ViHomeApplication.getContext();
        geoFenceManager = GeoFenceManager.getInstance();
        // The Handler uses the looper of the thread that builds the manager, and handleMessage
        // runs there.
        handler = new Handler(this);
        initQueryCallback();
        initReportCallback();
        // Registers for command replies so that onResult can react to commands 164 to 167.
        ResponseDispatcher.getInstance().register(this);
        try {
            // EventBus delivers ViewEvent to onEventMainThread. A second registration throws, and
            // that is only logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            AppLogger.getInstance().warn("多次注册同一个eventbus");
        }
    }

    public static LocationAutomationManager getInstance() {
        if (instance == null) {
            instance = new LocationAutomationManager();
        }
        return instance;
    }

    public void scheduleCheck() {
        if (DataFlags.isLocationSupported()) {
            AppLogger.getInstance().debug("Start to check location automation after " + CHECK_DELAY_MS + " " +
                    "ms");
            // If a check is already pending, nothing more is queued, so a burst of events within
            // 2000 ms leads to a single check.
            if(!handler.hasMessages(MSG_CHECK_LOCATION)){
                handler.sendEmptyMessageDelayed(MSG_CHECK_LOCATION, CHECK_DELAY_MS);
            }

        } else {
            AppLogger.getInstance().debug("不支持位置自动化功能，不做任何处理");
        }
    }

    private void checkAutomation() {
        AppLogger.getInstance().debug("Start to check location automation.");
        // The database query and the geofence request run on an executor thread, not on the
        // handler thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String familyId = FamilyManager2.getCurrentFamilyId();
                if (TextUtils.isEmpty(familyId)) {
                    AppLogger.getInstance().warn("当前账号没有创建家庭，结束.familyId:" + familyId);
                    // With no family there is nothing to watch, so fences and report times are
                    // dropped.
                    geoFenceManager.clearFences();
                    lastReportTimes.clear();
                } else {
                    String identifier = IdentifierUtil.getIdentifier(context);
                    //本地查询当前手机是否有地理自动化
                    List<?> linkageList = LinkageConditionDao.getInstance().queryFamilyLinkages(familyId, identifier);
                    if (CollectionUtil.isEmpty(linkageList)) {//当前手机没有地理围栏自动化
                        AppLogger.getInstance().debug(familyId + "家庭下没有当前手机位置相关的自动化");
                        //移除所有地理围栏
                        geoFenceManager.clearFences();
                        lastReportTimes.clear();
                    } else {
                        AppLogger.getInstance().debug(familyId + "家庭下有当前手机位置相关的自动化，查询终端围栏");
                        // The reply arrives in queryCallback.onGeofenceResult.
                        queryCallback.requestGeofence(SessionUtil.getUserId(context), IdentifierUtil.getIdentifier(context));
                    }
                }
            }
        });
    }


    private void initQueryCallback() {
        queryCallback = new QueryUserGeofence() {
            @Override
            public void onGeofenceResult(final int result, final List<FamilyGeofence> familyGeofences) {
                // A nonzero result only logs, so the existing fences are kept; the list may be
                // null in that case.
                if (result == 0) {//成功
                    // Only the current family's entry is used; entries for other families are
                    // ignored.
                    FamilyGeofence familyGeofence = findFamilyGeofence(familyGeofences);
                    if (familyGeofence != null) {
                        GeoFence geoFence = geoFenceManager.getFence(familyGeofence.familyId);
                        if (geoFence == null) {
                            AppLogger.getInstance().warn("当前没有创建地理围栏，准备创建地理围栏。familyGeofence:" + familyGeofence);
                            createGeofence(familyGeofence);
                        } else {//没有围栏或者围栏改变都需要创建围栏
                            if (isGeofenceChanged(familyGeofence, geoFence)) {
                                AppLogger.getInstance().debug("地理围栏数据已改变，重新创建地理围栏");
                                createGeofence(familyGeofence);
                            } else {
                                AppLogger.getInstance().debug("地理围栏数据没有变化，不需要重新创建地理围栏");
                            }
                        }
                    } else {
                        // When no entry matches the current family, every fence is removed.
                        geoFenceManager.clearFences();
                        AppLogger.getInstance().warn("当前家庭没有设置地理围栏，不创建地理围栏。familyGeofences：" + familyGeofences);
                    }
                } else {
                    AppLogger.getInstance().warn("查询用户地理围栏失败。result:" + result);
                }
            }
        };
    }


    private void initReportCallback() {
        terminalReporter = new UserTerminalReporter() {
            @Override
            public void onReportResult(int result, List<UserTerminalInfo> userTerminalInfoList) {
                AppLogger.getInstance().debug("上报地理围栏结果。result:" + result + ",userTerminalInfoList:" + userTerminalInfoList);
                if (result == 0 && CollectionUtil.isNotEmpty(userTerminalInfoList)) {
                    for (UserTerminalInfo userTerminalInfo : userTerminalInfoList) {
                        if (userTerminalInfo != null) {
                            // The time is stored only when the result is 0; isRecentlyReported
                            // reads it to throttle the next trigger.
                            lastReportTimes.put(userTerminalInfo.familyId, AppInfo.getTimeSeconds());
                        }
                    }
                }
            }
        };
    }

    /**
     * Existing fences are cleared first, so the new fence replaces them instead of adding to them.
     */
    private void createGeofence(final FamilyGeofence familyGeofence) {
        AppLogger.getInstance().debug("Start to create geofence." + familyGeofence);
        geoFenceManager.clearFences();
        geoFenceManager.addListener(LocationAutomationManager.this);
        List<FamilyGeofence> list = new ArrayList<>(1);
        list.add(familyGeofence);
        geoFenceManager.createFences(list);
    }

    /**
     * Returns the first entry whose familyId equals the current family id, or null if none
     * matches.
     */
    private FamilyGeofence findFamilyGeofence(List<FamilyGeofence> familyGeofences) {
        String currFamilyId = FamilyManager2.getCurrentFamilyId();
        for (FamilyGeofence familyGeofence : familyGeofences) {
            if (StringUtil2.isEqual(currFamilyId, familyGeofence.familyId)) {
                return familyGeofence;
            }
        }
        return null;
    }

    /**
     * 判断围栏数据是否有改变,如果未改变，没必要再创建围栏
     *
     * @return true:已改变，false:未改变
     */
    private boolean isGeofenceChanged(final FamilyGeofence familyGeofence, GeoFence geoFence) {
        // Missing data on either side falls through to the final return true, so the fence is
        // rebuilt rather than kept.
        if (familyGeofence != null && geoFence != null) {
            // The radius is truncated to int before comparing, so a current 200.7 becomes 200 and
            // matches a server radius of 200.
            int curRadius = (int) geoFence.getRadius();
            int newRadius = familyGeofence.getRadius();
            if (newRadius != curRadius) {
                AppLogger.getInstance().debug("地理围栏半径不一样。curRadius:" + curRadius + ",familyGeofence:" + familyGeofence);
                return true;
            } else {
                DPoint dPoint = geoFence.getCenter();
                DPoint newDPoint = familyGeofence.getDPoint();
                if (dPoint != null && newDPoint != null) {
                    // Coordinates are compared exactly as doubles, so any difference at all counts
                    // as a change.
                    if (dPoint.getLatitude() == newDPoint.getLatitude() && dPoint.getLongitude() == newDPoint.getLongitude()) {//没有改变
                        AppLogger.getInstance().debug("地理围栏数据没有变化");
                        return false;
                    } else {//改变
                        AppLogger.getInstance().debug("地理围栏数据已改变");
                        return true;
                    }
                } else {
                    AppLogger.getInstance().warn("有数据为空，无法继续判断地理围栏是否变化。dPoint:" + dPoint + ",newDPoint:" + newDPoint);
                }
            }
        } else {
            AppLogger.getInstance().error("数据异常，无法判断地理围栏是否变化。familyGeofence:" + familyGeofence + ",geoFence:" + geoFence);
        }
        return true;
    }


    @Override
    public final void onGeofenceCreated(List<GeoFence> list, int errorCode) {
        AppLogger.getInstance().debug("完成创建地理围栏。errorCode:" + errorCode + ",geoFenceList:" + list);
    }


    /**
     * True only when the family has a stored time less than 300 s old. For example, stored 1000
     * and now 1250 gives 250, which is less than 300, so true; at 1300 it is false.
     */
    private boolean isRecentlyReported(String familyId) {
        if (lastReportTimes.containsKey(familyId)) {
            try {
                // If the entry is removed between containsKey and get, unboxing null throws, and
                // the catch treats that as not recently reported.
                int lastReportTime = lastReportTimes.get(familyId);
                int currTime = AppInfo.getTimeSeconds();
                return (currTime - lastReportTime) < MIN_REPORT_INTERVAL_SECONDS;
            } catch (Exception e) {
                AppLogger.getInstance().warn(e.getMessage());
                return false;
            }
        }
        return false;
    }


    @Override
    public final void onGeofenceTriggered(String familyId, String fenceName, int triggerType, GeoFence geoFence) {
        String curFamilyId = FamilyManager2.getCurrentFamilyId();
        // Only trigger types 1 and 2 (IN and OUT in the log text) are reported; triggers for any
        // other family are ignored.
        if (triggerType == 1 || triggerType == 2) {
            if (StringUtil2.isEqual(familyId, curFamilyId)) {
                //检测最近上报事件，若小于间隔时间，不上报。
                if (isRecentlyReported(familyId)) {
                    AppLogger.getInstance().warn("上一次上报地理围栏时间与当前要上报时间间隔时间小于" + MIN_REPORT_INTERVAL_SECONDS + "秒，不上报地理围栏触发。" + "familyId:" + familyId);
                } else {
                    // The stale time is removed before reporting; if this report then fails, the
                    // next trigger is not throttled.
                    if (lastReportTimes.containsKey(familyId)) {
                        lastReportTimes.remove(familyId);
                    }
                    AppLogger.getInstance().info("地理围栏触发。familyId:" + familyId + ",fenceId:" + fenceName + ",status:" + triggerType + ",geoFence:" + geoFence);
                    UserTerminalInfo userTerminalInfo = new UserTerminalInfo();
                    userTerminalInfo.familyId = familyId;
                    userTerminalInfo.identifier = IdentifierUtil.getIdentifier(context);
                    // The trigger type itself is sent as the value.
                    userTerminalInfo.value = triggerType;
                    DPoint center = geoFence.getCenter();
                    try {
                        int radius = (int) geoFence.getRadius();
                        JSONObject geofenceJsonObject = new JSONObject();
                        // Coordinates go out as strings and the radius as an int, under the same
                        // keys that FamilyGeofence.getDPoint and getRadius read.
                        geofenceJsonObject.put("longitude", "" + center.getLongitude());
                        geofenceJsonObject.put(QueryUserGeofence.LATITUDE_KEY, "" + center.getLatitude());
                        geofenceJsonObject.put("radius", radius);
                        userTerminalInfo.geofence = geofenceJsonObject.toString();
                    } catch (JSONException e) {
                        AppLogger.getInstance().info(e);
                    }
                    List<UserTerminalInfo> userTerminalInfoList = new ArrayList<>();
                    userTerminalInfoList.add(userTerminalInfo);
                    // The outcome arrives in terminalReporter.onReportResult, which stamps
                    // lastReportTimes.
                    terminalReporter.report(SessionUtil.getUserId(context), userTerminalInfoList);
                }
            } else {
                AppLogger.getInstance().warn("地理围栏触发的家庭不是当前家庭，不处理地理围栏结果。familyId:" + familyId + ",curFamilyId:" + curFamilyId);
            }
        } else {
            AppLogger.getInstance().debug("地理围栏触发，非IN和OUT动作，不处理");
        }
    }


    /**
     * 不需要使用LocationAutomationManager时调用。释放一些资源。
     */
    public void releaseResources() {
        AppLogger.getInstance().debug("释放位置自动化资源");
        RequestCanceller.stopRequests(terminalReporter,queryCallback);
        geoFenceManager.clearFences();
        geoFenceManager.removeListener(this);
        // Drops any pending delayed check.
        handler.removeCallbacksAndMessages(null);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppLogger.getInstance().debug("注销eventbus异常");
        }
        ResponseDispatcher.getInstance().unregister(this);
        instance = null;
    }

    /**
     * Runs on the main thread for each ViewEvent; events with a null or empty table list are
     * ignored.
     */
    public final void onEventMainThread(ViewEvent event) {
        List<String> tableNames = event.tableNames;
        //只关注联动和家庭表
        boolean isNeedCheck = CollectionUtil.isNotEmpty(tableNames) &&
                (tableNames.contains("linkage") || tableNames.contains("linkageCondition") || tableNames.contains("family"));
        if (isNeedCheck) {
            AppLogger.getInstance().debug(tableNames + " changed,start to check position automation.");
            scheduleCheck();
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_LOCATION:
                checkAutomation();
                break;
        }
        return false;
    }

    @Override
    public void onResult(int cmd, int result, long serial, JSONObject jsonObject) {
        // Only successful replies to commands 164 to 167 schedule a check.
        if (result == 0 && isLocationCommand(cmd)) {
            AppLogger.getInstance().debug("收到自动化相关接口结果，检测是否需要添加地理围栏。cmd:" + cmd);
            scheduleCheck();
        }
    }

    private boolean isLocationCommand(int cmd) {
        return cmd == 164 ||
                cmd == 165 ||
                cmd == 166 ||
                cmd == 167;
    }
}
