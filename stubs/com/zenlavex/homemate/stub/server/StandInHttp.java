// Stand-in of the cloud server's HTTP interface (not rebuilt): the custom channel calls, the location upload, the MixPad log service and the firmware images it offers, kept in the stand-in's store.
package com.zenlavex.homemate.stub.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 云端HTTP接口的替身：每个连接一个请求（GET带查询串，POST为表单），按路径应答{status, data}。
 * 常用频道（customChannel/query、queryByChannel、add、update、delete）存在替身服务器的customChannel表里；
 * MixPad的日志服务（mixpad/log）见mixpadLog。
 */
class StandInHttp {
    private final StandInStore store;
    private ServerSocket serverSocket;
    private volatile boolean running;

    StandInHttp(StandInStore store) {
        this.store = store;
    }

    int start(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        running = true;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try (Socket socket = serverSocket.accept()) {
                        serve(socket);
                    } catch (Exception e) {
                        if (running) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "StandInHttp");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    /** 替身的固件映像：固件id和版本的文字重复写满10000字节 */
    static byte[] firmwareImage(String firmwareId, String newVersion) {
        byte[] text = (firmwareId + " " + newVersion + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] image = new byte[10000];
        for (int i = 0; i < image.length; i++) {
            image[i] = text[i % text.length];
        }
        return image;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void stop() {
        running = false;
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket socket) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] line = in.readLine().split(" ");
        int length = 0;
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        char[] body = new char[length];
        for (int read = 0; read < length; ) {
            read += Math.max(0, in.read(body, read, length - read));
        }
        String target = line[1];
        int query = target.indexOf('?');
        JSONObject params = form(query < 0 ? new String(body) : target.substring(query + 1));
        String path = (query < 0 ? target : target.substring(0, query)).replaceFirst("^/+", "");
        // 替身提供的固件（addFirmware的下载地址firmware/固件id）给出映像，其余路径应答JSON
        JSONObject firmware = path.startsWith("firmware/") ? store.find("firmware", "firmwareId", path.substring(9)) : null;
        byte[] bytes;
        if (firmware != null) {
            bytes = firmwareImage(firmware.optString("firmwareId"), firmware.optString("newVersion"));
        } else {
            JSONObject answer = new JSONObject().put("status", 0).put("message", "");
            answer.put("data", handle(path, params, answer));
            bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (firmware != null ? "application/octet-stream" : "application/json; charset=utf-8")
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static JSONObject form(String text) throws IOException, JSONException {
        JSONObject params = new JSONObject();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private Object handle(String path, JSONObject params, JSONObject answer) throws JSONException {
        switch (path) {
            case "customChannel/query":
                return array(store.findAll("customChannel", "deviceId", params.optString("deviceId")));
            case "customChannel/queryByChannel":
                return array(store.findAll("customChannel", "channel", params.optString("channel")));
            case "customChannel/add":
            case "customChannel/update": {
                JSONObject values = new JSONObject().put("deviceId", params.optString("deviceId"))
                        .put("channel", params.optInt("channel")).put("channelName", params.optString("channelName"))
                        .put("userId", params.optString("userId"));
                if (params.has("customChannelId")) {
                    values.put("customChannelId", params.optString("customChannelId"));
                }
                return store.upsert("customChannel", values);
            }
            case "customChannel/delete": {
                List<JSONObject> deleted = store.delete("customChannel", "customChannelId", params.optString("customChannelId"));
                return deleted.isEmpty() ? JSONObject.NULL : deleted.get(0);
            }
            case "uploadLocation":
                // 手机的位置，按上传的字段存到location表；应答的errorCode为0表示已收下
                answer.put("errorCode", 0).put("errorMessage", "");
                return store.upsert("location", params);
            case "mixpad/log":
                return mixpadLog(params, answer);
            default:
                answer.put("status", 404).put("message", "unknown " + path);
                return JSONObject.NULL;
        }
    }

    /**
     * MixPad的日志服务：LOG_ON、LOG_OFF记下MixPad的日志开关（mixpadLog表，每个MixPad一行），
     * REPORT_LOG、REPORT_DB记下要求的上传（mixpadLogUpload表）；没有这个MixPad时答26
     */
    private Object mixpadLog(JSONObject params, JSONObject answer) throws JSONException {
        String uid = params.optString("uid");
        String action = params.optString("action");
        if (store.find("device", "uid", uid) == null) {
            answer.put("status", 26).put("message", "no MixPad " + uid);
            return JSONObject.NULL;
        }
        JSONObject values = new JSONObject().put("uid", uid).put("idc", params.optString("idc"));
        if ("LOG_ON".equals(action) || "LOG_OFF".equals(action)) {
            JSONObject row = store.find("mixpadLog", "uid", uid);
            if (row != null) {
                values.put("mixpadLogId", row.optString("mixpadLogId"));
            }
            return store.upsert("mixpadLog", values.put("logOn", "LOG_ON".equals(action) ? 1 : 0));
        }
        if ("REPORT_LOG".equals(action) || "REPORT_DB".equals(action)) {
            return store.upsert("mixpadLogUpload", values.put("action", action));
        }
        answer.put("status", 400).put("message", "unknown action " + action);
        return JSONObject.NULL;
    }

    private static JSONArray array(List<JSONObject> rows) {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) {
            array.put(row);
        }
        return array;
    }
}
