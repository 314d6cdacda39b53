package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.kookong.app.data.IrData;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.AddDeviceRequest;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 给新遥控器命名并添加到魔方下：匹配到的码库 id（"all_one_data"）作为遥控器的地址一并保存；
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
        final int deviceType = getIntent().getIntExtra("deviceType", -1);
        final IrData irData = (IrData) getIntent().getSerializableExtra("all_one_data");
        addDeviceRequest = new AddDeviceRequest(this) {
            @Override
            public void onAddDeviceResult(String uid, long serial, int result, int type) {
                if (isFinishing()) {
                    return;
                }
                if (result == 0) {
                    ViewEvent.postViewEvent("device");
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
                if (device == null) {
                    return;
                }
                addDeviceRequest.addDevice(uid, device.getFamilyId(), "", deviceType, name, "",
                        irData != null ? String.valueOf(irData.rid) : "");
            }
        });
    }
}
