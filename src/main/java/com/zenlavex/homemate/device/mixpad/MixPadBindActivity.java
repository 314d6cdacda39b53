package com.zenlavex.homemate.device.mixpad;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.model.family.FamilyManager2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 选择 MixPad 上显示和可控制的设备（按房间分组勾选），保存在手机上。
 * "mixpadAuthorityDevice" 为 true 时只列可授权控制的设备（不含 MixPad 自身所在主机的设备）
 */
public class MixPadBindActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceClickListener {
    private static final String PREFS = "mixpad_bind_devices";
    private final List<Device> devices = new ArrayList<>();
    private final ArrayList<Device> checked = new ArrayList<>();
    private final LinkedHashMap<String, List<Device>> groups = new LinkedHashMap<>();
    private DeviceSelectAdapter adapter;
    private Device mixPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_members);
        mixPad = (Device) getIntent().getSerializableExtra("device");
        if (mixPad == null) {
            finish();
            return;
        }
        boolean authorityOnly = getIntent().getBooleanExtra("mixpadAuthorityDevice", false);
        Set<String> saved = prefs().getStringSet(mixPad.getDeviceId(), new HashSet<String>());
        for (Device device : DeviceManager.getInstance().getDevicesByFamilyId(FamilyManager2.getCurrentFamilyId())) {
            if (device.getDeviceId().equals(mixPad.getDeviceId()) || (authorityOnly && device.getUid().equals(mixPad.getUid()))) {
                continue;
            }
            devices.add(device);
            String room = device.getRoomName() != null ? device.getRoomName() : getString(R.string.mixpad_no_room);
            if (!groups.containsKey(room)) {
                groups.put(room, new ArrayList<Device>());
            }
            groups.get(room).add(device);
            if (saved.contains(device.getDeviceId())) {
                checked.add(device);
            }
        }
        adapter = new DeviceSelectAdapter(this, devices, checked, null, DeviceSelectAdapter.ALL_ROOM, groups, this, 0);
        ((ListView) findViewById(R.id.lv_lock_members)).setAdapter(adapter);
        TextView save = (TextView) findViewById(R.id.btn_lock_add_member);
        save.setText(R.string.remote_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<String> ids = new HashSet<>();
                for (Device device : checked) {
                    ids.add(device.getDeviceId());
                }
                prefs().edit().putStringSet(mixPad.getDeviceId(), ids).apply();
                finish();
            }
        });
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        toggle(device);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        toggle(device);
    }

    private void toggle(Device device) {
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i).getDeviceId().equals(device.getDeviceId())) {
                checked.remove(i);
                adapter.refresh(false, devices, checked, null, DeviceSelectAdapter.ALL_ROOM, groups);
                return;
            }
        }
        checked.add(device);
        adapter.refresh(false, devices, checked, null, DeviceSelectAdapter.ALL_ROOM, groups);
    }
}
