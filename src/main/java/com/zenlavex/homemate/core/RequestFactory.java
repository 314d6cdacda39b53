/*
 * Builds ReadRequest commands for the server or a host and turns them into binary frames. Each
 * create* helper assembles a JSON body, usually through json or toJson, and passes it to create.
 * create stamps the body with cmd, serial, uid and the user name and stores it as the request
 * payload. pack then encrypts that payload with the public or the session key through
 * MessageCipher, and frame prepends the 42-byte header. All requests draw their serial numbers
 * from one process-wide counter.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.ReadRequest;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.session.SessionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

/**
 * 生成发给服务器或主机的命令（ReadRequest），并把命令打成帧：
 * "hd" + 2字节帧长 + 2字节类型("pk"/"dk") + 4字节报文体CRC32 + 32字节会话id + 加密后的JSON报文体
 */
public class RequestFactory {
    /**
     * Sum of the header fields: 2 marker bytes, 2 length bytes, 2 type bytes, 4 CRC bytes and 32
     * session-id bytes.
     */
    public static final int HEAD_LENGTH = 42;
    public static final int SESSION_ID_LENGTH = 32;
    /**
     * Seeded from the current time in seconds, cut to 8 digits and multiplied by 100. For example,
     * 12345678 gives a start of 1234567800, so the first serial is 1234567801.
     */
    private static final AtomicLong SERIAL = new AtomicLong((System.currentTimeMillis() / 1000) % 100000000L * 100);

    public static long nextSerial() {
        // The atomic increment gives each caller in the process a distinct, increasing serial,
        // even across threads.
        return SERIAL.incrementAndGet();
    }

