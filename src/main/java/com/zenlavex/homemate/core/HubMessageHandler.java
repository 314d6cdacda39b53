/*
 * Turns each JSON response or report from a hub or server into stored data and EventBus events.
 * dispatchResponse is the public entry point. It reads cmd, serial, status and uid, posts a
 * generic BaseEvent, and then switches on cmd to an on* handler or an inline post. Most handlers
 * parse their part of the payload with EventDataParser, Gson or direct org.json reads, write some
 * of it to a DAO, cache or preference store, and post a typed event. After the switch, some status
 * values trigger extra work: a server reload, marking the uid local, a counted table reload, a
 * sticky upgrade notice or a new hub login. The response then goes to ResponseDispatcher, and any
 * exception is caught and logged, so the caller never sees one.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.statistics.TableStatistics;
import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.util.json.ACStateConverter;
import com.zenlavex.homemate.common.util.json.GsonParser;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.core.command.CommandNames;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.retry.RetryDelayCalculator;
import com.zenlavex.homemate.core.load.table.TableUpdateTimeStore;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.DeviceStatusManager;
import com.zenlavex.homemate.dao.FamilyUserDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.PowerDataDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.data.DataFlags;
import com.zenlavex.homemate.data.ThirdAccountStore;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddLinkageEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.event.ControllerQueryPowerEvent;
import com.zenlavex.homemate.event.ControllerSortEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.DeviceUnbindEvent;
import com.zenlavex.homemate.event.DistributionBoxCacheDataEvent;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.event.EnableSceneServiceEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.MainRefreshEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.NewSecurityEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetDistributionBoxMainBreakEvent;
import com.zenlavex.homemate.event.SetFrequentlyModeEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.SetSubDeviceTypeEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.SyscnDataEvent;
import com.zenlavex.homemate.event.ThemeSettingEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.NRemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindEventAction;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.danale.DanaleApplyServiceEven;
import com.zenlavex.homemate.event.danale.DanaleGetTokenEvent;
import com.zenlavex.homemate.event.danale.DanaleQueryShareUsersEvent;
import com.zenlavex.homemate.event.danale.DanaleSearchUserNameEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyEvent;
import com.zenlavex.homemate.event.family.DeleteFamilyUserEvent;
import com.zenlavex.homemate.event.family.InviteFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyAsAdminEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.event.family.JoinFamilyResponseEvent;
import com.zenlavex.homemate.event.family.LeaveFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyAdminAuthroityEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityDeviceEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityUserEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyEvent;
import com.zenlavex.homemate.event.family.ModifyFamilyMemberEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.event.family.QuerySceneAuthorityEvent;
import com.zenlavex.homemate.event.family.RecoveryFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.mina.MinaConnector;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.danale.DanaleApplyServiceResponeBean;
import com.zenlavex.homemate.model.danale.DanaleGetTokenBean;
import com.zenlavex.homemate.model.danale.DeviceShareBean;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginHelper;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedpreferences.AuthUnlockCodeCache;
import com.zenlavex.homemate.sharedpreferences.DeviceLocalStore;
import com.zenlavex.homemate.core.DeviceOnlineChecker;
import com.zenlavex.homemate.cache.DeviceStatusRequester;
import com.zenlavex.homemate.helper.GestureLockHelper;
import com.zenlavex.homemate.data.LoadTimeStore;
import com.zenlavex.homemate.data.SessionKeys;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.AppUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceDeleteUtils;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ValueUtils;
import com.zenlavex.searchgateway.cache.GatewayNetworkCache;
import com.zenlavex.searchgateway.util.NetworkHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one Context and four shared stores, all set in the constructor and never reassigned. Every
 * handler works only on locals and the incoming JSONObject, so no per-message state survives
 * between calls through the fields.
 */
public class HubMessageHandler {
    /**
     * Used for session lookups, network checks, preference writes and building load parameters.
     * Kept for the life of the handler.
     */
    private Context context;

    /**
     * Key of the array payload read by cases 170 and 206 and by onControllerQueryPower. When the
     * key is missing or JSON null, those paths post an empty list instead.
     */
    private static final String DATA_KEY = "data";
    /**
     * Singleton device store, used to look up devices by id or uid and to save devices from
     * new-device and property reports.
     */
    private DeviceManager deviceStore;
    /**
     * Singleton status store. Property reports and online/offline reports write device status
     * through it.
     */
    private DeviceStatusManager statusStore;
    /**
     * Owned by this handler, because the constructor creates a new LoadManager instead of fetching
     * a singleton. Only the status-41 retry path in dispatchResponse uses it.
     */
    private LoadManager loadManager;
    /**
     * Singleton that counts loads per serial. The status-41 path asks it whether a serial has been
     * retried too often and whether the stored update time should be reset.
     */
    private LoadCounter loadCounter;

    /**
     * Fetches the three singletons once and creates this handler's own LoadManager from the same
     * context. Every handler reads these fields, so they must be set before dispatchResponse runs.
     */
    public HubMessageHandler(Context context) {
        this.context = context;
        statusStore = DeviceStatusManager.getInstance();
        deviceStore = DeviceManager.getInstance();
        loadCounter = LoadCounter.getInstance();
        loadManager = new LoadManager(context);
    }

