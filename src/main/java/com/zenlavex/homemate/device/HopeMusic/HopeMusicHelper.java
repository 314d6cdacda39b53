/*
 * Singleton client for the music server. Each request is built as JSON text, sent through
 * HopeMusicCloud on one background thread, and its JSON reply is handled back on the main thread.
 * commondSend passes nothing on until login succeeds; song lists and device checks are not gated
 * that way. Replies to control commands are compared key by key with the previous reply, so
 * OnControlListener hears only what changed, and queryMusicStatus clears that memory to force a
 * full report. release drops the stored listeners and the login flag.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.stub.hopemusic.HopeMusicCloud;
import com.zenlavex.homemate.util.NetworkUtil2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 背景音乐服务器的客户端：登录、查询设备、取歌曲列表、发送控制命令；服务器回的播放器状态
 * 与上一次比较后，变化的部分在主线程回调给 OnControlListener
 */
public class HopeMusicHelper {
    private static HopeMusicHelper instance;
    /**
     * With one thread, requests reach the server one at a time in the order they were issued, and
     * their replies are posted to the main thread in that same order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LoginHopeServerListener loginListener;
    private OnSongListListener songListListener;
    private OnControlListener controlListener;
    /**
     * Set only by the login reply; commondSend drops every command while it is false, and release
     * resets it.
     */
    private boolean loggedIn;
    /**
     * 上一次收到的播放器状态，用来找出变化
     */
    private JSONObject lastState;

    public interface LoginHopeServerListener {
        void loginSuccess();

        void loginFail(String error);

        void netError();
    }

    public interface OnSongListListener {
        void onDeviceStateChange(DeviceSongBean deviceSongBean);

        void loadError(String error);
    }

    /**
     * Passed per call to judgeIsHaveDevice rather than stored, so release does not clear it.
     */
    public interface JudgeIsHaveListener {
        void isHave(boolean isHave);

        void error(String error);
    }

    public interface OnControlListener {
        void musicStatus(MusicStatus musicStatus);

        void start();

        void pause();

        void play(int index);

        void pre();

        void next();

        void progress(long progress);

        void volumnInc();

        void volumnDesc();

        void mute(boolean mute);

        void setvol(int vol);

        void source(int source);

        void effect(int effect);

        void model(int model);

        void locale(int locale);

        void deviceOffline(String uid);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance and
     * therefore one executor.
     */
    public static synchronized HopeMusicHelper getInstance() {
        if (instance == null) {
            instance = new HopeMusicHelper();
        }
        return instance;
    }

    public void setLoginHopeServerListener(LoginHopeServerListener listener) {
        loginListener = listener;
    }

    public void registerListener(OnSongListListener listener) {
        songListListener = listener;
    }

    public void setOnControlListener(OnControlListener listener) {
        controlListener = listener;
    }

    /**
     * 放开所有监听并退出登录，下次使用需重新登录
     */
    public void release() {
        // Requests already queued still run afterwards. Their answers find null listeners and
        // return, except that the login answer sets loggedIn from its result before it checks the
        // listener, and applyState still stores lastState.
        loginListener = null;
        songListListener = null;
        controlListener = null;
        loggedIn = false;
        lastState = null;
    }

    /**
     * Run on the main thread; anything it throws is logged, not propagated to the caller.
     */
    private interface Answer {
        void on(JSONObject response) throws Exception;
    }

