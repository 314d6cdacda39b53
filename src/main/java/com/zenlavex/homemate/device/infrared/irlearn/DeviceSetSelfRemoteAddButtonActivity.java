/*
 * Asks for a name for a new custom remote key and sends an add-key request for this device. The
 * request's result comes back through the onAddIrKeyResult override: 0 closes the screen and any
 * other code shows an error toast.
 */
package com.zenlavex.homemate.device.infrared.irlearn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.model.AddIrKeyRequest;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 为自定义遥控器新增一个按键：输入名称后提交，主机随后学习该键的红外码
 */
public class DeviceSetSelfRemoteAddButtonActivity extends BaseControlActivity {
    private EditText nameEdit;
    /**
     * Created once in onCreate; its result callback belongs to this activity.
     */
    private AddIrKeyRequest addIrKeyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_name_add);
        nameEdit = (EditText) findViewById(R.id.et_remote_name);
        nameEdit.setHint(R.string.self_remote_key_name);
        addIrKeyRequest = new AddIrKeyRequest(this) {
            @Override
            public void onAddIrKeyResult(String uid, long serial, int result) {
                // Skips the result if the activity is already closing, so it does not finish twice
                // or toast over a screen that is going away.
                if (isFinishing()) {
                    return;
                }
                if (result == 0) {
                    finish();
                } else {
                    ToastUtil.showErrorToast(result);
                }
            }
        };
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(R.string.remote_name_empty);
                    return;
                }
                // The request needs the device's ext address, so nothing is sent without a device.
                if (device == null) {
                    return;
                }
                // 新键的序号接在已有按键之后，红外码为空表示由主机学习
                int irId = DeviceIrDao.getInstance().queryDeviceIrs(deviceId).size() + 1;
                addIrKeyRequest.addIrKey(uid, deviceId, device.getExtAddr(), name, irId, "", 0, 0);
            }
        });
    }
}
