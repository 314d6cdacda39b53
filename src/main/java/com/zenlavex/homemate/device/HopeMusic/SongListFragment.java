/*
 * Page listing every song on the device. After login it asks MusicContext for page 0. Each page
 * delivered to onDeviceStateChange rebuilds the adapter from the accumulated songs and requests
 * the next page until total is reached. Taps become HopeCmd objects handed to the
 * OnCmdSendListener, and player callbacks update playing and currentSong, which refreshStatusBar
 * draws in the bottom bar. The host must set the listener and deliver pages, and the casts to
 * MusicActivity require that activity as host.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐设备的歌曲列表：登录后逐页取全部歌曲，点歌播放并转到播放页；底部显示当前歌曲
 */
public class SongListFragment extends BaseFragment {
    /**
     * Songs requested per page; e.g. 45 songs take three requests, for pages 0, 1 and 2.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Full song list in display order. Adapter row i shows the name of songs.get(i), which lets a
     * tapped position index this list.
     */
    private final List<DeviceSongBean.Song> songs = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnCmdSendListener onCmdSendListener;
    private TextView emptyText;
    private TextView stateText;
    private TextView playingText;
    private ImageButton playButton;
    private View playingBar;
    /**
     * Local copy of the play state, fed by start, pause and offline. It chooses both the button
     * icon and whether a tap sends pause or play.
     */
    private boolean playing;
    /**
     * Name shown in the bottom bar, which stays hidden while StringUtil.isEmpty reports it empty.
     */
    private String currentSong;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_list, container, false);
        // The arguments and the device inside them are optional; without them the title is blank.
        Device device = getArguments() == null ? null : (Device) getArguments().getSerializable("device");
        ((TextView) view.findViewById(R.id.tv_song_list_title)).setText(device != null ? device.getDeviceName() : "");
        emptyText = (TextView) view.findViewById(R.id.tv_song_empty);
        stateText = (TextView) view.findViewById(R.id.tv_song_state);
        playingText = (TextView) view.findViewById(R.id.tv_playing_song);
        playButton = (ImageButton) view.findViewById(R.id.ib_song_play);
        playingBar = view.findViewById(R.id.ll_playing);
        ListView listView = (ListView) view.findViewById(R.id.lv_songs);
        // The empty view is also where onLoadSongError writes its failure text.
        listView.setEmptyView(emptyText);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The song id, not the row position, goes out with playex. The page then switches
                // to the player without waiting for a reply.
                send(new HopeCmd("playex", songs.get(position).getId()));
                ((MusicActivity) getActivity()).goToPlayFragment();
            }
        });
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        view.findViewById(R.id.iv_song_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicActivity) getActivity()).goToSetDeviceActivity();
            }
        });
        playingBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MusicActivity) getActivity()).goToPlayFragment();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command follows the last known state; the icon comes from the same flag, so
                // the two agree.
                send(new HopeCmd(playing ? "pause" : "play"));
            }
        });
        // Draws any state that arrived before the view existed, because the callbacks only store
        // it while playingBar is null.
        refreshStatusBar();
        return view;
    }

    /**
     * Drops the command when no listener has been set.
     */
    private void send(HopeCmd cmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(cmd);
        }
    }

    @Override
    public void onBack() {
        // Back from this page leaves the whole activity rather than returning to another page.
        getActivity().finish();
    }

    @Override
    public void onLoginSuccess() {
        // Clears first so a repeated login starts the list over instead of appending duplicates;
        // page 0 clears it again in onDeviceStateChange.
        songs.clear();
        MusicContext.getInstance().getSong(0, PAGE_SIZE);
    }

    /**
     * 收到一页歌曲：第 0 页替换列表，之后的页追加；没取完就接着取下一页
     */
    public void onDeviceStateChange(DeviceSongBean songBean) {
        // Pages arriving before the view exists are dropped, and in that case no next page is
        // requested.
        if (songBean == null || adapter == null) {
            return;
        }
        if (songBean.getPageIndex() == 0) {
            songs.clear();
        }
        songs.addAll(songBean.getSongs());
        // Rebuilds the adapter from the whole list each time, so rows always mirror songs in
        // order.
        adapter.clear();
        for (DeviceSongBean.Song song : songs) {
            adapter.add(song.getName());
        }
        adapter.notifyDataSetChanged();
        // Stops on an empty page even if total is not reached, so paging cannot go on forever.
        // Example with total 45: after page 0 the size is 20, so page 1 is requested; after page 1
        // it is 40, so page 2 is requested; after page 2 it is 45, and paging ends.
        if (!songBean.getSongs().isEmpty() && songs.size() < songBean.getTotal()) {
            MusicContext.getInstance().getSong(songBean.getPageIndex() + 1, PAGE_SIZE);
        }
    }

    public void onLoadSongError() {
        if (emptyText != null) {
            emptyText.setText(R.string.music_load_song_fail);
        }
    }

    public void refreshStatusBar() {
        if (playingBar == null) {
            return;
        }
        // After offline, playing is false but the song name stays, so the bar remains visible with
        // a play icon.
        playingBar.setVisibility(StringUtil.isEmpty(currentSong) ? View.GONE : View.VISIBLE);
        playingText.setText(currentSong);
        playButton.setImageResource(playing ? R.drawable.pause_selector : R.drawable.play_selector);
    }

    public void refreshMusicStatus() {
        MusicContext.getInstance().queryMusicStatus();
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        currentSong = musicStatus == null ? null : musicStatus.getMusName();
        // Clears any text left by netError or offline.
        setState(null);
        refreshStatusBar();
    }

    @Override
    public void start() {
        playing = true;
        refreshStatusBar();
    }

    @Override
    public void pause() {
        playing = false;
        refreshStatusBar();
    }

    @Override
    public void netError() {
        // Only the message changes; the list and the play state stay as they were.
        setState(getString(R.string.net_not_connect));
    }

    @Override
    public void offline() {
        playing = false;
        setState(getString(R.string.device_offline));
        refreshStatusBar();
    }

    private void setState(String text) {
        // Text set before the view exists, or after the fragment is detached, is dropped rather
        // than remembered.
        if (stateText != null && isAdded()) {
            stateText.setVisibility(text == null ? View.GONE : View.VISIBLE);
            stateText.setText(text);
        }
    }
}
