/*
 * Uploads a family icon. modifyIcon reads the file, checks its size, then builds a JSON command
 * holding the family, channel, file name and the image as Base64, and sends it through the base
 * request. Each outcome ends in onModifyIconResult. Local errors (read failure, oversize or JSON
 * failure) report code 1 with a message. A server success passes picUrl with code 0, and a server
 * failure passes its result code and message.
 */
package com.zenlavex.homemate.model.user;

import android.net.Uri;
import android.util.Base64;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 上传家庭头像（cmd 153）：图片以Base64放在命令里发给服务器，应答带图片地址picUrl
 */
public abstract class ModifyIconCallback extends RequestCanceller {
    /** 一帧最多65535字节，图片不能超过这个大小（Base64与加密后仍在一帧内） */
    private static final int MAX_ICON_BYTES = 40 * 1024;

    public ModifyIconCallback() {
        cmd = 153;
    }

    /**
     * @param iconFile 压缩后的图片文件
     * @param uri      图片的uri，只用来取文件名后缀
     */
    public void modifyIcon(String familyId, String channelId, File iconFile, Uri uri) {
        byte[] data;
        try {
            data = readFile(iconFile);
        } catch (IOException e) {
            AppLogger.familyLog().exception(e);
            onModifyIconResult(null, 1, e.getMessage());
            return;
        }
        // The limit keeps the encoded image small: 40960 bytes become ceil(40960/3)*4 = 54616
        // Base64 characters, still below 65535 before the other fields are added.
        if (data.length > MAX_ICON_BYTES) {
            onModifyIconResult(null, 1, "icon too large:" + data.length);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("familyId", familyId);
            json.put("channelId", channelId);
            // Prefers the uri's last path segment as the name and falls back to the file's own
            // name when the uri or segment is null.
            json.put("fileName", uri != null && uri.getLastPathSegment() != null ? uri.getLastPathSegment() : iconFile.getName());
            // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
            json.put("pic", Base64.encodeToString(data, Base64.NO_WRAP));
            request(getCommand(json, RequestConfig.getOnlyRemoteConfig()));
        } catch (JSONException e) {
            AppLogger.familyLog().exception(e);
            onModifyIconResult(null, 1, e.getMessage());
        }
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until read returns -1; the whole file is held in memory, which is why the size
            // check comes after reading.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closes the stream even when a read throws, and the IOException still reaches
            // modifyIcon.
            in.close();
        }
    }

    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        // The base-class handling runs before the callback fires.
        super.onMainThreadSuccessResult(event);
        JSONObject json = event.getPayloadJson();
        // A missing payload gives a null picUrl with code 0; when the key is absent, optString
        // gives "" rather than null.
        onModifyIconResult(json == null ? null : json.optString("picUrl"), 0, null);
    }

    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        JSONObject json = event.getPayloadJson();
        onModifyIconResult(null, event.getResult(), json == null ? null : json.optString("message"));
    }

    /**
     * @param errorCode 0成功，52为服务器上还没有该家庭（需要先同步）
     */
    public abstract void onModifyIconResult(String picUrl, int errorCode, String errorMsg);
}
