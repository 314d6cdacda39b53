/*
 * Builds the device's action list from the device extra and shows it as single-choice rows. The
 * row matching the incoming action extra is pre-checked. A tap sets RESULT_OK with the tapped
 * action and finishes.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ActionDescriptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 为场景/联动选择背景音乐的动作（播放、暂停等），选中的动作以 "action" 返回
 */
public class BindMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brand_list);
        Device device = (Device) getIntent().getSerializableExtra("device");
        // Without a device extra the list is empty, so there is no row to tap and no action can be
        // returned.
        final List<Action> actions = device == null ? new ArrayList<Action>() : ActionDescriptionUtil.getDeviceActions(device, null, 0);
        Action selected = (Action) getIntent().getSerializableExtra("action");
        List<String> names = new ArrayList<>();
        // Stays -1, meaning nothing pre-checked, when there is no incoming action or no action
        // matches it.
        int checked = -1;
        for (int i = 0; i < actions.size(); i++) {
            Action action = actions.get(i);
            names.add(action.getActionName());
            // A match needs command, value1 and value2 to agree; the display name is ignored. If
            // several actions match, the last one wins, because the loop keeps overwriting
            // checked.
            if (selected != null && action.getCommand().equals(selected.getCommand())
                    && action.getValue1() == selected.getValue1() && action.getValue2() == selected.getValue2()) {
                checked = i;
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_brand);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes actions directly because names was built in the same order, one
                // name per action.
                setResult(RESULT_OK, new Intent().putExtra("action", actions.get(position)));
                finish();
            }
        });
    }
}
