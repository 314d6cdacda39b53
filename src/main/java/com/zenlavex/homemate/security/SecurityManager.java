/*
 * Singleton that holds the family security state for the security page. Static helpers read the
 * security record through SecurityDao, filter the family's devices by SENSOR_TYPES, and store
 * pinned ("top") device uids per family as a comma-joined preference. refreshData and
 * refreshArmStatus work on TaskExecutor and call the current SecurityStatusListener from that
 * task. User actions arm or disarm every gateway, unlock the first lock, or show the security
 * records; opening the records marks them read, which ends the alarm status that getArmStatus
 * derives from unread records. familyId is shared state, set by getSecurityData, refreshData,
 * syncData and resume, and read by the top and record methods.
 */
package com.zenlavex.homemate.security;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LocalSecuritySort;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.dao.RecordRedPointChecker;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.security.listener.SecurityStatusListener;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 安防数据和操作：布防/撤防、安防设备列表、置顶
 */
public class SecurityManager {
    /**
     * 安防列表第一项（头部）
     */
    public static final String HEADER = "header";
    /**
     * Arm status 0, also used as the disarm rule in setArmMode.
     */
    public static final int STATUS_DISARMED = 0;
    /**
     * A derived status meaning armed with unread records; it is never stored in Security.
     */
    public static final int STATUS_ALARM = 3;
    /**
     * 有报警时首页轮询的间隔
     */
    private static final long ALARM_POLL_MILLIS = 5000;
    /**
     * 安防设备的类型/子类型：燃气、人体、烟雾、门窗磁、水浸、紧急按钮、红外入侵、插卡取电等
     */
    private static final List<Integer> SENSOR_TYPES = Arrays.asList(25, 26, 27, 46, 47, 48, 49, 54, 55, 56, 93, 95, 96);
    /**
     * Preferences file whose keys are family ids and whose values are comma-joined pinned uids.
     */
    private static final String TOP_PREFS = "security_top";
    private static final String ADD_DEVICE_ACTIVITY = "com.zenlavex.homemate.device.manage.add.DeviceAddListActivity";
    private static final String SENSOR_ACTIVITY = "com.zenlavex.homemate.device.manage.SensorDialogActivity";
    /**
     * Created lazily by getInstance.
     */
    private static SecurityManager instance;

    private SecurityStatusListener listener;
    /**
     * Only stored and returned here; volatile because it may be read and written from different
     * threads.
     */
    private volatile boolean needRefresh;
    /**
     * Written by the refreshData task and read through isDataReady, possibly on another thread.
     */
    private volatile boolean dataReady;
    private String familyId;

    private SecurityManager() {
    }

    /**
     * synchronized so two threads can't each create an instance.
     */
    public static synchronized SecurityManager getInstance() {
        if (instance == null) {
            instance = new SecurityManager();
        }
        return instance;
    }

    /**
     * @return "isMustShow"：布防中且有未读的报警记录；"countDownMax"：需要显示时重新检查的间隔（毫秒），否则0
     */
    public static HashMap<String, Object> getFamilySecurity(String familyId) {
        // Example: armed with an unread record gives isMustShow true and a countDownMax of 5000L;
        // otherwise false and 0L, both boxed into the map.
        boolean mustShow = getArmStatus(familyId) == STATUS_ALARM;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("isMustShow", mustShow);
        map.put("countDownMax", mustShow ? ALARM_POLL_MILLIS : 0L);
        return map;
    }

    /**
     * 家庭的安防，没有时为null
     */
    public static Security getSecurity(String familyId) {
        // An empty id returns null without querying the DAO.
        return StringUtil2.isEmpty(familyId) ? null : SecurityDao.getInstance().getSecurity(familyId, 1);
    }

