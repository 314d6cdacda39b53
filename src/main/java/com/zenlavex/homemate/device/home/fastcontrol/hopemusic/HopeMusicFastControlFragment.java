/*
 * Shows a dialog that controls a background-music device: play or pause, previous and next track,
 * play mode, volume, and seeking within the song. It joins the shared MusicContext as both
 * server-status and control listener, logs in, and queues a status query one second after the
 * login check succeeds. Device callbacks update PlayerStatus and then post a message to
 * messageHandler, which does all the view work. A local SongTimerManager moves the progress bar
 * between device reports, and the device's own position reports and the user's drags reset it.
 * onDismiss removes the queued messages, shuts down the timer and clears the MusicContext
 * listeners unless the dialog opened MusicActivity.
 */
package com.zenlavex.homemate.device.home.fastcontrol.hopemusic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.constant.MusicConstants;
import com.zenlavex.homemate.core.ControlManager;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.HopeMusicHelper;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.DragProgressBar;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.event.AcStateEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

import de.greenrobot.event.EventBus;

public class HopeMusicFastControlFragment extends BaseFastControlFragment implements SeekBar.OnSeekBarChangeListener, HopeMusicHelper.OnControlListener, MusicContext.IServerStatusListener, SongTimerManager.OnPlayProgress, DragProgressBar.OnDragProgressListener{

    /*控制UI更新的消息*/
    private static final int MSG_PLAY = 1;//播放
    private static final int MSG_PAUSE = 2;//暂停
    private static final int MSG_MUSIC_STATUS = 3;//状态更新
    private static final int MSG_PLAY_MODE = 4;
    private static final int MSG_PLAY_PROGRESS = 5;//进度
    private static final int MSG_DEVICE_OFFLINE = 7;//离线
    private static final int MSG_SEEK_PROGRESS = 8;//同步进度
    /**
     * Finish is 6 while offline is 7; each value only has to be distinct within handleMessage.
     */
    private static final int MSG_PLAY_FINISH = 6;
    private static final int MSG_VOLUME = 16;//音量变化
    private static final int MSG_QUERY_STATUS = 9; //查询设备状态

    /**
     * Compared against index 1 of the screen size array: 2960 or more picks the big-phone layout,
     * 800 or less picks the small one, and anything between, such as 1920, picks the default.
     */
    private static final int BIG_PHONE_HEIGHT = 2960; //异形屏的高
    private static final int SMALL_PHONE_HEIGHT = 800;

    /**
     * 控制UI
     */
    private View topView, bottomView;
    private SeekBar volumeSeekBar;
    private MarqueeTextView songNameText, albumText;
    private ImageView songImage;
    private ImageView moreIcon;
    private TextView playStatusText;
    private ImageButton prevButton, playPauseButton, nextButton, playStyleButton;
    private DragProgressBar progressBar;
    /**
     * 控制消息
     */
    private PlayerStatus playerStatus;
    private MusicContext musicContext;
    private SongTimerManager songTimer;

