// Stand-in for the Danale camera SDK: what a search of the local network for cameras reports.
package com.danale.search;

import com.danale.entity.DeviceInfoEntity;

import java.util.List;

public interface DanaleSearchDeviceResult {
    void onSearchDeviceInfoResultBack(List<DeviceInfoEntity> list);

    void onStartSearchingDevice();

    void onStopSearchingDevice();
}
