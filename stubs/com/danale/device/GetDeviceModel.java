// Stand-in for the Danale camera SDK: loads the cameras of the logged-in account.
package com.danale.device;

import com.danale.sdk.platform.entity.device.Device;

import java.util.List;

import rx.Observable;

public interface GetDeviceModel {
    Observable<List<Device>> getDeviceList();
}
