// Stand-in for the Kookong IR code library: one air conditioner state (power 0 on / 1 off, mode, temperature, wind).
package com.hzy.tvmao.ir.ac;

import java.io.Serializable;

public class ACStateV2 implements Serializable {
    /** Up/down wind abilities of a remote. */
    public enum UDWindDirectType {UDDIRECT_FULL, UDDIRECT_ONLY_FIX, UDDIRECT_ONLY_SWING}

    /** Up/down wind keys: step the fixed direction, or toggle swing. */
    public enum UDWindDirectKey {UDDIRECT_KEY_FIX, UDDIRECT_KEY_SWING}

    /** 0 on, 1 off */
    public int power = 1;
    /** 0 cool, 1 heat, 2 auto, 3 fan, 4 dry */
    public int mode;
    public int temp = 26;
    /** 0 auto, 1 weak .. 3 strong */
    public int windSpeed;
    /** 0 swing, 1..3 fixed directions */
    public int udDirect;
}
