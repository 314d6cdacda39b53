/*
 * Decodes one received frame and hands its JSON to HubMessageHandler along with the session id and
 * the sender's address. The steps are: check the "hd" marker and the length field, compare the
 * payload's CRC with the one in the header, decrypt payloads of types "dk" and "pk" with the
 * session key from SessionKeys, then parse the JSON. Any check that fails drops the frame after
 * logging, and nothing is returned to the caller. The static isStale helper reads IpRecorder times
 * to tell whether a session was recorded within the last 10 seconds.
 */
package com.zenlavex.homemate.mina;

import android.content.Context;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.HubMessageHandler;
import com.zenlavex.homemate.core.MessageCipher;
import com.zenlavex.homemate.info.IpRecorder;
import com.zenlavex.homemate.data.SessionKeys;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 消息解析类
 */
public class MessageParser {

    /**
     * Created once per parser and receives every frame that is accepted.
     */
    private HubMessageHandler dispatcher;

    public MessageParser(Context context) {
        dispatcher = new HubMessageHandler(context);
    }

    /**
     * 距上次记录时间不足10秒时返回false，否则返回true
     */
    public static boolean isStale(String sessionId) {
        // An empty session id always counts as stale.
        if (StringUtil2.isEmpty(sessionId)) {
            return true;
        }
        long lastTime = IpRecorder.getTime(sessionId);
        long now = System.currentTimeMillis();
        // Example: recorded 3000 ms ago returns false, while 12000 ms ago, no record (time 0) or a
        // recorded time in the future all return true.
        boolean recent = lastTime > 0 && now > lastTime && now - lastTime < 10000;
        return !recent;
    }

    public void onMessageReceived(Context context, byte[] message, String ip,
                                  int port) throws Exception {
        // At least four bytes are needed to hold the two-byte marker and the length field read at
        // offset 2.
        if (message == null || message.length < 4) {
            AppLogger.common().warn("message is null or message's length less 4.");
            return;
        }
        String head = StringUtil2.readString(message, 2, 0);
        if (!"hd".equals(head)) {
            AppLogger.common().error("head is wrong[" + head + "],head:" + StringUtil2.toHex(message));
            return;
        }
        int messageLen = StringUtil2.bytesToInt(message, 2);
        // The payload starts at byte 42, so shorter declared lengths carry no payload; length 18
        // is dropped without an error log.
        if (messageLen < 42) {
            if (messageLen != 18)
                AppLogger.common().error("length is wrong.len[" + messageLen + "]");
            return;
        }

        try {
            // Reads two bytes at offset 4; the 32-byte session id at offset 10 ends exactly where
            // the payload starts at 42.
            String protocolType = StringUtil2.readString(message, 2, 4);
            String crc = StringUtil2.readHex(message, 6, 4);
            String sessionId = StringUtil2.readString(message, 32, 10);

            byte[] jsonBytes = Arrays.copyOfRange(message, 42, message.length);
            String messageJson = new String(jsonBytes, "UTF-8");
            String reCrc = AppSignatureUtil.getCrc(jsonBytes);
            // Frames of type "qa" skip all verbose and error logging below.
            boolean log = !"qa".equals(protocolType);
            if (log) {
                AppLogger.common().verbose("protocolType[" + protocolType + "],crc:" + crc
                        + ",sessionId:"
                        + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + ip + ",port:"
                        + port);
            }
            // A missing or mismatched CRC drops the frame; the comparison ignores hex letter case.
            if (crc == null || !crc.equalsIgnoreCase(reCrc)) {
                if (log) {
                    AppLogger.common()
                            .error("messageReceived()-crc isn't equal"
                                    + ".crc:" + crc + ",reCrc:" + reCrc);
                }
                return;
            }

            // 判断协议是否加密
            boolean encrypt = protocolType.equals("dk")
                    || protocolType.equals("pk");

            // The key is looked up for every frame but is used only on the encrypted path.
            String key = SessionKeys.getKey(context, sessionId);
            if (encrypt) {
                // An empty key is only logged; decryption is still attempted, and a
                // DecryptException then drops the frame.
                if (StringUtil2.isEmpty(key)) {
                    AppLogger.common().warn(
                            "key:" + key + ",sessionId:" + sessionId
                                    + ",ip:" + ip);
                }

                try {
                    //解密
                    jsonBytes = MessageCipher.decrypt(jsonBytes, key,
                            AppSignatureUtil.getEncryptType(protocolType));
                } catch (DecryptException e) {
                    e.printStackTrace();
                    AppLogger.common().exception(e);
                    return;
                }
                if (jsonBytes == null) {
                    AppLogger.common().error("jsonBytes is null after decrypt.");
                    return;
                }
                messageJson = new String(jsonBytes, "UTF-8");
                if (log) {
                    AppLogger.common().json(messageJson, 4);
                }
            }
            // Unencrypted protocols parse the raw payload text as JSON directly.
            JSONObject messageObject = new JSONObject(messageJson);

            dispatcher.dispatchResponse(messageObject, sessionId, ip, port);
        } catch (Exception e) {
            AppLogger.common().exception(e);
        }
    }

}
