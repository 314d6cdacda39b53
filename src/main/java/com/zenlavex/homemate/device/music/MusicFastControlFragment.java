/*
 * Adds a small music panel to a quick control sheet: current song, previous, play or pause, and
 * next, with a tap on the song name opening HMMusicActivity and dismissing the sheet. It owns a
 * MusicController created once the panel views exist and released in onDismiss. The controller's
 * callbacks keep playing and currentMusic in step with the device; only play state, song and
 * command errors are acted on.
 */
package com.zenlavex.homemate.device.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.List;

/**
 * 首页 MixPad 音乐快捷控制：当前歌曲、上一首/播放暂停/下一首，点歌名进入完整播放界面
 */
public class MusicFastControlFragment extends BaseFastControlFragment implements MusicController.OnMusicStateListener {
    private MusicController controller;
    private TextView songText;
    private ImageButton playButton;
    /**
     * True only when the last reported play state was 1; decides whether the button pauses or
     * plays.
     */
    private boolean playing;
    private Music currentMusic;

    @Override
    protected void onPanelCreated(LinearLayout extraContainer) {
        extraContainer.setVisibility(View.VISIBLE);
        View panel = LayoutInflater.from(getActivity()).inflate(R.layout.fast_control_music, extraContainer, true);
        songText = (TextView) panel.findViewById(R.id.tv_fast_song);
        playButton = (ImageButton) panel.findViewById(R.id.ib_fast_play);
        // Without a device the views are shown but no controller is made and no buttons are wired,
        // so nothing is sent.
        if (device == null) {
            return;
        }
        controller = new MusicController(getActivity(), device, this);
        songText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HMMusicActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                // Closes the sheet after opening the full page, which creates its own controller.
                dismissAllowingStateLoss();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not playing, resends the known song from second 0, or the plain resume
                // order when no song is known.
                if (playing) {
                    controller.pause();
                } else {
                    controller.play(currentMusic, 0);
                }
            }
        });
        panel.findViewById(R.id.ib_fast_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.previous();
            }
        });
        panel.findViewById(R.id.ib_fast_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.next();
            }
        });
        // Fills the panel from stored state right away instead of waiting for a report.
        controller.refresh();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Null when no device was present; otherwise releasing stops property reports to this
        // fragment.
        if (controller != null) {
            controller.release();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onCommandResult(BaseEvent event) {
        // Shows a toast only for failures and only while the fragment is still attached.
        if (event != null && event.getResult() != 0 && isAdded()) {
            ToastUtil.showResultToast(event.getResult());
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        playing = state == 1;
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.pause_gray_selector : R.drawable.play_gray_selector);
        }
    }

    @Override
    public void onCurrentSongChanged(Music music, long position) {
        currentMusic = music;
        if (songText != null) {
            // With no song the text shows the not-playing string; otherwise title and singer
            // joined by a dash.
            songText.setText(music == null ? getString(R.string.music_no_playing) : music.getTitle() + " - " + music.getSinger());
        }
    }

    /**
     * The panel has no controls for these states, so the remaining callbacks are empty.
     */
    @Override
    public void onSourceChanged(int srcIndex) {
    }

    @Override
    public void onSoundEffectChanged(int soundEffectMode) {
    }

    @Override
    public void onPlayModeChanged(int modeIndex) {
    }

    @Override
    public void onVolumeChanged(boolean mute, int volume) {
    }

    @Override
    public void onFavoriteChanged(QueryFavorite queryFavorite, boolean collected) {
    }

    @Override
    public void onMusicsRemoved(List<String> musicIds) {
    }
}
