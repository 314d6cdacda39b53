/*
 * Music page for the colorful light. It builds a switch and a VoiceLevelView in code. The switch
 * state for each device lives in MusicService.rhythmStates, keyed by device id, so the page reads
 * it again on creation and on onRefresh. Turning the switch on stores the state, animates the
 * level view and asks the presenter to resume music; turning it off restores the earlier light
 * state.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.service.MusicService;
import com.zenlavex.homemate.view.custom.VoiceLevelView;

/**
 * 彩光灯的音乐页：打开后灯随手机播放的音乐律动（律动时 VoiceLevelView 跳动），关闭后恢复之前的状态
 */
public class ColorfulLightMusicFragment extends BaseColorfulFragment implements CompoundButton.OnCheckedChangeListener {
    private Switch rhythmSwitch;
    private VoiceLevelView levelView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        rhythmSwitch = new Switch(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        rhythmSwitch.setPadding(padding, padding, padding, padding);
        rhythmSwitch.setText(R.string.colorful_music_rhythm);
        content.addView(rhythmSwitch);
        levelView = new VoiceLevelView(getActivity());
        levelView.setPadding(padding, 0, padding, 0);
        content.addView(levelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 4));
        return content;
    }

    private void showRhythm(boolean on) {
        if (on) {
            levelView.startAnimation();
        } else {
            levelView.stopAnimation();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (device != null) {
            // Index 3 is neither colour (0) nor temperature (1), and colorfulMode is false because
            // this page controls the device directly.
            presenter.bind(device, null, 3, false);
        }
        // The listener is attached after onRefresh sets the stored state, so restoring the switch
        // does not call resumeMusic or restoreStatus.
        onRefresh();
        rhythmSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onRefresh() {
        if (device != null && rhythmSwitch != null) {
            // A device with no entry counts as off.
            Boolean on = MusicService.rhythmStates.get(device.getDeviceId());
            rhythmSwitch.setChecked(on != null && on);
            showRhythm(rhythmSwitch.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (device == null) {
            return;
        }
        // The new state is recorded first, so a later onRefresh shows it even if this fragment is
        // recreated.
        MusicService.rhythmStates.put(device.getDeviceId(), isChecked);
        showRhythm(isChecked);
        if (isChecked) {
            presenter.resumeMusic();
        } else {
            presenter.restoreStatus();
        }
    }
}
