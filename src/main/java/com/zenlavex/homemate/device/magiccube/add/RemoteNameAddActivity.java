/*
 * Naming step for a new remote. Save checks the name and adds a device of the given type under the
 * hub's family, sharing the hub's extAddr, through AddDeviceRequest. onAddDeviceResult posts a
 * "device" view event and closes on success, or shows an error toast. The event listener handles a
 * successful AddDeviceEvent. When a code set came with the intent, it stores the code id as the
 * new remote's irDeviceId, saves locally, caches the code set and sends the change with
 * DeviceModifier.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.api.DeviceModifier;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.cache.DeviceStateStore;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.AddDeviceRequest;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 给新遥控器命名并添加到魔方下：匹配到的码库 id（"all_one_data"）添加后记为遥控器的 irDeviceId；
 * 复制/学习型遥控器没有码库，添加后再逐键学习
 */
public class RemoteNameAddActivity extends BaseControlActivity {
    private EditText nameEdit;
    private AddDeviceRequest addDeviceRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_name_add);
        nameEdit = (EditText) findViewById(R.id.et_remote_name);
        // -1 when the extra is missing; it is passed as-is as the new device's type.
        final int deviceType = getIntent().getIntExtra("deviceType", -1);
        // Null when no code set came with the intent, and then the irDeviceId step below is
        // skipped.
        final IrData irData = (IrData) getIntent().getSerializableExtra("all_one_data");
        addDeviceRequest = new AddDeviceRequest(this) {
            @Override
            public void onAddDeviceResult(String uid, long serial, int result, int type) {
                // A result arriving after the screen closed is ignored.
                if (isFinishing()) {
                    return;
                }
                if (result == 0) {
                    // Signals that the device list changed, then closes.
                    ViewEvent.postViewEvent("device");
                    finish();
                } else {
                    // The screen stays open on failure, so the user can try saving again.
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        addDeviceRequest.setEventDataListener(new ControlResultListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // Any event that is not an AddDeviceEvent gives null, and nothing is recorded.
                Device added = event instanceof AddDeviceEvent ? ((AddDeviceEvent) event).getDevice() : null;
                if (event.getResult() == 0 && added != null && irData != null) {
                    // 匹配到的码库 id 记为遥控器的 irDeviceId，遥控界面和快捷控制按它取码库
                    added.setIrDeviceId(String.valueOf(irData.rid));
                    DeviceManager.getInstance().saveDevice(added);
                    // The code set is cached under the new deviceId, which is the cache key
                    // RemoteControlActivity reads before any request.
                    DeviceStateStore.saveIrData(irData, added.getDeviceId());
                    // Sends the updated record, including the new irDeviceId, for this user.
                    DeviceModifier.modifyDevice(userName, uid, added.getDeviceId(), added.getDeviceName(),
                            added.getDeviceType(), added.getRoomId(), added.getIrDeviceId(), null, null);
                }
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a name of only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.remote_name_empty);
                    return;
                }
                // The hub device supplies the family id and extAddr, so nothing is added without
                // it.
                if (device == null) {
                    return;
                }
                // 遥控器与魔方共用物理地址（extAddr），码库 id 添加后记为 irDeviceId
                addDeviceRequest.addDevice(uid, device.getFamilyId(), "", deviceType, name, "", device.getExtAddr());
            }
        });
    }
}