    /**
     * A Handler made with no Looper argument is bound to the thread that constructs the fragment.
     * Callbacks only queue a message, and the view changes happen in handleMessage on that thread.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Messages can still arrive after the fragment has been removed, and touching
            // resources or views then would fail, so they are dropped.
            if (!isAdded() || isDetached()) {
                AppLogger.lifecycle().warn("Fragment is destory or isDetached");
                return;
            }
            switch (msg.what) {
                case MSG_PLAY:
                    songTimer.reStart();
                    playStatusText.setText(getResources().getString(R.string.pause));
                    playPauseButton.setImageResource(R.drawable.btn_pause);
                    break;
                case MSG_PAUSE:
                    songTimer.pausePlay();
                    playStatusText.setText(getResources().getString(R.string.play));
                    playPauseButton.setImageResource(R.drawable.btn_play);
                    break;
                case MSG_MUSIC_STATUS:
                    MusicStatus musicStatus = (MusicStatus) msg.obj;
                    if (musicStatus != null) {
                        // A status that arrives cancels the query still queued by
                        // loginCheckSuccess, so no extra query is sent.
                        removeMessages(MSG_QUERY_STATUS);
                        songNameText.setText(musicStatus.getMusName());
                        if (!StringUtil.isEmpty(musicStatus.getMusImg())) {
                            ImageLoader.getInstance().display(musicStatus.getMusImg(), songImage);
                        } else {
                            songImage.setImageResource(R.drawable.music_default);
                        }
                        // The device volume is scaled by 10 to fit the 0–150 seek bar, so a volume
                        // of 7 draws at 70.
                        volumeSeekBar.setProgress(playerStatus.getSetvol() * 10);
                        albumText.setText(musicStatus.getMusAut());
                        progressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                        //更新总时间
                        progressBar.setMax(musicStatus.getMusTime());
                        // A new song resets the local timer to zero with the song's length as
                        // its limit, and restarts it only while status is 1 (playing).
                        songTimer.setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                        // Status 1 is playing, as set by start(); any other status leaves the
                        // timer stopped at zero.
                        if (playerStatus.getStatus() == 1) {
                            songTimer.reStart();
                        }
                    }
                    break;
                case MSG_PLAY_MODE:
                    updatePlayStyle(playerStatus.getModel(), false);
                    break;
                case MSG_PLAY_PROGRESS:
                    // This progress comes from the local SongTimerManager, not from the device.
                    long currentProgress = (long) msg.obj;
                    progressBar.setProgress(currentProgress);
                    break;
                case MSG_PLAY_FINISH:
                    progressBar.setProgress(0L);
                    break;
                case MSG_DEVICE_OFFLINE:
                    ToastUtil.showText(getActivity().getString(R.string.device_offline));
                    break;
                case MSG_SEEK_PROGRESS:
                    long progress = (long) msg.obj;
                    // A position reported by the device resets the local timer, which then reports
                    // through playProgress.
                    songTimer.setcurrentProgress(progress);
                    break;
                case MSG_VOLUME:
                    volumeSeekBar.setProgress(playerStatus.getSetvol() * 10);
                    break;
                case MSG_QUERY_STATUS:
                    MusicContext.getInstance().queryMusicStatus();
                    break;
            }
        }
    };

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view;
        int[] phoneStyle = SystemInfoUtil.getScreenSize(getActivity());
        if (phoneStyle[1] >= BIG_PHONE_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_big_phone, null);
        } else if (phoneStyle[1] <= SMALL_PHONE_HEIGHT) {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control_for_small_phone, null);
        } else {
            view = View.inflate(getActivity(), R.layout.activity_hope_music_fast_control, null);
        }
        initViews(view);
        // PlayerStatus and both listeners are set before loginHopeServer, so callbacks from the
        // login find their targets. The timer's progress listener is attached after initPlay.
        playerStatus = new PlayerStatus();
        musicContext = MusicContext.getInstance();
        musicContext.setServerStatusListener(this);
        musicContext.setOnControlListener(this);
        musicContext.setDevice(device);
        musicContext.loginHopeServer();
        songTimer = new SongTimerManager();
        songTimer.initPlay();
        songTimer.setOnPlayProgress(this);
        return createDialog(view);
    }

    protected void initViews(View view) {
        songNameText = (MarqueeTextView) view.findViewById(R.id.tv_songname);
        albumText = (MarqueeTextView) view.findViewById(R.id.tv_album);
        deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
        deviceIcon = (ImageView) view.findViewById(R.id.iv_device_icon);
        timerIcon = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        moreIcon = (ImageView) view.findViewById(R.id.ivMore);
        songImage = (ImageView) view.findViewById(R.id.ivSongImg);
        volumeSeekBar = (SeekBar) view.findViewById(R.id.voice_seekbar);
        timerIcon.setOnClickListener(this);
        timerIcon.setVisibility(View.GONE);
        setupIcon = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupIcon.setOnClickListener(this);
        bottomView = view.findViewById(R.id.view_bottom);
        topView = view.findViewById(R.id.view_top);
        playStatusText = (TextView) view.findViewById(R.id.tv_play_status);
        prevButton = (ImageButton) view.findViewById(R.id.btn_pre_song);//上一曲
        playPauseButton = (ImageButton) view.findViewById(R.id.btn_play_or_pause);//播放、暂停
        nextButton = (ImageButton) view.findViewById(R.id.btn_next_song);//下一曲
        playStyleButton = (ImageButton) view.findViewById(R.id.btn_play_style);
        progressBar = (DragProgressBar) view.findViewById(R.id.dragBar);
        progressBar.setBarLineColor(getResources().getColor(R.color.gray_deep), getResources().getColor(R.color.yellow_line_color));
        progressBar.setThumbBitmap(R.drawable.icon_voice_circle);
        progressBar.setRightTextColor(getResources().getColor(R.color.gray_deep));

        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        playStyleButton.setOnClickListener(this);
        progressBar.setOnDragProgressListener(this);
        moreIcon.setOnClickListener(this);

        view.findViewById(R.id.mute_ibtn).setOnClickListener(this);
        view.findViewById(R.id.voice_add).setOnClickListener(this);

        songImage.setImageResource(R.drawable.pic_music);
        // This needs volumeSeekBar, which is assigned just above.
        initVolumeBar();
        if (!FamilyManager2.hasManagePermission()) {
            setupIcon.setVisibility(View.GONE);
        }
    }

    private void initVolumeBar() {
        int color = Color.parseColor(AppSettingUtil.getTopicColor());
        LayerDrawable layerDrawable = ((LayerDrawable) volumeSeekBar.getProgressDrawable());
        // Tints layer 1 of the seek bar's LayerDrawable with the app's topic color. The code
        // assumes the progress drawable has at least two layers.
        layerDrawable.getDrawable(1).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.icon_voice_circle));
        volumeSeekBar.setThumbOffset(0);
        volumeSeekBar.invalidate();
        // 150 is ten steps per volume unit, which matches the multiply by 10 in the handler and
        // the divide by 10 when sending.
        volumeSeekBar.setMax(150);
        volumeSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }



    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Volume is sent only when the drag ends. Integer division truncates, so progress 73 sends
        // 7.
        sendCommand(new HopeCmd("volumeset", seekBar.getProgress() / 10));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicContext != null) {
            // MusicContext comes from getInstance, so the device is set on it again each time the
            // dialog resumes.
            musicContext.setDevice(device);
        }
        deviceNameText.setText(device != null ? device.getDeviceName() : "");
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first, before the cases below.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.view_top:
            case R.id.view_bottom:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_pre_song:
                ControlManager.getInstance().setEventSource(4);
                sendCommand(new HopeCmd("prev"));
                break;
            case R.id.btn_play_or_pause:
                ControlManager.getInstance().setEventSource(4);
                int status = playerStatus.getStatus();
                //发消息
                sendCommand(new HopeCmd((status == 1) ? "pause" : "play", MusicConstants.PLAY_STATUS_VALUES[status]));
                break;
            case R.id.btn_next_song:
                ControlManager.getInstance().setEventSource(4);
                sendCommand(new HopeCmd("next"));
                break;
            case R.id.btn_play_style:
                ControlManager.getInstance().setEventSource(4);
                int model = playerStatus.getModel();
                // The current mode indexes PLAY_MODE_VALUES, and the icon changes only when the
                // device reports the new mode through model().
                sendCommand(new HopeCmd("changeMode", MusicConstants.PLAY_MODE_VALUES[model]));
                break;
            case R.id.mute_ibtn://静音
                // The bar is zeroed at once without waiting for the device. Volume up, by
                // contrast, updates the bar only when setvol comes back.
                volumeSeekBar.setProgress(0);
                sendCommand(new HopeCmd("volumeset", 0));
                break;
            case R.id.voice_add://增加音量
                sendCommand(new HopeCmd("volumeInc"));
                break;
            case R.id.iv_bottom_setup:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.ivMore:
                // MusicActivity sets its own player listeners when it starts, so onDismiss leaves
                // them to it instead of clearing them.
                musicContext = null;
                Intent mainIntent = new Intent();
                mainIntent.setClassName(getActivity(), MusicActivity.class.getName());
                mainIntent.putExtra("device", device);
                mainIntent.putExtra("is_home_click", true);
                getActivity().startActivity(mainIntent);
                dismissAllowingStateLoss();
            default:
                break;
        }
    }

    private void sendCommand(HopeCmd hopeCmd) {
        if (musicContext != null) {
            musicContext.sendCmd(hopeCmd);
        }
    }

    /**
     * Modes 1 to 4 pick the random, cycle, single-repeat and in-order icons; any other value
     * leaves the icon as it is. The only call in this file passes isClick false, so no toast shows
     * from here.
     */
    private void updatePlayStyle(int model, boolean isClick) {
        switch (model) {
            case 1:
                //点击时才提示
                if (isClick) {
                    ToastUtil.show(R.string.random);
                }
                playStyleButton.setImageResource(R.drawable.btn_random_selector);
                break;
            case 2:
                if (isClick) {
                    ToastUtil.show(R.string.circle);
                }
                playStyleButton.setImageResource(R.drawable.btn_cycle_selector);
                break;
            case 3:
                if (isClick) {
                    ToastUtil.show(R.string.single);
                }
                playStyleButton.setImageResource(R.drawable.btn_repeat_selector);
                break;
            case 4:
                if (isClick) {
                    ToastUtil.show(R.string.order);
                }
                playStyleButton.setImageResource(R.drawable.btn_order_style_selector);
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops any queued UI messages, including a pending status query, so none run after the
        // dialog is gone.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (songTimer != null) {
            songTimer.stopPlay();
            songTimer.release();
            songTimer.setOnPlayProgress(null);
        }
        // musicContext is null after the ivMore click, and in that case the listeners are left in
        // place for MusicActivity.
        if (musicContext != null) {
            musicContext.setServerStatusListener(null);
            musicContext.setOnControlListener(null);
        }
    }

