/*
 * Hosts a song-list fragment and a player fragment in one container and acts as their link to the
 * MusicContext singleton. The activity registers itself for login, song-loading and
 * playback-control callbacks and passes them on, mostly to whichever fragment is showing. Commands
 * from both fragments go through one listener that checks the network before calling
 * MusicContext.sendCmd. On each resume it reloads the device from DeviceManager, passes it to
 * MusicContext and logs in again. It also starts a screen listener that asks for the playback
 * status when the screen turns on or is unlocked.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;

public class MusicActivity extends BaseActivity implements HopeMusicHelper.OnControlListener, MusicContext.ILoadSongListener, MusicContext.IServerStatusListener {
    /**
     * Starts as the intent extra "device" and is replaced on every resume by the copy read back
     * from DeviceManager.
     */
    private Device device;
    private MusicContext mMusicContext;

    private SongListFragment songListFragment;
    private SongPlayFragment songPlayFragment;
    /**
     * Created once here and begun on every resume; ScreenListener registers its receiver only
     * once, so repeated resumes just swap the callback. It is unregistered only in onDestroy.
     */
    private ScreenListener screenListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        device = (Device) getIntent().getSerializableExtra("device");
        mMusicContext = MusicContext.getInstance();
        screenListener = new ScreenListener(this);

        // The singleton keeps these references until onDestroy clears them.
        mMusicContext.setOnloadSongListener(this);
        mMusicContext.setServerStatusListener(this);
        mMusicContext.setOnControlListener(this);

        songListFragment = new SongListFragment();
        songPlayFragment = new SongPlayFragment();
        // Both fragments share one Bundle, so they hold the device as it was at creation, not the
        // copy refreshed in onResume.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        songListFragment.setArguments(bundle);
        songPlayFragment.setArguments(bundle);

        songListFragment.setOnCmdSendListener(onCmdSendListener);
        songPlayFragment.setOnCmdSendListener(onCmdSendListener);



        // Only the list fragment is added at start; the player fragment is added the first time
        // switchFragment shows it. baseFragment must be set here because the control and login
        // callbacks use it without a null check.
        getFragmentManager().beginTransaction().add(R.id.fl_main, songListFragment).commit();
        baseFragment = songListFragment;
    }

    /**
     * Single entry point for commands from both fragments: with no network it shows a toast and
     * drops the command before MusicContext sees it.
     */
    private OnCmdSendListener onCmdSendListener = new OnCmdSendListener() {
        @Override
        public void sendCmd(HopeCmd cmd) {
            if (!NetworkUtil2.isNetworkAvailable(MusicActivity.this)) {
                ToastUtil.show(mContext.getString(R.string.net_not_connect));
                return;
            }
            if (mMusicContext != null) {
                mMusicContext.sendCmd(cmd);
            }
        }
    };

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    /**
     * The fragment currently shown; it receives the back key and every playback-control callback.
     */
    private BaseFragment baseFragment;

    @Override
    protected void onResume() {
        super.onResume();
        //从数据库重新获取最新的device，再交给musicContext
        if (device != null) {
            device = DeviceManager.getInstance().queryDeviceById(device.getDeviceId());
        }
        // setDevice has to run before loginHopeServer, because the device existence check that
        // follows a successful login uses the device id parsed here.
        mMusicContext.setDevice(device);
        mMusicContext.loginHopeServer();
        // 亮屏、解锁回来时重新查询播放状态
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                mMusicContext.queryMusicStatus();
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onUserPresent() {
                mMusicContext.queryMusicStatus();
            }

            @Override
            public void onHomeKeyClick() {
            }
        });
    }

    /**
     * The status is refreshed before the switch because control callbacks only reach the visible
     * fragment, so the hidden player may hold stale state.
     */
    public void goToPlayFragment() {
        if (songPlayFragment != null) {
            songPlayFragment.refreshMusicStatus();
            switchFragment(songListFragment, songPlayFragment);
        }
    }

    public void geToListFragment() {
        if (songListFragment != null) {
            switchFragment(songPlayFragment, songListFragment);
            songListFragment.refreshStatusBar();
            songListFragment.refreshMusicStatus();
        }
    }

    public void goToSetDeviceActivity() {
        Intent intent = new Intent();
        intent.setClassName(mAppContext, BaseDeviceSettingActivity.class.getName());
        intent.putExtra("device", device);
        intent.putExtra("is_home_click", false);
        startActivity(intent);
    }

    /**
     * The first switch to a fragment adds it and later switches only hide and show, so each
     * fragment keeps its views and state. If either argument is null nothing changes, baseFragment
     * included.
     */
    public void switchFragment(BaseFragment fragmentFrom, BaseFragment fragmentTO) {
        if (fragmentFrom == null || fragmentTO == null) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        if (!fragmentTO.isAdded()) {
            trans.hide(fragmentFrom).add(R.id.fl_main, fragmentTO).commit();
        } else {
            trans.hide(fragmentFrom).show(fragmentTO).commit();
        }
        baseFragment = fragmentTO;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key goes only to the current fragment's onBack and super.onKeyDown is
            // skipped for it, so the fragment decides what back does.
            case KeyEvent.KEYCODE_BACK:
                if (baseFragment != null) {
                    baseFragment.onBack();
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops the screen receiver and clears all three listeners from the singleton, which
        // outlives this activity.
        super.onDestroy();
        screenListener.unregisterListener();
        if (mMusicContext != null) {
            mMusicContext.setServerStatusListener(null);
            mMusicContext.setOnloadSongListener(null);
            mMusicContext.setOnControlListener(null);
        }
    }


    /**
     * Called once MusicContext has confirmed the device exists on the server; the current fragment
     * is told first, then the playback status is requested.
     */
    @Override
    public void loginCheckSuccess(long uid) {
        baseFragment.onLoginSuccess();
        MusicContext.getInstance().queryMusicStatus();
    }

    /**
     * The server reports the device as gone and its local deletion succeeded, so the screen
     * closes.
     */
    @Override
    public void deviceNoExist(String uid) {
        ToastUtil.show(mContext.getResources().getString(R.string.device_no_bind));
        finish();
    }

    @Override
    public void netError() {
        // The fragments are told only when the device really has no network; both are told,
        // whichever one is showing.
        if (!NetworkUtil2.isNetworkAvailable(this)) {
            if (songListFragment != null) {
                songListFragment.netError();
            }
            if (songPlayFragment != null) {
                songPlayFragment.netError();
            }
        }
    }

    @Override
    public void onDeviceStateChange(DeviceSongBean songBean) {
        //在歌曲列表界面才需要刷新
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onDeviceStateChange(songBean);
        }
    }

    @Override
    public void onLoadSongError(String msg) {
        // The error text is not passed on, and the error is ignored while the player is showing.
        if (baseFragment instanceof SongListFragment) {
            ((SongListFragment) baseFragment).onLoadSongError();
        }
    }



    /**
     * The control callbacks from here down go only to the visible fragment; the switch methods
     * refresh the other fragment when it comes into view.
     */
    @Override
    public void musicStatus(MusicStatus musicStatus) {
        baseFragment.musicStatus(musicStatus);
    }

    @Override
    public void start() {
        baseFragment.start();
    }

    @Override
    public void pause() {
        baseFragment.pause();
    }

    @Override
    public void play(int index) {
        baseFragment.play(index);
    }

    @Override
    public void pre() {
        baseFragment.pre();
    }

    @Override
    public void next() {
        baseFragment.next();
    }

    @Override
    public void progress(long progress) {
        baseFragment.progress(progress);
    }

    @Override
    public void volumnInc() {
        baseFragment.volumnInc();
    }

    @Override
    public void volumnDesc() {
        baseFragment.volumnDesc();
    }

    @Override
    public void mute(boolean mute) {
        baseFragment.mute(mute);
    }

    @Override
    public void setvol(int vol) {
        baseFragment.setvol(vol);
    }

    @Override
    public void source(int source) {
        baseFragment.source(source);
    }

    @Override
    public void effect(int effect) {
        baseFragment.effect(effect);
    }

    @Override
    public void model(int model) {
        baseFragment.model(model);
    }

    @Override
    public void locale(int locale) {
        baseFragment.locale(locale);
    }

    /**
     * Offline is sent to both fragments so the hidden one is also correct when shown.
     */
    @Override
    public void deviceOffline(String uid) {
        if (songListFragment != null) {
            songListFragment.offline();
        }
        if (songPlayFragment != null) {
            songPlayFragment.offline();
        }
    }
}
