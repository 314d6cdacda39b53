/*
 * Indexes the keys of an IrData code set by fid, so a remote key can be found by its function id.
 */
package com.zenlavex.homemate.data;

import com.kookong.app.data.IrData;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 小方（allone）遥控的码库数据：按键功能id到红外按键的映射
 */
public class AllOneData implements Serializable {
    private final HashMap<Integer, IrData.IrKey> keyMap = new HashMap<>();

    public AllOneData(IrData irData, int deviceType) {
        if (irData != null && irData.keys != null) {
            for (IrData.IrKey key : irData.keys) {
                if (key != null) {
                    // A later key with the same fid replaces an earlier one. A null IrData or a
                    // null key list leaves the map empty.
                    keyMap.put(key.fid, key);
                }
            }
        }
    }

    public HashMap<Integer, IrData.IrKey> getKeyMap() {
        // Returns the map itself, so changes a caller makes show up in this object.
        return keyMap;
    }
}