    /**
     * Single entry point for one decoded message. sessionId is used by cmd 0, cmd 123 and the
     * status-60 check. ip and port are forwarded only for cmd 86. The order is fixed: log,
     * status-17 exit, BaseEvent, per-cmd handler, status follow-ups, ResponseDispatcher. Any
     * exception stops the remaining steps for this message only.
     */
    public void dispatchResponse(JSONObject jsonObject, String sessionId, String ip, int port) {
        try {
            // optInt returns 0 when "cmd" is absent, so a message without a cmd field is routed to
            // case 0 (onRequestKey).
            int cmd = jsonObject.optInt("cmd");
            int result;
            // A missing serial becomes -1 and a missing status becomes -1. Neither default is 0,
            // so a missing status is never treated as success by the handlers that test result ==
            // 0.
            long serial = jsonObject.optLong("serial", -1L);
            result = jsonObject.optInt("status", -1);
            // Top-level uid. It is read here once for the BaseEvent and the status follow-ups.
            // Many handlers read "uid" again from the JSON themselves.
            String uid = jsonObject.optString("uid");
            if (jsonObject != null) {
                // CommandNames only supplies a readable name for the log line. Routing below uses
                // the numeric cmd.
                String cmdName = CommandNames.getName(cmd);
                AppLogger.hub().info("Handle " + cmdName + "-" + cmd + ",serial:" + serial + ",sessionId:" + sessionId);
            }
            // Status 17 ends handling right here. No BaseEvent, typed event, follow-up or
            // ResponseDispatcher call happens for such a message.
            if (result == 17) {
                AppLogger.common().error("sessionId:" + sessionId + "\u5931\u6548");
                return;
            }
            // Status 60 from a hub that is not logged in locally only produces a log line, and
            // only when the stored gesture-lock session id equals this sessionId. Handling then
            // continues normally.
            if (result == 60 && ControllerManager.getInstance().isHub(uid) && !LoginManager.isLocalLogin(context, uid)) {
                String lastSessionId = GestureLockHelper.getSessionId(context, uid);
                if (!TextUtils.isEmpty(lastSessionId) && lastSessionId.equals(sessionId)) {
                    AppLogger.hub().error(uid
                            + "\u4e3b\u673a\u6ca1\u6709\u672c\u5730\u767b\u5f55\uff0c\u4f46\u7528\u6237\u64cd\u4f5c\u4e86\u5176\u4ed6\u63a5\u53e3\u5bfc\u81f4\u4e3b\u673a\u8fd4\u56de\u65e0\u6743\u9650\u64cd\u4f5c\uff0c\u901a\u77e5\u91cd\u8fde\u4e3b\u673a");
                }
            }
            // Shared wrapper for the inline cases and postStatusRecord. Cases 170, 173, 174, 175,
            // 176, 202, 203, 206, 207, 219 to 221, 226, 227, 232 and 256 pass it into their typed
            // events, so those events carry the same cmd, serial, uid and status.
            BaseEvent event = new BaseEvent(cmd, serial, uid, result);
            // The generic BaseEvent is posted before the switch, so it goes out ahead of any typed
            // event for the same response. It is posted with the status as received, before case
            // 113 can overwrite result.
            postBaseResult(cmd, serial, result, uid, jsonObject);
            // Unlisted cmd values fall to default and do nothing in the switch. They still go
            // through the status follow-ups and ResponseDispatcher below.
            switch (cmd) {
                case 0:
                    onRequestKey(result, serial, jsonObject, sessionId);
                    break;
                case 3:
                    onQueryStatistics(result, serial, jsonObject);
                    break;
                case 4:
                    onQueryData(result, serial, jsonObject);
                    break;
                case 5:
                    onDeviceSearch(result, serial, jsonObject);
                    break;
                case 7:
                    onAddFloor(result, serial, jsonObject);
                    break;
                case 8:
                    onAddRoom(result, serial, jsonObject);
                    break;
                case 9:
                    onModifyFloor(result, serial, jsonObject);
                    break;
                case 10:
                    onModifyRoom(result, serial, jsonObject);
                    break;
                case 11:
                    onModifyHomeName(result, serial, jsonObject);
                    break;
                case 12:
                    onDeleteFloor(result, serial, jsonObject);
                    break;
                case 13:
                    onDeleteRoom(result, serial, jsonObject);
                    break;
                case 14:
                case 73:
                    // Cmds 14 and 73 share one handler. cmd is passed through so ModifyDeviceEvent
                    // records which of the two answered.
                    onModifyDevice(cmd, result, serial, jsonObject);
                    break;
                case 15:
                    onControlDevice(result, serial, jsonObject);
                    break;
                case 17:
                case 115:
                    // Cmds 17 and 115 share one handler. onAddDevice re-reads cmd from the JSON
                    // instead of taking it as a parameter.
                    onAddDevice(result, serial, jsonObject);
                    break;
                case 18:
                    onDeleteDevice(result, serial, jsonObject);
                    break;
                case 19:
                    onAddScene(result, serial, jsonObject);
                    break;
                case 20:
                    onModifyScene(result, serial, jsonObject);
                    break;
                case 21:
                    onDeleteScene(result, serial, jsonObject);
                    break;
                case 22:
                    onAddSceneBind(cmd, result, serial, jsonObject);
                    break;
                case 23:
                    onModifySceneBind(cmd, result, serial, jsonObject);
                    break;
                case 24:
                    onDeleteSceneBind(cmd, result, serial, jsonObject);
                    break;
                case 25:
                    onStartLearning(result, serial, jsonObject);
                    break;
                case 26:
                    onStopLearning(result, serial, jsonObject);
                    break;
                case 28:
                    // The RemoteBindEventAction is chosen by cmd: 28 gives ADD, 29 gives MODIFY
                    // and 30 gives DELETE. All three use the same handler.
                    onRemoteBind(RemoteBindEventAction.ADD, cmd, result, serial, jsonObject);
                    break;
                case 29:
                    onRemoteBind(RemoteBindEventAction.MODIFY, cmd, result, serial, jsonObject);
                    break;
                case 30:
                    onRemoteBind(RemoteBindEventAction.DELETE, cmd, result, serial, jsonObject);
                    break;
                case 31:
                    onReset(result, serial, jsonObject);
                    break;
                case 32:
                    onHeartbeat(result, serial, jsonObject);
                    break;
                case 35:
                    onDeleteUser(result, serial, jsonObject);
                    break;
                case 36:
                    onModifyPassword(result, serial, jsonObject);
                    break;
                case 37:
                    // This report handler receives no status. It persists devices, statuses, modes
                    // and camera data before posting its event.
                    onNewDevice(serial, jsonObject);
                    break;
                case 39:
                case 40:
                    // Cmds 39 and 40 share onSceneBindReport, which reads cmd from the JSON so the
                    // event keeps the original value.
                    onSceneBindReport(result, serial, jsonObject);
                    break;
                case 41:
                    onDeleteSceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 42:
                    onPropertyReport(result, serial, jsonObject);
                    break;
                case 43:
                    onStartLearningResult(result, serial, jsonObject);
                    break;
                case 44:
                case 45:
                    // Cmds 44 and 45 share onRemoteBindReport, which also re-reads cmd from the
                    // JSON.
                    onRemoteBindReport(result, serial, jsonObject);
                    break;
                case 46:
                    onDeleteRemoteBindReport(cmd, result, serial, jsonObject);
                    break;
                case 47:
                    onClockSync(result, serial, jsonObject);
                    break;
                case 48:
                    onDeviceBind(cmd, result, serial, jsonObject);
                    break;
                case 49:
                    onGetSmsCode(result, serial, jsonObject);
                    break;
                case 50:
                    onCheckSmsCode(result, serial, jsonObject);
                    break;
                case 51:
                    onRegister(result, serial, jsonObject);
                    break;
                case 52:
                    onAddFloorAndRoom(result, serial, jsonObject);
                    break;
                case 53:
                    onOoReport(result, serial, jsonObject);
                    break;
                case 54:
                    onAddCamera(result, serial, jsonObject);
                    break;
                case 55:
                case 210:
                    // The paired cmds for timers (55/210, 57/212, 58/213, 59/211) and linkages
                    // (60/164, 61/165, 62/166) each go to one handler. cmd is passed along so the
                    // posted event keeps the variant that answered.
                    onAddTimer(result, cmd, serial, jsonObject);
                    break;
                case 56:
                    onLogout(cmd, result, serial, jsonObject);
                    break;
                case 57:
                case 212:
                    onDeleteTimer(result, cmd, serial, jsonObject);
                    break;
                case 58:
                case 213:
                    onActivateTimer(result, cmd, serial, jsonObject);
                    break;
                case 59:
                case 211:
                    onModifyTimer(result, cmd, serial, jsonObject);
                    break;
                case 60:
                case 164:
                    onAddLinkage(cmd, result, serial, jsonObject);
                    break;
                case 61:
                case 165:
                    onSetLinkage(cmd, result, serial, jsonObject);
                    break;
                case 62:
                case 166:
                    onDeleteLinkage(cmd, result, serial, jsonObject);
                    break;
                case 63:
                    onAddIrKey(result, serial, jsonObject);
                    break;
                case 64:
                    onModifyIrKey(result, serial);
                    break;
                case 65:
                    onDeleteIrKey(result, serial, jsonObject);
                    break;
                case 66:
                    onDeviceQueryUnbind(cmd, result, serial, jsonObject);
                    break;
                case 67:
                    onUserBind(cmd, result, serial, jsonObject);
                    break;
                case 68:
                    onGetEmailCode(result, serial, jsonObject);
                    break;
                case 69:
                    onCheckEmailCode(result, serial, jsonObject);
                    break;
                case 70:
                    onModifyNickname(result, serial, jsonObject);
                    break;
                case 72:
                    onDeviceUnbind(cmd, result, serial, jsonObject);
                    break;
                case 74:
                    onResetPassword(result, serial, jsonObject);
                    break;
                case 76:
                    postWifiUpdate(result, serial, uid, jsonObject);
                    break;
                case 82:
                    // Only the context and the payload are passed on. The push event built by
                    // onInfoPush carries no serial or status.
                    onInfoPush(context, jsonObject);
                    break;
                case 83:
                    onTokenReport(cmd, result, serial, jsonObject);
                    break;
                case 85:
                case 167:
                    // Cmds 85 and 167 share one handler, and onActivateLinkage tags its event with
                    // 167 in both cases.
                    onActivateLinkage(result, serial, jsonObject);
                    break;
                case 86:
                    // ip is the sender address of the packet. onUdpSearchGateway caches it for the
                    // reported uid when it is not empty.
                    onUdpSearchGateway(cmd, result, serial, jsonObject, ip, port);
                    break;
                case 93:
                    onInviteFamilyMember(cmd, result, serial, jsonObject);
                    break;
                case 94:
                    onDeleteFamilyMember(cmd, result, serial, jsonObject);
                    break;
                case 95:
                    onFamilyMemberResponse(cmd, result, serial, jsonObject);
                    break;
                case 97:
                    onSetMessagePush(cmd, result, serial, jsonObject);
                    break;
                case 98:
                    onClotheShorseControl(result, serial, jsonObject);
                    break;
                case 99:
                    onClotheShorseStatusReport(result, serial, jsonObject);
                    break;
                case 100:
                    onClotheShorseAllStatus(cmd, result, serial, jsonObject);
                    break;
                case 101:
                    onClotheShorseTimeSet(cmd, result, serial, jsonObject);
                    break;
                case 102:
                    onClotheShorseTimeReport(result, serial, jsonObject);
                    break;
                case 104:
                    onSetFrequentlyMode(cmd, result, serial, jsonObject);
                    break;
                case 105:
                    onAuthUnlock(cmd, result, serial, jsonObject);
                    break;
                case 106:
                    onAuthCancelUnlock(cmd, result, serial, jsonObject);
                    break;
                case 107:
                    onAuthSetName(cmd, result, serial, jsonObject);
                    break;
                case 108:
                    onAuthResendUnlock(cmd, result, serial, jsonObject);
                    break;
                case 109:
                    onAddCountdown(result, serial, jsonObject);
                    break;
                case 110:
                    onModifyCountdown(result, serial, jsonObject);
                    break;
                case 111:
                    onDeleteCountdown(result, serial, jsonObject);
                    break;
                case 112:
                    onActivateCountdown(result, serial, jsonObject);
                    break;
                case 113:
                    // data update notifications are always handled as successful
                    handleDataUpdate(0, serial, jsonObject);
                    // Overwriting result here makes the status follow-ups below and
                    // ResponseDispatcher see 0 for cmd 113, whatever status the message carried.
                    // The BaseEvent posted earlier kept the original status.
                    result = 0;
                    break;
                case 114:
                    onAuthClearRecord(cmd, result, serial, jsonObject);
                    break;
                case 116:
                    onAlloneLearned(result, serial, jsonObject);
                    break;
                case 117:
                    onNewSecurity(result, serial, jsonObject);
                    break;
                case 118:
                    onLevelDelayTime(result, serial, jsonObject);
                    break;
                case 119:
                    onOffDelayTime(result, serial, jsonObject);
                    break;
                case 121:
                    onThirdRegister(result, serial, jsonObject);
                    break;
                case 122:
                    onThirdBind(result, serial, jsonObject);
                    break;
                case 123:
                    onThirdVerify(result, serial, jsonObject, sessionId);
                    break;
                case 126:
                    onThirdUnbind(result, serial, jsonObject);
                    break;
                case 128:
                    onQueryPower(result, serial, jsonObject);
                    break;
                case 130:
                    postStatusRecord(event, result, jsonObject);
                    break;
                case 131:
                    onSetSecurityWarning(result, serial, jsonObject);
                    break;
                case 132:
                    onGetSecurityCallCount(result, serial, jsonObject);
                    break;
                case 133:
                    // The literal cmd values equal the case labels. Cmds 133 and 134 share one
                    // handler, and 135 and 136 share another.
                    onAddModifyTimingGroup(133, result, serial, jsonObject);
                    break;
                case 134:
                    onAddModifyTimingGroup(134, result, serial, jsonObject);
                    break;
                case 135:
                    onDeleteActivateTimingGroup(135, result, serial, jsonObject);
                    break;
                case 136:
                    onDeleteActivateTimingGroup(136, result, serial, jsonObject);
                    break;
                case 137:
                    onDanaleSearchUserName(cmd, serial, result, jsonObject);
                    break;
                case 138:
                    // onHubUpgrade is given 0 as the result and is not given a serial. Its event
                    // is built from uid and upgradeStatus only.
                    onHubUpgrade(0, jsonObject);
                    break;
                case 139:
                    onCollectChannel(139, result, serial, jsonObject);
                    break;
                case 140:
                    onCancelCollectChannel(140, result, serial, jsonObject);
                    break;
                case 141:
                    onInviteUser(141, result, serial);
                    break;
                case 142:
                case 208:
                    // Cmds 142 and 208 share onHubUpgradeState, which reads a single upgradeStatus
                    // for 142 and a list for any other cmd.
                    onHubUpgradeState(cmd, result, serial, jsonObject);
                    break;
                case 143:
                    onSensorDataReport(result, serial, jsonObject);
                    break;
                case 144:
                    onSensorReport(result, serial, jsonObject);
                    break;
                case 147:
                    onQueryWifiDeviceData(result, serial, jsonObject);
                    break;
                case 148:
                    onDanaleGetToken(cmd, serial, result, jsonObject);
                    break;
                case 149:
                    onAlarmLevelSet(result, serial, jsonObject);
                    break;
                case 150:
                    // Only the top-level uid is used here. The JSON body is not read for this cmd.
                    onBrightnessControl(150, result, uid, serial);
                    break;
                case 151:
                    onClearArm(result, serial, jsonObject);
                    break;
                case 152:
                    onAlarmMuteSet(result, serial, jsonObject);
                    break;
                case 154:
                    // Cmds 154, 155 and 156 need no parsing. Each posts its event with the
                    // top-level uid and status.
                    EventBus.getDefault().post(new ControllerSortEvent(154, serial, uid, result));
                    break;
                case 155:
                    EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, result));
                    break;
                case 156:
                    EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, result));
                    break;
                case 159:
                    onControllerQueryPower(result, serial, jsonObject);
                    break;
                case 162:
                    onDeviceDeletedReport(result, serial, jsonObject);
                    break;
                case 163:
                    onSensorAverage(result, serial, jsonObject);
                    break;
                case 168:
                    onDanaleApplyService(cmd, serial, result, jsonObject);
                    break;
                case 169:
                    onDistributionBoxDataQuery(result, serial, jsonObject);
                    break;
                // Cache data for cmd 170. isNull is true both for a missing key and for JSON null,
                // so either case posts an empty list instead of null.
                case 170: {
                    List cacheData = new ArrayList<>();
                    if (!jsonObject.isNull(DATA_KEY)) {
                        cacheData = EventDataParser.parseCacheData(jsonObject.getJSONArray(DATA_KEY));
                    }
                    EventBus.getDefault().post(new DistributionBoxCacheDataEvent(event, cacheData));
                    break;
                }
                case 171:
                    onQueryLastMessage(result, serial, jsonObject);
                    break;
                case 172:
                    onQueryUserMessage(result, cmd, serial, jsonObject);
                    break;
                // Only the add-family event gets the raw payload attached, so its subscribers can
                // read fields EventDataParser does not map.
                case 173: {
                    Family family_add = EventDataParser.parseFamily(jsonObject);
                    event.setPayloadJson(jsonObject);
                    EventBus.getDefault().post(new AddFamilyEvent(event, family_add));
                    break;
                }
                case 174: {
                    Family family_modify = EventDataParser.parseFamily(jsonObject);
                    EventBus.getDefault().post(new ModifyFamilyEvent(event, family_modify));
                    break;
                }
                case 175:
                    EventBus.getDefault().post(new DeleteFamilyEvent(event));
                    break;
                // Each name stays null when its key is absent, so subscribers can tell a missing
                // field from an empty one.
                case 176: {
                    String userName = null;
                    String nickName = null;
                    if (jsonObject.has("userName"))
                        userName = jsonObject.optString("userName");
                    if (jsonObject.has("nickname"))
                        nickName = jsonObject.optString("nickname");
                    EventBus.getDefault().post(new InviteFamilyEvent(event, userName, nickName));
                    break;
                }
                case 178:
                    // Cmd 178 reuses FamilyMemberResponseEvent, the event cmd 95 posts, and tags
                    // it with 178.
                    EventBus.getDefault().post(new FamilyMemberResponseEvent(178, serial, result));
                    break;
                case 179:
                    onQueryFamilyUsers(result, serial, jsonObject);
                    break;
                case 185:
                    onDeviceSetting(result, serial, jsonObject);
                    break;
                case 191:
                    onAddSceneWithData(result, serial, jsonObject);
                    break;
                case 192:
                    onModifySceneV2(result, serial, jsonObject);
                    break;
                case 193:
                    onDeleteSceneWithFailList(result, serial, jsonObject);
                    break;
                case 194:
                    onAddSceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 195:
                    onModifySceneBindReport(cmd, result, serial, jsonObject);
                    break;
                case 196:
                    onDeleteSceneBindResult(cmd, result, serial, jsonObject);
                    break;
                case 197:
                    onEnableSceneService(result, serial, jsonObject);
                    break;
                case 198:
                    onDanaleQueryShareUsers(cmd, serial, result, jsonObject);
                    break;
                case 201:
                    onQueryFamily(result, serial, jsonObject);
                    break;
                case 202: {
                    String familyUserId = jsonObject.optString("familyUserId");
                    EventBus.getDefault().post(new DeleteFamilyUserEvent(event, familyUserId));
                    break;
                }
                case 203:
                    EventBus.getDefault().post(new LeaveFamilyEvent(event));
                    break;
                // Same empty-list rule as case 170: a missing or JSON-null data array yields an
                // empty list.
                case 206: {
                    List datas = new ArrayList<>();
                    if (!jsonObject.isNull(DATA_KEY)) {
                        datas = EventDataParser.parseControllerData(jsonObject.getJSONArray(DATA_KEY));
                    }
                    EventBus.getDefault().post(new ControllerDataQueryEvent(event, datas));
                    break;
                }
                case 207: {
                    Family family = EventDataParser.parseFamily(jsonObject);
                    EventBus.getDefault().post(new ModifyFamilyMemberEvent(event, family));
                    break;
                }
                case 215:
                    onGatewayBinding(result, serial, jsonObject);
                    break;
                case 218:
                    EventBus.getDefault().post(new SetSubDeviceTypeEvent(218, serial, result));
                    break;
                case 219: {
                    // The three cmds use three NRemoteBindEvent constructors. 219 passes a parsed
                    // bean, 220 passes a bean plus the id from deleteRemoteBindId, and 221 passes
                    // only the id from remoteBindId.
                    RemoteBind addRemoteBindBean = EventDataParser.parseRemoteBind(jsonObject);
                    EventBus.getDefault().post(new NRemoteBindEvent(event, addRemoteBindBean));
                    break;
                }
                case 220: {
                    String deleteRemoteBindId = jsonObject.optString("deleteRemoteBindId");
                    RemoteBind modifyRemoteBindBean = EventDataParser.parseRemoteBind(jsonObject);
                    EventBus.getDefault().post(new NRemoteBindEvent(event, modifyRemoteBindBean, deleteRemoteBindId));
                    break;
                }
                case 221: {
                    String remoteBindId = jsonObject.optString("remoteBindId");
                    EventBus.getDefault().post(new NRemoteBindEvent(event, remoteBindId));
                    break;
                }
                case 226:
                    EventBus.getDefault().post(new JoinFamilyEvent(event));
                    break;
                case 227:
                    EventBus.getDefault().post(new JoinFamilyResponseEvent(event));
                    break;
                case 231:
                    EventBus.getDefault().post(new ModifyAdminAuthroityEvent(231, serial, result));
                    break;
                case 232:
                    EventBus.getDefault().post(new JoinFamilyAsAdminEvent(event));
                    break;
                case 234:
                    onQueryFamilyRoomAuthority(result, serial, jsonObject);
                    break;
                case 235:
                    onQueryFamilyDeviceAuthority(result, serial, jsonObject);
                    break;
                case 236:
                    onModifyAuthorityRoom(result, serial, jsonObject);
                    break;
                case 237:
                    EventBus.getDefault().post(new ModifyAuthroityDeviceEvent(237, serial, result));
                    break;
                case 240:
                    onQueryAdminFamily(result, serial, jsonObject);
                    break;
                case 241:
                    onQueryFamilyInfo(result, serial, jsonObject);
                    break;
                case 245:
                    EventBus.getDefault().post(new SetDistributionBoxMainBreakEvent(245, serial, uid, result));
                    break;
                case 250:
                    onQuerySearchSpecialData(result, serial, jsonObject);
                    break;
                case 253:
                    EventBus.getDefault().post(new SyscnDataEvent(253, serial, result));
                    break;
                case 255:
                    EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, result, jsonObject));
                    break;
                case 256:
                    EventBus.getDefault().post(new RecoveryFamilyEvent(event));
                    break;
                case 259:
                    onQueryFamilySceneAuthority(result, serial, jsonObject);
                    break;
                case 260:
                    EventBus.getDefault().post(new ModifyAuthroityUserEvent(260, serial, result));
                    break;
                case 269:
                    postOtaProcess(result, serial, uid, jsonObject);
                    break;
                case 270:
                    onAddRooms(result, serial, jsonObject);
                    break;
                case 271:
                    EventBus.getDefault().post(new ThemeSettingEvent(271, serial, result));
                    break;
                case 276:
                    onQueryNotificationAuth(result, serial, jsonObject);
                    break;
                case 295:
                    onQueryAuthority(result, serial, jsonObject);
                    break;
                default:
                    break;
            }
            // Status 26 starts a full server load for the current user and family, unless
            // ValueUtils lists the cmd as ignored. This chain runs after the switch, so the
            // handlers' events are already posted when the reload starts.
            if (result == 26 && !ValueUtils.isIgnoredCmd(cmd)) {
                AppLogger.hub().warn(uid + "\u6570\u636e\u4e0d\u5b58\u5728\uff0c\u901a\u77e5\u8bfb\u53d6\u6570\u636e");
                LoadParam loadServerParam = LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), FamilyManager2.getCurrentFamilyId());
                LoadUtil.loadServerData(loadServerParam);
            } else if (result != 30) {
                // Status 7 marks the uid in DeviceLocalStore with 0, but only when Wi-Fi is up and
                // the hub is either found on the LAN or has a live MinaConnector session.
                // Otherwise nothing is stored.
                if (result == 7 && NetworkUtil.isWifiConnected(context) && (NetworkUtil.isHubInLan(context, uid) || MinaConnector.isConnected(uid))) {
                    AppLogger.common().verbose("Set " + uid + " to local.");
                    DeviceLocalStore.save(context, uid, 0);
                } else if (result == 41) {
                    if (loadCounter.isOverMaxCount(serial)) {
                        AppLogger.common().error("cmd:" + cmd + " Can not load " + uid + " data because " + serial + " has been loaded more than 3 count and reset " + uid + "'s latestUpdateTime.");
                    } else {
                        // Clearing the stored update time makes the following load start over
                        // rather than load only changes since the last stored time. LoadCounter
                        // decides on which attempt this happens.
                        if (loadCounter.needResetUpdateTime(serial)) {
                            LoadTarget serverTarget = LoadTarget.getServerTarget(FamilyManager2.getCurrentFamilyId());
                            LoadTimeStore.resetUpdateTime(context, serverTarget.getUpdateTimeKey());
                        }
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), FamilyManager2.getCurrentFamilyId());
                        // Reusing the original serial keeps repeated status-41 answers for one
                        // request tied to one LoadCounter entry.
                        loadServerParam.serial = serial;
                        loadManager.load(loadServerParam);
                    }
                } else if (result == 68) {
                    // Status 68 posts a sticky MainEvent(4) carrying a HubUpgradeEvent for the
                    // uid, except for cmd 215. Being sticky, it is also delivered to subscribers
                    // that register later.
                    if (cmd != 215) {
                        MainEvent mainEvent = new MainEvent(4);
                        mainEvent.setHubUpgradeEvent(new HubUpgradeEvent(uid, -1L, 0, 0));
                        AppLogger.hub().error("mainEvent:" + mainEvent);
                        EventBus.getDefault().postSticky(mainEvent);
                    }
                } else if (result == 2) {
                    LoginHelper helper = new LoginHelper(context);
                    String userName = SessionUtil.getUserName(context);
                    String pwd = SessionUtil.getPassword(context, userName);
                    helper.login(LoginParam.getLoginHubParam(uid, userName, pwd, FamilyManager2.getCurrentFamilyId()));
                } else if (result == 507) {
                    MainEvent.noticeShowChinatelecomDialog();
                }
            }

            // ResponseDispatcher always gets the response last, after the typed events and
            // follow-ups. For cmd 113 it sees the overwritten status 0.
            ResponseDispatcher.getInstance().dispatch(cmd, result, serial, jsonObject);

        } catch (JSONException e) {
            AppLogger.crash().exception(e);
        } catch (Exception e) {
            AppLogger.crash().exception(e);
        }
    }

    /**
     * Progress is read only on success and err_reason only on failure. Each stays at its default,
     * 0 or an empty string, when its key is missing or null. The event is tagged with cmd 76.
     */
    private void postWifiUpdate(int result, long serial, String uid, JSONObject jsonObject) {
        int progress = 0;
        String err_reason = "";
        if (result == 0) {
            if (!jsonObject.isNull("progress"))
                progress = jsonObject.optInt("progress");
        } else {
            if (!jsonObject.isNull("err_reason"))
                err_reason = jsonObject.optString("err_reason");
        }
        WifiUpdateEvent event = new WifiUpdateEvent(76, serial, result, uid, progress, err_reason);
        EventBus.getDefault().post(event);
    }

    /**
     * The OTA event is built by Gson from the whole message text, so its fields come from JSON
     * keys with matching names. The result, serial and uid parameters are not copied separately.
     */
    private void postOtaProcess(int result, long serial, String uid, JSONObject jsonObject) {
        if (jsonObject != null) {
            String processInfo = jsonObject.toString();
            OtaProcessEvent otaProcessEvent = GsonParser.getInstance().fromJson(processInfo, OtaProcessEvent.class);
            EventBus.getDefault().post(otaProcessEvent);
        }
    }

    /**
     * The SMS-code events, the e-mail-code events and several others below carry only cmd, serial
     * and status. The payload is not read.
     */
    private void onGetSmsCode(int result, long serial, JSONObject jsonObject) throws JSONException {
        GetSmsCodeEvent event = new GetSmsCodeEvent(49, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onGetEmailCode(int result, long serial, JSONObject jsonObject) throws JSONException {
        GetEmailCodeEvent event = new GetEmailCodeEvent(68, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onCheckSmsCode(int result, long serial, JSONObject jsonObject) throws JSONException {
        CheckSmsCodeEvent event = new CheckSmsCodeEvent(50, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onCheckEmailCode(int result, long serial, JSONObject jsonObject) throws JSONException {
        CheckEmailCodeEvent event = new CheckEmailCodeEvent(69, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * userId is filled only when the call succeeded and the key is present and not null. Otherwise
     * the event carries an empty string.
     */
    private void onRegister(int result, long serial, JSONObject jsonObject) throws JSONException {
        String userId = "";
        if (result == 0 && !jsonObject.isNull("userId")) {
            userId = jsonObject.optString("userId");
        }
        RegisterEvent event = new RegisterEvent(51, serial, result, userId);
        EventBus.getDefault().post(event);
    }

    /**
     * familyId is an empty string when missing, because optString defaults to "".
     */
    private void onDeviceSearch(int result, long serial, JSONObject jsonObject) throws JSONException {
        String familyId = jsonObject.optString("familyId");
        DeviceSearchEvent event = new DeviceSearchEvent(5, serial, familyId, result);
        EventBus.getDefault().post(event);
    }

    /**
     * The key is stored for this sessionId only on success, before the event is posted, so
     * subscribers can use it right away. On failure the event carries a null key.
     */
    private void onRequestKey(int result, long serial, JSONObject jsonObject, String sessionId) {
        String key = null;
        if (result == 0) {
            key = jsonObject.optString("key");
            SessionKeys.saveKey(context, sessionId, key);
        }
        RequestKeyEvent event = new RequestKeyEvent(0, serial, result, key, sessionId);
        AppLogger.common().info("resquestKey()-event:" + event);
        EventBus.getDefault().post(event);
    }

    /**
     * Maps the data array through Gson with a TypeToken, giving a typed List<AuthorityScene>. If
     * "data" is missing, getJSONArray throws, the stack trace is printed and no event is posted.
     */
    private void onQuerySceneAuthority(BaseEvent baseEvent, JSONObject jsonObject) {
        try {
            JSONArray data = jsonObject.getJSONArray("data");
            Gson gson = GsonManager.getInstance().getGson();

            List<AuthorityScene> authorityScenes = gson.fromJson(data.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());
            QuerySceneAuthorityEvent event = new QuerySceneAuthorityEvent(baseEvent);
            event.setAuthorityList(authorityScenes);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first matching field decides the action. lastTimeChanged reloads the whole family, then
     * messageType loads by type, then tableNameList loads each listed table, then tableName loads
     * one table. Without any of these, a server load runs for the current family, only when
     * dataSource is 1 if a uid is given. A nonzero result only logs, and dispatchResponse passes
     * 0.
     */
    private void handleDataUpdate(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (result == 0) {
            // uid stays empty when the key is missing or null, which selects one of the two
            // fallback branches at the end.
            String uid = "";
            if (!jsonObject.isNull("uid")) {
                uid = jsonObject.optString("uid");
            }
            String familyId = jsonObject.optString("familyId");
            boolean lastTimeChanged = false;
            if (!jsonObject.isNull("lastTimeChanged")) {
                lastTimeChanged = jsonObject.optBoolean("lastTimeChanged");
            }
            if (lastTimeChanged) {
                LoadUtil.reloadFamily(familyId);
            } else if (!jsonObject.isNull("messageType")) {
                int messageType = jsonObject.optInt("messageType");
                LoadUtil.loadByMessageType(messageType, familyId);
            } else if (!jsonObject.isNull("tableNameList")) {
                JSONArray tableNameListArray = jsonObject.getJSONArray("tableNameList");
                // Each entry is an object with its own tableName and lastUpdateTime. Entries are
                // handled in array order and an empty array does nothing.
                if (tableNameListArray != null && tableNameListArray.length() > 0) {
                    int length = tableNameListArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject dataUpdateJsonObject = tableNameListArray.getJSONObject(i);
                        String dataUpdateTableName = dataUpdateJsonObject.optString("tableName");
                        // statusRecord is not reloaded on data update notifications
                        if ("statusRecord".equals(dataUpdateTableName)) {
                            continue;
                        }
                        // The "family" table is refreshed through AppSignatureUtil rather than
                        // through the timestamp-checked table load used for every other name.
                        if (!TextUtils.isEmpty(dataUpdateTableName) && dataUpdateTableName.equals("family")) {
                            AppSignatureUtil.refreshFamily(context);
                        } else {
                            loadFamilyTable(familyId, uid, dataUpdateJsonObject);
                        }
                    }
                }
            } else if (!jsonObject.isNull("tableName")) {
                loadFamilyTable(familyId, uid, jsonObject);
            } else if (!TextUtils.isEmpty(uid)) {
                // With a uid present, only dataSource 1 does anything. Other values, including a
                // missing field (read as 0), make this notification a no-op.
                if (jsonObject.optInt("dataSource", 0) == 1) {
                    if (isCurrentFamily(familyId)) {
                        LoadParam loadServerParam = LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), familyId);
                        LoadUtil.loadServerData(loadServerParam);
                    } else {
                        // For another family, nothing is loaded. A BaseEvent with cmd 113 is
                        // posted so subscribers can react.
                        postBaseResult(113, serial, result, uid, jsonObject);
                    }
                }
            } else if (TextUtils.isEmpty(uid)) {
                // Reached only when uid is empty. Unlike the dataSource branch above, this load
                // carries the notification's serial.
                if (isCurrentFamily(familyId)) {
                    LoadParam loadServerParam = LoadParam.getLoadServerParam(context, SessionUtil.getUserId(context), familyId);
                    loadServerParam.serial = serial;
                    LoadUtil.loadServerData(loadServerParam);
                } else {
                    postBaseResult(113, serial, result, uid, jsonObject);
                }
            }
        } else {
            AppLogger.common().warn("Fail to update data because app received error[" + result + "]");
        }
    }

    /**
     * Wraps cmd, serial, status and uid in a BaseResult and posts it together with the full JSON,
     * so generic subscribers can read any field.
     */
    private void postBaseResult(int cmd, long serial, int result, String uid, JSONObject data) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent event = new BaseEvent(baseResult, data);
        EventBus.getDefault().post(event);
    }

    // 判断消息是否属于当前家庭
    private boolean isCurrentFamily(String familyId) {
        String curFamilyId = FamilyManager2.getCurrentFamilyId();
        boolean result = true;
        if (!TextUtils.isEmpty(familyId) && !familyId.equals(curFamilyId)) {
            result = false;
        }
        if (!result) {
            AppLogger.hub().info(familyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return result;
    }

    /**
     * Loads the table only when the notification is newer than the stored time for that table's
     * key. For example, lastUpdateTime 120 against a stored 100 loads, while 100 against 100 only
     * logs a warning. A missing lastUpdateTime reads as 0.
     */
    private void loadFamilyTable(String familyId, String uid, JSONObject jsonObject) throws JSONException {
        String tableName = jsonObject.optString("tableName");
        int lastUpdateTime = jsonObject.optInt("lastUpdateTime");
        // The load target comes from familyId and tableName only. uid is accepted but not used in
        // building the parameters.
        LoadParam loadDataParam = LoadParam.getLoadFamilySingleTableParam(context, familyId, tableName);
        long curTime = TableUpdateTimeStore.getUpdateTime(context, loadDataParam.loadTarget.getUpdateTimeKey());
        if (lastUpdateTime > curTime) {
            LoadUtil.loadTable(loadDataParam);
        } else {
            AppLogger.common().warn("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        }
    }

    private void onModifyHomeName(int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        ModifyHomeNameEvent event = new ModifyHomeNameEvent(uid, 11, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * The floor and room handlers parse the entity only on success. On failure, subscribers get a
     * null entity with the failing status.
     */
    private void onAddFloor(int result, long serial, JSONObject jsonObject) throws JSONException {
        Floor floor = null;
        if (result == 0) {
            floor = EventDataParser.parseFloor(jsonObject);
        }
        AddFloorEvent event = new AddFloorEvent(7, serial, result, floor);
        EventBus.getDefault().post(event);
    }

    private void onModifyFloor(int result, long serial, JSONObject jsonObject) throws JSONException {
        Floor floor = null;
        if (result == 0) {
            floor = EventDataParser.parseFloor(jsonObject);
        }
        ModifyFloorEvent event = new ModifyFloorEvent(9, serial, result, floor);
        EventBus.getDefault().post(event);
    }

    /**
     * floorId stays null unless the delete succeeded, so subscribers can skip local removal on
     * failure.
     */
    private void onDeleteFloor(int result, long serial, JSONObject jsonObject) {
        String floorId = null;
        if (result == 0) {
            floorId = jsonObject.optString("floorId");
        }
        DeleteFloorEvent event = new DeleteFloorEvent(12, serial, result, floorId);
        EventBus.getDefault().post(event);
    }

    /**
     * No parsing here. Subscribers receive the whole response and read the added floor and rooms
     * themselves.
     */
    private void onAddFloorAndRoom(int result, long serial, JSONObject jsonObject) {
        AddFloorAndRoomEvent event = new AddFloorAndRoomEvent(52, serial, result, jsonObject);
        EventBus.getDefault().post(event);
    }

    private void onAddRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            room = EventDataParser.parseRoom(jsonObject);
        }
        AddRoomEvent event = new AddRoomEvent(8, serial, result, room);
        EventBus.getDefault().post(event);
    }

    private void onModifyRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            room = EventDataParser.parseRoom(jsonObject);
        }
        ModifyRoomEvent event = new ModifyRoomEvent(10, serial, result, room);
        EventBus.getDefault().post(event);
    }

    private void onDeleteRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        String roomId = null;
        if (result == 0) {
            roomId = jsonObject.optString("roomId");
        }
        DeleteRoomEvent event = new DeleteRoomEvent(13, serial, result, roomId);
        EventBus.getDefault().post(event);
    }

    /**
     * Device records in the response's "devices" array are parsed with an empty uid and then
     * saved. When a parsed device has no uid, gatewayUID from the same entry fills it. The event
     * is posted whether or not anything was saved.
     */
    private void onDeleteDevice(int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        DeleteDeviceEvent event = new DeleteDeviceEvent(uid, 18, serial, result);
        JSONArray devices = jsonObject.optJSONArray("devices");
        if (devices != null) {
            List<Device> deviceList = new ArrayList<>();
            // A parse failure stops the loop but is caught here. Devices parsed before it are
            // still saved, and the event is still posted.
            try {
                int length = devices.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jDevice = devices.optJSONObject(i);
                    Device device = EventDataParser.parseDevice("", jDevice);
                    if (device != null) {
                        if (StringUtil2.isEmpty(device.getUid())) {
                            device.setUid(jDevice.optString("gatewayUID"));
                        }
                        deviceList.add(device);
                    }
                }
            } catch (JSONException e) {
                AppLogger.crash().exception(e);
                e.printStackTrace();
            }
            if (!CollectionUtil.isEmpty(deviceList)) {
                DeviceManager.getInstance().saveDevices(deviceList, new String[0]);
            }
        }
        EventBus.getDefault().post(event);
    }

    private void onAddDevice(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        // cmd is re-read from the JSON, so the event keeps 17 or 115 as sent. It becomes 0 if the
        // field is missing.
        int cmd = jsonObject.optInt("cmd");
        Device device = null;
        if (result == 0) {
            device = EventDataParser.parseAddedDevice(uid, jsonObject);
        }
        AddDeviceEvent event = new AddDeviceEvent(cmd, serial, result, device);
        EventBus.getDefault().post(event);
    }

    private void onModifyDevice(int cmd, int result, long serial, JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId", "");
        ModifyDeviceEvent event = new ModifyDeviceEvent(cmd, serial, result, uid, deviceId);
        EventBus.getDefault().post(event);
    }

    /**
     * On success, each part of the binding is parsed only when its object or array is present. The
     * others stay null in the event.
     */
    private void onGatewayBinding(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        Gateway gateway = null;
        UserGatewayBind ugb = null;
        Device device = null;
        List<LinkageOutput> linkageOutput = null;
        if (result == 0) {
            JSONObject jGateway = jsonObject.optJSONObject("gateway");
            if (jGateway != null) {
                gateway = EventDataParser.parseGateway(null, jGateway);
            }
            JSONObject jUgb = jsonObject.optJSONObject("userGatewayBind");
            if (jUgb != null) {
                ugb = EventDataParser.parseUserGatewayBind(jUgb);
            }
            JSONObject jDevice = jsonObject.optJSONObject("device");
            // The device needs the gateway's uid, so it is parsed only when a gateway was parsed
            // too.
            if (jDevice != null && gateway != null) {
                device = EventDataParser.parseDevice(gateway.getUid(), jDevice);
            }
            JSONArray jLinkageOutputs = jsonObject.optJSONArray("linkageOutput");
            if (jLinkageOutputs != null) {
                linkageOutput = EventDataParser.parseLinkageOutputs(null, "", jLinkageOutputs);
            }
        }
        GatewayBindingEvent event = new GatewayBindingEvent(215, serial, result, uid, gateway, ugb, device, linkageOutput);
        // The raw payload is attached so subscribers can read fields that are not mapped into the
        // event.
        event.setPayloadJson(jsonObject);
        EventBus.getDefault().post(event);
    }

    /**
     * Persists everything the report carries before posting one NewDeviceEvent. The event holds
     * the last device and last camera info parsed, the linkage condition list and a null join-in
     * record. Device statuses and frequently-used modes are saved directly and are not put in the
     * event.
     */
    private void onNewDevice(long serial, JSONObject jsonObject) throws JSONException {
        AppLogger.common().info("newDevice()");
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        String uid = jsonObject.optString("uid");
        if (jsonObject.has("deviceJoinIn")) {
            JSONArray jDeviceJoinIn = jsonObject.getJSONArray("deviceJoinIn");
            if (jDeviceJoinIn != null) {
                jDeviceJoinIn.length();
            }
        }
        // After the loop this holds the last entry parsed, which may be null. Only this device
        // goes into the event.
        Device device = null;
        if (jsonObject.has("device")) {
            JSONArray jDevices = jsonObject.getJSONArray("device");
            if (jDevices != null && jDevices.length() > 0) {
                List<Device> devices = new ArrayList<>();
                int length = jDevices.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jDevice = jDevices.getJSONObject(i);
                    device = EventDataParser.parseDevice(uid, jDevice);
                    if (device != null) {
                        String deviceId = device.getDeviceId();
                        // A device without a deviceId is logged and skipped. The continue also
                        // skips adding it to the local list.
                        if (TextUtils.isEmpty(deviceId)) {
                            AppLogger.hub().error("Could not get deviceId by " + jDevice);
                            continue;
                        }
                        // Device type 8 and BLE locks are not passed to prepareNewDevice. Every
                        // other parsed device is.
                        if (device.getDeviceType() != 8 && !ControllerManager.isBleLock(device)) {
                            deviceStore.prepareNewDevice(device);
                        }
                    }
                    devices.add(device);
                }
            }
        }
        if (jsonObject.has("linkageCondition")) {
            JSONArray jLinkageCondition = jsonObject.getJSONArray("linkageCondition");
            if (jLinkageCondition != null && jLinkageCondition.length() > 0) {
                int length = jLinkageCondition.length();
                LinkageCondition linkageCondition;
                for (int i = 0; i < length; i++) {
                    JSONObject jObj = jLinkageCondition.getJSONObject(i);
                    linkageCondition = EventDataParser.parseLinkageCondition(uid, jObj);
                    // A condition with an empty id is logged but still added to the list and saved
                    // later.
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        AppLogger.common().error("newDevice()-Could not get linkageCondition by " + jObj);
                    }
                    linkageConditionList.add(linkageCondition);
                }
            }
        }
        if (jsonObject.has("deviceStatus")) {
            List<DeviceStatus> deviceStatusList = EventDataParser.parseDeviceStatuses(jsonObject.getJSONArray("deviceStatus"));
            // Statuses are saved right away under the report's uid, independent of whether a
            // device was parsed.
            DeviceStatusManager.getInstance().saveStatuses(deviceStatusList, uid);
        }
        if (jsonObject.has("frequentlyMode")) {
            List<FrequentlyMode> modeList = EventDataParser.parseFrequentlyModes(jsonObject.getJSONArray("frequentlyMode"));
            FrequentlyModeDao dao = new FrequentlyModeDao();
            dao.save(modeList, new String[0]);
        }
        CameraInfo cameraInfo = null;
        if (jsonObject.has("cameraInfo")) {
            JSONArray jsonArray = jsonObject.getJSONArray("cameraInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<CameraInfo> cameraInfoList = new ArrayList<>();
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    cameraInfo = EventDataParser.parseCameraInfo(uid, jsonObject2);
                    cameraInfoList.add(cameraInfo);
                }
            }
        }
        // The join-in slot is null, so handleNewDeviceEvent never saves a join-in record for
        // events built here.
        NewDeviceEvent event = new NewDeviceEvent(uid, serial, device, null, cameraInfo, linkageConditionList);
        // Persisting before posting means subscribers that read the stores on this event already
        // see the new device.
        handleNewDeviceEvent(event);
        EventBus.getDefault().post(event);
    }

    /**
     * Does nothing when the uid is empty. Without a device, only the camera info is saved. With a
     * device, the device is saved under the event's uid, and then the join-in record and linkage
     * conditions are saved when present. Linkage conditions are not saved when the event has no
     * device.
     */
    private void handleNewDeviceEvent(NewDeviceEvent event) {
        String uid = event.getUid();
        if (!StringUtil2.isEmpty(uid)) {
            Device device = event.getDevice();
            DeviceJoinIn deviceJoinIn = event.getDeviceJoinIn();
            if (device == null) {
                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    CameraInfoDao dao = new CameraInfoDao();
                    dao.save(cameraInfo);
                }
            } else {
                device.setUid(uid);
                boolean isBleLock = ControllerManager.isBleLock(device);
                if (isBleLock) {
                    // For BLE locks, the stored copy decides whether the new record replaces it.
                    Device oldDevice = deviceStore.getDevice(device.getDeviceId());
                    if (oldDevice != null) {
                        String blueExtAddr = oldDevice.getBlueExtAddr();
                        String newBlueExtAddr = device.getBlueExtAddr();
                        // keep the local device when only it carries a bluetooth address
                        if (!StringUtil2.isEmpty(blueExtAddr) && StringUtil2.isEmpty(newBlueExtAddr)) {
                            AppLogger.crash().info("\u672c\u5730\u6709\u5e26\u84dd\u7259\u5730\u5740\u7684\u8bbe\u5907\uff0c\u65b0\u8bbe\u5907\u4e0a\u62a5\u4e0a\u6765\u7684\u662f\u65e0\u84dd\u7259\u5730\u5740\u7684\uff0c\u4e0d\u66ff\u6362\u672c\u5730\u7684");
                        } else {
                            deviceStore.saveDevice(device);
                        }
                    } else {
                        deviceStore.saveDevice(device);
                    }
                } else {
                    deviceStore.saveDevice(device);
                }

                if (deviceJoinIn != null) {
                    DeviceJoinInDao dao = DeviceJoinInDao.getInstance();
                    dao.save(deviceJoinIn);
                }
                List<LinkageCondition> linkageConditions = event.getLinkageConditions();
                if (linkageConditions != null && linkageConditions.size() > 0) {
                    LinkageConditionDao dao = LinkageConditionDao.getInstance();
                    dao.save(linkageConditions, new String[0]);
                }
            }
        }
    }

    private void onDeleteUser(int result, long serial, JSONObject jsonObject) {
        String userId = jsonObject.optString("userId");
        DeleteUserEvent event = new DeleteUserEvent(35, serial, result, userId);
        EventBus.getDefault().post(event);
    }

    private void onModifyPassword(int result, long serial, JSONObject jsonObject) throws JSONException {
        // The event's last argument is null. No field of the response is forwarded.
        ModifyPasswordEvent event = new ModifyPasswordEvent(36, serial, result, null);
        EventBus.getDefault().post(event);
    }

    private void onResetPassword(int result, long serial, JSONObject jsonObject) throws JSONException {
        ResetPasswordEvent event = new ResetPasswordEvent(74, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onUserBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        UserBindEvent event = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onModifyNickname(int result, long serial, JSONObject jsonObject) throws JSONException {
        ModifyNicknameEvent event = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onClockSync(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ClockSyncEvent clockSyncEvent = new ClockSyncEvent(47, serial, result, uid);
        EventBus.getDefault().post(clockSyncEvent);
    }

    private void onReset(int result, long serial, JSONObject jsonObject) throws JSONException {
        ResetEvent event = new ResetEvent(31, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts a BaseEvent with cmd fixed at 2 and no uid, carrying the given status, serial and full
     * JSON. sessionId is not used.
     */
    private void postDefaultResult(int result, long serial, JSONObject jsonObject, String sessionId) throws JSONException {
        int cmd = 2;
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent event = new BaseEvent(baseResult, jsonObject);
        EventBus.getDefault().post(event);
    }

    /**
     * Saves every table listed in tableNameList and reports paging plus the newest update time.
     * When userId is missing it falls back to the session user. On failure, tPage and pageIndex
     * stay -1, the time stays 0 and the table list stays null.
     */
    private void onQueryWifiDeviceData(int result, long serial, JSONObject jsonObject) throws JSONException {
        String userId;
        if (!jsonObject.isNull("userId")) {
            userId = jsonObject.optString("userId");
        } else {
            AppLogger.common().error("queryWifiDeviceData()-json\u6ca1\u6709userId\u53c2\u6570");
            userId = SessionUtil.getUserId(context);
        }
        QueryWifiDeviceDataEvent event = null;
        int tPage = -1;
        int pageIndex = -1;
        long lastTableUpdateTime = 0;
        List<String> tableNameList = null;
        if (result == 0) {
            tPage = jsonObject.optInt("tPage");//总页数
            pageIndex = jsonObject.optInt("pageIndex");//当前是第几页
            if (!jsonObject.isNull("tableNameList")) {
                JSONArray tableNameListArray = jsonObject.getJSONArray("tableNameList");
                AppLogger.common().info("tableNameListArray:" + tableNameListArray);
                tableNameList = new ArrayList<>();
                int length = tableNameListArray.length();
                String tableName;
                for (int i = 0; i < length; i++) {
                    // Each listed name must also be a key holding an array. If it is missing,
                    // getJSONArray throws and the handler ends without posting its event.
                    tableName = (String) tableNameListArray.get(i);
                    JSONArray tableArray = jsonObject.getJSONArray(tableName);
                    List entities = EventDataParser.parseTableData(context, null, tableName, tableArray);
                    // The save returns that table's update time. The running maximum skips
                    // "deviceStatus": with device 120, room 150 and deviceStatus 200,
                    // lastTableUpdateTime ends at 150.
                    long tTime = RetryDelayCalculator.save(context, null, tableName, entities);
                    if (!"deviceStatus".equals(tableName)) {
                        lastTableUpdateTime = Math.max(tTime, lastTableUpdateTime);
                    }
                    AppLogger.hub().info("tableName:" + tableName + ",tTime:" + tTime + ",lastUpdateTime:" + lastTableUpdateTime);
                    // A name listed twice is saved twice but appears once in the reported list.
                    if (!tableNameList.contains(tableName)) {
                        tableNameList.add(tableName);
                    }
                }
            }
        }
        event = new QueryWifiDeviceDataEvent(147, serial, result, userId, tPage,
                pageIndex, lastTableUpdateTime, tableNameList);
        EventBus.getDefault().post(event);
    }

    /**
     * Each top-level key is treated as a possible table name, including keys such as "uid" and
     * "cmd". Non-object values make getJSONObject throw, which is logged as a warning and skipped.
     * Only tables with allNum > 0 and allPageNum > 0 enter the map. For example,
     * {"device":{"allNum":12,"allPageNum":2}} yields one entry, and allNum 0 yields none. The map
     * is null on failure.
     */
    private void onQueryStatistics(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> map = null;
        if (result == 0) {
            map = new ConcurrentHashMap<>();
            Iterator<String> iterator = jsonObject.keys();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    String tableName = iterator.next();
                    if (!TextUtils.isEmpty(tableName)) {
                        try {
                            TableStatistics tableStatistics = getStatisticsForTable(jsonObject, tableName);
                            if (tableStatistics != null && tableStatistics.allNum > 0 && tableStatistics.allPageNum > 0) {
                                map.put(tableName, new TableLoadStatistics(uid, tableName, tableStatistics.allPageNum, tableStatistics.allNum));
                            }
                        } catch (JSONException e) {
                            AppLogger.hub().warn("" + e.getMessage());
                        }
                    }

                }
            }
            AppLogger.common().info("queryStatistics()-" + uid + " need to load " + map.keys());
        }
        // The event carries the session user name along with the uid and the map, so subscribers
        // need no second session lookup.
        String userName = SessionUtil.getUserName(context);
        QueryStatisticsEvent event = new QueryStatisticsEvent(uid, userName, 3, serial, result, map);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns null when the value is missing or JSON null, or when ValueUtils marks the table as
     * ignored. Otherwise it parses the nested counts object.
     */
    private TableStatistics getStatisticsForTable(JSONObject jsonObject, String tableName) throws JSONException {
        return !jsonObject.isNull(tableName) && !ValueUtils.isIgnoredTable(tableName) ? parseStatistics(jsonObject.getJSONObject(tableName)) : null;
    }

    /**
     * Each of the eight counters defaults to 0 when missing or null. They are passed to
     * TableStatistics in add, modify, delete, all order, each as a count followed by a page count.
     */
    private TableStatistics parseStatistics(JSONObject jData) throws JSONException {
        int addNum = jData.isNull("addNum") ? 0 : jData.optInt("addNum");
        int addCount = jData.isNull("addPageNum") ? 0 : jData.optInt("addPageNum");
        int modifyNum = jData.isNull("modifyNum") ? 0 : jData.optInt("modifyNum");
        int modifyCount = jData.isNull("modifyPageNum") ? 0 : jData.optInt("modifyPageNum");
        int deleteNum = jData.isNull("deleteNum") ? 0 : jData.optInt("deleteNum");
        int deleteCount = jData.isNull("deletePageNum") ? 0 : jData.optInt("deletePageNum");
        int allNum = jData.isNull("allNum") ? 0 : jData.optInt("allNum");
        int allCount = jData.isNull("allPageNum") ? 0 : jData.optInt("allPageNum");
        return new TableStatistics(addNum, addCount, modifyNum, modifyCount, deleteNum, deleteCount, allNum, allCount);
    }

    /**
     * Only the first non-null list is used, checked in the order allList, addList, modifyList,
     * deleteList, and dataType records which one. With none present, datas and dataType stay null,
     * but the save still runs with null data. On failure, uid is null and datas is an empty list.
     */
    private void onQueryData(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        ReadDataResult readDataResult = new ReadDataResult();
        List datas = new ArrayList<>();
        if (result == 0) {
            uid = jsonObject.optString("uid");
            String tableName = jsonObject.optString("tableName");
            String type = null;
            int pageIndex = jsonObject.optInt("pageIndex");
            int tPage = -1;
            // tPage stays -1 when the field is missing or null. pageIndex becomes 0 when missing.
            if (!jsonObject.isNull("tPage")) {
                tPage = jsonObject.optInt("tPage");
            }
            long lastTableUpdateTime = 0;
            if (!jsonObject.isNull("allList")) {
                JSONArray dataArray = jsonObject.getJSONArray("allList");
                datas = EventDataParser.parseTableData(context, uid, tableName, dataArray);
                type = "all";
            } else if (!jsonObject.isNull("addList")) {
                JSONArray dataArray = jsonObject.getJSONArray("addList");
                datas = EventDataParser.parseTableData(context, uid, tableName, dataArray);
                type = "add";
            } else if (!jsonObject.isNull("modifyList")) {
                JSONArray dataArray = jsonObject.getJSONArray("modifyList");
                datas = EventDataParser.parseTableData(context, uid, tableName, dataArray);
                type = "modify";
            } else if (!jsonObject.isNull("deleteList")) {
                JSONArray dataArray = jsonObject.getJSONArray("deleteList");
                datas = EventDataParser.parseTableData(context, uid, tableName, dataArray);
                type = "delete";
            } else {
                datas = null;
            }
            // The save returns the table's newest update time, which is reported as
            // latestTableUpdateTime for the next incremental request.
            lastTableUpdateTime = RetryDelayCalculator.save(context, uid, tableName, datas);
            readDataResult.dataType = type;
            readDataResult.latestTableUpdateTime = lastTableUpdateTime;
            readDataResult.tableName = tableName;
            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
        }
        readDataResult.uid = uid;
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent event = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(event);
    }

    /**
     * The event is posted before the online state changes. Success marks the uid online. Status 7
     * marks it offline and posts an OOReportEvent with no deviceId, online 0 and false as the last
     * flag. Other statuses leave the online state alone.
     */
    private void onControlDevice(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ControlDeviceEvent event = new ControlDeviceEvent(uid, 15, serial, result);
        EventBus.getDefault().post(event);
        if (result == 0) {
            DeviceStatusRequester.setOnline(context, uid);
        } else if (result == 7) {
            //设备不在线
            DeviceStatusRequester.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * Same pattern as onControlDevice, but statuses 8 and 7 both mark the uid offline.
     */
    private void onClotheShorseControl(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        ClotheShorseControlEvent event = new ClotheShorseControlEvent(uid, 98, serial, result);
        EventBus.getDefault().post(event);
        if (result == 0) {
            DeviceStatusRequester.setOnline(context, uid);
        } else if (result == 8 || result == 7) {
            //设备不在线
            DeviceStatusRequester.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * Nothing is posted when uid is missing or null.
     */
    private void onClotheShorseTimeSet(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            ClotheshorseTimeSetEvent event = new ClotheshorseTimeSetEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Handles an authorized-unlock response. When authorizedUnlock and code are both present, the
     * code is cached under the user id, device id and authorized-unlock id joined as one string,
     * and is also passed to the event. On success, the newer update time of the unlock record and
     * the door-user record is stored for the uid, for example 300 and 500 give 500. Without a uid
     * every field stays null, but the event is still posted.
     */
    private void onAuthUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        String passwordName = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            // the unlock code is kept out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("code");
            AppLogger.data().info("object=" + logObject.toString());
            if (!jsonObject.isNull("authorizedUnlock")) {
                authUnlockData = GsonManager.getInstance().getGson().fromJson(jsonObject.optString("authorizedUnlock"), AuthUnlockData.class);
                if (!jsonObject.isNull("code") && authUnlockData != null) {
                    passwordName = jsonObject.optString("code");
                    String key = SessionUtil.getUserId(context) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId();
                    AuthUnlockCodeCache.saveCode(key, passwordName);
                }
            }
            if (!jsonObject.isNull("doorUser")) {
                doorUserData = GsonManager.getInstance().getGson().fromJson(jsonObject.optString("doorUser"), DoorUserData.class);
            }
            if (result == 0 && !TextUtils.isEmpty(uid)) {
                long authUnlockDataUpdateTime = 0;
                if (authUnlockData != null) {
                    authUnlockDataUpdateTime = authUnlockData.getUpdateTime();
                }
                long updateTime = authUnlockDataUpdateTime;
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                // A time of 0 or less, from missing records or missing times, is not stored, so a
                // previously stored time is not replaced.
                if (updateTime > 0) {
                    LoadTimeStore.saveUpdateTime(context, uid, updateTime);
                }
            }
        }
        AuthUnlockEvent authUnlockEvent = new AuthUnlockEvent(authUnlockData, doorUserData, cmd, serial, uid, result, passwordName);
        EventBus.getDefault().post(authUnlockEvent);
    }

    /**
     * The authorization handlers below each post their event with a null uid when the key is
     * missing or null. No other field is read.
     */
    private void onAuthCancelUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthCancelUnlockEvent event = new AuthCancelUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void onAuthClearRecord(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthClearRecordEvent event = new AuthClearRecordEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void onAuthSetName(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthSetNameEvent event = new AuthSetNameEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void onAuthResendUnlock(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        AuthResendUnlockEvent event = new AuthResendUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Applies one status report to a device. Both timestamps are saved to DeviceOnlineChecker even
     * when the device is unknown. Reports with statusType 64 or 104 only store power values, post
     * MainRefreshEvent and return. Any other report updates the device status and posts a
     * PropertyReportEvent, and if the returned status is offline it also marks the uid online.
     */
    private void onPropertyReport(int result, long serial, JSONObject jsonObject) {
        if (jsonObject.isNull("deviceId")) {
            AppLogger.common().error("json not contain deviceId.");
            return;
        }
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        PayloadData payloadData = null;
        Device device;
        // deviceId "0" stands for the first device of the uid
        if ("0".equals(deviceId)) {
            List<Device> deviceList = deviceStore.getDevicesByUid(uid);
            if (CollectionUtil.isNotEmpty(deviceList)) {
                device = deviceList.get(0);
                deviceId = device.getDeviceId();
                // The list returned by the store is cleared once its first device has been taken.
                deviceList.clear();
            } else {
                device = null;
            }
        } else {
            // For any other id the device is looked up directly. If it is not found, device stays
            // null and the reported deviceId is kept for the timestamp saves.
            device = deviceStore.getDevice(deviceId);
            if (device != null) {
                deviceId = device.getDeviceId();
            }
        }
        long updateTimeSec;
        if (!jsonObject.isNull("updateTimeSec")) {
            // updateTimeSec is in seconds and is scaled to milliseconds, so 1500 becomes 1500000.
            // A textual updateTime is parsed by AppUtil instead, and with neither present the time
            // is 0 and is not saved.
            updateTimeSec = jsonObject.optLong("updateTimeSec") * 1000L;
        } else if (!jsonObject.isNull("updateTime")) {
            updateTimeSec = AppUtil.parseTime(jsonObject.optString("updateTime"));
        } else {
            updateTimeSec = 0L;
        }
        if (updateTimeSec > 0) {
            DeviceOnlineChecker.saveUpdateTime(uid, deviceId, updateTimeSec);
        }
        // The report time is the phone's own clock and is saved on every report that has a
        // deviceId, unlike the update time above.
        DeviceOnlineChecker.saveReportTime(uid, deviceId, System.currentTimeMillis());
        if (device != null) {
            int statusType = jsonObject.optInt("statusType");
            int value1 = jsonObject.optInt("value1");
            int value2 = jsonObject.optInt("value2");
            int value3 = jsonObject.optInt("value3");
            int value4 = 0;
            // value4 and alarmType default to 0 only when missing or null. value1 to value3 also
            // become 0 when missing, through optInt.
            if (!jsonObject.isNull("value4")) {
                value4 = jsonObject.optInt("value4");
            }
            int alarmType = 0;
            if (!jsonObject.isNull("alarmType")) {
                alarmType = jsonObject.optInt("alarmType");
            }
            // For statusType 64 or 104, value1 selects the stored key that receives value2: 4178
            // saves currentOverload, 4179 saves voltageOverload, and 16 saves power together with
            // the timestamp. For 104 only, 4161, 4162, 0 and 4188 save mainsCurrent, power,
            // mainsVoltage and AlarmMask_16bit.
            if (statusType == 64 || statusType == 104) {
                if (value1 == 4178) {
                    PowerDataDao.getInstance().saveValue(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    PowerDataDao.getInstance().saveValue(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    PowerDataDao.getInstance().savePower(deviceId, value2, updateTimeSec);
                }
                if (statusType == 104) {
                    if (value1 == 4161) {
                        PowerDataDao.getInstance().saveValue(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        PowerDataDao.getInstance().saveValue(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        PowerDataDao.getInstance().saveValue(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        PowerDataDao.getInstance().saveValue(deviceId, "AlarmMask_16bit", value2);
                    }
                }
                EventBus.getDefault().post(new MainRefreshEvent());
                return;
            }
            if (!jsonObject.isNull("payload")) {
                // If Gson yields null, for example for an empty payload string, a blank
                // PayloadData is used, so the raw JSONObject can still be attached below.
                payloadData = GsonManager.getInstance().getGson().fromJson(jsonObject.optString("payload"), PayloadData.class);
                if (payloadData == null) {
                    payloadData = new PayloadData();
                }
                payloadData.setPayloadJSON(jsonObject.optJSONObject("payload"));
            }

            DeviceStatus deviceStatus;
            // For statusType 107 on a BLE lock, value3 is always passed as -1. value1 is also
            // passed as -1 when the payload's authorized id is 65535, or when value1 is 10, 11 or
            // 12. BLE lock records for the current family are then synced.
            if (statusType == 107 && ControllerManager.isBleLock(device)) {
                if (payloadData != null && payloadData.getAuthorizedId() == 65535 || value1 == 10 || value1 == 11 || value1 == 12) {
                    deviceStatus = statusStore.updateStatus(uid, device, -1, value2, -1, value4, alarmType, 1, updateTimeSec);
                } else {
                    deviceStatus = statusStore.updateStatus(uid, device, value1, value2, -1, value4, alarmType, 1, updateTimeSec);
                }
                BleRecordManager.getInstance().syncRecord(FamilyManager2.getCurrentFamilyId(), device);
            } else {
                deviceStatus = statusStore.updateStatus(uid, device, value1, value2, value3, value4, alarmType, 1, updateTimeSec);
            }

            // When the store returns no status, one is built from the reported values and marked
            // online, so the event always carries a status object.
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus();
                deviceStatus.setValue1(value1);
                deviceStatus.setValue2(value2);
                deviceStatus.setValue3(value3);
                deviceStatus.setValue4(value4);
                deviceStatus.setDeviceId(deviceId);
                deviceStatus.setUid(uid);
                deviceStatus.setOnline(1);
                deviceStatus.setAlarmType(alarmType);
            }

            if (deviceStatus != null) {
                PropertyReportEvent event = new PropertyReportEvent(42, serial, result, uid,
                        deviceId, statusType, device.getDeviceType(), device.getAppDeviceId(), value1,
                        value2, value3, value4, alarmType, payloadData, device, deviceStatus);
                EventBus.getDefault().post(event);
                // A status still reported as offline after this update causes the uid to be set
                // online and an OOReportEvent with online 1 to be posted for this device.
                if (!deviceStatus.isOnline()) {
                    AppLogger.hub().info(deviceId + " is offline before,set it online now.");
                    DeviceStatusRequester.setOnline(context, uid);
                    EventBus.getDefault().post(new OOReportEvent(uid, device.getDeviceId(), 1,
                            serial, false));
                }
            } else {
                AppLogger.common().error("deviceStatus is null.");
            }
        } else {
            AppLogger.common().warn("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }

    /**
     * The device is marked online by id before the lookup, so even an unknown deviceId gets
     * updated. Only a known device has its status parsed, saved and posted, together with a
     * control event tagged cmd 99 and status 0.
     */
    private void onClotheShorseStatusReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        AppLogger.common().verbose("ProcessPayload clotheShorseStatusReport():payloadJsonObject=" + jsonObject);
        String uid = jsonObject.optString("uid");
        // This uses has() rather than isNull(), so a deviceId set to JSON null passes the check.
        if (!jsonObject.has("deviceId")) {
            AppLogger.common().error("clotheShorseReport()-json not contain deviceId.");
            return;
        }
        String deviceId = jsonObject.optString("deviceId");
        Device device = deviceStore.getDevice(deviceId);
        DeviceStatusManager.getInstance().updateOnline(deviceId, 1);
        if (device != null) {
            ClotheShorseAllStatus clotheShorseAllStatus = EventDataParser.parseClotheShorseStatus(jsonObject);
            ClotheShorseStatusDao dao = new ClotheShorseStatusDao();
            dao.save(clotheShorseAllStatus);
            EventBus.getDefault().post(new ClotheShorseStatusReportEvent(clotheShorseAllStatus, 99, serial, result));
            EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
        } else {
            AppLogger.common().error("clotheShorseReport()-Not found the device which deviceId is " + deviceId);
        }
    }

    /**
     * Saves the parsed countdown and posts it tagged with cmd 99, the same cmd the status report
     * uses, with the response's status.
     */
    private void onClotheShorseTimeReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.has("deviceId")) {
            AppLogger.common().error("clotheShorseTimeReport()-json not contain deviceId.");
            return;
        }
        ClotheShorseCountdown clotheShorseCountdown = EventDataParser.parseClotheShorseCountdown(jsonObject);
        ClotheShorseCountdownDao dao = new ClotheShorseCountdownDao();
        dao.save(clotheShorseCountdown);
        EventBus.getDefault().post(new ClotheShorseTimeReportEvent(clotheShorseCountdown, 99, serial, result));
    }

    /**
     * Saves each learned record that is present. The event's status is set to 0 whatever status
     * the response carried.
     */
    private void onAlloneLearned(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("kkDevice")) {
            String kkDeviceStr = jsonObject.optString("kkDevice");
            KKDevice kkDevice = EventDataParser.parseKKDevice(kkDeviceStr);
            KKDeviceDao dao = KKDeviceDao.getInstance();
            dao.save(kkDevice);
        }
        if (!jsonObject.isNull("kkIr")) {
            KKIr kkIr = EventDataParser.parseKKIr(jsonObject.optString("kkIr"));
            KKIrDao dao = KKIrDao.getInstance();
            dao.save(kkIr);
        }
        AlloneLearnedEvent event = new AlloneLearnedEvent(116, serial, 0);
        EventBus.getDefault().post(event);
    }

    /**
     * 上下线报告
     */
    private void onOoReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        // When a MixPad report has a uid but no deviceId, the hub's own device id is used. Online
        // state is then set per device if a deviceId is known, or per uid otherwise, where only
        // online == 1 means online. For non-hub uids, the event is posted only for known devices
        // whose type shows online status. The event's last flag is true here, unlike the false
        // used by the control handlers.
        String uid = jsonObject.optString("uid");
        String deviceId = jsonObject.optString("deviceId");
        int online = jsonObject.optInt("online");
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId) && ControllerManager.isMixPad(context, uid)) {
            Device device = DeviceManager.getInstance().getHubDevice(uid);
            if (device != null) {
                deviceId = device.getDeviceId();
            }
            AppLogger.hub().info("MixPad status changed." + device);
        }
        if (!TextUtils.isEmpty(deviceId)) {
            statusStore.updateOnline(deviceId, online);
        } else if (!TextUtils.isEmpty(uid)) {
            if (online == 1) {
                DeviceStatusRequester.setOnline(context, uid);
            } else {
                DeviceStatusRequester.setOffline(context, uid);
            }
        }
        if (!ControllerManager.getInstance().isHub(uid)) {
            Device device = deviceStore.getDevice(deviceId);
            if (device == null || device != null && !DeviceHelper.isShowOnlineStatus(device.getDeviceType())) {
                return;
            }
        }
        EventBus.getDefault().post(new OOReportEvent(uid, deviceId, online, serial, true));
    }

    private void onStartLearning(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        // Status 3 is reported to subscribers as 323. Every other status passes through unchanged.
        if (result == 3) {
            result = 323;
        }
        StartLearningEvent event = new StartLearningEvent(uid, 25, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onStopLearning(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        StopLearningEvent event = new StopLearningEvent(uid, 26, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onStartLearningResult(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        DeviceIr deviceIr = null;
        // The learned IR record is parsed only on success. Failures post a null record with the
        // original status.
        if (result == 0) {
            deviceIr = EventDataParser.parseDeviceIr(uid, jsonObject);
        }
        StartLearningResultEvent event = new StartLearningResultEvent(43, uid, serial, result, deviceIr);
        EventBus.getDefault().post(event);
    }

    /**
     * The timer handlers take cmd as a parameter, so each paired cmd keeps its own value in the
     * event. Only the add handler parses the timing, and only on success.
     */
    private void onAddTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        Timing timing = null;
        if (result == 0) {
            timing = EventDataParser.parseTiming(jsonObject);
        }
        AddTimerEvent event = new AddTimerEvent(cmd, serial, result, timing);
        EventBus.getDefault().post(event);
    }

    private void onModifyTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        ModifyTimerEvent event = new ModifyTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onDeleteTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        DeleteTimerEvent event = new DeleteTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onActivateTimer(int result, int cmd, long serial, JSONObject jsonObject) throws JSONException {
        ActivateTimerEvent event = new ActivateTimerEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * The countdown is parsed only on success, using the uid from the response. Otherwise the
     * event carries null.
     */
    private void onAddCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        Countdown countdown = null;
        if (result == 0) {
            String uid = jsonObject.optString("uid");
            countdown = EventDataParser.parseCountdown(uid, jsonObject);
        }
        AddCountdownEvent event = new AddCountdownEvent(109, serial, result, countdown);
        EventBus.getDefault().post(event);
    }

    private void onModifyCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        Countdown countdown = null;
        if (result == 0) {
            String uid = jsonObject.optString("uid");
            countdown = EventDataParser.parseCountdown(uid, jsonObject);
        }
        ModifyCountdownEvent event = new ModifyCountdownEvent(110, serial, result, countdown);
        EventBus.getDefault().post(event);
    }

    private void onDeleteCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        DeleteCountdownEvent event = new DeleteCountdownEvent(111, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Without updateTimeSec, the phone's current time in seconds is used. A present but
     * non-integer value makes getInt throw and the event is not posted.
     */
    private void onActivateCountdown(int result, long serial, JSONObject jsonObject) throws JSONException {
        int updateTime = AppUtil.currentTimeSeconds();
        if (jsonObject.has("updateTimeSec")) {
            updateTime = jsonObject.getInt("updateTimeSec");
        }
        ActivateCountdownEvent event = new ActivateCountdownEvent(112, serial, result, updateTime);
        EventBus.getDefault().post(event);
    }

    /**
     * Each field is read only when present, so missing fields become "" or 0. A present value of
     * the wrong type makes getString or getInt throw.
     */
    private void onActivateLinkage(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = "";
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }
        String linkageId = "";
        if (jsonObject.has("linkageId")) {
            linkageId = jsonObject.getString("linkageId");
        }
        int updateTime = 0;
        if (jsonObject.has("updateTime")) {
            updateTime = jsonObject.getInt("updateTime");
        }
        ActivateLinkageEvent event = new ActivateLinkageEvent(167, serial, result, uid,
                linkageId, updateTime);
        EventBus.getDefault().post(event);
    }

    private void onNewSecurity(int result, long serial, JSONObject jsonObject) throws JSONException {
        String familyId = jsonObject.optString("familyId");
        int hubCount = 0;
        ArrayList<String> offLineList = new ArrayList<>();
        // Both keys must be non-null. Otherwise hubCount stays 0 and the offline list stays empty
        // rather than null.
        if (!jsonObject.isNull("hubCount") && !jsonObject.isNull("offLineList")) {
            hubCount = jsonObject.optInt("hubCount");
            JSONArray array = jsonObject.optJSONArray("offLineList");
            Gson gson = GsonManager.getInstance().getGson();
            offLineList = gson.fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
        }

        NewSecurityEvent event = new NewSecurityEvent(117, serial, familyId, result,
                hubCount, offLineList);
        EventBus.getDefault().post(event);
    }

    private void onLevelDelayTime(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        LevelDelayTimeEvent event = new LevelDelayTimeEvent(118, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    private void onOffDelayTime(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        OffDelayTimeEvent event = new OffDelayTimeEvent(119, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * On success both "account" and "thirdAccount" objects must exist. getJSONObject throws
     * otherwise and no event is posted.
     */
    private void onThirdRegister(int result, long serial, JSONObject jsonObject) throws JSONException {
        Account account = null;
        ThirdAccount thirdAccount = null;
        if (result == 0) {
            JSONObject jAccount = jsonObject.getJSONObject("account");
            account = EventDataParser.parseAccount(jAccount);
            JSONObject jThirdAccount = jsonObject.getJSONObject("thirdAccount");
            thirdAccount = EventDataParser.parseThirdAccount(null, jThirdAccount);
        }
        ThirdRegisterEvent event = new ThirdRegisterEvent(121, serial, result,
                account, thirdAccount);
        EventBus.getDefault().post(event);
    }

    /**
     * On success the "statusRecordList" array is required. On failure the event carries a null
     * list with the shared BaseEvent's cmd and serial.
     */
    private void postStatusRecord(BaseEvent baseEvent, int result, JSONObject jsonObject) throws JSONException {
        List statusRecordList = null;
        if (result == 0) {
            JSONArray jsonArray = jsonObject.getJSONArray("statusRecordList");
            statusRecordList = EventDataParser.parseStatusRecords(jsonArray);
        }
        StatusRecordEvent event = new StatusRecordEvent(baseEvent, statusRecordList);
        EventBus.getDefault().post(event);
    }

    /**
     * uid and deviceId stay null when missing. On success the four readings are copied as strings,
     * empty when absent, into a DevicePower that carries the same uid and deviceId.
     */
    private void onQueryPower(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        DevicePower devicePower = null;
        if (result == 0) {
            String power = jsonObject.optString("power");
            String powerFactor = jsonObject.optString("powerFactor");
            String current = jsonObject.optString("current");
            String voltage = jsonObject.optString("voltage");
            devicePower = new DevicePower();
            devicePower.setUid(uid);
            devicePower.setDeviceId(deviceId);
            devicePower.setPower(power);
            devicePower.setPowerFactor(powerFactor);
            devicePower.setCurrent(current);
            devicePower.setVoltage(voltage);
        }
        QueryPowerEvent event = new QueryPowerEvent(128, serial, uid, deviceId,
                result, devicePower);
        EventBus.getDefault().post(event);
    }

    private void onThirdBind(int result, long serial, JSONObject jsonObject) throws JSONException {
        ThirdAccount thirdAccount = null;
        if (result == 0) {
            JSONObject jThirdAccount = jsonObject.getJSONObject("thirdAccount");
            thirdAccount = EventDataParser.parseThirdAccount(null, jThirdAccount);
        }
        ThirdBindEvent event = new ThirdBindEvent(122, serial, result, thirdAccount);
        EventBus.getDefault().post(event);
    }

    /**
     * The returned userId is stored against this sessionId, and sessionId is saved as well, only
     * on success and when userId is not empty. The password is only forwarded in the event.
     */
    private void onThirdVerify(int result, long serial, JSONObject jsonObject, String sessionId) throws JSONException {
        String userId = null, pwd = null;
        if (result == 0) {
            userId = jsonObject.optString("userId");
            pwd = jsonObject.optString("password");
            if (!TextUtils.isEmpty(userId)) {
                ThirdAccountStore.saveUserId(context, userId, sessionId);
                ThirdAccountStore.saveSessionId(sessionId);
            }
        }
        ThirdVerifyEvent event = new ThirdVerifyEvent(123, serial, result, userId, pwd);
        EventBus.getDefault().post(event);
    }

    private void onThirdUnbind(int result, long serial, JSONObject jsonObject) throws JSONException {
        ThirdUnbindEvent event = new ThirdUnbindEvent(126, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Parsed whatever the status is. Each field keeps its default, an empty string, 0 or an empty
     * list, when its key is missing or null, so subscribers never get null lists from this
     * handler.
     */
    private void onSetSecurityWarning(int result, long serial, JSONObject jsonObject) throws JSONException {
        String secWarnindId = "";
        int warningType = 0;
        long updateTime = 0;
        List warningMemberAddList = new ArrayList<>();
        List warningMemberModifyList = new ArrayList<>();
        List warningMemberDeleteList = new ArrayList<>();
        if (!jsonObject.isNull("secWarnindId")) {
            secWarnindId = jsonObject.optString("secWarnindId");
        }
        if (!jsonObject.isNull("warningType")) {
            warningType = jsonObject.optInt("warningType");
        }
        if (!jsonObject.isNull("updateTime")) {
            String updateTimeStr = jsonObject.optString("updateTime");
            // updateTime arrives as text and is converted by AppUtil.parseTime.
            updateTime = AppUtil.parseTime(updateTimeStr);
        }
        if (!jsonObject.isNull("warningMemberAddList")) {
            JSONArray array = jsonObject.getJSONArray("warningMemberAddList");
            warningMemberAddList = EventDataParser.parseWarningMembers(array);
        }
        if (!jsonObject.isNull("warningMemberModifyList")) {
            JSONArray array = jsonObject.getJSONArray("warningMemberModifyList");
            warningMemberModifyList = EventDataParser.parseWarningMembers(array);
        }
        if (!jsonObject.isNull("warningMemberDeleteList")) {
            JSONArray array = jsonObject.getJSONArray("warningMemberDeleteList");
            warningMemberDeleteList = EventDataParser.parseWarningMembers(array);
        }
        SetSecurityWarningEvent event = new SetSecurityWarningEvent(131, serial,
                result, secWarnindId, warningType, updateTime, warningMemberAddList, warningMemberModifyList,
                warningMemberDeleteList);
        EventBus.getDefault().post(event);
    }

    private void onGetSecurityCallCount(int result, long serial, JSONObject jsonObject) throws JSONException {
        SecLeftCallCount secLeftCallCount = null;
        if (result == 0) {
            secLeftCallCount = EventDataParser.parseSecLeftCallCount(this.context, jsonObject);
        }
        GetSecurityCallCountEvent event = new GetSecurityCallCountEvent(132, serial, result, secLeftCallCount);
        EventBus.getDefault().post(event);
    }

    /**
     * Wraps the upgrade status in a non-sticky MainEvent(4). Compare the sticky one
     * dispatchResponse posts for status 68, which carries a different HubUpgradeEvent constructor.
     */
    private void onHubUpgrade(int result, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        int upgradeStatus = jsonObject.optInt("upgradeStatus");
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
        MainEvent mainEvent = new MainEvent(4);
        mainEvent.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }

    /**
     * On success, cmd 142 sets a single upgradeStatus and any other cmd sets a list parsed by Gson
     * from upgradeStatuses. On failure the status stays -1. For the list form the array must be
     * present, or the exception reaches dispatchResponse's catch and no event is posted.
     */
    private void onHubUpgradeState(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, result, -1);
        hubUpgradeEvent.setCmd(cmd);
        int upgradeStatus = -1;
        if (result == 0) {
            if (cmd == 142) {
                upgradeStatus = jsonObject.optInt("upgradeStatus");
                hubUpgradeEvent.setUpgradeStatus(upgradeStatus);
            } else {
                JSONArray array = jsonObject.optJSONArray("upgradeStatuses");
                Gson gson = GsonManager.getInstance().getGson();
                List<HubUpgradeState> hubUpgradeStates = gson.fromJson(array.toString(), new TypeToken<List<HubUpgradeState>>() {
                }.getType());
                boolean upgradeFlag = DataFlags.upgradeFlag;
                hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
            }
        }
        EventBus.getDefault().post(hubUpgradeEvent);
    }

    /**
     * The power list is empty rather than null when the data array is missing or null.
     */
    private void onControllerQueryPower(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        List datas = new ArrayList<>();
        if (!jsonObject.isNull(DATA_KEY)) {
            datas = EventDataParser.parseControllerPowers(jsonObject.getJSONArray(DATA_KEY));
        }
        ControllerQueryPowerEvent event = new ControllerQueryPowerEvent(159, serial, uid, result, datas);
        EventBus.getDefault().post(event);

    }

    /**
     * The whole response text is handed to the parser, but only on success.
     */
    private void onDistributionBoxDataQuery(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        DistributionBoxData distributionBoxData = null;
        if (result == 0) {
            distributionBoxData = EventDataParser.parseDistributionBoxData(jsonObject.toString());
        }
        DistributionBoxDataQueryEvent event = new DistributionBoxDataQueryEvent(169, serial, uid, result, distributionBoxData);
        EventBus.getDefault().post(event);
    }

    /**
     * Local data is deleted before the event is posted. A deviceId removes that one device.
     * Without one, a non-empty uid removes every device of that gateway in the current family.
     * With neither, only the event is posted.
     */
    private void onDeviceDeletedReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
            DeviceHelper.deleteDevice(uid, deviceId);
        } else if (!TextUtils.isEmpty(uid)) {
            DeviceDeleteUtils.deleteGatewayDevices(context, FamilyManager2.getCurrentFamilyId(), uid);
        }
        DeviceDeletedReportEvent event = new DeviceDeletedReportEvent(uid, deviceId, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * On success, a non-empty message list is saved and attached to the event. A missing data
     * array is logged, and the event still goes out without a list.
     */
    private void onQueryLastMessage(int result, long serial, JSONObject jsonObject) {
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, result);
        if (result == 0) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                List<MessageLast> messageLastList = EventDataParser.parseMessageLasts(data);
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.save(messageLastList, new String[0]);
                    event.setMessageList(messageLastList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * tableName decides which parser runs. optString gives "" for a missing name, so the equals
     * calls cannot hit null, and unknown names leave both lists unset. The raw payload is always
     * attached.
     */
    private void onQueryUserMessage(int result, int cmd, long serial, JSONObject jsonObject) {
        QueryUserMessageEvent event = new QueryUserMessageEvent(cmd, serial, result);
        event.setPayloadJson(jsonObject);
        if (result == 0) {
            try {
                String tableName = jsonObject.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    List<MessageSecurity> messageList = EventDataParser.parseMessageSecurities(jsonObject.getJSONArray("data"));
                    event.setMessageSecurityList(messageList);
                } else if (tableName.equals("messageCommon")) {
                    event.setMessageCommonList(EventDataParser.parseMessageCommons(jsonObject.getJSONArray("data")));
                }
            } catch (JSONException e) {
                AppLogger.common().exception(e);
            }

        }
        EventBus.getDefault().post(event);
    }

    private void onQueryFamily(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(201, serial, result);
        QueryFamilyEvent queryFamilyEvent = new QueryFamilyEvent(baseEvent);
        if (result == 0) {
            try {
                // Scalar fields are read from a copy, while the family list is read from the
                // original object.
                JSONObject data = new JSONObject(jsonObject.toString());
                int type = data.optInt("type");
                String userId = data.optString("userId");
                queryFamilyEvent.setTotal(data.optInt("total"));
                queryFamilyEvent.setUserId(userId);
                queryFamilyEvent.setType(type);
                JSONArray familyList = jsonObject.getJSONArray("familyList");
                List<Family> families = EventDataParser.parseFamilies(familyList);
                queryFamilyEvent.setFamilyList(families);
                // Each non-null family is stamped with the queried userId, but only when that id
                // is not empty.
                if (families != null && families.size() > 0) {
                    for (int i = 0; i < families.size(); i++) {
                        Family family = families.get(i);
                        if (family != null) {
                            if (!StringUtil2.isEmpty(userId))
                                family.setUserid(userId);
                        }
                    }
                    queryFamilyEvent.setFamilyList(families);
                }
            } catch (JSONException e) {
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryFamilyEvent);
    }

    /**
     * On success "userId" is required. getString throws inside this try, so the exception is
     * logged and the event is posted without a user id or families.
     */
    private void onQueryAdminFamily(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(240, serial, result);
        QueryAdminFamilyEvent queryFamilyEvent = new QueryAdminFamilyEvent(baseEvent);
        if (result == 0) {
            try {
                JSONObject data = new JSONObject(jsonObject.toString());
                String userId = data.getString("userId");
                queryFamilyEvent.setUserId(userId);
                JSONArray familyList = jsonObject.getJSONArray("familyList");
                List<Family> families = EventDataParser.parseFamilies(familyList);
                queryFamilyEvent.setFamilyList(families);
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryFamilyEvent);
    }

    private void onQueryFamilyInfo(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(241, serial, result);
        QueryFamilyInfoEvent queryFamilyEvent = new QueryFamilyInfoEvent(baseEvent);
        // The family object is required on success. Gson maps it directly onto Family, so keys
        // must match Family's fields.
        if (result == 0 && !jsonObject.isNull("family")) {
            try {
                JSONObject familyObj = jsonObject.getJSONObject("family");
                if (result == 0) {
                    Gson gson = GsonManager.getInstance().getGson();
                    Family family = gson.fromJson(familyObj.toString(), Family.class);
                    queryFamilyEvent.setFamily(family);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryFamilyEvent);
    }

    /**
     * Parsed members are saved to FamilyUserDao before they are attached to the event.
     */
    private void onQueryFamilyUsers(int result, long serial, JSONObject jsonObject) {
        QueryFamilyUsersEvent queryFamilyUsersEvent = new QueryFamilyUsersEvent(new BaseEvent(179, serial, result));
        if (result == 0) {
            try {
                JSONArray fuList = jsonObject.getJSONArray("fuList");
                List<FamilyMember> familyMemberList = EventDataParser.parseFamilyMembers(fuList);
                if (familyMemberList != null) {
                    FamilyUserDao dao = FamilyUserDao.getInstance();
                    dao.save(familyMemberList);
                    queryFamilyUsersEvent.setFamilyUsersList(familyMemberList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryFamilyUsersEvent);
    }

    /**
     * On success, familyId and objId become empty strings when missing. The data array is passed
     * to the parser as read, which is null when it is missing.
     */
    private void onQueryNotificationAuth(int result, long serial, JSONObject jsonObject) {
        QueryNotificationAuthEvent queryEvent = new QueryNotificationAuthEvent(new BaseEvent(276, serial, result));
        if (result == 0) {
            String familyId = jsonObject.optString("familyId");
            String objId = jsonObject.optString("objId");
            JSONArray data = jsonObject.optJSONArray("data");
            List<QueryNotificationData> queryNotificationDatas = EventDataParser.parseNotificationData(data);
            queryEvent.setFamilyId(familyId);
            queryEvent.setObjId(objId);
            queryEvent.setData(queryNotificationDatas);
        }
        EventBus.getDefault().post(queryEvent);
    }

    /**
     * The room, scene and device authority queries share one pattern. On success the data array is
     * parsed and attached when the parser returns a list. A missing array is logged, and the event
     * is still posted.
     */
    private void onQueryFamilyRoomAuthority(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(234, serial, result);
        QueryFamilyRoomAuthroityEvent queryFamilyRoomAuthroityEvent = new QueryFamilyRoomAuthroityEvent(baseEvent);
        if (result == 0) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                List<AuthorityRoom> authorityRooms = EventDataParser.parseAuthorityRooms(data);
                if (authorityRooms != null) {
                    queryFamilyRoomAuthroityEvent.setAuthorityRooms(authorityRooms);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryFamilyRoomAuthroityEvent);
    }

    private void onQueryFamilySceneAuthority(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(259, serial, result);
        QueryFamilySceneAuthroityEvent queryEvent = new QueryFamilySceneAuthroityEvent(baseEvent);
        if (result == 0) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                List<AuthorityScene> authorityScenes = EventDataParser.parseAuthorityScenes(data);
                if (authorityScenes != null) {
                    queryEvent.setAuthorityScenes(authorityScenes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryEvent);
    }

    private void onQueryFamilyDeviceAuthority(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(235, serial, result);
        QueryFamilyDeviceAuthroityEvent queryEvent = new QueryFamilyDeviceAuthroityEvent(baseEvent);
        if (result == 0) {
            // The device query also carries the total count and the raw payload, for subscribers
            // that page through results.
            queryEvent.setTotal(jsonObject.optInt("total"));
            queryEvent.setPayloadJson(jsonObject);
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                List<AuthorityDevice> authorityDevices = EventDataParser.parseAuthorityDevices(data);
                if (authorityDevices != null) {
                    queryEvent.setAuthorityDevices(authorityDevices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.common().exception(e);
            }
        }
        EventBus.getDefault().post(queryEvent);
    }

    /**
     * Only authorityType 3 is parsed, into a Device list. Other types get total, start, type and
     * the raw payload but no object list. A missing data array prints a trace and still posts the
     * event.
     */
    private void onQueryAuthority(int result, long serial, JSONObject jsonObject) {
        BaseEvent baseEvent = new BaseEvent(295, serial, result);
        int authorityType;
        QueryAuthroityEvent queryEvent = new QueryAuthroityEvent(baseEvent);
        if (result == 0) {
            queryEvent.setTotal(jsonObject.optInt("total"));
            queryEvent.setPayloadJson(jsonObject);
            authorityType = jsonObject.optInt("authorityType");
            queryEvent.setAuthorityType(authorityType);
            queryEvent.setStart(jsonObject.optInt("start"));
            queryEvent.setType(jsonObject.optInt("type"));
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                if (authorityType == 3) {
                    List<Device> datas = EventDataParser.parseAuthorityObjects(data);
                    if (datas != null) {
                        queryEvent.setAuthorityObjectList(datas);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(queryEvent);
    }

    private void onModifyAuthorityRoom(int result, long serial, JSONObject jsonObject) throws JSONException {
        String roomId = "";
        if (jsonObject.has("roomId")) {
            roomId = jsonObject.optString("roomId");
        }
        // isAuthorized defaults to 1 when absent. roomId defaults to an empty string.
        int isAuthorized = 1;
        if (jsonObject.has("isAuthorized")) {
            isAuthorized = jsonObject.getInt("isAuthorized");
        }
        ModifyAuthroityRoomEvent event = new ModifyAuthroityRoomEvent(236, serial, result, isAuthorized, roomId);
        EventBus.getDefault().post(event);
    }

    /**
     * 保存传感器数据
     */
    private void onSensorDataReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String deviceId = null;
        if (!jsonObject.isNull("deviceId")) {
            deviceId = jsonObject.optString("deviceId");
        }
        SensorData sensorData = new SensorData();
        int timestamp = jsonObject.optInt("timestamp");
        int batteryValue = jsonObject.optInt("batteryValue");
        int coConcentration = jsonObject.optInt("coConcentration");
        int hchoConcentration = jsonObject.optInt("hchoConcentration");
        int temperature = jsonObject.optInt("temperature");
        int humidity = jsonObject.optInt("humidity");
        int pm25 = jsonObject.optInt("pm25");
        int alarmStatus = jsonObject.optInt("alarmStatus");
        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setPm25(pm25);
        sensorData.setAlarmStatus(alarmStatus);
        List<SensorData> sensorDataList = new ArrayList<>();
        sensorDataList.add(sensorData);
        SensorDataDao sensorDataDao = new SensorDataDao();
        sensorDataDao.save(sensorDataList, new String[0]);
        SensorDataReportEvent event = new SensorDataReportEvent(143, serial,
                sensorData, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Gson maps the whole report onto SensorEvent, which is saved before the event is posted.
     */
    private void onSensorReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        Gson gson = GsonManager.getInstance().getGson();
        SensorEvent sensorEvent = gson.fromJson(jsonObject.toString(), SensorEvent.class);
        SensorEventDao eventDao = new SensorEventDao();
        eventDao.save(sensorEvent);
        SensorReportEvent event = new SensorReportEvent(144, serial, sensorEvent, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Only entries named "messageSecurity" are parsed from the array of that same name. If the
     * name is listed twice, the later parse replaces the earlier one. The list stays null on
     * failure.
     */
    private void onQuerySearchSpecialData(int result, long serial, JSONObject jsonObject) {
        List<MessageSecurity> list = null;
        if (result == 0 && null != jsonObject) {
            JSONArray jsonArray = jsonObject.optJSONArray("tableNameList");
            if (null != jsonArray) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String next = (String) jsonArray.get(i);
                        if (next.equals("messageSecurity")) {
                            list = EventDataParser.parseMessageSecurities(jsonObject.optJSONArray(next));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent event = new QuerySearchSpecialDataEvent(250, serial, result);
        event.setMessageSecurityList(list);
        EventBus.getDefault().post(event);
    }

    /**
     * Rooms are mapped by Gson from the "rooms" array. The list stays null on failure or when the
     * array is missing.
     */
    private void onAddRooms(int result, long serial, JSONObject jsonObject) {
        List<Room> rooms = null;
        if (result == 0 && null != jsonObject) {
            JSONArray roomsArray = jsonObject.optJSONArray("rooms");
            if (null != roomsArray) {
                Gson gson = GsonManager.getInstance().getGson();
                rooms = gson.fromJson(roomsArray.toString(), new TypeToken<List<Room>>() {
                }.getType());
            }
        }
        AddRoomsEvent event = new AddRoomsEvent(270, serial, result, rooms);
        EventBus.getDefault().post(event);
    }


    /**
     * Stamps every hourly entry with the report's context: familyId ("" if absent), deviceId (""
     * if null), uid, and dataType as text. For example, dataType 2 becomes "2", and a missing
     * dataType becomes "-1". The list is null when "data" is missing.
     */
    public void onSensorAverage(int result, long serial, JSONObject object) throws JSONException {
        String uid = null;
        if (!object.isNull("uid")) {
            uid = object.optString("uid");
        }
        String deviceId = null;
        if (!object.isNull("deviceId")) {
            deviceId = object.optString("deviceId");
        }
        List<SensorHourData> list = null;
        if (!object.isNull("data")) {
            JSONArray jsonArray = object.getJSONArray("data");
            list = EventDataParser.parseSensorHourData(jsonArray);

        }
        int dataType = -1;
        if (!object.isNull("dataType")) {
            dataType = object.optInt("dataType");
        }

        String familyId = "";
        if (!object.isNull("familyId")) {
            familyId = object.optString("familyId");
        }
        if (list != null) {
            for (SensorHourData data : list) {
                data.setFamilyId(familyId);
                data.setDeviceId(deviceId != null ? deviceId : "");
                data.setDataType("" + dataType);
                data.setUid(uid);
            }
        }
        SensorAverageEvent event = new SensorAverageEvent(163, serial, result, list);
        event.setDataType(dataType);
        EventBus.getDefault().post(event);
    }

    /**
     * The clear-arm, alarm-level and alarm-mute handlers read only uid, null when missing or null,
     * and post with their fixed cmd.
     */
    public void onClearArm(int result, long serial, JSONObject object) throws JSONException {
        String uid = null;
        if (!object.isNull("uid")) {
            uid = object.optString("uid");
        }
        ClearArmEvent event = new ClearArmEvent(151, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    public void onAlarmLevelSet(int result, long serial, JSONObject object) throws JSONException {
        String uid = null;
        if (!object.isNull("uid")) {
            uid = object.optString("uid");
        }
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    public void onAlarmMuteSet(int result, long serial, JSONObject object) throws JSONException {
        String uid = null;
        if (!object.isNull("uid")) {
            uid = object.optString("uid");
        }
        AlarmMuteSetEvent event = new AlarmMuteSetEvent(152, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * A heartbeat carrying a uid marks that uid online before the event is posted.
     */
    private void onHeartbeat(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            DeviceStatusRequester.setOnline(context, uid);
        }
        HeartbeatEvent event = new HeartbeatEvent(32, serial, result, uid);
        EventBus.getDefault().post(event);
    }

    /**
     * Nothing but the uid, scene and limitCount reaches the event, and all three stay at their
     * defaults when uid is missing. The scene is parsed only on success. limitCount is read only
     * for status 74 and is -1 otherwise.
     */
    private void onAddScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        Scene scene = null;
        int limitCount = -1;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            if (result == 0) {
                scene = EventDataParser.parseScene(uid, jsonObject);
            } else if (result == 74) {
                limitCount = jsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent event = new AddSceneEvent(uid, scene, 19, serial, result, limitCount);
        EventBus.getDefault().post(event);
    }

    /**
     * The scene defaults to an empty Scene rather than null, so subscribers get an object even on
     * failure or when "scene" is missing. The event's uid is null.
     */
    private void onAddSceneWithData(int result, long serial, JSONObject jsonObject) throws JSONException {
        Scene scene = new Scene();
        int limitCount = -1;
        if (!jsonObject.isNull("scene")) {
            JSONObject sceneObj = jsonObject.getJSONObject("scene");
            if (result == 0) {
                scene = EventDataParser.parseSceneObject(sceneObj);
            } else if (result == 74) {
                limitCount = jsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent event = new AddSceneEvent(null, scene, 191, serial, result, limitCount);
        EventBus.getDefault().post(event);
    }

    /**
     * The two modify handlers differ only in the cmd they tag, 20 here and 192 in the next one.
     */
    private void onModifyScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ModifySceneEvent event = new ModifySceneEvent(uid, 20, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onModifySceneV2(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        ModifySceneEvent event = new ModifySceneEvent(uid, 192, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * With a uid present, status 1 is reported as success (0) with an empty sceneNo. sceneNo is
     * read only on a real success.
     */
    private void onDeleteScene(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
            if (result == 0) {
                sceneNo = jsonObject.optString("sceneNo");
            } else if (result == 1) {
                sceneNo = "";
                result = 0;
            }
        }
        DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNo, 21, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * The first entry in failList with status 8 or 73 replaces the result. For example, result 5
     * with statuses [3, 73, 8] is reported as 73. When no entry matches, the overall result is
     * kept.
     */
    private void onDeleteSceneWithFailList(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        String sceneNo = "";
        if (jsonObject.has("sceneNo")) {
            sceneNo = jsonObject.optString("sceneNo");
        }
        if (result != 0) {
            JSONArray failList = jsonObject.optJSONArray("failList");
            if (failList != null) {
                int length = failList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObj = failList.getJSONObject(i);
                    if (jsonObj != null) {
                        int status = jsonObj.optInt("status");
                        // a failure status of 8 or 73 is reported instead of the overall result
                        if (8 == status || 73 == status) {
                            result = status;
                            break;
                        }
                    }
                }
            }
        }
        DeleteSceneEvent event = new DeleteSceneEvent(uid, sceneNo, 193, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Posts placeholder values: an empty sceneNo and three empty lists. The actual bind results
     * arrive later through cmd 194.
     */
    private void onAddSceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        AddSceneBindEvent event = new AddSceneBindEvent(cmd, serial, result, "", new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        EventBus.getDefault().post(event);
    }

    /**
     * Failed binds are parsed as SceneBinds and wrapped in BindFail with their id, their own
     * status and the bind itself. The success and exit lists stay null when absent, while the fail
     * list is empty instead.
     */
    private void onAddSceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List<SceneBind> successList = null;
        if (jsonObject.has("successList")) {
            JSONArray successArray = jsonObject.getJSONArray("successList");
            successList = EventDataParser.parseSceneBinds(successArray);
        }
        List<BindFail> failList = new ArrayList<>();
        if (jsonObject.has("failList")) {
            JSONArray failArray = jsonObject.getJSONArray("failList");
            List<SceneBind> sceneBindFailList = EventDataParser.parseSceneBinds(failArray);
            BindFail failBind;
            for (SceneBind sceneBind : sceneBindFailList) {
                failBind = new BindFail();
                failBind.setBindId(sceneBind.getSceneBindId());
                failBind.setResult(sceneBind.getStatus());
                failBind.setSceneBind(sceneBind);
                failList.add(failBind);
            }
        }
        List exitList = null;
        if (jsonObject.has("exitList")) {
            JSONArray exitArray = jsonObject.getJSONArray("exitList");
            exitList = EventDataParser.parseExitList(exitArray);
        }
        AddSceneBindEvent event = new AddSceneBindEvent(cmd, serial, result, sceneNo, successList,
                failList, exitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike the add placeholder, this one passes null lists. Subscribers must handle null as well
     * as empty.
     */
    private void onModifySceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {

        ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, serial, result, "", null,
                null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * Success, fail and exit lists are parsed only when present. The fail and exit lists default
     * to empty, while the success list defaults to null.
     */
    private void onModifySceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List modifySuccessList = null;
        if (jsonObject.has("successList")) {
            JSONArray successArray = jsonObject.getJSONArray("successList");
            modifySuccessList = EventDataParser.parseSceneBinds(successArray);
        }
        List modifyFailList = new ArrayList<>();
        if (jsonObject.has("failList")) {
            JSONArray failArray = jsonObject.getJSONArray("failList");
            modifyFailList = EventDataParser.parseSceneBindFails(failArray);
        }
        List exitList = new ArrayList<>();
        if (jsonObject.has("exitList")) {
            JSONArray exitArray = jsonObject.getJSONArray("exitList");
            exitList = EventDataParser.parseExitList(exitArray);
        }
        ModifySceneBindEvent event = new ModifySceneBindEvent(cmd, serial, result, sceneNo,
                modifySuccessList, modifyFailList, exitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Placeholder with an empty sceneNo and null lists. Results arrive through cmd 196.
     */
    private void onDeleteSceneBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {

        DeleteSceneBindEvent event = new DeleteSceneBindEvent(cmd, serial, result, "",
                null, null);
        EventBus.getDefault().post(event);
    }

    private void onDeleteSceneBindResult(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = jsonObject.optString("sceneNo");
        List<String> deleteSuccessList = null;
        // Successfully deleted bind ids are removed from SceneBindDao before the event is posted.
        if (!jsonObject.isNull("successList")) {
            JSONArray successArray = jsonObject.getJSONArray("successList");
            deleteSuccessList = EventDataParser.parseIdList("", successArray);
            SceneBindDao dao = new SceneBindDao();
            dao.deleteByIds(deleteSuccessList);
        }
        List deleteFailList = null;
        if (jsonObject.has("failList")) {
            JSONArray failArray = jsonObject.getJSONArray("failList");
            deleteFailList = EventDataParser.parseSceneBindFails(failArray);
        }

        DeleteSceneBindEvent event = new DeleteSceneBindEvent(cmd, serial, result, sceneNo,
                deleteSuccessList, deleteFailList);
        EventBus.getDefault().post(event);
    }

    private void onEnableSceneService(int result, long serial, JSONObject jsonObject) throws JSONException {
        String sceneNo = "";
        if (jsonObject.has("sceneNo")) {
            sceneNo = jsonObject.optString("sceneNo");
        }
        EnableSceneServiceEvent event = new EnableSceneServiceEvent(197, serial, result, sceneNo);
        EventBus.getDefault().post(event);
    }

    private void onDeviceQueryUnbind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ArrayList<DeviceQueryUnbind> deviceQueryUnbindList = parseUnbindDevices(jsonObject, "deviceList");
        DeviceQueryUnbindEvent event = new DeviceQueryUnbindEvent(deviceQueryUnbindList, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    private void onClotheShorseAllStatus(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ArrayList<ClotheShorseAllStatus> list = parseClotheShorseStatus(jsonObject);
        ClotheShorseAllStatusEvent event = new ClotheShorseAllStatusEvent(list, cmd, serial, result);
        EventBus.getDefault().post(event);
    }


    // 获取需要解绑的设备信息
    private ArrayList<DeviceQueryUnbind> parseUnbindDevices(JSONObject jsonObject, String keyName) {
        ArrayList<DeviceQueryUnbind> deviceList = new ArrayList<DeviceQueryUnbind>();
        try {
            String names = jsonObject.optString(keyName);
            JSONArray array = new JSONArray(names);
            int length = array.length();
            AppLogger.common().info("count = " + length);
            for (int i = 0; i < length; i++) {
                JSONObject json = (JSONObject) array.opt(i);
                DeviceQueryUnbind deviceQueryUnbind = new DeviceQueryUnbind();
                deviceQueryUnbind.setUid(json.optString("uid"));
                deviceQueryUnbind.setModel(json.optString("model"));
                deviceList.add(deviceQueryUnbind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        } finally {
            return deviceList;
        }
    }

    // 解析衣架的查询状态数据
    private ArrayList<ClotheShorseAllStatus> parseClotheShorseStatus(JSONObject dataObject) {
        ArrayList<ClotheShorseAllStatus> answer = new ArrayList<ClotheShorseAllStatus>();
        try {
            String clotheInfoString = dataObject.optString("statusList");
            JSONArray array = new JSONArray(clotheInfoString);
            answer = EventDataParser.parseClotheShorseStatuses(array);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        } finally {
            return answer;
        }
    }

    /**
     * The unbind and frequently-used-mode handlers post only when uid is present and not null.
     */
    private void onDeviceUnbind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        AppLogger.common().info("deviceUnbind cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            DeviceUnbindEvent event = new DeviceUnbindEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    private void onSetFrequentlyMode(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        AppLogger.common().info("setFrequentlyMode cmd:" + cmd);
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            // A missing updateTime is passed to AppUtil.parseTime as an empty string.
            long updateTime = AppUtil.parseTime(jsonObject.optString("updateTime"));
            SetFrequentlyModeEvent event = new SetFrequentlyModeEvent(uid, cmd, serial, result, updateTime);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Ignores packets without a uid. For a valid one, it records the model when present, caches
     * the sender ip when it is not empty, and remembers the current network name for this uid
     * before posting. servicePort is 0 when absent.
     */
    private void onUdpSearchGateway(int cmd, int result, long serial, JSONObject jsonObject, String ip, int port) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            if (StringUtil2.isEmpty(uid)) {
                AppLogger.common().warn("udpSearchGateway()-Data is wrong.");
                return;
            }
            if (!jsonObject.isNull("model")) {
                String model = jsonObject.optString("model");
                ControllerManager controllerManager = ControllerManager.getInstance();
                controllerManager.saveModel(uid, model);
            }
            if (!StringUtil2.isEmpty(ip)) {
                GatewayCache.getInstance().saveIp(uid, ip);
            }
            GatewayNetworkCache.save(context, uid, NetworkHelper.getNetworkName(context));
            int servicePort = jsonObject.optInt("servicePort");
            String workType = jsonObject.optString("workType");
            UdpSearchGatewayEvent event = new UdpSearchGatewayEvent(uid, servicePort, workType, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts only for a uid. On success the success, fail and exit lists are parsed when present,
     * and otherwise they stay null. cmd comes from the JSON, so 39 and 40 stay distinct.
     */
    private void onSceneBindReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            int cmd = jsonObject.optInt("cmd");
            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            List exitList = null;
            if (result == 0) {
                if (!jsonObject.isNull("successList")) {
                    JSONArray successArray = jsonObject.getJSONArray("successList");
                    successList = EventDataParser.parseSceneBinds(successArray);
                }
                if (!jsonObject.isNull("failList")) {
                    JSONArray failArray = jsonObject.getJSONArray("failList");
                    failList = EventDataParser.parseBindFails(uid, failArray);
                }
                if (!jsonObject.isNull("exitList")) {
                    JSONArray exitArray = jsonObject.getJSONArray("exitList");
                    exitList = EventDataParser.parseExitList(exitArray);
                }
                AppLogger.data().info("succsize=" + (successList != null ? successList.size() : 0)
                        + "   failsize=" + (failList != null ? failList.size() : 0));
            }
            SceneBindReportEvent event = new SceneBindReportEvent(uid, cmd, serial, result, successList,
                    failList, exitList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Statuses 0, 71, 1 and 513 carry linkage data. Conditions are tagged with the parsed
     * linkage's id, while outputs get an empty id. Parsed lists are stored in the maps under the
     * JSON key names the event getters read. Only statuses 0 and 71 are written to the database,
     * and the exit list is read for any status.
     */
    private void onAddLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        AddLinkageEvent event = new AddLinkageEvent(cmd, serial, result, uid);
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        List exitList;
        String linkageId = "";
        if (result == 0 || result == 71
                || result == 1 || result == 513) {
            Linkage linkage;
            if (jsonObject.has("linkage")) {
                JSONObject jLinkage = jsonObject.optJSONObject("linkage");
                linkage = EventDataParser.parseLinkage(uid, jLinkage);
                event.setLinkage(linkage);
                if (linkage != null) {
                    linkageId = linkage.getLinkageId();
                }
            }
            if (!jsonObject.isNull("linkageConditionList")) {
                JSONArray jLinkageConditionList = jsonObject.getJSONArray("linkageConditionList");
                List<LinkageCondition> linkageConditionAddList = EventDataParser.parseLinkageConditions(uid, linkageId, jLinkageConditionList);
                if (linkageConditionAddList != null) {
                    linkageConditionMap.put("linkageConditionAddList", linkageConditionAddList);
                }
            }
            if (!jsonObject.isNull("linkageOutputList")) {
                JSONArray jLinkageOutputList = jsonObject.getJSONArray("linkageOutputList");
                List<LinkageOutput> linkageOutputAddList = EventDataParser.parseLinkageOutputs(uid, "", jLinkageOutputList);
                if (linkageOutputAddList != null) {
                    linkageOutputMap.put("linkageOutputAddList", linkageOutputAddList);
                }
            }
            if (jsonObject.has("linkageConditionListFail")) {
                JSONArray jLinkageConditionListFail = jsonObject.getJSONArray("linkageConditionListFail");
                List<LinkageCondition> linkageConditionAddListFail = EventDataParser.parseLinkageConditions(uid, linkageId, jLinkageConditionListFail);
                if (linkageConditionAddListFail != null) {
                    linkageConditionMap.put("linkageConditionAddListFail", linkageConditionAddListFail);
                }
            }
            if (jsonObject.has("linkageOutputListFail")) {
                JSONArray jLinkageOutputListFail = jsonObject.getJSONArray("linkageOutputListFail");
                List<LinkageOutput> linkageOutputAddListFail = EventDataParser.parseLinkageOutputs(uid, "", jLinkageOutputListFail);
                if (linkageOutputAddListFail != null) {
                    linkageOutputMap.put("linkageOutputAddListFail", linkageOutputAddListFail);
                }
            }
        }
        if (jsonObject.has("exitList")) {
            exitList = EventDataParser.parseExitList(jsonObject
                    .getJSONArray("exitList"));
        } else {
            exitList = null;
        }
        event.setLinkageConditionMap(linkageConditionMap);
        event.setLinkageOutputMap(linkageOutputMap);
        event.setExitList(exitList);
        saveLinkageEvent(result, event);
        EventBus.getDefault().post(event);
    }

    /**
     * Writes the new linkage, then its added conditions, then its added outputs, but only for
     * statuses 0 and 71. The linkage must be present on the event for these statuses.
     */
    private void saveLinkageEvent(int result, AddLinkageEvent event) {
        if (result == 0 || result == 71) {
            Linkage linkage = event.getLinkage();
            List<LinkageCondition> linkageConditionAddList = event
                    .getLinkageConditionAddList();
            List<LinkageOutput> linkageOutputAddList = event
                    .getLinkageOutputAddList();
            LinkageDao linkageDao = new LinkageDao();
            int maxSequence = linkageDao.getMaxSequence(linkage
                    .getFamilyId());
            // The new linkage goes after the current maximum sequence in its family. A maximum of
            // 5 gives 6, and a maximum of 0 gives 1. A maximum below 0 gives 0.
            if (maxSequence < 0) {
                maxSequence = 0;
            } else {
                maxSequence++;
            }
            linkage.setSequence(maxSequence);
            ArrayList<Linkage> linkageList = new ArrayList<>();
            linkageList.add(linkage);
            linkageDao.save(linkageList, new String[0]);
            LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
            linkageConditionDao.save(linkageConditionAddList, new String[0]);
            LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
            linkageOutputDao.save(linkageOutputAddList, new String[0]);
        }
    }

    /**
     * The event is created first with null id and name and type 0, and the parsed values are set
     * later. For statuses 0, 71, 1 and 513, every key in Linkage's output, condition and delete
     * key lists that holds an array is parsed into its map. The DAO writes below run for any
     * status, using whatever lists the maps yield.
     */
    private void onSetLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        long updateTime = 0;
        if (!jsonObject.isNull("updateTime")) {
            String updateTimeStr = jsonObject.optString("updateTime");
            updateTime = AppUtil.parseTime(updateTimeStr);
        }
        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> deleteMap = new HashMap<>();
        List exitList = new ArrayList<>();
        String linkageId = null;
        String linkageName = null;
        String conditionRelation = "";
        int type = 0;
        String key;
        SetLinkageEvent event = new SetLinkageEvent(cmd, serial, result, uid, updateTime, linkageId, linkageName, type);
        if (result == 0 || result == 71 || result == 1 || result == 513) {
            linkageId = jsonObject.optString("linkageId");
            linkageName = jsonObject.optString("linkageName");
            conditionRelation = jsonObject.optString("conditionRelation");

            if (jsonObject.has("type")) {
                type = jsonObject.optInt("type");
            }
            JSONArray jsonArray;
            List<LinkageFail> linkageFailList;
            for (int i = 0; i < Linkage.SET_LINKAGE_OUTPUT_LIST.length; i++) {
                key = Linkage.SET_LINKAGE_OUTPUT_LIST[i];
                if ((jsonArray = jsonObject.optJSONArray(key)) != null) {
                    List<LinkageOutput> linkageOutputList = EventDataParser.parseLinkageOutputs(uid, linkageId, jsonArray);
                    if (linkageOutputList != null) {
                        linkageOutputMap.put(key, linkageOutputList);
                    }
                }
            }
            for (int i = 0; i < Linkage.SET_LINKAGE_CONDITION_LIST.length; i++) {
                key = Linkage.SET_LINKAGE_CONDITION_LIST[i];
                if ((jsonArray = jsonObject.optJSONArray(key)) != null) {
                    List<LinkageCondition> linkageConditionList = EventDataParser.parseLinkageConditions(uid, linkageId, jsonArray);
                    if (linkageConditionList != null) {
                        linkageConditionMap.put(key, linkageConditionList);
                    }
                }
            }
            for (int i = 0; i < Linkage.SET_LINKAGE_DELETE_LIST.length; i++) {
                key = Linkage.SET_LINKAGE_DELETE_LIST[i];
                if ((jsonArray = jsonObject.optJSONArray(key)) != null) {
                    linkageFailList = EventDataParser.parseLinkageFails(uid, jsonArray);
                    if (linkageFailList != null) {
                        deleteMap.put(key, linkageFailList);
                    }
                }
            }
        }

        event.setType(type);
        event.setConditionRelation(conditionRelation);
        event.setLinkageId(linkageId);
        event.setLinkageName(linkageName);
        event.setUpdateTime(updateTime);
        event.setLinkageConditionMap(linkageConditionMap);
        event.setLinkageOutputMap(linkageOutputMap);
        event.setDeleteMap(deleteMap);
        LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        // Added and modified conditions are saved before deleted ones are removed.
        linkageConditionDao.save(event.getLinkageConditionAddList(), new String[0]);// add
        linkageConditionDao.save(event
                .getLinkageConditionModifyList(), new String[0]);// modify
        if (!CollectionUtil.isEmpty(event
                .getLinkageConditionDeleteList())) {
            // The ids to delete come from each LinkageFail's getLinkageId, for conditions here and
            // for outputs below.
            List<String> conditionIdList = new ArrayList<>();
            for (LinkageFail linkageFail : event
                    .getLinkageConditionDeleteList()) {
                conditionIdList.add(linkageFail
                        .getLinkageId());
            }
            linkageConditionDao.deleteByIds(conditionIdList);// delete
        }
        LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.save(event
                .getLinkageOutputAddList(), new String[0]);// add
        linkageOutputDao.save(event
                .getLinkageOutputModifyList(), new String[0]);// modify
        if (!CollectionUtil.isEmpty(event
                .getLinkageOutputDeleteList())) {
            List<String> outputIdList = new ArrayList<>();
            for (LinkageFail linkageFail : event
                    .getLinkageOutputDeleteList()) {
                outputIdList.add(linkageFail.getLinkageId());
            }
            linkageOutputDao.deleteByIds(outputIdList);// delete
        }
        if (jsonObject.has("exitList")) {
            exitList = EventDataParser.parseExitList(jsonObject
                    .getJSONArray("exitList"));
        }
        event.setExitList(exitList);
        EventBus.getDefault().post(event);
    }

    /**
     * Success and fail lists default to empty when absent, so the event never carries null for
     * them.
     */
    private void onDeleteLinkage(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        List successList = new ArrayList<>();
        List failList = new ArrayList<>();
        String linkageId = jsonObject.optString("linkageId");
        if (jsonObject.has("successList")) {
            JSONArray successArray = jsonObject
                    .getJSONArray("successList");
            successList = EventDataParser.parseLinkageSuccesses(successArray);
        }
        if (jsonObject.has("failList")) {
            JSONArray failArray = jsonObject.getJSONArray("failList");
            failList = EventDataParser.parseDeleteLinkageFails(failArray);
        }
        DeleteLinkageEvent event = new DeleteLinkageEvent(uid, linkageId, cmd, serial, result, successList, failList);

        EventBus.getDefault().post(event);
    }

    /**
     * Posts only when uid is present. The action value from dispatchResponse is the only thing
     * that tells add, modify and delete apart.
     */
    private void onRemoteBind(RemoteBindEventAction action, int cmd, int result, long serial, JSONObject jsonObject) {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            RemoteBindEvent event = new RemoteBindEvent(action, uid, cmd, serial, result);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A missing uid reads as "" and skips posting. On success, the success and fail lists are
     * parsed when present. cmd comes from the JSON, so 44 and 45 stay distinct.
     */
    private void onRemoteBindReport(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            int cmd = jsonObject.optInt("cmd");
            List successList = null;
            List failList = null;
            if (result == 0) {
                JSONArray successArray = jsonObject.optJSONArray("successList");
                if (successArray != null) {
                    successList = EventDataParser.parseRemoteBinds(successArray);
                }
                JSONArray failArray = jsonObject.optJSONArray("failList");
                if (failArray != null) {
                    failList = EventDataParser.parseBindFails(uid, failArray);
                }
            }
            RemoteBindReportEvent event = new RemoteBindReportEvent(uid, cmd, serial, result, successList, failList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Posts only for a uid. Success ids and fail entries are parsed only on success.
     */
    private void onDeleteRemoteBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            List<String> successList = null;
            List<BindFail> failList = null;
            if (result == 0) {
                JSONArray successArray = jsonObject.optJSONArray("successList");
                if (successArray != null) {
                    successList = EventDataParser.parseIdList(uid, successArray);
                }
                JSONArray failArray = jsonObject.optJSONArray("failList");
                if (failArray != null) {
                    failList = EventDataParser.parseBindFails(uid, failArray);
                }
            }

            DeleteRemoteBindReportEvent event = new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successList, failList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Like onDeleteRemoteBindReport, but the list sizes are logged before the event is posted.
     */
    private void onDeleteSceneBindReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            List<String> successList = null;
            List<BindFail> failList = null;
            if (result == 0) {
                if (!jsonObject.isNull("successList")) {
                    JSONArray successArray = jsonObject.getJSONArray("successList");
                    successList = EventDataParser.parseIdList(uid, successArray);
                }
                if (!jsonObject.isNull("failList")) {
                    JSONArray failArray = jsonObject.getJSONArray("failList");
                    failList = EventDataParser.parseBindFails(uid, failArray);
                }
            }
            AppLogger.data().info("succsize=" + (successList != null ? successList.size() : 0)
                    + "   failsize=" + (failList != null ? failList.size() : 0));

            DeleteSceneBindReportEvent event = new DeleteSceneBindReportEvent(uid, cmd, serial, result, successList,
                    failList);
            EventBus.getDefault().post(event);
        }
    }

    private void onAddIrKey(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        DeviceIr deviceIr = null;
        KKIr kkIr = null;
        // On success a "kkIr" record takes precedence. The plain IR record is parsed only when
        // "kkIr" is missing or null, so at most one of the two is set.
        if (result == 0) {
            if (!jsonObject.isNull("kkIr")) {
                kkIr = EventDataParser.parseKKIr(jsonObject.optString("kkIr"));
            } else {
                deviceIr = EventDataParser.parseDeviceIr(uid, jsonObject);
            }
        }
        AddIrKeyEvent event = new AddIrKeyEvent(63, serial, result, deviceIr, kkIr);
        EventBus.getDefault().post(event);
    }

    private void onModifyIrKey(int result, long serial) {
        ModifyIrKeyEvent event = new ModifyIrKeyEvent(64, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Either id may be null when absent. type defaults to 0.
     */
    private void onDeleteIrKey(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        String deviceIrId = null;
        String kkirId = null;
        int type = 0;
        if (!jsonObject.isNull("deviceIrId")) {
            deviceIrId = jsonObject.optString("deviceIrId");
        }
        if (!jsonObject.isNull("kkIrId")) {
            kkirId = jsonObject.optString("kkIrId");
        }
        if (!jsonObject.isNull("type")) {
            type = jsonObject.optInt("type");
        }
        DeleteIrKeyEvent event = new DeleteIrKeyEvent(65, serial, result,
                deviceIrId, uid, kkirId, type);
        EventBus.getDefault().post(event);
    }

    private void onLogout(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = null;
        if (!jsonObject.isNull("uid")) {
            uid = jsonObject.optString("uid");
        }
        LogoutEvent event = new LogoutEvent(uid, cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Stamps the current family id onto the parsed push message. A parse failure is logged and no
     * event is posted.
     */
    private void onInfoPush(Context context, JSONObject payloadJsonObject) {
        AppLogger.data().info("payloadJsonObject=" + payloadJsonObject);
        try {
            InfoPushMsg pushMsg = EventDataParser.parseInfoPush(context, payloadJsonObject);
            pushMsg.setCurFamilyId(FamilyManager2.getCurrentFamilyId());
            InfoPushEvent event = new InfoPushEvent(pushMsg);
            EventBus.getDefault().post(event);
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.common().exception(e);
        }
    }

    private void onTokenReport(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        TokenReportEvent event = new TokenReportEvent(83, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * type is read whatever the status is, and the message-push settings are parsed from the whole
     * response.
     */
    private void onSetMessagePush(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        int type = jsonObject.optInt("type");
        MessagePush messagePush = EventDataParser.parseMessagePush(jsonObject);
        SetMessagePushEvent event = new SetMessagePushEvent(97, serial, result, type, messagePush);
        EventBus.getDefault().post(event);
    }

    /**
     * The invite handlers default missing ids and tokens to empty strings.
     */
    private void onInviteFamilyMember(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String inviteId = "";
        if (!jsonObject.isNull("inviteId")) {
            inviteId = jsonObject.optString("inviteId");
        }
        String invitedToken = "";
        if (!jsonObject.isNull("invitedToken")) {
            invitedToken = jsonObject.optString("invitedToken");
        }
        InviteFamilyMemberEvent event = new InviteFamilyMemberEvent(93, serial, result, inviteId, invitedToken);
        EventBus.getDefault().post(event);
    }

    private void onDeleteFamilyMember(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String userToken = "";
        if (!jsonObject.isNull("userToken")) {
            userToken = jsonObject.optString("userToken");
        }
        DeleteFamilyMemberEvent event = new DeleteFamilyMemberEvent(94, serial, result, userToken);
        EventBus.getDefault().post(event);
    }

    private void onFamilyMemberResponse(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        FamilyMemberResponseEvent event = new FamilyMemberResponseEvent(95, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * On success the camera and device objects are each parsed when present. Otherwise both stay
     * null.
     */
    private void onAddCamera(int result, long serial, JSONObject jsonObject) throws JSONException {
        String uid = jsonObject.optString("uid");
        AppLogger.common().info("addCamera() -" + jsonObject.toString());
        Device device = null;
        CameraInfo cameraInfo = null;
        if (result == 0) {
            if (!jsonObject.isNull("camera")) {
                JSONObject jCameraInfo = jsonObject.getJSONObject("camera");
                if (jCameraInfo != null) {
                    cameraInfo = EventDataParser.parseCameraInfo(uid, jCameraInfo);
                }
            }
            if (!jsonObject.isNull("device")) {
                JSONObject jDevice = jsonObject.getJSONObject("device");
                if (jDevice != null) {
                    device = EventDataParser.parseDevice(uid, jDevice);
                }
            }
        }
        AddCameraEvent event = new AddCameraEvent(54, serial, result, device, cameraInfo);
        EventBus.getDefault().post(event);
    }

    /**
     * Nothing is posted without a uid. On success the gateway, device, status, bind, camera,
     * timings, timing groups and modes are parsed. On failure only the user-gateway bind is tried,
     * and any exception from that leaves it null, so the event can still go out.
     */
    private void onDeviceBind(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull("uid")) {
            String uid = jsonObject.optString("uid");
            String password = null;
            if (!jsonObject.isNull("password")) {
                password = jsonObject.optString("password");
            }
            String model = null;
            if (!jsonObject.isNull("model")) {
                model = jsonObject.optString("model");
            }
            Gateway gateway = null;
            DeviceStatus status = null;
            UserGatewayBind ugb = null;
            CameraInfo camera = null;
            List timingGroupList = null;
            List timingList = null;
            List<FrequentlyMode> frequentlyList = null;
            Device device = null;

            if (result == 0) {
                gateway = EventDataParser.parseGateway(uid,
                        jsonObject.optJSONObject("gateway"));
                if (jsonObject.has("deviceStatus")) {
                    JSONObject jDeviceStatus = jsonObject
                            .optJSONObject("deviceStatus");
                    status = EventDataParser.parseDeviceStatus(uid, jDeviceStatus);
                }
                device = EventDataParser.parseDevice(uid, jsonObject.optJSONObject("device"));
                ugb = EventDataParser.parseUserGatewayBind(jsonObject.optJSONObject("userGatewayBind"));
                if (jsonObject.has("camera")) {
                    JSONObject jCameraInfo = jsonObject
                            .getJSONObject("camera");
                    camera = EventDataParser.parseCameraInfo(uid, jCameraInfo);
                }
                if (!jsonObject.isNull("timingList")) {
                    JSONArray jTimingList = jsonObject
                            .getJSONArray("timingList");
                    timingList = EventDataParser.parseTimings(uid, jTimingList);
                }
                if (!jsonObject.isNull("timingGroupList")) {
                    JSONArray jTimingGroupList = jsonObject
                            .getJSONArray("timingGroupList");
                    timingGroupList = EventDataParser.parseTimingGroups(uid, jTimingGroupList);
                }
                if (!jsonObject.isNull("frequentlyMode")) {
                    JSONArray modeList = jsonObject.getJSONArray("frequentlyMode");
                    frequentlyList = EventDataParser.parseFrequentlyModes(modeList);
                }
            } else {
                try {
                    ugb = EventDataParser.parseUserGatewayBind(jsonObject
                            .optJSONObject("userGatewayBind"));
                } catch (Exception e) {
                    ugb = null;
                }
            }
            DeviceBindEvent event = new DeviceBindEvent(uid, password, model, gateway, device, status,
                    ugb, camera, cmd, serial, result, timingList, timingGroupList, frequentlyList);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * The group and its timings are parsed only on success, each only when present.
     */
    private void onAddModifyTimingGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        TimingGroup timingGroup = null;
        List timingList = null;
        if (result == 0) {
            if (!jsonObject.isNull("timingGroup")) {
                JSONObject jsonGroup = jsonObject.getJSONObject("timingGroup");
                timingGroup = EventDataParser.parseTimingGroup(jsonGroup);
            }
            if (!jsonObject.isNull("timingList")) {
                JSONArray jsonList = jsonObject.getJSONArray("timingList");
                timingList = EventDataParser.parseGroupTimings(jsonList);
            }
        }
        AddModifyTimingGroupEvent event = new AddModifyTimingGroupEvent(cmd, serial, result, timingGroup, timingList);
        EventBus.getDefault().post(event);
    }

    private void onDeleteActivateTimingGroup(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String timingGroupId = null;
        if (result == 0) {
            if (!jsonObject.isNull("timingGroupId")) {
                timingGroupId = jsonObject.optString("timingGroupId");
            }
        }
        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(cmd, serial, result, timingGroupId);
        EventBus.getDefault().post(event);
    }

    /**
     * On success "channelCollection" is required. getJSONObject throws otherwise and no event is
     * posted.
     */
    private void onCollectChannel(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        ChannelCollection channelCollection = null;
        if (result == 0) {
            JSONObject jsonChannel = jsonObject.getJSONObject("channelCollection");
            channelCollection = EventDataParser.parseChannelCollection(jsonChannel);
        }
        CollectChannelEvent event = new CollectChannelEvent(cmd, serial, result, channelCollection);
        EventBus.getDefault().post(event);
    }

    private void onCancelCollectChannel(int cmd, int result, long serial, JSONObject jsonObject) throws JSONException {
        String channelCollectionId = null;
        if (result == 0) {
            channelCollectionId = jsonObject.optString("channelCollectionId");
        }
        CancelCollectChannelEvent event = new CancelCollectChannelEvent(cmd, serial, result, channelCollectionId);
        EventBus.getDefault().post(event);
    }

    private void onInviteUser(int cmd, int result, long serial) {
        InviteUserEvent event = new InviteUserEvent(cmd, serial, result);
        EventBus.getDefault().post(event);
    }

    /**
     * The list stays null when "userNameList" is missing. The value is cast straight to JSONArray.
     */
    private void onDanaleSearchUserName(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        List list = null;
        if (!jsonObject.isNull("userNameList")) {
            JSONArray jsonlist = (JSONArray) jsonObject.get("userNameList");
            list = EventDataParser.parseUserNames(jsonlist);
        }
        DanaleSearchUserNameEvent event = new DanaleSearchUserNameEvent(cmd, serial, result, list);
        EventBus.getDefault().post(event);
    }

    private void onDanaleQueryShareUsers(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!jsonObject.isNull("uid")) {
            deviceShareBean.setUid(jsonObject.optString("uid"));
        }
        if (!jsonObject.isNull("userList")) {
            JSONArray jsonlist = (JSONArray) jsonObject.get("userList");
            deviceShareBean.setShareAccoutBeenList(EventDataParser.parseShareAccounts(jsonlist));
        }
        DanaleQueryShareUsersEvent event = new DanaleQueryShareUsersEvent(cmd, serial, result, deviceShareBean);
        EventBus.getDefault().post(event);
    }

    /**
     * Each of the four fields is copied only when present. The bean is posted even when all are
     * missing.
     */
    private void onDanaleGetToken(int cmd, long serial, int result, JSONObject jsonObject) throws JSONException {
        DanaleGetTokenBean bean = new DanaleGetTokenBean();
        if (!jsonObject.isNull("danaUserName")) {
            bean.setDanaUserName(jsonObject.optString("danaUserName"));
        }
        if (!jsonObject.isNull("danaUID")) {
            bean.setDanaUID(jsonObject.optString("danaUID"));
        }
        if (!jsonObject.isNull("accessToken")) {
            bean.setAccessToken(jsonObject.optString("accessToken"));
        }
        if (!jsonObject.isNull("tokenSecret")) {
            bean.setTokenSecret(jsonObject.optString("tokenSecret"));
        }
        DanaleGetTokenEvent event = new DanaleGetTokenEvent(cmd, serial, result, bean);
        EventBus.getDefault().post(event);
    }

    /**
     * "response" holds a JSON object as text, which is parsed again here. Each of its four fields
     * is copied only when present.
     */
    private void onDanaleApplyService(int cmd, long serial, int result, JSONObject object) throws JSONException {
        DanaleApplyServiceResponeBean danaleApplyServiceResponeBean = new DanaleApplyServiceResponeBean();
        if (!object.isNull("response")) {
            String response = object.optString("response");
            JSONObject jsresponse = new JSONObject(response);
            if (!jsresponse.isNull("code")) {
                danaleApplyServiceResponeBean.setCode(jsresponse.optInt("code"));
            }
            if (!jsresponse.isNull("request_id")) {
                danaleApplyServiceResponeBean.setRequest_id(jsresponse.optInt("request_id"));
            }
            if (!jsresponse.isNull("code_msg")) {
                danaleApplyServiceResponeBean.setCode_msg(jsresponse.optString("code_msg"));
            }
            if (!jsresponse.isNull("body")) {
                danaleApplyServiceResponeBean.setBody(jsresponse.optString("body"));
            }
        }
        DanaleApplyServiceEven event = new DanaleApplyServiceEven(cmd, serial, result, danaleApplyServiceResponeBean);
        EventBus.getDefault().post(event);
    }

    private void onBrightnessControl(int cmd, int result, String uid, long serial) {
        BrightnessControlEvent event = new BrightnessControlEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(event);
    }

    /**
     * Gson maps the whole response onto one DeviceSetting. When "deviceSettings" is present, it is
     * also parsed as an array through ACStateConverter.
     */
    private void onDeviceSetting(int result, long serial, JSONObject jsonObject) throws JSONException {
        Gson gson = GsonManager.getInstance().getGson();
        DeviceSetting deviceSetting = gson.fromJson(jsonObject.toString(), DeviceSetting.class);
        DeviceSettingEvent event = new DeviceSettingEvent(185, serial, result, deviceSetting);
        if (jsonObject.has("deviceSettings")) {
            String deviceSettings = jsonObject.optString("deviceSettings");
            event.setDeviceSettings(ACStateConverter.getInstance().parseArray(deviceSettings, DeviceSetting[].class));
        }
        EventBus.getDefault().post(event);
    }

    /**
     * The isRegistered check makes repeated calls harmless, because EventBus rejects registering
     * the same subscriber twice.
     */
    public void register2() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Guarded the same way, so calling it on a handler that was never registered does nothing.
     */
    public void unregister2() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
