// Stand-in for the Kookong IR code library: the IR code of one air conditioner state.
package com.kookong.app.data;

import java.io.Serializable;

public class AcIr implements Serializable {
    public int rid;
    /** carrier frequency in Hz */
    public int frequency;
    /** mark and space durations in microseconds, comma separated */
    public String pulse;
}