    /**
     * @return 0撤防，1离家布防，2在家布防，3布防中有未读报警
     */
    private static int getArmStatus(String familyId) {
        Security security = getSecurity(familyId);
        // When there is no record or the family is disarmed, 0 is returned without checking the
        // records.
        if (security == null || security.getIsArm() == STATUS_DISARMED) {
            return STATUS_DISARMED;
        }
        // Example: isArm 1 with an unread record gives 3, and with no unread record gives 1.
        return new RecordRedPointChecker().hasUnreadRecord(familyId) ? STATUS_ALARM : security.getIsArm();
    }

    /**
     * 家庭里的安防设备，置顶的在前，其余按名称排序
     */
    public static List<Device> getSecurityDevices(final String familyId) {
        List<Device> sensors = new ArrayList<Device>();
        List<Device> devices = ActionDescriptionUtil.getFamilyDevices(familyId);
        if (devices != null) {
            for (Device device : devices) {
                // A device counts as a sensor when either its type or its sub type is in the list.
                if (SENSOR_TYPES.contains(device.getDeviceType()) || SENSOR_TYPES.contains(device.getSubDeviceType())) {
                    sensors.add(device);
                }
            }
        }
        final List<String> tops = getTops(familyId);
        Collections.sort(sensors, new Comparator<Device>() {
            @Override
            public int compare(Device a, Device b) {
                // Pinned devices sort by their index in tops, and unpinned ones map to
                // Integer.MAX_VALUE so they come last. With tops [u2, u1], u2 comes before u1, and
                // both come before any unpinned device. Indices are never negative here, so the
                // subtraction can't overflow.
                int ta = tops.indexOf(a.getUid());
                int tb = tops.indexOf(b.getUid());
                if (ta != tb) {
                    return (ta < 0 ? Integer.MAX_VALUE : ta) - (tb < 0 ? Integer.MAX_VALUE : tb);
                }
                // Ties, such as two unpinned devices, fall back to the device name, with null
                // names compared as empty.
                return StringUtil2.nullToEmpty(a.getDeviceName()).compareTo(StringUtil2.nullToEmpty(b.getDeviceName()));
            }
        });
        return sensors;
    }

    public void setSecurityListener(SecurityStatusListener listener) {
        this.listener = listener;
    }

    /**
     * 头部加安防设备
     */
    public ArrayList<Object> getSecurityData(String familyId) {
        // Records the family so that isTop, setTop, cancelTop and openRecords work on it later.
        this.familyId = familyId;
        ArrayList<Object> data = new ArrayList<Object>();
        data.add(HEADER);
        data.addAll(getSecurityDevices(familyId));
        return data;
    }

