// Stand-in for the Kookong IR code library: the code set of one remote (rid), with its keys when it has fixed keys.
package com.kookong.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class IrData implements Serializable {
    /** remote id */
    public int rid;
    /** 1 a remote of fixed keys, 2 an air conditioner whose codes are computed from its state */
    public int type;
    /** carrier frequency in Hz */
    public int fre;
    public HashMap<Integer, String> exts = new HashMap<>();
    public ArrayList<IrKey> keys = new ArrayList<>();

    public static class IrKey implements Serializable {
        /** function id of the key */
        public int fid;
        public String fname;
        /** mark and space durations in microseconds, comma separated */
        public String pulse;
    }
}
