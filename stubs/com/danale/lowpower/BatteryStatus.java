// Stand-in for the Danale camera SDK: the battery level of one battery camera (the stand-in has none).
package com.danale.lowpower;

public class BatteryStatus {
}