    /**
     * 后台读取数据后回调监听
     *
     * @param showAll 即使列表正在滑动也刷新
     * @param sync    同时刷新布防状态
     */
    public void refreshData(final String familyId, String userName, final boolean showAll, final boolean sync) {
        this.familyId = familyId;
        AppLogger.main().log("refresh security data,user:" + userName + ",family:" + familyId);
        // The data is read off the calling thread, and the listener is called from the executor
        // task.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> data = getSecurityData(familyId);
                // Data counts as ready only once a security record exists for the family.
                dataReady = getSecurity(familyId) != null;
                List<LocalSecuritySort> sorts = new ArrayList<LocalSecuritySort>();
                List<String> tops = getTops(familyId);
                // Each pinned uid is paired with its position in tops, so 0 is the first pinned
                // device.
                for (int i = 0; i < tops.size(); i++) {
                    sorts.add(new LocalSecuritySort(tops.get(i), i));
                }
                // The listener is read once into a local, so a change between the null check and
                // the calls has no effect.
                SecurityStatusListener l = listener;
                if (l != null) {
                    l.onSensorListChanged(sorts, data, showAll);
                    if (sync) {
                        // The arm status is sent only when sync is requested.
                        l.onArmStatusChanged(getArmStatus(familyId), 0);
                    }
                }
            }
        });
    }

    /**
     * 离家布防的倒计时文字交给页面顶部显示，null 时清空
     */
    public void showTimingText(String text) {
        // The listener is read into a local for the same reason as in refreshData.
        SecurityStatusListener l = listener;
        if (l != null) {
            l.showTimingText(text);
        }
    }

    public boolean needRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public boolean isTop(String uid) {
        return getTops(familyId).contains(uid);
    }

    public void setTop(String uid) {
        List<String> tops = getTops(familyId);
        // The uid is removed first so it appears once; for example, setTop(b) on [a, b] saves [b,
        // a].
        tops.remove(uid);
        tops.add(0, uid);
        saveTops(familyId, tops);
    }

    public void cancelTop(String uid) {
        List<String> tops = getTops(familyId);
        // Removing a uid that isn't pinned saves the list unchanged.
        tops.remove(uid);
        saveTops(familyId, tops);
    }

    private static List<String> getTops(String familyId) {
        // A null family uses the empty key. An empty stored value splits into one empty string,
        // which the check below drops.
        String value = topPrefs().getString(StringUtil2.nullToEmpty(familyId), "");
        List<String> tops = new ArrayList<String>();
        for (String uid : value.split(",")) {
            if (!TextUtils.isEmpty(uid)) {
                tops.add(uid);
            }
        }
        return tops;
    }

    private static void saveTops(String familyId, List<String> tops) {
        // Written asynchronously with apply, in the same comma-joined form that getTops parses.
        topPrefs().edit().putString(StringUtil2.nullToEmpty(familyId), TextUtils.join(",", tops)).apply();
    }

    private static SharedPreferences topPrefs() {
        return ViHomeApplication.getAppContext().getSharedPreferences(TOP_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 页面回到前台，重新读取数据
     */
    public void resume(Context context) {
        // The current family is used only when none has been set yet.
        if (familyId == null) {
            familyId = FamilyManager2.getCurrentFamilyId();
        }
        // Unlike syncData, this refreshes even while the list is scrolling.
        refreshData(familyId, null, true, true);
    }

    public void refreshArmStatus() {
        // The family id is copied so the task uses the value current at the time of the call.
        final String id = familyId;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SecurityStatusListener l = listener;
                if (l != null) {
                    l.onArmStatusChanged(getArmStatus(id), 0);
                }
            }
        });
    }

    /**
     * 同步安防数据：本地没有安防时提示
     */
    public void syncData(Context context, String familyId) {
        this.familyId = familyId;
        // showAll is false here, so the refresh does not force an update while the list is
        // scrolling.
        refreshData(familyId, null, false, true);
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void showDataNotReady(Context context) {
        ToastUtil.show(R.string.user_security_data_not_ready);
    }

    /**
     * 布防/撤防家庭的所有主机
     *
     * @param armRule 0撤防，1离家布防，2在家布防
     * @param source  操作来源（1：安防页面）
     */
    public void setArmMode(Context context, final String familyId, final int armRule, int source) {
        AppLogger.main().log("setArmMode:" + armRule + ",source:" + source);
        final Security security = getSecurity(familyId);
        List<String> uids = FamilyManager2.getGatewayUids(familyId);
        // Needs a security record and at least one gateway uid; otherwise only the not-ready toast
        // is shown.
        if (security == null || uids == null || uids.isEmpty()) {
            showDataNotReady(context);
            return;
        }
        // One callback is shared by all gateways, and each gateway's reply runs it on its own,
        // saving and refreshing on success or showing a toast on failure.
        ControlResultCallback callback = new ControlResultCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                if (event != null && event.getResult() == 0) {
                    security.setIsArm(armRule);
                    SecurityDao.getInstance().save(security);
                    refreshArmStatus();
                } else {
                    // A null event is shown as result 1.
                    ToastUtil.showResult(event == null ? 1 : event.getResult());
                }
            }
        };
        for (String uid : uids) {
            // Rule 0 calls disarmAll, and any other rule calls armAll for each gateway.
            if (armRule == STATUS_DISARMED) {
                DeviceControlApi.disarmAll(uid, 0, callback);
            } else {
                DeviceControlApi.armAll(uid, 0, callback);
            }
        }
    }

    /**
     * 点击安防设备，view的tag为设备
     */
    public void onSensorClick(Context context, View view) {
        Object tag = view.getTag();
        if (tag instanceof Device) {
            // The sensor screen is started by class name, with the tapped device as an extra.
            Intent intent = new Intent().setClassName(context, SENSOR_ACTIVITY);
            intent.putExtra("device", (Device) tag);
            context.startActivity(intent);
        }
    }

    /**
     * 家庭的安防消息（最新在前）；打开后标为已读，红点和报警状态随之消失
     */
    public void openRecords(Context context) {
        String[] args = {StringUtil2.nullToEmpty(familyId)};
        // Texts of the family's messages with delFlag 0, newest first.
        List<String> texts = RECORDS.findColumnValues("text", "delFlag = 0 and familyId = ? order by time desc", args);
        ContentValues read = new ContentValues();
        read.put("readType", 1);
        // Unread messages are marked read before refreshArmStatus, so a status of 3 falls back to
        // the stored arm mode.
        RECORDS.updateWhere(read, "readType = 0 and familyId = ?", args);
        refreshArmStatus();
        new AlertDialog.Builder(context).setTitle(R.string.walkscene_security_records)
                .setItems(texts.toArray(new String[0]), null).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * 安防消息（messageSecurity表）
     */
    private static final BaseDao<MessageSecurity> RECORDS = new BaseDao<MessageSecurity>() {
        {
            // The initializer sets the table this anonymous DAO reads and writes.
            tableName = "messageSecurity";
        }

        @Override
        public ContentValues toContentValues(MessageSecurity bo) {
            return toValues(bo);
        }

        @Override
        public MessageSecurity parseCursor(Cursor cursor) {
            return fromCursor(cursor, MessageSecurity.class);
        }

        @Override
        public void save(MessageSecurity bo) {
            // Updates the row with the same messageSecurityId if one exists; otherwise it saves a
            // new row.
            saveOrUpdateWhere(bo, "messageSecurityId = ?", keyArgs(bo, "messageSecurityId"));
        }
    };

    /**
     * 选择布防模式
     */
    public void openSettings(final Context context) {
        final Security security = getSecurity(familyId);
        // The current mode is preselected, and a missing record is treated as disarmed.
        final int current = security == null ? STATUS_DISARMED : security.getIsArm();
        new AlertDialog.Builder(context).setTitle(R.string.user_security_mode)
                .setSingleChoiceItems(R.array.user_security_modes, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the current mode does nothing. The item index is used as
                        // armRule, so the array order has to follow 0, 1, 2.
                        if (which != current) {
                            setArmMode(context, familyId, which, 1);
                        }
                    }
                }).show();
    }

    public void addDevice(Context context, Bundle extras) {
        Intent intent = new Intent().setClassName(context, ADD_DEVICE_ACTIVITY);
        // Extras are optional and are copied only when given.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    /**
     * 打开家庭中的门锁
     */
    public void unlock(Context context, Object fragmentManager, String userName, String userId, View view) {
        List<Device> devices = ActionDescriptionUtil.getFamilyDevices(familyId);
        if (devices != null) {
            for (Device device : devices) {
                // Only the first lock in the device list is unlocked, because the return ends the
                // method; the no-lock toast appears only when no lock is found.
                if (ControllerManager.isLock(device)) {
                    AppLogger.main().log(userName + " unlock " + device.getDeviceId());
                    DeviceControlApi.unlock(device.getUid(), device.getDeviceId(), 0, new ControlResultCallback() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            ToastUtil.showResult(event == null ? 1 : event.getResult());
                        }
                    });
                    return;
                }
            }
        }
        ToastUtil.show(R.string.user_security_no_lock);
    }
}
