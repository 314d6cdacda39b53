/*
 * Lets the user choose which family devices are bound to the device in mixPad, grouped by room,
 * and saves only the differences as add and delete bind requests. onCreate reads existing binds
 * from the local table into saved and builds the device list, room groups and checked list from
 * them; toggle edits checked; save compares checked with saved and counts outstanding requests in
 * pending, closing the page when the last reply arrives.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.device.bind.adapter.DeviceSelectAdapter;
import com.zenlavex.homemate.model.RemoteBindRequest;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择 MixPad 上显示和可控制的设备（按房间分组勾选），保存为 MixPad 在服务器上的绑定（nRemoteBind，
 * deviceId 为 MixPad，bindedDeviceId 为设备），打开时从本地 remoteBind 表读回。
 * "mixpadAuthorityDevice" 为 true 时只列可授权控制的设备（不含 MixPad 自身所在主机的设备）
 */
public class MixPadBindActivity extends BaseActivity implements DeviceSelectAdapter.OnDeviceClickListener {
    private final List<Device> devices = new ArrayList<>();
    private final ArrayList<Device> checked = new ArrayList<>();
    /**
     * Room name to its devices, in first-seen order; devices without a room share the no-room
     * label.
     */
    private final LinkedHashMap<String, List<Device>> groups = new LinkedHashMap<>();
    private DeviceSelectAdapter adapter;
    private Device mixPad;
    /**
     * 已保存的绑定，键为绑定的设备；还在等应答的请求数
     */
    private final Map<String, RemoteBind> saved = new HashMap<>();
    /**
     * Requests sent but not yet answered; save does nothing while this is above zero.
     */
    private int pending;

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
        // Keyed by the bound device id, so each device can be looked up and its bind record reused
        // for deletion.
        for (RemoteBind bind : new RemoteBindDao().selectRemoteBinds(mixPad.getDeviceId())) {
            saved.put(bind.getBindedDeviceId(), bind);
        }
        for (Device device : DeviceManager.getInstance().getDevicesByFamilyId(FamilyManager2.getCurrentFamilyId())) {
            // Skips the mixPad device itself, and in authority mode every device sharing its uid.
            if (device.getDeviceId().equals(mixPad.getDeviceId()) || (authorityOnly && device.getUid().equals(mixPad.getUid()))) {
                continue;
            }
            devices.add(device);
            String room = device.getRoomName() != null ? device.getRoomName() : getString(R.string.mixpad_no_room);
            if (!groups.containsKey(room)) {
                groups.put(room, new ArrayList<Device>());
            }
            groups.get(room).add(device);
            // Devices already bound start checked.
            if (saved.containsKey(device.getDeviceId())) {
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
                save();
            }
        });
    }

    /**
     * 新勾选的设备添加绑定，列表里取消勾选的删除绑定；全部应答后关闭
     */
    private void save() {
        // Ignores taps while an earlier save awaits replies, so the same change is not sent twice.
        if (pending > 0) {
            return;
        }
        // Only changed devices produce a request. Example: saved {A, B} and checked {B, C} send a
        // delete for A and an add for C, pending becomes 2, and the page closes after both
        // replies.
        for (Device device : devices) {
            RemoteBind bind = saved.get(device.getDeviceId());
            boolean isChecked = checked.contains(device);
            if (isChecked && bind == null) {
                bind = new RemoteBind();
                bind.setUid(mixPad.getUid());
                bind.setDeviceId(mixPad.getDeviceId());
                bind.setBindedDeviceId(device.getDeviceId());
                // Counted before sending, so pending already includes the request when its reply
                // arrives.
                pending++;
                request().addRemoteBind(bind);
            } else if (!isChecked && bind != null) {
                pending++;
                request().deleteRemoteBind(bind.getUid(), bind.getRemoteBindId());
            }
        }
        // No changes means no replies to wait for, so the page closes at once.
        if (pending == 0) {
            finish();
        }
    }

    /**
     * Each request gets its own callback; a non-zero result shows an error but still counts down,
     * so the page closes even when some requests fail.
     */
    private RemoteBindRequest request() {
        return new RemoteBindRequest() {
            @Override
            public void onRemoteBindResult(String uid, long serial, int result) {
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
                if (--pending == 0) {
                    finish();
                }
            }
        };
    }

    @Override
    public void onDeviceClick(View view, Device device) {
        toggle(device);
    }

    @Override
    public void onSubDeviceClick(View view, Device device) {
        toggle(device);
    }

    /**
     * Matches by device id, not object identity: a checked device is removed and the adapter
     * redrawn; otherwise the device is added and redrawn.
     */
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
