/*
 * A grid of the keys stored for this device. Tapping a key sends its stored IR command through
 * DeviceControlApi, and the bottom button opens another screen through onActionButton, which a
 * subclass can override. onResume reloads the keys from DeviceIrDao each time, so keys added on
 * the learn screens appear when the user returns.
 */
package com.zenlavex.homemate.device.infrared;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.DeviceControlApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.infrared.irlearn.DeviceSetSelfRemoteIrLearnActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义遥控器：列出已学的按键，点击发出该键的红外码；可进入学习页增加按键
 */
public class DeviceSetSelfRemoteActivity extends BaseControlActivity {
    /**
     * Kept in the same order as the adapter's names, because the click handler looks keys up by
     * grid position.
     */
    protected final List<DeviceIr> keys = new ArrayList<>();
    protected ArrayAdapter<String> adapter;
    protected Button actionButton;
    /**
     * A non-zero result code means failure and shows the matching error toast; success shows
     * nothing.
     */
    private final ControlResultCallback controlCallback = new ControlResultCallback() {
        @Override
        public void onResultReturn(BaseEvent event) {
            if (event != null && event.getResult() != 0) {
                ToastUtil.showErrorToast(event.getResult());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_remote);
        ((TextView) findViewById(R.id.tv_self_title)).setText(deviceName);
        GridView grid = (GridView) findViewById(R.id.gv_self_keys);
        // The empty view is shown by the grid itself whenever the adapter has no rows.
        grid.setEmptyView(findViewById(R.id.tv_self_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes keys, which onResume filled in the same order as the
                // adapter rows.
                DeviceControlApi.sendIrCommand(uid, deviceId, keys.get(position).getCommand(), controlCallback);
            }
        });
        actionButton = (Button) findViewById(R.id.btn_self_action);
        actionButton.setText(R.string.self_remote_learn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionButton();
            }
        });
    }

    /**
     * Hook for the action button: here it opens the learn screen for this device, and subclasses
     * can open something else.
     */
    protected void onActionButton() {
        Intent intent = new Intent(this, DeviceSetSelfRemoteIrLearnActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * Clears and refills both lists on every resume, so keys learned on another screen are shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keys.clear();
        adapter.clear();
        // With a null deviceId no query runs, so the grid stays empty and shows the empty view.
        if (deviceId != null) {
            keys.addAll(DeviceIrDao.getInstance().queryDeviceIrs(deviceId));
        }
        for (DeviceIr ir : keys) {
            adapter.add(ir.getKeyName());
        }
        adapter.notifyDataSetChanged();
    }
}
