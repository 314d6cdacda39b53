// Stand-in for the BLE smart lock: one lock per Bluetooth address, kept in this process. It takes a connection,
// keeps its members (authorized id -> credential keys), enrols a finger in four presses, deletes members and keys,
// keeps its unlock records and its firmware version, and takes a firmware image.
package com.zenlavex.homemate.stub.blelock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BleLockStandIn {
    /** presses needed to enrol a finger */
    public static final int FINGER_PRESSES = 4;
    private static final Map<String, BleLockStandIn> LOCKS = new HashMap<>();
    private final Map<Integer, Set<String>> members = new HashMap<>();
    private final List<long[]> records = new ArrayList<>();
    private int nextAuthorizedId = 1;
    private long userUpdateTime;
    private String version = "1.0.0";

    /** The lock answering at address, null for an empty address (nothing to find). */
    public static synchronized BleLockStandIn find(String address) {
        if (address == null || address.length() == 0) {
            return null;
        }
        BleLockStandIn lock = LOCKS.get(address);
        if (lock == null) {
            lock = new BleLockStandIn();
            LOCKS.put(address, lock);
        }
        return lock;
    }

    private long touch() {
        userUpdateTime = System.currentTimeMillis() / 1000;
        return userUpdateTime;
    }

    public synchronized int addMember() {
        int id = nextAuthorizedId++;
        members.put(id, new LinkedHashSet<String>());
        touch();
        return id;
    }

    /** 0, or 2 for an unknown member */
    public synchronized int addKey(int authorizedId, String key) {
        Set<String> keys = members.get(authorizedId);
        if (keys == null) {
            return 2;
        }
        keys.add(key);
        touch();
        return 0;
    }

    /** The credential keys of a member, empty for an unknown member. */
    public synchronized List<String> keys(int authorizedId) {
        Set<String> keys = members.get(authorizedId);
        return keys == null ? new ArrayList<String>() : new ArrayList<>(keys);
    }

    /** 0, or 2 for an unknown member or key */
    public synchronized int deleteKey(int authorizedId, String key) {
        Set<String> keys = members.get(authorizedId);
        if (keys == null || !keys.remove(key)) {
            return 2;
        }
        touch();
        return 0;
    }

    /** 0, or 2 for an unknown member */
    public synchronized int deleteMember(int authorizedId) {
        if (members.remove(authorizedId) == null) {
            return 2;
        }
        touch();
        return 0;
    }

    public synchronized long getUserUpdateTime() {
        return userUpdateTime;
    }

    /** Records an unlock by authorizedId now. */
    public synchronized void unlock(int authorizedId) {
        records.add(new long[]{authorizedId, System.currentTimeMillis() / 1000});
    }

    /** Unlock records (authorized id, time in seconds) after the given time. */
    public synchronized List<long[]> recordsAfter(long timeSec) {
        List<long[]> out = new ArrayList<>();
        for (long[] r : records) {
            if (r[1] > timeSec) {
                out.add(r.clone());
            }
        }
        return out;
    }

    public synchronized String getVersion() {
        return version;
    }

    /** Takes a firmware image; an empty image is refused. */
    public synchronized boolean upgrade(byte[] image, String newVersion) {
        if (image == null || image.length == 0) {
            return false;
        }
        version = newVersion;
        return true;
    }
}
