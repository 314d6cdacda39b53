/*
 * Turns server answers and reports, given as org.json objects and arrays, into bean objects by
 * handing their JSON text to the shared Gson, so bean fields must match the JSON keys. Every
 * public method is a thin static wrapper over the private helpers. part picks a named child object
 * or falls back to the whole message. parse optionally fills missing keys such as uid into a copy
 * before decoding, and parseList applies it to each array element. strings and objects pull id
 * strings or raw JSONObjects out of arrays. No state is kept between calls.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DistributionBoxData;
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
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.infopush.SetLocationAutomationMsg;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DataManager;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把应答和上报的JSON解析成bean（字段名即键名）。uid、linkageId等参数在JSON里没有时补上。
 * 对象既可以是整个消息，也可以在同名的子对象里（如"floor"）。
 */
public class EventDataParser {

    /**
     * The Gson is fetched from the singleton on every call rather than kept in a field, so
     * whatever instance GsonManager holds at call time is used.
     */
    private static Gson gson() {
        return GsonManager.getInstance().getGson();
    }

    /** 取key对应的子对象，没有时用消息本身 */
    private static JSONObject part(JSONObject json, String key) {
        // A null message yields null, and a key whose value is missing or is not an object falls
        // back to the message itself; e.g. with key "floor", {"floor":{"floorId":"f1"}} gives the
        // inner object while a bare {"floorId":"f1"} is returned unchanged.
        JSONObject child = json == null ? null : json.optJSONObject(key);
        return child != null ? child : json;
    }