    /**
     * These control callbacks from the listener interface do nothing here; only start, pause,
     * play, progress, setvol, model and the server-status callbacks affect this dialog.
     */
    @Override
    public void effect(int i) {

    }

    @Override
    public void locale(int i) {

    }

    @Override
    public void mute(boolean b) {

    }

    @Override
    public void volumnDesc() {

    }

    @Override
    public void volumnInc() {

    }

    @Override
    public void source(int i) {

    }

    @Override
    public void next() {

    }

    @Override
    public void pre() {

    }

    @Override
    public void loginCheckSuccess(long l) {
        AppLogger.common().info("延时1000ms获取设备状态");
        // The query is queued for 1000 ms later and is cancelled if a music status arrives first.
        messageHandler.sendEmptyMessageDelayed(MSG_QUERY_STATUS, 1000);
    }

    @Override
    public void netError() {

    }

    @Override
    public void deviceNoExist(String s) {
        // getActivity is needed for the toast, so nothing is done once the fragment is detached.
        // Dismissing also posts an AcStateEvent on the default EventBus.
        if (isAdded()) {
            dismissAllowingStateLoss();
            AppLogger.common().info("背景音乐不存在退出界面");
            EventBus.getDefault().post(new AcStateEvent());
            ToastUtil.showText(getActivity().getResources().getString(R.string.device_no_bind));
        }
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        Message msg = messageHandler.obtainMessage(MSG_MUSIC_STATUS);
        msg.obj = musicStatus;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void start() {
        // The status is written before the message is posted, so a play/pause tap right after sees
        // the new state.
        playerStatus.setStatus(1);
        Message msg = messageHandler.obtainMessage(MSG_PLAY);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void pause() {
        playerStatus.setStatus(0);
        Message msg = messageHandler.obtainMessage(MSG_PAUSE);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void play(int i) {
        if (playerStatus != null) {
            // Only the value is stored; no UI message is posted for it.
            playerStatus.setPlay(i);
        }
    }

    @Override
    public void progress(long progress) {
        Message msg = messageHandler.obtainMessage(MSG_SEEK_PROGRESS);
        msg.obj = progress;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void setvol(int vol) {
        if (playerStatus != null) {
            playerStatus.setSetvol(vol);
        }
        messageHandler.sendEmptyMessage(MSG_VOLUME);
    }

    @Override
    public void model(int i) {
        if (playerStatus != null) {
            playerStatus.setModel(i);
        }
        Message msg = messageHandler.obtainMessage(MSG_PLAY_MODE);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void deviceOffline(String s) {
        // Going offline is treated as a pause: the status becomes 0 and the pause message is
        // queued ahead of the offline toast.
        playerStatus.setStatus(0);
        Message msg = messageHandler.obtainMessage(MSG_PAUSE);
        messageHandler.sendMessage(msg);
        messageHandler.sendEmptyMessage(MSG_DEVICE_OFFLINE);
    }

    @Override
    public void playProgress(long progress) {
        Message msg = messageHandler.obtainMessage(MSG_PLAY_PROGRESS);
        msg.obj = progress;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        messageHandler.sendEmptyMessage(MSG_PLAY_FINISH);
    }

    @Override
    public void onProgressChange(long pro) {
        // playerStatus is null until onCreateDialog has run, and a drag before that is ignored.
        if (playerStatus == null) {
            return;
        }
        //更新UI计时进度
        songTimer.setcurrentProgress(pro);
        sendCommand(new HopeCmd("music_play_position", pro));
    }
}
