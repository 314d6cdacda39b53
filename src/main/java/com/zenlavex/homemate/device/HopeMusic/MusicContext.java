/*
 * Process-wide singleton between the music screens and HopeMusicHelper: it holds the current
 * device, tracks login state and turns HopeCmd names into TCP requests through TcpRequestFactory.
 * Login runs loginHopeServer, then loginSuccess, then an existence check on the server. If the
 * device exists, IServerStatusListener.loginCheckSuccess fires. If not, the device is deleted
 * through DeleteDeviceModel, whose result in onResultReturn leads to deviceNoExist. Song-list
 * events go to ILoadSongListener. Toasts are posted through a Handler rather than shown directly.
 * Listeners are set by the activity and cleared by their setters, release or exitLogin.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MediaSource;
import com.zenlavex.homemate.device.HopeMusic.Bean.SoundEffect;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.DeleteDeviceModel;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;

public class MusicContext implements
        ControlResultListener
        , HopeMusicHelper.LoginHopeServerListener
        , HopeMusicHelper.OnSongListListener {

    /**
     * Set back to null by exitLogin, so the next getInstance call builds a new context and
     * registers it with the helper again.
     */
    private static MusicContext instance;
    private HopeMusicHelper mHopeMusicHelper;


    private Context mContext;

    private ILoadSongListener onloadSongListener;//加载歌曲
    private IServerStatusListener serverStatusListener;//服务器返回在线状态和服务器离线状态
    private HopeMusicHelper.OnControlListener onControlListener;

    /**
     * isStartLoging turns true when a login starts and false only on failure; isLoginSuccess turns
     * true on success. While the first is true and the second false, sendCmd refuses commands.
     */
    private boolean isStartLoging;
    private boolean isLoginSuccess;


    /**
     * Parsed from the device's IR device id; it stays at its previous value (0 at first) when that
     * id is empty or not a number.
     */
    private long mDeviceId;

    private Device mDevice;
    private DeleteDeviceModel mDeleteDevice;
    private static final int TOAST_WHAT = 1;
    /**
     * Uses the application context passed by getInstance, and registers itself as the helper's
     * login and song-list listener and as the delete model's result listener.
     */
    private MusicContext(Context context) {
        mContext = context;
        mHopeMusicHelper = HopeMusicHelper.getInstance();
        mDeleteDevice = new DeleteDeviceModel(context);
        mDeleteDevice.setEventDataListener(this);
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setLoginHopeServerListener(this);
            mHopeMusicHelper.registerListener(this);
        }
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton; toasts
     * sent from sendCmd and the login or delete callbacks are shown on that looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_WHAT:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof String) {
                        ToastUtil.show((String) obj);
                    }
                    break;
            }
        }
    };

    public static MusicContext getInstance() {
        if (instance == null) {
            synchronized (MusicContext.class) {
                if (instance == null) {
                    instance = new MusicContext(ViHomeApplication.getContext());
                }
            }
        }
        return instance;
    }

    public void setDevice(Device device) {
        mDevice = device;
        // For example "1024" sets mDeviceId to 1024; "abc" throws NumberFormatException, which is
        // swallowed, leaving the old id.
        String irDeviceId = device.getIrDeviceId();
        if (!StringUtil2.isEmpty(irDeviceId)) {
            try {
                mDeviceId = Long.parseLong(irDeviceId);
            } catch (NumberFormatException e) {
            }
        }
    }

    public void setOnloadSongListener(ILoadSongListener onloadSongListener) {
        this.onloadSongListener = onloadSongListener;
    }

    public void setServerStatusListener(IServerStatusListener serverStatusListener) {
        this.serverStatusListener = serverStatusListener;
    }

    /**
     * Passed to the helper now and also stored, so loginHopeServer can apply it again to a helper
     * re-created after release.
     */
    public void setOnControlListener(HopeMusicHelper.OnControlListener onControlListener) {
        this.onControlListener = onControlListener;
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.setOnControlListener(onControlListener);
        } else {
            AppLogger.getDebugLogger().debug("mHopeMusicHelper is null");
        }
    }


    /**
     * Releases the helper, clears this object's listeners and helper reference, and drops the
     * singleton.
     */
    public void exitLogin() {
        if (mHopeMusicHelper != null) {
            mHopeMusicHelper.release();
        }
        release();
        instance = null;
    }


    /**
     * Returns false for no network, a login still pending, or a null cmd or helper. Otherwise it
     * returns true, even when the command name is unknown or its payload could not be read.
     */
    public boolean sendCmd(HopeCmd cmd) {
        boolean isNetworkAvailable = NetworkUtil2.isNetworkAvailable(mContext);

        if (!isNetworkAvailable) {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.network_canot_work);
                mHandler.sendMessage(message);
            }
            return false;
        }
        if (cmd != null && mHopeMusicHelper != null) {
            if (isStartLoging && !isLoginSuccess) {
                AppLogger.getDebugLogger().debug("正在登陆服务器，还没有回来结果");
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.connect_server_out);
                mHandler.sendMessage(message);
                return false;
            }


            try {

                // Two steps: the command name maps to a type index, then the index selects the
                // factory request. An unknown name leaves -1, which matches no case, so nothing is
                // sent. A null name makes the String switch throw NullPointerException, which the
                // catch below swallows.
                String cmdStr = cmd.getCmd();
                int type = -1;
                switch (cmdStr) {
                    case "play":
                        type = 0;
                        break;
                    case "playex":
                        type = 1;
                        break;
                    case "pause":
                        type = 2;
                        break;
                    case "prev":
                        type = 3;
                        break;
                    case "next":
                        type = 4;
                        break;
                    case "volumeset":
                        type = 5;
                        break;
                    case "changeSource":
                        type = 6;
                        break;
                    case "changeMode":
                        type = 7;
                        break;
                    case "soundEffect":
                        type = 8;
                        break;
                    case "music_play_position":
                        type = 9;
                        break;
                    case "volumeInc":
                        type = 10;
                        break;
                    case "setMute":
                        type = 11;
                        break;
                }
                Object object;
                Long value;//progress value
                int id;//songid
                switch (type) {
                    case 0://play
                        mHopeMusicHelper.commondSend(TcpRequestFactory.playRequest(mDeviceId));
                        break;
                    case 1://playex
                        // playex needs an Integer song id; any other payload sends nothing.
                        object = cmd.getObject();
                        if (object instanceof Integer) {
                            id = (Integer) object;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.playWithIdRequest(mDeviceId, id));
                        }
                        break;
                    case 2://pause
                        mHopeMusicHelper.commondSend(TcpRequestFactory.pauseRequest(mDeviceId));
                        break;
                    case 3://prev
                        mHopeMusicHelper.commondSend(TcpRequestFactory.prevRequest(mDeviceId));
                        break;
                    case 4://next
                        mHopeMusicHelper.commondSend(TcpRequestFactory.nextRequest(mDeviceId));
                        break;
                    case 5://setvolume
                        object = cmd.getObject();
                        if (object instanceof Integer) {
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setVolRequest(mDeviceId, (Integer) object));
                        }
                        break;
                    case 6://changeSource
                        object = cmd.getObject();
                        if (object != null) {
                            // The source payload must be a String holding a number, e.g. "2"
                            // becomes MediaSource.code(2). A payload of another type throws
                            // ClassCastException, which is caught and nothing is sent.
                            int source = Integer.parseInt((String) object);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSourceRequest(mDeviceId, MediaSource.code(source)));
                        }
                        break;
                    case 7://changPlaymode
                        object = cmd.getObject();
                        if (object != null) {
                            // Unlike source and effect, the play mode payload must be an Integer,
                            // not a String.
                            int model = (Integer) object;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setPlayModeRequest(mDeviceId, model));
                        }
                        break;
                    case 8://changSound
                        object = cmd.getObject();
                        if (object != null) {
                            int effect = Integer.parseInt((String) object);
                            mHopeMusicHelper.commondSend(TcpRequestFactory.setSoundEffectRequest(mDeviceId, SoundEffect.code(effect)));
                        }
                        break;
                    case 9://进度
                        object = cmd.getObject();
                        if (object instanceof Object) {
                            // A null payload fails the instanceof test; a non-Long payload such as
                            // an Integer throws ClassCastException on the cast, which is caught.
                            value = (Long) object;
                            mHopeMusicHelper.commondSend(TcpRequestFactory.skinProgressRequest(mDeviceId, value));
                        }
                        break;
                    case 10://volumeInc
                        mHopeMusicHelper.commondSend(TcpRequestFactory.inVolRequest(mDeviceId));
                        break;
                    case 11://静音
                        // Sends the Boolean payload, or true when the payload is not a Boolean.
                        object = cmd.getObject();
                        mHopeMusicHelper.commondSend(TcpRequestFactory.setMuteRequest(mDeviceId, object instanceof Boolean ? (Boolean) object : true));
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            AppLogger.getDebugLogger().debug("cmd=" + cmd + ";mHopeMusicHelper=" + mHopeMusicHelper);
            return false;
        }
    }


    public void queryMusicStatus() {
        if (mHopeMusicHelper == null) {
            AppLogger.getErrorLogger().error("mHopeMusicHelper is null");
            return;
        }
        // Uses whatever mDeviceId the last setDevice left, so it must follow setDevice.
        mHopeMusicHelper.queryMusicStatus(mDeviceId);
    }

    public void getSong(int pageIndex, int pageItemCount) {
        if (mHopeMusicHelper == null) {
            AppLogger.getErrorLogger().error("mHopeMusicHelper is null");
            return;
        }
        mHopeMusicHelper.loadSongList(mDeviceId, pageIndex, pageItemCount);
    }

    /**
     * Asks the server whether mDeviceId exists. If not, the local device is deleted and the result
     * comes back through onResultReturn; if so, loginCheckSuccess is sent to the status listener.
     */
    private void judgeIsHaveDevcie() {
        AppLogger.getDebugLogger().debug("judgeIsHaveDevcie mDeviceId=" + mDeviceId);
        if (mHopeMusicHelper == null) {
            AppLogger.getErrorLogger().error("mHopeMusicHelper is null");
            return;
        }
        mHopeMusicHelper.judgeIsHaveDevice(mDeviceId + "", new HopeMusicHelper.JudgeIsHaveListener() {
            @Override
            public void isHave(boolean isHave) {
                if (!isHave) {//不存在
                    AppLogger.getDebugLogger().debug("isHave is false");
                    String sessionId = SessionUtil.getSessionId(mContext);
                    // mDevice comes from setDevice; the deletion uses its uid with the current
                    // session id.
                    mDeleteDevice.deleteDevice(mDevice.getUid(), sessionId);
                } else {//设备存在
                    if (serverStatusListener != null) {
                        AppLogger.getDebugLogger().debug("isHave is " + isHave);
                        serverStatusListener.loginCheckSuccess(mDeviceId);
                    } else {
                        AppLogger.getDebugLogger().debug("serverStatusListener is null");
                    }
                }
            }

            // Errors from the check are only logged; no listener is told and the login flags stay
            // as they are.
            @Override
            public void error(String error) {
                AppLogger.getDebugLogger().debug("向往异常：" + error);
            }
        });

    }

    public void loginHopeServer() {
        if (mHopeMusicHelper != null) {
            AppLogger.getDebugLogger().debug("直接登陆");
        } else {
            // release sets the helper to null, so it is fetched again here before logging in.
            mHopeMusicHelper = HopeMusicHelper.getInstance();
            AppLogger.getDebugLogger().debug("重新初始化");
        }
        // Set before the login call so commands sent while the result is pending are refused.
        isStartLoging = true;
        // Every listener is registered again on each login, because a re-created helper would not
        // have them.
        mHopeMusicHelper.setLoginHopeServerListener(this);
        mHopeMusicHelper.registerListener(this);
        mHopeMusicHelper.setOnControlListener(onControlListener);
        mHopeMusicHelper.loginHopeServer();
    }


    @Override
    public void loginSuccess() {
        isLoginSuccess = true;
        judgeIsHaveDevcie();
    }

    @Override
    public void loginFail(String error) {
        // Clearing both flags lets sendCmd pass the login check again after a failure.
        isStartLoging = false;
        isLoginSuccess = false;
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(TOAST_WHAT);
            message.obj = mContext.getResources().getString(R.string.network_canot_work);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void netError() {
        if (serverStatusListener != null) {
            serverStatusListener.netError();
        }
    }

    @Override
    public void onResultReturn(BaseEvent result) {
        // Result of the deletion started in judgeIsHaveDevcie; success means the local device was
        // removed, and a failure only shows a toast.
        if (result.isSuccess()) {//设备已删除
            String uid = result.getUid();
            if (serverStatusListener != null) {
                serverStatusListener.deviceNoExist(uid);
            }
        } else {
            if (mHandler != null) {
                Message message = mHandler.obtainMessage(TOAST_WHAT);
                message.obj = mContext.getResources().getString(R.string.device_delete_failure);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * onControlListener is kept, so loginHopeServer can hand it to a new helper.
     */
    public void release() {
        onloadSongListener = null;
        serverStatusListener = null;
        mHopeMusicHelper = null;
    }


    public interface ILoadSongListener {
        void onDeviceStateChange(DeviceSongBean deviceSongBean);

        void onLoadSongError(String error);
    }

    public interface IServerStatusListener {
        void loginCheckSuccess(long deviceId);

        void deviceNoExist(String uid);

        void netError();
    }

    /**
     * Song-list events from the helper are dropped when no listener is set.
     */
    @Override
    public void onDeviceStateChange(DeviceSongBean deviceSongBean) {
        if (onloadSongListener != null) {
            onloadSongListener.onDeviceStateChange(deviceSongBean);
        }
    }

    @Override
    public void loadError(String error) {
        if (onloadSongListener != null) {
            onloadSongListener.onLoadSongError(error);
        }
    }


}