    /** 解析一个对象，keyValues中的键在JSON里没有或为空时补上 */
    private static <T> T parse(JSONObject json, Class<T> cls, String... keyValues) throws JSONException {
        if (json == null) {
            return null;
        }
        if (keyValues.length > 0) {
            // Pairs are written into a copy rebuilt from the text, so the caller's JSONObject is
            // not changed by the fill-in; with no pairs the original is decoded directly.
            json = new JSONObject(json.toString());
            // keyValues is read as key, value pairs; the i + 1 bound drops an unpaired trailing
            // key. E.g. ("uid", "u1", "linkageId", "L9") runs twice, with i = 0 and i = 2.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A pair is applied only when its value is non-empty and the message's own value
                // for that key is absent or empty, so a uid sent by the server always wins and a
                // null or empty uid argument adds nothing.
                if (!TextUtils.isEmpty(keyValues[i + 1]) && TextUtils.isEmpty(json.optString(keyValues[i]))) {
                    json.put(keyValues[i], keyValues[i + 1]);
                }
            }
        }
        // Decoding goes through the text form; keys with no matching bean field are ignored by
        // Gson.
        return gson().fromJson(json.toString(), cls);
    }

    /**
     * Always returns a new list, empty for a null array. Elements that are not objects give null
     * from optJSONObject, so parse returns null and they are skipped. The same key, value pairs
     * are filled into every element.
     */
    private static <T> ArrayList<T> parseList(JSONArray array, Class<T> cls, String... keyValues) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                T item = parse(array.optJSONObject(i), cls, keyValues);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Collects the array's object elements as they are, without decoding them, skipping strings,
     * numbers and nulls. The returned objects are the array's own instances, so changes made to
     * them show in the source message.
     */
    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** 字符串元素原样，对象元素取idKey的值 */
    private static List<String> strings(JSONArray array, String idKey) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Mixed arrays are allowed: an object contributes its idKey value, any other
                // element its string form. E.g. ["a1", {"id":"b2"}, {"name":"x"}] with idKey "id"
                // gives [a1, b2], because the third element yields an empty string and is dropped.
                String value = item != null ? item.optString(idKey) : array.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    // ---------------- 表数据 ----------------

    /**
     * 一页表数据，按表名解析成对应的bean；不认识的表返回空列表
     */
    public static List parseTableData(Context context, String uid, String tableName, JSONArray array) throws JSONException {
        // The bean class is looked up by table name, and each row gets the caller's uid only where
        // the row has none. When no class is found, the table name is logged and an empty list is
        // returned rather than an exception being thrown.
        Class<? extends BaseBo> cls = DataManager.getBeanClass(tableName);
        if (cls == null) {
            AppLogger.data().warn("Unknown table " + tableName);
            return new ArrayList<>();
        }
        return parseList(array, cls, "uid", uid);
    }

    // ---------------- 家庭、楼层、房间 ----------------

    public static Family parseFamily(JSONObject json) throws JSONException {
        // Accepts either {"family":{...}} or the family object itself; a null message gives null.
        return parse(part(json, "family"), Family.class);
    }

    public static List<Family> parseFamilies(JSONArray array) throws JSONException {
        return parseList(array, Family.class);
    }

    public static List<FamilyMember> parseFamilyMembers(JSONArray array) throws JSONException {
        return parseList(array, FamilyMember.class);
    }

    public static Floor parseFloor(JSONObject json) throws JSONException {
        return parse(part(json, "floor"), Floor.class);
    }

    public static Room parseRoom(JSONObject json) throws JSONException {
        return parse(part(json, "room"), Room.class);
    }

    public static Account parseAccount(JSONObject json) throws JSONException {
        return parse(json, Account.class);
    }

    public static ThirdAccount parseThirdAccount(String uid, JSONObject json) throws JSONException {
        return parse(json, ThirdAccount.class, "uid", uid);
    }

    // ---------------- 设备 ----------------

    public static Device parseDevice(String uid, JSONObject json) throws JSONException {
        return parse(json, Device.class, "uid", uid);
    }

    /** 添加设备的应答，设备在"device"里或就是消息本身 */
    public static Device parseAddedDevice(String uid, JSONObject json) throws JSONException {
        // The uid fill-in happens in parseDevice, on whichever object part picked.
        return parseDevice(uid, part(json, "device"));
    }

    public static Gateway parseGateway(String uid, JSONObject json) throws JSONException {
        return parse(json, Gateway.class, "uid", uid);
    }

    public static UserGatewayBind parseUserGatewayBind(JSONObject json) throws JSONException {
        return parse(json, UserGatewayBind.class);
    }

    public static CameraInfo parseCameraInfo(String uid, JSONObject json) throws JSONException {
        return parse(json, CameraInfo.class, "uid", uid);
    }

    public static DeviceStatus parseDeviceStatus(String uid, JSONObject json) throws JSONException {
        return parse(json, DeviceStatus.class, "uid", uid);
    }

    public static List<DeviceStatus> parseDeviceStatuses(JSONArray array) throws JSONException {
        return parseList(array, DeviceStatus.class);
    }

    public static List<FrequentlyMode> parseFrequentlyModes(JSONArray array) throws JSONException {
        return parseList(array, FrequentlyMode.class);
    }

    public static DeviceIr parseDeviceIr(String uid, JSONObject json) throws JSONException {
        // uid is added inside the deviceIr child when that child exists, not on the outer message.
        return parse(part(json, "deviceIr"), DeviceIr.class, "uid", uid);
    }

    public static KKDevice parseKKDevice(String json) {
        // Unlike the JSONObject-based methods, this decodes raw text straight through Gson, with
        // no key fill-in and no JSONException; malformed text surfaces as Gson's own runtime
        // exception.
        return gson().fromJson(json, KKDevice.class);
    }

    public static KKIr parseKKIr(String json) {
        return gson().fromJson(json, KKIr.class);
    }

    public static List<StatusRecord> parseStatusRecords(JSONArray array) throws JSONException {
        return parseList(array, StatusRecord.class);
    }

    public static List<DevicePower> parseControllerPowers(JSONArray array) throws JSONException {
        return parseList(array, DevicePower.class);
    }

    public static List<JSONObject> parseControllerData(JSONArray array) {
        // The caller receives the array's own objects, not beans.
        return objects(array);
    }

    public static DistributionBoxData parseDistributionBoxData(String json) {
        // Same direct text decoding as parseKKDevice.
        return gson().fromJson(json, DistributionBoxData.class);
    }

    public static List<DistributionBoxData> parseCacheData(JSONArray array) throws JSONException {
        return parseList(array, DistributionBoxData.class);
    }

    public static List<SensorHourData> parseSensorHourData(JSONArray array) throws JSONException {
        return parseList(array, SensorHourData.class);
    }

    public static ClotheShorseAllStatus parseClotheShorseStatus(JSONObject json) throws JSONException {
        return parse(json, ClotheShorseAllStatus.class);
    }

    public static ArrayList<ClotheShorseAllStatus> parseClotheShorseStatuses(JSONArray array) throws JSONException {
        // Returns ArrayList rather than List, as given by parseList.
        return parseList(array, ClotheShorseAllStatus.class);
    }

    public static ClotheShorseCountdown parseClotheShorseCountdown(JSONObject json) throws JSONException {
        return parse(json, ClotheShorseCountdown.class);
    }

    public static ChannelCollection parseChannelCollection(JSONObject json) throws JSONException {
        return parse(json, ChannelCollection.class);
    }

    public static List<Device> parseAuthorityObjects(JSONArray array) throws JSONException {
        // Elements decode as Device beans without the uid fill-in that parseDevice applies.
        return parseList(array, Device.class);
    }

    // ---------------- 情景、绑定、联动 ----------------

    public static Scene parseScene(String uid, JSONObject json) throws JSONException {
        return parse(part(json, "scene"), Scene.class, "uid", uid);
    }

    public static Scene parseSceneObject(JSONObject json) throws JSONException {
        // Unlike parseScene, the message is decoded as it is: no "scene" child lookup and no uid
        // fill-in.
        return parse(json, Scene.class);
    }

    public static List<SceneBind> parseSceneBinds(JSONArray array) throws JSONException {
        return parseList(array, SceneBind.class);
    }

    public static List<BindFail> parseSceneBindFails(JSONArray array) throws JSONException {
        return parseList(array, BindFail.class);
    }

    public static List<BindFail> parseBindFails(String uid, JSONArray array) throws JSONException {
        // Same decoding as parseSceneBindFails, but uid is filled into each failure that lacks
        // one.
        return parseList(array, BindFail.class, "uid", uid);
    }

    public static RemoteBind parseRemoteBind(JSONObject json) throws JSONException {
        // The bind may sit under "remoteBind" or be the message itself.
        return parse(part(json, "remoteBind"), RemoteBind.class);
    }

    public static List<RemoteBind> parseRemoteBinds(JSONArray array) throws JSONException {
        return parseList(array, RemoteBind.class);
    }

    /** id列表，元素为id字符串或带"id"的对象 */
    public static List<String> parseIdList(String uid, JSONArray array) {
        return strings(array, "id");
    }

    /** 已存在（未重复添加）的项 */
    public static List<String> parseExitList(JSONArray array) {
        return strings(array, "id");
    }

    public static Linkage parseLinkage(String uid, JSONObject json) throws JSONException {
        return parse(json, Linkage.class, "uid", uid);
    }

    public static LinkageCondition parseLinkageCondition(String uid, JSONObject json) throws JSONException {
        return parse(json, LinkageCondition.class, "uid", uid);
    }

    public static List<LinkageCondition> parseLinkageConditions(String uid, String linkageId, JSONArray array) throws JSONException {
        // Each condition gets both uid and linkageId where it lacks them, so conditions listed
        // under one linkage carry its id; e.g. {"conditionId":"c1"} with linkageId "L9" becomes
        // {"conditionId":"c1","uid":...,"linkageId":"L9"}.
        return parseList(array, LinkageCondition.class, "uid", uid, "linkageId", linkageId);
    }

    public static List<LinkageOutput> parseLinkageOutputs(String uid, String linkageId, JSONArray array) throws JSONException {
        // Outputs get the same uid and linkageId fill-in as parseLinkageConditions.
        return parseList(array, LinkageOutput.class, "uid", uid, "linkageId", linkageId);
    }

    public static List<LinkageFail> parseLinkageFails(String uid, JSONArray array) throws JSONException {
        return parseList(array, LinkageFail.class, "uid", uid);
    }

    public static List<String> parseLinkageSuccesses(JSONArray array) {
        // Elements may be plain linkage id strings or objects carrying a linkageId field.
        return strings(array, "linkageId");
    }

    public static List<LinkageFail> parseDeleteLinkageFails(JSONArray array) throws JSONException {
        return parseList(array, LinkageFail.class);
    }

    // ---------------- 定时 ----------------

    public static Timing parseTiming(JSONObject json) throws JSONException {
        // The timing may be wrapped in "timing"; no uid is added here, unlike parseTimings.
        return parse(part(json, "timing"), Timing.class);
    }

    public static List<Timing> parseTimings(String uid, JSONArray array) throws JSONException {
        return parseList(array, Timing.class, "uid", uid);
    }

    public static List<Timing> parseGroupTimings(JSONArray array) throws JSONException {
        // Group timings are decoded without the uid fill-in that parseTimings applies.
        return parseList(array, Timing.class);
    }

    public static TimingGroup parseTimingGroup(JSONObject json) throws JSONException {
        return parse(json, TimingGroup.class);
    }

    public static List<TimingGroup> parseTimingGroups(String uid, JSONArray array) throws JSONException {
        return parseList(array, TimingGroup.class, "uid", uid);
    }

    public static Countdown parseCountdown(String uid, JSONObject json) throws JSONException {
        // uid is filled into the "countdown" child when present, otherwise into the message
        // itself.
        return parse(part(json, "countdown"), Countdown.class, "uid", uid);
    }

    // ---------------- 消息、安防、权限 ----------------

    public static List<MessageLast> parseMessageLasts(JSONArray array) throws JSONException {
        return parseList(array, MessageLast.class);
    }

    public static List<MessageSecurity> parseMessageSecurities(JSONArray array) throws JSONException {
        return parseList(array, MessageSecurity.class);
    }

    public static List<JSONObject> parseMessageCommons(JSONArray array) {
        return objects(array);
    }

    public static MessagePush parseMessagePush(JSONObject json) throws JSONException {
        // The push settings may sit under "messagePush" or be the message itself.
        return parse(part(json, "messagePush"), MessagePush.class);
    }

    public static List<JSONObject> parseWarningMembers(JSONArray array) {
        return objects(array);
    }

    public static SecLeftCallCount parseSecLeftCallCount(Context context, JSONObject json) throws JSONException {
        return parse(json, SecLeftCallCount.class);
    }

    public static List<QueryNotificationData> parseNotificationData(JSONArray array) {
        // Unlike the other parseList callers, a JSONException here is logged and turned into an
        // empty list instead of being thrown.
        try {
            return parseList(array, QueryNotificationData.class);
        } catch (JSONException e) {
            AppLogger.data().exception(e);
            return new ArrayList<>();
        }
    }

    public static List<AuthorityRoom> parseAuthorityRooms(JSONArray array) throws JSONException {
        return parseList(array, AuthorityRoom.class);
    }

    public static List<AuthorityScene> parseAuthorityScenes(JSONArray array) throws JSONException {
        return parseList(array, AuthorityScene.class);
    }

    public static List<AuthorityDevice> parseAuthorityDevices(JSONArray array) throws JSONException {
        return parseList(array, AuthorityDevice.class);
    }

    /**
     * 信息推送：带delFamilyId的是家庭被删除，infoType 53是设置了位置自动化
     */
    public static InfoPushMsg parseInfoPush(Context context, JSONObject json) throws JSONException {
        // The checks run in order, so a message carrying delFamilyId is decoded as a
        // family-deleted message even when its infoType is 53. Anything else falls back to the
        // base InfoPushMsg, and a missing infoType reads as 0.
        if (json.has("delFamilyId")) {
            return parse(json, FamilyDeletedPushMsg.class);
        } else if (json.optInt("infoType") == 53) {
            return parse(json, SetLocationAutomationMsg.class);
        }
        return parse(json, InfoPushMsg.class);
    }

    // ---------------- 摄像机分享 ----------------

    public static List<String> parseUserNames(JSONArray array) {
        // Elements may be user name strings or objects with a userName field.
        return strings(array, "userName");
    }

    public static List<JSONObject> parseShareAccounts(JSONArray array) {
        // The share accounts are passed on as raw objects from the array.
        return objects(array);
    }
}
