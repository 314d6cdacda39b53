package com.zenlavex.homemate.device.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.bind.ApplicationAndServiceActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * MixPad 的按键设置：列出 MixPad（intent 的 "device"）下的按键，点击一个按键去选择它绑定的应用和服务
 */
public class MixPadKeySetActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Device mixPad;
    private List<Device> keys = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_key_set);
        mixPad = (Device) getIntent().getSerializableExtra("device");
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.mixpad_key_set_title));
        ListView listView = (ListView) findViewById(R.id.mixPadKeyListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadKeys();
    }

    private void loadKeys() {
        keys = new ArrayList<>();
        if (mixPad != null) {
            List<Device> subDevices = DeviceManager.getInstance().getSubDevices(mixPad);
            if (subDevices != null) {
                keys.addAll(subDevices);
            }
        }
        adapter.clear();
        for (Device key : keys) {
            adapter.add(key.getDeviceName());
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        if (event != null && event.tableNames != null && event.tableNames.contains("device")) {
            loadKeys();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ApplicationAndServiceActivity.class);
        intent.putExtra("select_bind_action", "select application and services");
        intent.putExtra("device", keys.get(position));
        startActivity(intent);
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