    /**
     * 生成一条命令。body里补上公共字段cmd、serial、uid和当前用户名
     *
     * @param uid 命令的对象主机，""表示服务器
     */
    public static ReadRequest create(Context context, int cmd, String uid, JSONObject body, RequestConfig config) {
        // The serial is drawn first because the same value becomes the body's serial, the request
        // serial and the request id.
        long serial = nextSerial();
        if (body == null) {
            // A body supplied by the caller is modified in place and is the same object whose text
            // becomes the payload.
            body = new JSONObject();
        }
        uid = uid == null ? "" : uid;
        try {
            // cmd and serial always overwrite values already in the body, while uid and userName
            // are added only when absent. A body may therefore name a different uid than the
            // request object does.
            body.put("cmd", cmd);
            body.put("serial", serial);
            if (!body.has("uid")) {
                body.put("uid", uid);
            }
            // userName is left out when context is null or when the session has no user name.
            if (!body.has("userName") && context != null) {
                String userName = SessionUtil.getUserName(context);
                if (!TextUtils.isEmpty(userName)) {
                    body.put("userName", userName);
                }
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the request is still built from whatever the body
            // holds at that point.
            AppLogger.common().exception(e);
        }
        ReadRequest request = new ReadRequest();
        request.setCmd(cmd);
        request.setSerial(serial);
        request.setRequestId(serial);
        request.setUid(uid);
        // The payload is the body's text at this moment, so later edits to the JSONObject do not
        // reach the request.
        request.setPayload(body.toString());
        // A null config is replaced by a default RequestConfig, so every request carries a config.
        request.setConfig(config == null ? new RequestConfig() : config);
        return request;
    }

    /**
     * 打帧。key为空时用公共密钥（"pk"），否则用会话密钥（"dk"）
     */
    public static byte[] pack(ReadRequest request, String sessionId, String key) throws Exception {
        // A null or empty key selects the public key and type "pk"; any other key is the session
        // key with "dk". The frame type therefore always names the key that was used.
        boolean publicKey = TextUtils.isEmpty(key);
        byte[] body = MessageCipher.encrypt(request.getPayload().getBytes(StandardCharsets.UTF_8), key,
                publicKey ? MessageCipher.TYPE_PK : MessageCipher.TYPE_DK);
        return frame(publicKey ? "pk" : "dk", sessionId, body);
    }

    /** 把已加密的报文体打成帧（服务器替身也用它） */
    public static byte[] frame(String type, String sessionId, byte[] body) {
        // Length counts the header plus the encrypted body. A 1000-byte body gives 1042 = 0x0412,
        // stored as 0x04 then 0x12. Anything above 65535 cannot fit in the two length bytes and is
        // rejected.
        int length = HEAD_LENGTH + body.length;
        if (length > 0xffff) {
            throw new IllegalArgumentException("Frame too long:" + length);
        }
        byte[] frame = new byte[length];
        frame[0] = 'h';
        frame[1] = 'd';
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        // Only the first two characters of type are written, each cast to one byte.
        frame[4] = (byte) type.charAt(0);
        frame[5] = (byte) type.charAt(1);
        // The CRC32 covers the encrypted body, not the plaintext, and is written big-endian into
        // bytes 6 to 9.
        CRC32 crc32 = new CRC32();
        crc32.update(body);
        long crc = crc32.getValue();
        frame[6] = (byte) (crc >> 24);
        frame[7] = (byte) (crc >> 16);
        frame[8] = (byte) (crc >> 8);
        frame[9] = (byte) crc;
        // A null session id counts as empty. Up to 32 UTF-8 bytes are copied and the remaining
        // slots are filled with ASCII '0'. A null id becomes 32 '0' characters, and a longer id is
        // cut at 32 bytes.
        byte[] sid = (sessionId == null ? "" : sessionId).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < SESSION_ID_LENGTH; i++) {
            frame[10 + i] = i < sid.length ? sid[i] : (byte) '0';
        }
        System.arraycopy(body, 0, frame, HEAD_LENGTH, body.length);
        return frame;
    }

    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            // Arguments are read as key, value pairs; a trailing key without a value is dropped.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value is stored as JSONObject.NULL, because put with a plain null would
                // remove the key; the key therefore still appears with a JSON null.
                json.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            AppLogger.common().exception(e);
        }
        return json;
    }

    /** bean转成JSON（字段名即键名） */
    public static JSONObject toJson(Object bean) {
        try {
            // Goes through Gson text and parses it back. A null bean makes Gson write "null",
            // which fails to parse as an object, so the result is an empty object.
            return new JSONObject(gson().toJson(bean));
        } catch (JSONException e) {
            AppLogger.common().exception(e);
            return new JSONObject();
        }
    }

    private static JSONArray toJsonArray(List<?> beans) {
        try {
            // Same round trip as toJson; a null list ends up as an empty array.
            return new JSONArray(gson().toJson(beans));
        } catch (JSONException e) {
            AppLogger.common().exception(e);
            return new JSONArray();
        }
    }

    private static Gson gson() {
        return GsonManager.getInstance().getGson();
    }

    // ---------------- 会话 ----------------

    /** 申请会话密钥（cmd 0），用公共密钥加密 */
    public static ReadRequest createRequestKeyRequest(Context context, String uid) {
        // Sent as cmd 0 with source "app"; keyOnlyConfig marks it for the key state.
        return create(context, 0, uid, json("source", "app"), keyOnlyConfig(uid));
    }

    /** 登录（cmd 2）。password也可以是服务器下发的token */
    public static ReadRequest createLoginRequest(Context context, String uid, String userName, String password,
                                                 String familyId, String language) {
        // Login is cmd 2 and carries the credentials, family and language under their own names;
        // null arguments become JSON nulls.
        return create(context, 2, uid, json("userName", userName, "password", password, "familyId", familyId,
                "language", language), keyOnlyConfig(uid));
    }

    /** 登录前就能发的命令：服务器的经服务器，主机的直接发给主机 */
    private static RequestConfig keyOnlyConfig(String uid) {
        RequestConfig config = new RequestConfig();
        // An empty uid means the server, so the request goes remote; any host uid routes it
        // locally.
        config.target = TextUtils.isEmpty(uid) ? RequestConfig.TARGET_REMOTE : RequestConfig.TARGET_LOCAL;
        config.state = RequestConfig.STATE_KEY;
        return config;
    }

    public static ReadRequest createLogoutRequest(Context context, String userId) {
        // Logout is cmd 56, addressed to the server with uid "".
        return create(context, 56, "", json("userId", userId), RequestConfig.getOnlyRemoteConfig());
    }

    public static ReadRequest createHeartbeatRequest(Context context, String uid, RequestConfig config) {
        // Heartbeat is cmd 32 and carries the current session's userId; the caller supplies the
        // config, so either path can be used.
        return create(context, 32, uid, json("userId", SessionUtil.getUserId(context)), config);
    }

    // ---------------- 加载 ----------------

    /** 查询各表自lastUpdateTime之后的数据量（cmd 3） */
    public static ReadRequest createQueryStatisticsRequest(Context context, String uid, String familyId, long lastUpdateTime,
                                                           RequestConfig config) {
        // Statistics query is cmd 3, with the session's userId and the caller's lastUpdateTime
        // sent as a number.
        return create(context, 3, uid, json("familyId", familyId, "userId", SessionUtil.getUserId(context),
                "lastUpdateTime", lastUpdateTime), config);
    }

    /** 读一张表（cmd 4），pageIndex为0时读所有页 */
    public static ReadRequest createQueryDataRequest(Context context, String uid, String familyId, String deviceId,
                                                     String tableName, int pageIndex, String dataType,
                                                     long lastUpdateTime, RequestConfig config) {
        // Table read is cmd 4, with the session's userId and every paging and filter field copied
        // under its own name.
        return create(context, 4, uid, json("familyId", familyId, "userId", SessionUtil.getUserId(context),
                "deviceId", deviceId, "tableName", tableName, "pageIndex", pageIndex, "dataType", dataType,
                "lastUpdateTime", lastUpdateTime), config);
    }

    // ---------------- 家庭、楼层 ----------------

    /** 添加楼层（cmd 7），楼层id由服务器分配 */
    public static ReadRequest createAddFloorRequest(Context context, String floorName, String uid, String familyId) {
        // The config is null here, so create substitutes a default RequestConfig.
        return create(context, 7, uid, json("floorName", floorName, "familyId", familyId), null);
    }

    // ---------------- 设备 ----------------

    /**
     * 控制设备（cmd 15）。value1为开关（0开1关），value2至value4按order不同分别为亮度、色温、色彩等，
     * extra中的字段一并带上；界面记录的控制来源由ControlManager填入
     */
    public static ReadRequest createControlRequest(Context context, String uid, String deviceId, String order,
                                                   int value1, int value2, int value3, int value4, JSONObject extra) {
        // extra is modified and reused as the body, so the caller's object ends up holding the
        // device fields, whatever fill adds, and create's common fields.
        JSONObject body = extra == null ? new JSONObject() : extra;
        try {
            body.put("deviceId", deviceId);
            body.put("order", order);
            body.put("value1", value1);
            body.put("value2", value2);
            body.put("value3", value3);
            body.put("value4", value4);
        } catch (JSONException e) {
            AppLogger.control().exception(e);
        }
        // fill runs after the device fields are set and before create adds cmd, serial, uid and
        // userName.
        ControlManager.getInstance().fill(body);
        return create(context, 15, uid, body, null);
    }

    public static ReadRequest createAddDeviceRequest(Context context, String uid, String familyId, String deviceId,
                                                     int deviceType, String deviceName, String password, String extAddr,
                                                     String company) {
        return create(context, 17, uid, json("familyId", familyId, "deviceId", deviceId, "deviceType", deviceType,
                "deviceName", deviceName, "password", password, "extAddr", extAddr, "company", company), null);
    }

    public static ReadRequest createNewAddDeviceRequest(Context context, String uid, String familyId, String deviceId,
                                                        int deviceType, String deviceName, String password,
                                                        String extAddr, String deviceAdmin) {
        // Same request as the link-type variant, with linkType 0.
        return createNewAddDeviceRequestWithLinkType(context, uid, familyId, 0, deviceId, deviceType, deviceName,
                password, extAddr, deviceAdmin);
    }

    public static ReadRequest createNewAddDeviceRequestWithLinkType(Context context, String uid, String familyId,
                                                                    int linkType, String deviceId, int deviceType,
                                                                    String deviceName, String password, String extAddr,
                                                                    String deviceAdmin) {
        // New-style device add is cmd 115, unlike the cmd 17 request above, and it also sends
        // linkType and deviceAdmin.
        return create(context, 115, uid, json("familyId", familyId, "linkType", linkType, "deviceId", deviceId,
                "deviceType", deviceType, "deviceName", deviceName, "password", password, "extAddr", extAddr,
                "deviceAdmin", deviceAdmin), null);
    }

    public static ReadRequest createAddCameraRequest(Context context, String userId, String cameraId, int cameraType,
                                                     String name) {
        // Camera add is cmd 54 to the server with uid "". cameraId is sent as "cameraUid" and
        // cameraType as "type".
        return create(context, 54, "", json("userId", userId, "cameraUid", cameraId, "type", cameraType,
                "deviceName", name), RequestConfig.getOnlyRemoteConfig());
    }

    public static ReadRequest createAddIrKeyRequest(Context context, String uid, String deviceId, String irAddress,
                                                    String irKeyName, int irId, String irData, int factoryId,
                                                    int categoryId) {
        // Several fields are renamed in the body: irAddress becomes deviceAddress, irKeyName
        // keyName, irId keyId and irData ir.
        return create(context, 63, uid, json("deviceId", deviceId, "deviceAddress", irAddress, "keyName", irKeyName,
                "keyId", irId, "ir", irData, "factoryId", factoryId, "categoryId", categoryId), null);
    }

    public static ReadRequest createUploadDeviceDataRequest(Context context, String deviceId, int deviceType,
                                                            int pageCount, int pageIndex, int size, List<?> data) {
        // Upload is cmd 251 to the server. data is serialized through Gson, and a null list is
        // sent as an empty array.
        return create(context, 251, "", json("deviceId", deviceId, "deviceType", deviceType, "pageCount", pageCount,
                "pageIndex", pageIndex, "size", size, "data", toJsonArray(data)), RequestConfig.getOnlyRemoteConfig());
    }

    // ---------------- 定时、联动 ----------------

    public static ReadRequest createAddCountdownRequest(Context context, String uid, String userId, String deviceId,
                                                        String order, int value1, int value2, int value3, int value4,
                                                        int time, String name, int freq, int pluseNum, String pluseData,
                                                        String themeId) {
        // Countdown is cmd 109; every field is copied under its parameter name, and null strings
        // become JSON nulls.
        return create(context, 109, uid, json("userId", userId, "deviceId", deviceId, "order", order,
                "value1", value1, "value2", value2, "value3", value3, "value4", value4, "time", time, "name", name,
                "freq", freq, "pluseNum", pluseNum, "pluseData", pluseData, "themeId", themeId), null);
    }

    public static ReadRequest createAddLinkageRequest(Context context, Linkage linkage, List<LinkageCondition> conditions,
                                                      List<LinkageOutput> outputs) {
        // A null linkage is accepted: its object becomes empty, familyId becomes a JSON null and
        // the uid below becomes "".
        JSONObject body = json("linkage", toJson(linkage), "linkageConditionList", toJsonArray(conditions),
                "linkageOutputList", toJsonArray(outputs), "familyId", linkage == null ? null : linkage.getFamilyId());
        return create(context, 164, linkage == null ? "" : linkage.getUid(), body, RequestConfig.getOnlyRemoteConfig());
    }

    /** 修改联动（cmd 165）：联动和它修改后的条件 */
    public static ReadRequest createSetLinkageRequest(Context context, Linkage linkage, List<LinkageCondition> conditions) {
        // Unlike the add request, this one needs a non-null linkage, because its id, family and
        // uid are read directly.
        JSONObject body = json("linkage", toJson(linkage), "linkageId", linkage.getLinkageId(),
                "linkageConditionList", toJsonArray(conditions), "familyId", linkage.getFamilyId());
        return create(context, 165, linkage.getUid(), body, RequestConfig.getOnlyRemoteConfig());
    }

    /** 删除联动（cmd 166） */
    public static ReadRequest createDeleteLinkageRequest(Context context, String uid, String linkageId) {
        return create(context, 166, uid, json("linkageId", linkageId), RequestConfig.getOnlyRemoteConfig());
    }

    // ---------------- 门锁 ----------------

    /**
     * 远程授权开锁（cmd 105）：给手机号phone授权，time分钟内有效，可用number次
     */
    public static ReadRequest createAuthUnlockRequest(Context context, String uid, String deviceId, String phone,
                                                      int time, int number) {
        // Unlock authorization is cmd 105; the userId comes from the session, not from an
        // argument.
        return create(context, 105, uid, json("deviceId", deviceId, "phone", phone, "time", time, "number", number,
                "userId", SessionUtil.getUserId(context)), RequestConfig.getOnlyRemoteConfig());
    }

    // ---------------- 用户 ----------------

    /** 查询摄像头云的访问令牌（cmd 148） */
    public static ReadRequest createDanaleGetTokenRequest(Context context, String userName) {
        // Token query is cmd 148, addressed to the server with uid "".
        return create(context, 148, "", json("userName", userName), RequestConfig.getOnlyRemoteConfig());
    }

    /** 绑定账号（手机或邮箱），type为账号类型 */
    public static ReadRequest createUserBindRequest(Context context, int type, String userName, String password) {
        // Account binding is cmd 67; userName is sent under the key "bindName".
        return create(context, 67, "", json("type", type, "bindName", userName, "password", password),
                RequestConfig.getOnlyRemoteConfig());
    }
}