    /**
     * 在后台发出请求，结果交回主线程；网络不通时回调 netError
     */
    private void request(final String request, final Answer answer) {
        Context context = ViHomeApplication.getAppContext();
        // With no network nothing is sent and the answer is never called. Only loginListener hears
        // netError, so song-list, device-check and control callers get no callback for this
        // request.
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.netError();
                    }
                }
            });
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The blocking call runs here on the executor thread. A reply that is not
                    // valid JSON throws and falls to the failure branch.
                    final JSONObject response = new JSONObject(HopeMusicCloud.getInstance().handle(request));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                answer.on(response);
                            } catch (Exception e) {
                                AppLogger.exceptionLogger().error(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    AppLogger.exceptionLogger().error(e);
                    // Every failure becomes a reply with result -1, which each answer treats like
                    // a refusal. For example, login reports loginFail, a song-list load reports
                    // loadError "result -1", and a control command is only logged.
                    final JSONObject failed = new JSONObject(Collections.singletonMap("result", -1));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                answer.on(failed);
                            } catch (Exception ex) {
                                AppLogger.exceptionLogger().error(ex);
                            }
                        }
                    });
                }
            }
        });
    }

    public void loginHopeServer() {
        String userName = SessionUtil.getUserName(ViHomeApplication.getAppContext());
        request(TcpRequestFactory.loginRequest(userName == null ? "" : userName), new Answer() {
            @Override
            public void on(JSONObject response) {
                // Any result other than 0, including the -1 from a failed request, leaves the
                // helper logged out.
                loggedIn = response.optInt("result") == 0;
                if (loginListener == null) {
                    return;
                }
                if (loggedIn) {
                    loginListener.loginSuccess();
                } else {
                    loginListener.loginFail("login refused");
                }
            }
        });
    }

    public void judgeIsHaveDevice(String deviceId, final JudgeIsHaveListener listener) {
        long id;
        // A non-numeric id fails at once on the caller's thread, before any request, so this error
        // callback can arrive synchronously.
        try {
            id = Long.parseLong(deviceId);
        } catch (NumberFormatException e) {
            listener.error("bad device id " + deviceId);
            return;
        }
        request(TcpRequestFactory.hasDeviceRequest(id), new Answer() {
            @Override
            public void on(JSONObject response) {
                if (response.optInt("result") == 0) {
                    // A missing have key reads as false.
                    listener.isHave(response.optBoolean("have"));
                } else {
                    listener.error("result " + response.optInt("result"));
                }
            }
        });
    }

    /**
     * Asks for one page: pageIndex and pageItemCount go out as page and count, and the reply's
     * page, total and songs are copied into a DeviceSongBean.
     */
    public void loadSongList(long deviceId, int pageIndex, int pageItemCount) {
        request(TcpRequestFactory.songListRequest(deviceId, pageIndex, pageItemCount), new Answer() {
            @Override
            public void on(JSONObject response) {
                // Checked when the reply arrives, not when it was sent, so whichever listener is
                // registered at that moment receives the page.
                if (songListListener == null) {
                    return;
                }
                if (response.optInt("result") != 0) {
                    songListListener.loadError("result " + response.optInt("result"));
                    return;
                }
                DeviceSongBean bean = new DeviceSongBean();
                bean.setDeviceId(response.optLong("deviceId"));
                bean.setPageIndex(response.optInt("page"));
                bean.setTotal(response.optInt("total"));
                JSONArray songs = response.optJSONArray("songs");
                // A missing songs array yields an empty page, and SongListFragment stops paging on
                // an empty page.
                for (int i = 0; songs != null && i < songs.length(); i++) {
                    JSONObject s = songs.optJSONObject(i);
                    DeviceSongBean.Song song = new DeviceSongBean.Song();
                    song.setId(s.optInt("id"));
                    song.setName(s.optString("name"));
                    song.setAuthor(s.optString("author"));
                    song.setTime(s.optLong("time"));
                    bean.getSongs().add(song);
                }
                songListListener.onDeviceStateChange(bean);
            }
        });
    }

    /**
     * 查询时整份状态都回调一遍
     */
    public void queryMusicStatus(long deviceId) {
        // Clearing lastState makes changed() true for every key, so the status reply reports song,
        // play state, volume, mute, mode, effect, source and progress in full.
        lastState = null;
        commondSend(TcpRequestFactory.statusRequest(deviceId));
    }

    /**
     * Sends an already-built request from TcpRequestFactory and feeds a successful reply into
     * applyState; before login the request is only logged and dropped.
     */
    public void commondSend(String request) {
        if (!loggedIn) {
            AppLogger.getDebugLogger().debug("hope music not logged in, drop " + request);
            return;
        }
        request(request, new Answer() {
            @Override
            public void on(JSONObject response) {
                if (response.optInt("result") == 0) {
                    applyState(response);
                } else {
                    AppLogger.getDebugLogger().debug("hope music refused " + response);
                }
            }
        });
    }

    /**
     * Compares values as strings, so a missing key and an explicit null both read as "null", and 5
     * and "5" count as equal. With no previous state, every key counts as changed.
     */
    private boolean changed(JSONObject state, String key) {
        return lastState == null || !String.valueOf(lastState.opt(key)).equals(String.valueOf(state.opt(key)));
    }

    /**
     * Callbacks fire in a fixed order: song, play state, volume, mute, mode, effect, source,
     * progress. The listener's play, pre, next, volumnInc, volumnDesc, locale and deviceOffline
     * methods are not called by this helper.
     */
    private void applyState(JSONObject state) {
        OnControlListener l = controlListener;
        if (l != null) {
            if (changed(state, "song")) {
                // A song key that is absent or not an object still produces a MusicStatus, with
                // every field at its default, whenever that key changes.
                JSONObject song = state.optJSONObject("song");
                MusicStatus status = new MusicStatus();
                if (song != null) {
                    status.setMusName(song.optString("name"));
                    status.setMusAut(song.optString("author"));
                    status.setMusTime(song.optLong("time"));
                    status.setMusImg(song.optString("img", null));
                }
                l.musicStatus(status);
            }
            if (changed(state, "playing")) {
                // Each change of the playing flag calls exactly one of start or pause.
                if (state.optBoolean("playing")) {
                    l.start();
                } else {
                    l.pause();
                }
            }
            if (changed(state, "volume")) {
                l.setvol(state.optInt("volume"));
            }
            if (changed(state, "mute")) {
                l.mute(state.optBoolean("mute"));
            }
            if (changed(state, "mode")) {
                l.model(state.optInt("mode"));
            }
            if (changed(state, "effect")) {
                l.effect(state.optInt("effect"));
            }
            if (changed(state, "source")) {
                // The protocol code is converted to the screen index before the callback; e.g.
                // source 4 arrives as index 2.
                l.source(MediaSource.index(state.optInt("source")));
            }
            if (changed(state, "progress")) {
                l.progress(state.optLong("progress"));
            }
        }
        // Stored even when no listener is set. A listener attached later therefore hears only keys
        // that change after that, unless queryMusicStatus clears this first.
        lastState = state;
    }
}
