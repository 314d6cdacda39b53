/*
 * Walks the user through adding a ZigBee device: the start button opens a hub picker limited to
 * ZigBee hubs, and the chosen hubs are handed to ZigBeeAddHelper to open joining. When the
 * activity started with request code 1 returns, the pending add is cancelled and this flow,
 * including any sensor add page on the stack, is closed. The helper is stopped in onDestroy.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.hub.ZigBeeAddHelper;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 添加 ZigBee 设备：提示让设备进入配对状态，选择主机后打开主机的入网，进入搜索新设备界面
 */
public class ZigBeeDeviceAddActivity extends BaseActivity {
    private ZigBeeAddHelper addHelper;
    private ZigBeeHubSelector hubSelector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_device_add);
        // The title is the add string followed directly by the type name, or the add string alone
        // when the name is missing or empty.
        String typeName = getIntent().getStringExtra("deviceTypeName");
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.add)
                + (TextUtils.isEmpty(typeName) ? "" : typeName));
        ((TextView) findViewById(R.id.zigbeeAddTip)).setText(R.string.zigbee_add_pairing_tip);
        findViewById(R.id.zigbeeAddStart).setOnClickListener(this);
        final String familyId = FamilyManager2.getCurrentFamilyId();
        // The helper keeps the family current at creation; the picker in onClick reads the current
        // family again on every tap.
        addHelper = new ZigBeeAddHelper(this, familyId);
        hubSelector = new ZigBeeHubSelector(this) {
            @Override
            public void onHubsSelected(List<Device> hubs) {
                showDialog();
                // 选了"自动识别"时打开家庭所有主机的入网
                addHelper.startAddHubs(containsAutoSelectHub(hubs) ? null : getNonAutoSelectUids(hubs));
            }

            @Override
            public void onNoHubFound(String familyId) {
                ToastUtil.show(R.string.zigbee_add_no_hub);
            }
        };
        hubSelector.setZigbeeOnly(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.zigbeeAddStart) {
            // 主机经服务器打开入网，家庭的主机都可选（不只局域网里连着的）
            hubSelector.showHubListFromDevices(FamilyManager2.getCurrentFamilyId());
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索界面（请求码 1）结束后关闭添加流程
        if (requestCode == 1) {
            // Runs for any result code, so a cancelled search also ends the flow: the add is
            // cancelled, the sensor add page is closed if present, then this page.
            addHelper.cancelAdd();
            ActivityStackManager.getInstance().finishActivity(ZigBeeSensorDeviceAddActivity.class.getName());
            finish();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        addHelper.stopProcessing();
        super.onDestroy();
    }
}
