// Stand-in for the Danale camera SDK: loads the cameras of the logged-in account from the cloud.
package com.danale.device;

import com.danale.sdk.Danale;
import com.danale.sdk.platform.entity.device.Device;

import java.util.List;

import rx.Observable;

public class GetDeviceModelImpl implements GetDeviceModel {
    @Override
    public Observable<List<Device>> getDeviceList() {
        return Danale.get().getDeviceList();
    }
}
