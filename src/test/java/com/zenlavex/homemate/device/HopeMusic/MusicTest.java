package com.zenlavex.homemate.device.HopeMusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.home.fastcontrol.hopemusic.HopeMusicFastControlFragment;
import com.zenlavex.homemate.device.smartlock.ble.BleLockTest;
import com.zenlavex.homemate.stub.hopemusic.HopeMusicCloud;
import com.zenlavex.homemate.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * 背景音乐：首页点音乐设备弹出快捷控制，播放、下一曲，进入音乐界面选歌，在播放页选音效、播放模式
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() throws Exception {
        BleLockTest.stop(server);
    }

    /** 替身云上该播放器的状态 */
    private static JSONObject player(String cmd) throws Exception {
        return new JSONObject(HopeMusicCloud.getInstance().handle("{\"cmd\":\"" + cmd + "\",\"deviceId\":9001}"));
    }

    @Test
    public void fastControlThenMusicScreen() throws Exception {
        HopeMusicCloud.getInstance().addSong(9001, 1, "One", "A", 200);
        HopeMusicCloud.getInstance().addSong(9001, 2, "Two", "B", 180);
        // The device is given as name, value pairs; irDeviceId 9001 ties it to the player in the
        // cloud.
        BleLockTest.login(server, new Object[]{"deviceId", "music-1", "uid", "hub00000000000000000000000000001",
                "deviceName", "Music", "deviceType", 57, "irDeviceId", "9001", "model", "standin"});
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isShown needs the row and all its ancestors to be visible, so the click below reaches a
        // displayed row.
        BleLockTest.waitFor(() -> main.findViewById(R.id.home_device_item) != null && main.findViewById(R.id.home_device_item).isShown());
        main.findViewById(R.id.home_device_item).performClick();
        // The fragment can be added before its dialog exists, so both are polled.
        BleLockTest.waitFor(() -> fastControl(main) != null && fastControl(main).getDialog() != null);
        View panel = fastControl(main).getDialog().findViewById(R.id.btn_play_or_pause);
        panel.performClick();
        BleLockTest.waitFor(() -> player("status").optBoolean("playing"));
        fastControl(main).getDialog().findViewById(R.id.btn_next_song).performClick();
        BleLockTest.waitFor(() -> player("status").getJSONObject("song").optInt("id") == 2);
        // 播放模式 1 随机 2 循环 3 单曲 4 顺序，依次切到下一个：顺序（4）之后是随机（1）
        fastControl(main).getDialog().findViewById(R.id.btn_play_style).performClick();
        BleLockTest.waitFor(() -> player("status").optInt("mode") == 1);

        fastControl(main).getDialog().findViewById(R.id.ivMore).performClick();
        final MusicActivity music = BleLockTest.follow(main, MusicActivity.class);
        final ListView songs = (ListView) music.findViewById(R.id.lv_songs);
        BleLockTest.waitFor(() -> songs.getAdapter().getCount() == 2);
        // The check below expects row 0 to play song 1, the first song added.
        shadowOf(songs).performItemClick(0);
        BleLockTest.waitFor(() -> player("status").getJSONObject("song").optInt("id") == 1);
        // Commits any fragment transactions still pending, so the views looked up next are in
        // place.
        music.getFragmentManager().executePendingTransactions();

        music.findViewById(R.id.effect_ibtn).performClick();
        PopupWindow effects = shadowOf(music.getApplication()).getLatestPopupWindow();
        // The effects pop-up holds rows of choices. The third child of its first row is clicked,
        // and the cloud must then report effect 2.
        ViewGroup row = (ViewGroup) ((ViewGroup) effects.getContentView().findViewById(R.id.style_ll)).getChildAt(0);
        row.getChildAt(2).performClick();
        BleLockTest.waitFor(() -> player("status").optInt("effect") == 2);

        music.findViewById(R.id.mode_ibtn).performClick();
        ViewGroup modes = (ViewGroup) shadowOf(music.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.source_ll);
        modes.getChildAt(1).performClick();
        BleLockTest.waitFor(() -> player("status").optInt("mode") == 1);
    }

    /**
     * Looks first among the activity's own fragments, then one level down in each one's child
     * fragments. It returns null while the fast control is not yet added, which the callers'
     * polling relies on.
     */
    private static HopeMusicFastControlFragment fastControl(MainActivity main) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof HopeMusicFastControlFragment) {
                return (HopeMusicFastControlFragment) f;
            }
        }
        for (Fragment page : main.getFragmentManager().getFragments()) {
            for (Fragment f : page.getChildFragmentManager().getFragments()) {
                if (f instanceof HopeMusicFastControlFragment) {
                    return (HopeMusicFastControlFragment) f;
                }
            }
        }
        return null;
    }
}
