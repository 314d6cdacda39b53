/*
 * Lets the user type a channel name or pick one from the device's existing custom channel names,
 * narrowing the list while typing. The distinct names are gathered once into allNames, which stays
 * complete; the adapter shows a filtered copy that filter rebuilds on each text change. Both a
 * list tap and the confirm button end in returnName, which sets the result and closes the screen.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择频道名称：可输入名称，或从该设备已有的频道名中筛选；以 "channel_name" 返回
 */
public class SelectChannelActivity extends BaseActivity {
    private final List<String> allNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_channel);
        Device device = (Device) getIntent().getSerializableExtra("device");
        if (device != null) {
            // Without a "device" extra the name list stays empty and only typed input is possible.
            for (CustomChannel channel : ValueUtil.getInstance().getCustomChannels(device.getDeviceId())) {
                // Empty names and repeats are skipped, so each name appears once, in the order
                // first met.
                if (!TextUtils.isEmpty(channel.getChannelName()) && !allNames.contains(channel.getChannelName())) {
                    allNames.add(channel.getChannelName());
                }
            }
        }
        nameEdit = (EditText) findViewById(R.id.et_channel_name);
        String current = getIntent().getStringExtra("channel_name");
        ListView listView = (ListView) findViewById(R.id.lv_channel_name);
        // The adapter gets its own copy because ArrayAdapter's clear and add change the list it
        // was given; sharing allNames would lose the full set on the first filter.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>(allNames));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnName(adapter.getItem(position));
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
        // The watcher is already attached, so a prefilled name filters the list right away.
        if (current != null) {
            nameEdit.setText(current);
        }
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is returned even when it is empty.
                returnName(nameEdit.getText().toString().trim());
            }
        });
    }

    private void filter(String key) {
        adapter.clear();
        for (String name : allNames) {
            // Case-insensitive substring match, and an empty key shows every name; e.g. key "new"
            // keeps "CNN News".
            if (key.length() == 0 || name.toLowerCase().contains(key.toLowerCase())) {
                adapter.add(name);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void returnName(String name) {
        setResult(RESULT_OK, new Intent().putExtra("channel_name", name));
        finish();
    }
}
