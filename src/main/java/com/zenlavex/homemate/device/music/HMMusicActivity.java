/*
 * Hosts the full music page for a device: it adds HMSongPlayFragment with the device as argument
 * and creates a MusicController that reports state to that fragment. The public methods only
 * forward to the controller, giving the fragment one place to send commands. onResume replays the
 * stored state and onDestroy releases the controller.
 */
package com.zenlavex.homemate.device.music;

import android.os.Bundle;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;

import java.util.List;

/**
 * MixPad 音乐播放界面：显示 HMSongPlayFragment，页面上的操作经 MusicController 发给 MixPad
 */
public class HMMusicActivity extends BaseActivity {
    private MusicController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hm_music);
        Device device = (Device) getIntent().getSerializableExtra("device");
        // Without a device the page closes before controller is created, which is why onResume and
        // onDestroy check it for null.
        if (device == null) {
            finish();
            return;
        }
        HMSongPlayFragment fragment = new HMSongPlayFragment();
        Bundle args = new Bundle();
        args.putSerializable("device", device);
        fragment.setArguments(args);
        // commit is asynchronous, so the fragment's lifecycle runs after the controller below is
        // assigned.
        getFragmentManager().beginTransaction().add(R.id.fl_music, fragment).commit();
        controller = new MusicController(this, device, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            // Replays all locally stored state to the fragment each time the page returns to the
            // foreground.
            controller.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    public List<Music> getPlayList() {
        return controller.getPlayList();
    }

    public void play(Music music) {
        // Starts the song from second 0.
        controller.play(music, 0);
    }

    public void playMusic(Music music, long position) {
        controller.play(music, position);
    }

    public void pause() {
        controller.pause();
    }

    public void playNext() {
        controller.next();
    }

    public void playPrevious() {
        controller.previous();
    }

    public void setVolume(int volume) {
        controller.setVolume(volume);
    }

    public void toggleMute() {
        controller.toggleMute();
    }

    public void setPlayMode(int mode) {
        controller.setPlayMode(mode);
    }

    public void setSource(int source) {
        controller.setSource(source);
    }

    public void setSoundEffect(int effect) {
        controller.setSoundEffect(effect);
    }

    public void seekTo(long seconds) {
        controller.seekTo(seconds);
    }

    public void removeMusics(List<String> musicIds) {
        controller.removeMusics(musicIds);
    }

    public void toggleFavorite(QueryFavorite favorite) {
        controller.toggleFavorite(favorite);
    }

    public void refreshFavoriteState() {
        controller.refreshFavoriteState();
    }
}
