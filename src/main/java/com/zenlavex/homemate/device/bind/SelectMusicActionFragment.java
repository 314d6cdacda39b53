/*
 * Builds a single-choice list of three music actions for a MixPad key. It pre-checks the row whose
 * values match a "song control" Action passed in the "action" argument, and on a click returns a
 * new Action to the hosting activity. Each row index picks one NAMES string and one VALUES pair,
 * so both arrays must keep the same length and order. The result goes back as the "action" extra
 * with RESULT_OK, and then the activity finishes.
 */
package com.zenlavex.homemate.device.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;

/**
 * 为 MixPad 的按键选择音乐动作：播放、暂停或顺序播放（"song control"），选中后以 "action" 返回
 */
public class SelectMusicActionFragment extends NewBaseFragment {
    /**
     * Type looked up under the MixPad's uid to find a music device that should receive the action.
     */
    private static final int MUSIC_DEVICE_TYPE = 128;
    /**
     * 各选项的 value1、value2 与名称
     */
    private static final int[][] VALUES = {{1, 2}, {0, 0}, {1, 0}};
    private static final int[] NAMES = {R.string.play_music, R.string.pause_music, R.string.order_play_music};

    @Override
    protected View createView() {
        // An existing rootView is returned as is instead of building a new list.
        if (rootView != null) {
            return rootView;
        }
        Bundle args = getArguments();
        parseArguments(args);
        Action current = args == null ? null : (Action) args.getSerializable("action");
        String[] names = new String[NAMES.length];
        int checked = -1;
        for (int i = 0; i < NAMES.length; i++) {
            names[i] = getString(NAMES[i]);
            // A row is checked only when the command is "song control" and both values match. For
            // example, value1 1 and value2 0 checks the third row, order play. If nothing matches,
            // checked stays -1 and no row is pre-selected.
            if (current != null && "song control".equals(current.getCommand())
                    && current.getValue1() == VALUES[i][0] && current.getValue2() == VALUES[i][1]) {
                checked = i;
            }
        }
        ListView listView = new ListView(obtainContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(obtainContext(), android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                returnAction(position);
            }
        });
        return listView;
    }

    /**
     * 动作发给与 MixPad 同一主机下的音乐设备，没有时发给 MixPad 本身
     */
    private void returnAction(int position) {
        // With no selected device or no attached activity, there is nowhere to send or return the
        // action, so the click is ignored.
        if (selectedDevice == null || getActivity() == null) {
            return;
        }
        Device music = DeviceManager.getInstance().getDeviceByType(selectedDevice.getUid(), MUSIC_DEVICE_TYPE);
        String deviceId = music != null ? music.getDeviceId() : selectedDevice.getDeviceId();
        String name = getString(NAMES[position]);
        Action action = new Action(deviceId, "song control", VALUES[position][0], VALUES[position][1], 0, 0, name);
        action.setName(name);
        Intent data = new Intent();
        data.putExtra("action", action);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }
}
