// Stand-in for the Kookong IR code library: the command value naming an air conditioner mode.
package com.kookong.b;

public class c {
    static final String[] MODES = {"cool", "heat", "auto", "fan", "dry"};

    /** Mode 0..4 to its command value; other modes give "". */
    public static String a(int mode) {
        return mode >= 0 && mode < MODES.length ? MODES[mode] : "";
    }

    /** Command value back to its mode, -1 when unknown. */
    public static int b(String value) {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
