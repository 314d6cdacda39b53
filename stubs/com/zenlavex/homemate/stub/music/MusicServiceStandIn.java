// Stand-in of the MixPad music service (HTTP, not rebuilt): answers the app's music requests on a local port.
package com.zenlavex.homemate.stub.music;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音乐服务（HTTP）的替身：按路径应答 {status, message, data}。MixPad的服务状态（没设置时为未开通）、
 * 音乐套餐由测试预置，激活查询回答不可激活；其他路径（取token、微信下单）回答失败。
 * 用BaseHttpRequest.setHost(context, "music", "http://127.0.0.1:" + port)把应用指向它。
 */
public class MusicServiceStandIn {
    private final Map<String, JSONObject> statuses = new ConcurrentHashMap<>();
    private final JSONArray packs = new JSONArray();
    private final List<String> paths = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;

    /** 在127.0.0.1的空闲端口上监听，返回端口 */
    public int start() throws IOException {
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try (Socket socket = serverSocket.accept()) {
                        serve(socket);
                    } catch (IOException | JSONException ignored) {
                    }
                }
            }
        }, "MusicServiceStandIn");
        thread.setDaemon(true);
        thread.start();
        return serverSocket.getLocalPort();
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** MixPad的音乐服务状态：0未开通，1已开通，2已过期 */
    public void setStatus(String uid, int status, long endTimeSec) throws JSONException {
        statuses.put(uid, new JSONObject().put("uid", uid).put("status", status).put("endTimeSec", endTimeSec));
    }

    public synchronized void addPack(String id, String name, String price) throws JSONException {
        packs.put(new JSONObject().put("id", id).put("name", name).put("price", price));
    }

    /** 收到的请求路径 */
    public List<String> getPaths() {
        return paths;
    }

    private void serve(Socket socket) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] line = in.readLine().split(" ");
        int length = 0;
        for (String header; (header = in.readLine()) != null && !header.isEmpty(); ) {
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
        String path = (query < 0 ? target : target.substring(0, query)).replaceFirst("^/", "");
        Map<String, String> params = parse(query < 0 ? new String(body) : target.substring(query + 1));
        paths.add(path);
        JSONObject answer = new JSONObject().put("status", 0).put("message", "");
        if (path.equals("music/queryServiceStatus")) {
            String uid = params.get("uid");
            JSONObject status = statuses.get(uid);
            answer.put("data", new JSONArray().put(status != null ? status
                    : new JSONObject().put("uid", uid).put("status", 0).put("endTimeSec", 0)));
        } else if (path.equals("music/queryMusicPack")) {
            synchronized (this) {
                answer.put("data", new JSONArray(packs.toString()));
            }
        } else if (path.equals("music/queryActivate")) {
            answer.put("data", new JSONObject().put("isCanAct", 0).put("isZenlavex", 0));
        } else {
            answer.put("status", 1).put("message", "not served by the stand-in");
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
