/*
 * Runs a three-minute search screen that collects devices reported through EventBus while the
 * shared isPermitJoinActive flag is on. onCreate registers for events and starts a countdown; each
 * NewDeviceEvent is filtered by the flag, by the optional "selected_mixpad" uid and by device id,
 * then appended to newDevices and the name list together. Back and the left bar button return the
 * count; onDestroy stops the timer, clears the flag and unregisters.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 主机打开入网后搜索新的 ZigBee 设备：倒计时内列出入网的设备，点击设备可以命名和选择房间。
 * 返回时以 RESULT_OK 带回新设备数 "new_device_count"。
 */
public class AddZigBeeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 主机入网是否处于打开状态，由 ZigBeeAddHelper 设置
     */
    public static boolean isPermitJoinActive;
    /**
     * 180 × 1000 = 180000 ms, which is three minutes.
     */
    private static final long SEARCH_MILLIS = 180 * 1000L;
    private final List<Device> newDevices = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView countdownText;
    private CountDownTimer timer;
    private Device selectedMixPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee);
        selectedMixPad = (Device) getIntent().getSerializableExtra("selected_mixpad");
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.zigbee_search_title));
        countdownText = (TextView) findViewById(R.id.zigbeeSearchCountdown);
        ListView listView = (ListView) findViewById(R.id.zigbeeNewDeviceList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        EventBus.getDefault().register(this);
        // Ticks once per second; the text shows whole seconds left, e.g. 179400 ms shows 179.
        timer = new CountDownTimer(SEARCH_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.format(getString(R.string.zigbee_search_countdown), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When time runs out the flag is cleared, so later events are ignored unless it is
                // set again, though the screen stays open.
                isPermitJoinActive = false;
                countdownText.setText(R.string.zigbee_search_finished);
            }
        }.start();
    }

    /**
     * EventBus calls this on the main thread, so the adapter can be changed directly.
     */
    public void onEventMainThread(NewDeviceEvent event) {
        Device device = event.getDevice();
        if (device == null || !isPermitJoinActive) {
            return;
        }
        // 从 MixPad 添加时只显示该 MixPad 下的设备
        if (selectedMixPad != null && !selectedMixPad.getUid().equals(device.getUid())) {
            return;
        }
        // A device already listed, by deviceId, is not added again.
        for (Device added : newDevices) {
            if (added.getDeviceId().equals(device.getDeviceId())) {
                return;
            }
        }
        newDevices.add(device);
        // newDevices and the adapter grow together, so a list position maps to the same device in
        // onItemClick.
        adapter.add(device.getDeviceName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", newDevices.get(position));
        // Opened on top; this search screen stays open and keeps collecting.
        intent.putExtra("first_edit_device", true);
        startActivity(intent);
    }

    @Override
    public void onBarLeftClick(View view) {
        finishSearch();
    }

    @Override
    public void onBackPressed() {
        finishSearch();
    }

    private void finishSearch() {
        Intent data = new Intent();
        data.putExtra("new_device_count", newDevices.size());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared here as well, so leaving before the timer ends also stops accepting
        // devices.
        timer.cancel();
        isPermitJoinActive = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
