/*
 * Shows the host screen's play list as a popup with one inflated row per song, and keeps the
 * current song's row selected. Each row carries the song's id as its tag, and both highlight and
 * removeMusicList match against that tag. The play area and the remove button carry the Music
 * object and share the listener passed in, so the caller tells the two apart by view id.
 * onRefreshSongPlayStatus and removeMusicList change the existing rows in place without rebuilding
 * the list.
 */
package com.zenlavex.homemate.device.music;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.model.device.music.Music;

import java.util.List;

/**
 * MixPad 播放列表弹窗：每首歌一行（点击播放、可移除），当前歌曲高亮；行上的点击交给播放页处理
 */
public class SongListPopupWindow extends BasePopupWindow {
    private final LinearLayout list;
    private Music current;

    public SongListPopupWindow(Activity activity, View.OnClickListener itemClick, Device device, Object playMode, Music current) {
        super(activity);
        this.current = current;
        View content = LayoutInflater.from(activity).inflate(R.layout.popup_song_list, null);
        list = (LinearLayout) content.findViewById(R.id.ll_song_list);
        TextView title = (TextView) content.findViewById(R.id.tv_song_list_mode);
        title.setText(device != null ? device.getDeviceName() : "");
        // Only an HMMusicActivity host supplies songs; any other activity gets a popup with just
        // the title and no rows.
        List<Music> musics = activity instanceof HMMusicActivity ? ((HMMusicActivity) activity).getPlayList() : null;
        if (musics != null) {
            for (Music music : musics) {
                View row = LayoutInflater.from(activity).inflate(R.layout.item_song_list_popup, list, false);
                ((TextView) row.findViewById(R.id.tv_song_name)).setText(music.getTitle() + " - " + music.getSinger());
                View playArea = row.findViewById(R.id.music_layout);
                playArea.setTag(music);
                playArea.setOnClickListener(itemClick);
                View remove = row.findViewById(R.id.ivRemove);
                remove.setTag(music);
                remove.setOnClickListener(itemClick);
                // highlight compares this music id tag with the current song, and removeMusicList
                // looks rows up by it.
                row.setTag(music.getMusicId());
                list.addView(row);
            }
        }
        highlight();
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }

    private void highlight() {
        // With no current song, or a current song without an id, no row is selected.
        String currentId = current == null ? null : current.getMusicId();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            row.setSelected(currentId != null && currentId.equals(row.getTag()));
        }
    }

    @Override
    public void onRefreshSongPlayStatus(Music music) {
        current = music;
        highlight();
    }

    @Override
    public void removeMusicList(List<String> musicIds) {
        // The loop walks from the end because removeViewAt shifts every later child down one
        // index, and a forward loop would skip the row after each removal.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (musicIds.contains(list.getChildAt(i).getTag())) {
                list.removeViewAt(i);
            }
        }
    }
}
