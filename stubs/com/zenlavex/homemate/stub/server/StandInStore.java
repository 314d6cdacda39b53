// Stand-in of the cloud server's data store (server and hubs are not rebuilt): keeps, per table, the rows the app sent.
package com.zenlavex.homemate.stub.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 替身服务器的数据：每张表按主键保存行（JSON）。行带familyId或uid，updateTime（秒）单调递增，
 * 删除只置delFlag为1，这样增量读表也能把删除带给应用。主键列与应用数据库的相同。
 */
class StandInStore {
    private static final String[][] KEYS = {
            {"account", "userId"}, {"scene", "sceneNo"}, {"deviceStatus", "deviceId"}, {"gateway", "uid"},
            {"userGatewayBind", "bindId"}, {"clotheShorseStatus", "deviceId"}, {"clotheShorseCountdown", "deviceId"},
            {"devicePropertyStatus", "deviceId,property"}, {"sensorEvent", "uid"}, {"statusRecord", "uid,deviceId"},
            {"authorityDevice", "familyId,userId,deviceId"}, {"authorityRoom", "familyId,userId,roomId"},
            {"authorityScene", "familyId,userId,sceneNo"}, {"sensorData", "uid,deviceId"},
            {"userAuthority", "authorityKey,deviceId"}};
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, LinkedHashMap<String, JSONObject>> tables = new LinkedHashMap<>();
    private long lastTime;

    static String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append("0123456789abcdef".charAt(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /** 主键列，默认是"表名Id" */
    static String[] keyColumns(String table) {
        for (String[] key : KEYS) {
            if (key[0].equals(table)) {
                return key[1].split(",");
            }
        }
        return new String[]{table + "Id"};
    }

    /** 单调递增的更新时间（秒） */
    synchronized long tick() {
        lastTime = Math.max(System.currentTimeMillis() / 1000, lastTime + 1);
        return lastTime;
    }

    private static String key(String table, JSONObject row) {
        StringBuilder sb = new StringBuilder();
        for (String column : keyColumns(table)) {
            sb.append(row.optString(column)).append('|');
        }
        return sb.toString();
    }

    /**
     * 新增或修改一行：主键列为空时生成id；新行补createTime，所有写入都刷新updateTime、清delFlag
     */
    synchronized JSONObject upsert(String table, JSONObject values) {
        try {
            String[] keys = keyColumns(table);
            if (keys.length == 1 && values.optString(keys[0]).isEmpty()) {
                values.put(keys[0], newId());
            }
            LinkedHashMap<String, JSONObject> rows = table(table);
            String key = key(table, values);
            JSONObject row = rows.get(key);
            long now = tick();
            if (row == null || row.optInt("delFlag") == 1) {
                row = new JSONObject();
                row.put("createTime", now);
                rows.put(key, row);
            }
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String name = it.next();
                row.put(name, values.get(name));
            }
            row.put("updateTime", now);
            row.put("delFlag", 0);
            return row;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 按一个字段的值查一行（未删除的） */
    synchronized JSONObject find(String table, String column, String value) {
        for (JSONObject row : table(table).values()) {
            if (row.optInt("delFlag") == 0 && value != null && value.equals(row.optString(column))) {
                return row;
            }
        }
        return null;
    }

    /** 按一个字段的值查行，包括已删除的 */
    synchronized List<JSONObject> findWithDeleted(String table, String column, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            if (value != null && value.equals(row.optString(column))) {
                list.add(row);
            }
        }
        return list;
    }

    synchronized List<JSONObject> findAll(String table, String column, String value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            if (row.optInt("delFlag") == 0 && value != null && value.equals(row.optString(column))) {
                list.add(row);
            }
        }
        return list;
    }

    /** 删除column等于value的行（置delFlag），返回删除的行 */
    synchronized List<JSONObject> delete(String table, String column, String value) {
        List<JSONObject> deleted = findAll(table, column, value);
        long now = tick();
        for (JSONObject row : deleted) {
            try {
                row.put("delFlag", 1);
                row.put("updateTime", now);
            } catch (JSONException ignored) {
            }
        }
        return deleted;
    }

    private LinkedHashMap<String, JSONObject> table(String table) {
        LinkedHashMap<String, JSONObject> rows = tables.get(table);
        if (rows == null) {
            rows = new LinkedHashMap<>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** 家庭下的主机（设备、主机表、绑定关系里出现的uid） */
    synchronized Set<String> familyUids(String familyId) {
        Set<String> uids = new HashSet<>();
        for (String table : new String[]{"device", "userGatewayBind"}) {
            for (JSONObject row : findAll(table, "familyId", familyId)) {
                if (!row.optString("uid").isEmpty()) {
                    uids.add(row.optString("uid"));
                }
            }
        }
        return uids;
    }

    /**
     * 家庭（或家庭下某主机）的一张表在updateTime之后变化的行（含已删除的），按更新时间排序。
     * 行的familyId为该家庭，或没有familyId而uid属于该家庭；uid不为空时只取该主机的行。
     */
    synchronized List<JSONObject> changedRows(String table, String familyId, String uid, long lastUpdateTime) {
        Set<String> uids = familyUids(familyId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            String rowFamily = row.optString("familyId");
            boolean inFamily = rowFamily.isEmpty() ? uids.contains(row.optString("uid")) : rowFamily.equals(familyId);
            if ("family".equals(table) || "familyMember".equals(table)) {
                inFamily = familyId != null && familyId.equals(rowFamily);
            }
            if (inFamily && row.optLong("updateTime") > lastUpdateTime
                    && (uid == null || uid.isEmpty() || uid.equals(row.optString("uid")))) {
                list.add(row);
            }
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.optLong("updateTime"), b.optLong("updateTime"));
            }
        });
        return list;
    }

    synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    /** 一张表的全部行（含已删除的）的副本 */
    synchronized List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : table(table).values()) {
            try {
                list.add(new JSONObject(row.toString()));
            } catch (JSONException ignored) {
            }
        }
        return list;
    }
}
