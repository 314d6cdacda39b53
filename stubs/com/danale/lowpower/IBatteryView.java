// Stand-in for the Danale camera SDK: shows the battery states of battery cameras.
package com.danale.lowpower;

import java.util.List;

public interface IBatteryView {
    void showBatteryStatus(List<BatteryStatus> batteryStatuses);
}
