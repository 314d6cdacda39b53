/*
 * Runs the now-playing screen of a networked music device. Device state arrives through the
 * OnCmdSendListener callbacks (play and pause, track info, position, volume, source, effect, mode,
 * network errors and offline). Each callback records the value in the shared PlayerStatus and
 * posts a Handler message, and handleMessage then updates the widgets. Taps, drags and popup
 * choices become HopeCmd objects, and senCmdMethod forwards them to the listener the host sets
 * through setOnCmdSendListener. SongTimerManager advances the position locally between device
 * reports, and a rotating cover follows the playing state. onCreate must run before any callback,
 * because it builds the timer, the status object and the animation.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.constant.MusicConstants;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.DragProgressBar;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectEffectPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectModelPopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectSourcePopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectVoicePopupWindow;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

/**
 * 歌曲播放详情页
 */

public class SongPlayFragment extends BaseFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SongTimerManager.OnPlayProgress, OnCmdSendListener, DragProgressBar.OnDragProgressListener {
    /**
     * 播放状态
     */
    private PlayerStatus playerStatus;
    /**
     * 封面
     */
    private CircleImageView cover_img;
    /**
     * 旋转动画
     */
    private RotateAnimation animation;
    /**
     * 控制按钮：播放
     */
    private ImageButton play_pause_btn;
    /**
     * 控制按钮：风格选择
     */
    private ImageButton mode_ibtn;
    /**
     * 控制按钮：效果选择
     */
    private ImageButton effect_iBtn;
    /**
     * 控制按钮：音源选择
     */
    private ImageButton source_iBtn;
    /**
     * Root of the inflated layout. It is used to look up child views and to find the anchor view
     * for every popup window.
     */
    private View parentView;
    /**
     * popupWindow
     */
    private BasePopupWindow basePopupWindow;
    /**
     * 标题
     */
    private MarqueeTextView title_tv;
    /**
     * 子标题
     */
    private TextView sub_title_tv;
    /**
     * 时间定时器
     */
    private SongTimerManager songTimerManager;
    /**
     * 动画是否播放
     */
    private boolean isStartAnim = false;
    /**
     * Its maximum is set to the song length in the MUSIC_WHAT case. PLAYING_WHAT, PROGRESS_WHAT
     * and FINISH_WHAT move it, and a user drag comes back through onProgressChange.
     */
    private DragProgressBar dragProgressBar;
    /**
     * Container whose background is set to bg_music again on every resume and every time the
     * fragment is shown again.
     */
    private FrameLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The timer gets this fragment as its progress listener before any playback starts, so
        // each tick reaches playProgress. start() and pause() use playerStatus without a null
        // check, so they depend on this method having run.
        super.onCreate(savedInstanceState);
        songTimerManager = new SongTimerManager();
        songTimerManager.setOnPlayProgress(this);
        playerStatus = new PlayerStatus();
        initAnimation();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        parentView = inflater.inflate(R.layout.activity_music_play, container, false);
        root = (FrameLayout) parentView.findViewById(R.id.root);

        cover_img = (CircleImageView) parentView.findViewById(R.id.cover_img);
        play_pause_btn = (ImageButton) parentView.findViewById(R.id.play_pause_btn);
        mode_ibtn = (ImageButton) parentView.findViewById(R.id.mode_ibtn);
        effect_iBtn = (ImageButton) parentView.findViewById(R.id.effect_ibtn);
        source_iBtn = (ImageButton) parentView.findViewById(R.id.source_iBtn);

        // The play/pause and mode buttons get their listeners below through their fields. The
        // other buttons are wired by id only, and all of them route to onClick.
        parentView.findViewById(R.id.voice_ibtn).setOnClickListener(this);
        parentView.findViewById(R.id.pre_ibtn).setOnClickListener(this);
        parentView.findViewById(R.id.next_ibtn).setOnClickListener(this);
        parentView.findViewById(R.id.effect_ibtn).setOnClickListener(this);
        parentView.findViewById(R.id.source_iBtn).setOnClickListener(this);

        play_pause_btn.setOnClickListener(this);
        mode_ibtn.setOnClickListener(this);

        parentView.findViewById(R.id.back).setOnClickListener(this);
        ViewGroup heard = (ViewGroup) parentView.findViewById(R.id.heard);
        View head_right_ibtn = heard.findViewById(R.id.head_right_ibtn);
        // A resource id of 0 removes the background drawable of the header's right-hand button.
        head_right_ibtn.setBackgroundResource(0);
        // The title view is found with an id from a different package's R class, not the app's own
        // R.
        title_tv = (MarqueeTextView) parentView.findViewById(com.danale.sdk.R.id.title);
        sub_title_tv = (TextView) parentView.findViewById(R.id.sub_title);

        dragProgressBar = (DragProgressBar) parentView.findViewById(R.id.dragBar);
        dragProgressBar.setOnDragProgressListener(this);
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        root.setBackgroundResource(R.drawable.bg_music);
        // Makes the status bar the transparent colour, so the bg_music background shows behind it.
        StatusBarUtil.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.tran), false);
    }

    /**
     * 刷新音乐信息
     */
    public void refreshMusicStatus() {
        // Only starts a status query on the shared MusicContext. Nothing on screen changes in this
        // method.
        MusicContext.getInstance().queryMusicStatus();
    }

    public void initAnimation() {
        // Turns the view a full circle around its own centre (0.5f of its width and height). One
        // turn takes 18000 ms with a linear interpolator, so the speed stays constant. A repeat
        // count of Integer.MAX_VALUE with RESTART keeps it spinning until it is cancelled.
        animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(18000);
        animation.setRepeatCount(Integer.MAX_VALUE);
        animation.setRepeatMode(Animation.RESTART);
        // Keeps isStartAnim in step with the animation, so startRoatAnimation does not restart a
        // rotation that is already running.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isStartAnim = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isStartAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                isStartAnim = true;
            }
        });
    }

    public void stopRoatAnimation() {
        // cancel() ends a running animation and fires onAnimationEnd, which clears isStartAnim so
        // the next start is allowed.
        if (animation != null) {
            animation.cancel();
        }
    }

    public void startRoatAnimation(View v) {
        if (animation != null) {
            // Skipped while a rotation is running. Without this guard, each START_WHAT would snap
            // the cover back to 0 degrees.
            if (!isStartAnim) {
                v.setAnimation(animation);
                animation.startNow();
            }

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding always stops the rotation. Showing restarts it only when status is 1 (playing),
        // so a paused track stays still.
        if (hidden) {
            stopRoatAnimation();
        } else {
            if (playerStatus != null && playerStatus.getStatus() == 1) {
                startRoatAnimation(cover_img);
            }
            root.setBackgroundResource(R.drawable.bg_music);
        }
    }

    public void setTitle(String title, String subTitle) {
        // Both views are null until onCreateView has run, so a title can be set early without a
        // crash.
        if (title_tv != null) {
            title_tv.setText(title);
        }

        if (sub_title_tv != null) {
            sub_title_tv.setText(subTitle);
        }

    }

    /**
     * Message codes for mHandler. Each device callback or timer event posts exactly one of these.
     */
    private static final int START_WHAT = 1;
    private static final int PAUSE_WHAT = 2;
    private static final int MUSIC_WHAT = 3;
    private static final int MODEL_WHAT = 4;
    private static final int EFFECT_WHAT = 5;
    private static final int SOURCE_WHAT = 6;
    private static final int VOICE_WHAT = 7;
    private static final int PLAYING_WHAT = 8;
    private static final int FINISH_WHAT = 9;
    private static final int PROGRESS_WHAT = 16;
    private static final int OFFLINE_WHAT = 17;


    /**
     * A Handler built without a Looper uses the looper of the thread that creates the fragment.
     * Callbacks post here so that every widget change runs on that thread and not on the caller's
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_WHAT:
                    if (songTimerManager != null) {
                        // Restarts the local position timer, spins the cover and switches the
                        // button to its pause icon.
                        songTimerManager.reStart();
                    }
                    startRoatAnimation(cover_img);
                    if (play_pause_btn != null) {
                        play_pause_btn.setImageResource(R.drawable.pause_selector);
                    }
                    break;
                case PAUSE_WHAT:
                    if (songTimerManager != null) {
                        songTimerManager.pausePlay();
                    }
                    stopRoatAnimation();
                    if (play_pause_btn != null) {
                        play_pause_btn.setImageResource(R.drawable.play_selector);
                    }
                    break;
                case MUSIC_WHAT:
                    // msg.obj is the MusicStatus passed to musicStatus(). A null one leaves the
                    // screen unchanged.
                    MusicStatus musicStatus = (MusicStatus) msg.obj;
                    if (musicStatus != null) {
                        setTitle(musicStatus.getMusName(), musicStatus.getMusAut());
                        // The song length becomes the bar maximum, and its formatted form becomes
                        // the right-hand time label.
                        dragProgressBar.setMax(musicStatus.getMusTime());
                        dragProgressBar.setRight_title(CommonUtil.timeTran(musicStatus.getMusTime()));
                        if (songTimerManager != null) {
                            // A new song resets the timer to 0 with the song length as maximum,
                            // and restarts it only while status is 1 (playing).
                            songTimerManager.setMaxAndCurrentProgress(musicStatus.getMusTime(), 0L);
                            if (playerStatus != null && playerStatus.getStatus() == 1) {
                                songTimerManager.reStart();
                            }
                        }
                        // Loads the cover image from the status into cover_img.
                        ImageBlurManager.downloadFile(cover_img, musicStatus.getMusImg());
                    }

                    break;
                case MODEL_WHAT:
                    // isCmd is false here, so a mode change reported by the device updates the
                    // icon without showing a toast.
                    initMode(playerStatus.getModel(), false);
                    if (basePopupWindow != null) {
                        basePopupWindow.initModel(playerStatus.getModel());
                    }
                    break;
                case EFFECT_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initEffect(playerStatus.getEffect());
                    }
                    setEffect(playerStatus.getEffect());
                    break;
                case SOURCE_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initSource(playerStatus.getSource());
                    }
                    setSource(playerStatus.getSource());
                    break;
                case VOICE_WHAT:
                    if (basePopupWindow != null) {
                        basePopupWindow.initVoice(playerStatus.getSetvol());
                    }
                    break;
                case PLAYING_WHAT:
                    // The long from playProgress was autoboxed into msg.obj, so it is unboxed
                    // here.
                    long playProgress = (Long) msg.obj;
                    dragProgressBar.setProgress(playProgress);
                    break;
                case FINISH_WHAT:
                    // The bar goes back to 0 at the end of a song, but playerStatus is not
                    // changed.
                    dragProgressBar.setProgress(0L);
                    break;
                case OFFLINE_WHAT:
                    ToastUtil.showToast(R.string.device_offline);
                    break;
                case PROGRESS_WHAT:
                    // A position reported by the device overrides both the bar and the local
                    // timer, so the timer continues counting from the device's value.
                    long progrss = (Long) msg.obj;
                    AppLogger.getInstance().d("progress=" + progrss);
                    dragProgressBar.setProgress(progrss);
                    if (songTimerManager != null) {
                        songTimerManager.setcurrentProgress(progrss);
                    }
                    break;
            }
        }
    };


    /**
     * Maps mode 1–4 to its icon, with a toast only when isCmd is true. Any other value leaves the
     * icon as it is.
     */
    private void initMode(int model, boolean isCmd) {
        switch (model) {
            case 1:
                if (isCmd) {
                    ToastUtil.showToast(R.string.random);
                }
                mode_ibtn.setImageResource(R.drawable.random_style_selector);
                break;
            case 2:
                if (isCmd) {
                    ToastUtil.showToast(R.string.circle);
                }
                mode_ibtn.setImageResource(R.drawable.cycle_style_selector);
                break;
            case 3:
                if (isCmd) {
                    ToastUtil.showToast(R.string.single);
                }
                mode_ibtn.setImageResource(R.drawable.single_style_selector);
                break;
            case 4:
                if (isCmd) {
                    ToastUtil.showToast(R.string.order);
                }
                mode_ibtn.setImageResource(R.drawable.order_style_selector);
                break;
        }
    }

    /**
     * Effect codes start at 0 and run to 5. Any other value keeps the current icon.
     */
    private void setEffect(int effect) {
        switch (effect) {
            case 0:
                effect_iBtn.setImageResource(R.drawable.music_effect_classical_selector);
                break;
            case 1:
                effect_iBtn.setImageResource(R.drawable.music_effect_modern_selector);
                break;
            case 2:
                effect_iBtn.setImageResource(R.drawable.music_effect_rock_selector);
                break;
            case 3:
                effect_iBtn.setImageResource(R.drawable.music_effect_popular_selector);
                break;
            case 4:
                effect_iBtn.setImageResource(R.drawable.music_effect_dance_selector);
                break;
            case 5:
                effect_iBtn.setImageResource(R.drawable.music_effect_original_selector);
                break;
        }
    }

    /**
     * Source codes 1–3 each have an icon. Any other value keeps the current icon.
     */
    private void setSource(int source) {
        switch (source) {
            case 1:
                source_iBtn.setImageResource(R.drawable.music_source_local_selector);
                break;
            case 2:
                source_iBtn.setImageResource(R.drawable.music_source_external_selector);
                break;
            case 3:
                source_iBtn.setImageResource(R.drawable.music_source_blueteeth_selector);
                break;
        }
    }


    @Override
    public void onClick(View v) {

        // Back is handled before the null check on playerStatus, so it works even when there is no
        // status.
        if (v.getId() == R.id.back) {
            onBack();
            return;
        }

        if (playerStatus == null) {
            AppLogger.getInstance().d("devicePlayState=null return");
            return;
        }

        switch (v.getId()) {
            case R.id.play_pause_btn:
                // Status 1 sends "pause", and any other status sends "play". The argument comes
                // from PLAY_PAUSE_ARGS indexed by the status, so the status must be a valid index
                // into that array.
                int playStatus = playerStatus.getStatus();
                senCmdMethod(new HopeCmd(playStatus == 1 ? "pause" : "play", MusicConstants.PLAY_PAUSE_ARGS[playStatus]));
                break;
            case R.id.voice_ibtn:
                // Each popup replaces basePopupWindow. State callbacks then refresh only the popup
                // opened most recently.
                basePopupWindow = new SelectVoicePopupWindow(getActivity(), playerStatus, 57, this, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // This fragment sets no click listener on voice_add or mute_ibtn in onCreateView.
            // These cases run only if another view, such as a popup given this fragment, routes
            // clicks here.
            case R.id.voice_add:
                senCmdMethod(new HopeCmd("volumeInc"));
                break;
            case R.id.mute_ibtn:
                // Sends the opposite of the stored mute flag. The flag itself changes only when
                // mute() reports back.
                senCmdMethod(new HopeCmd("setMute", !playerStatus.isMute()));
                break;
            case R.id.pre_ibtn:
                senCmdMethod(new HopeCmd("prev"));
                break;
            case R.id.next_ibtn:
                senCmdMethod(new HopeCmd("next"));
                break;
            case R.id.mode_ibtn:
                basePopupWindow = new SelectModelPopupWindow(getActivity(), playerStatus, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.effect_ibtn:
                basePopupWindow = new SelectEffectPopupWindow(getActivity(), playerStatus, 57, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.source_iBtn:
                basePopupWindow = new SelectSourcePopupWindow(getActivity(), playerStatus, this);
                basePopupWindow.showAtLocation(parentView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Receives every outgoing command. While it is null, commands are dropped without notice.
     */
    private OnCmdSendListener onCmdSendListener;

    public void setOnCmdSendListener(OnCmdSendListener onCmdSendListener) {
        this.onCmdSendListener = onCmdSendListener;
    }

    /**
     * Every command from buttons, drags, seek bars and popups leaves the fragment through this
     * method.
     */
    private void senCmdMethod(HopeCmd cmd) {
        if (onCmdSendListener != null) {
            onCmdSendListener.sendCmd(cmd);
        }
    }

    @Override
    public void sendCmd(HopeCmd cmd) {
        // Popups get this fragment as their listener, so their commands go out through the same
        // path.
        senCmdMethod(cmd);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the cover rotation when the fragment is detached.
        stopRoatAnimation();
    }

    /**
     * Casts the host to MusicActivity, so this fragment must be hosted by one.
     */
    @Override
    public void onBack() {
        ((MusicActivity) getActivity()).geToListFragment();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onProgressChange(long value) {
        if (playerStatus == null) {
            return;
        }
        if (songTimerManager != null) {
            songTimerManager.setcurrentProgress(value);
        }
        senCmdMethod(new HopeCmd("music_play_position", value));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Integer division by 10: a seek bar progress of 85 sends a volume of 8.
        int value = seekBar.getProgress() / 10;
        senCmdMethod(new HopeCmd("volumeset", value));
    }

    @Override
    public void playProgress(long currentProgress) {
        // Called by SongTimerManager on each tick. The value is handed to the Handler so the bar
        // is updated on the Handler's thread.
        Message msg = mHandler.obtainMessage(PLAYING_WHAT);
        msg.obj = currentProgress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        mHandler.sendEmptyMessage(FINISH_WHAT);
    }

    @Override
    public void start() {
        // The status is set to 1 before the message is posted, so onHiddenChanged and MUSIC_WHAT
        // already see the track as playing.
        playerStatus.setStatus(1);
        Message msg = mHandler.obtainMessage(START_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void pause() {
        // Status 0 marks the track as paused for the play/pause toggle and for onHiddenChanged.
        playerStatus.setStatus(0);
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void musicStatus(MusicStatus musicStatus) {
        // The status object goes through msg.obj to the MUSIC_WHAT case without being copied.
        Message msg = mHandler.obtainMessage(MUSIC_WHAT);
        msg.obj = musicStatus;
        mHandler.sendMessage(msg);
    }

    @Override
    public void play(int playStatus) {
        // Only stores the play value. Nothing is posted, so no view changes here.
        if (playerStatus != null) {
            playerStatus.setPlay(playStatus);
        }
    }

    @Override
    public void progress(long progress) {
        // Carries the device-reported position to the PROGRESS_WHAT case.
        Message msg = mHandler.obtainMessage(PROGRESS_WHAT);
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void mute(boolean isMute) {
        // Only stores the flag. The mute button reads it on its next tap to choose the value to
        // send.
        if (playerStatus != null) {
            playerStatus.setMute(isMute);
        }
    }

    @Override
    public void setvol(int value) {
        // The volume is stored first, because VOICE_WHAT reads it from playerStatus, not from the
        // message.
        if (playerStatus != null) {
            playerStatus.setSetvol(value);
        }
        mHandler.sendEmptyMessage(VOICE_WHAT);
    }

    @Override
    public void source(int source) {
        // As with volume, the value goes into playerStatus before SOURCE_WHAT reads it back.
        if (playerStatus != null) {
            playerStatus.setSource(source);
        }
        mHandler.sendEmptyMessage(SOURCE_WHAT);
    }

    @Override
    public void effect(int effect) {
        if (playerStatus != null) {
            playerStatus.setEffect(effect);
        }
        mHandler.sendEmptyMessage(EFFECT_WHAT);

    }

    @Override
    public void model(int model) {
        // Stored before MODEL_WHAT is posted, because the handler reads the mode from
        // playerStatus.
        if (playerStatus != null) {
            playerStatus.setModel(model);
        }
        mHandler.sendEmptyMessage(MODEL_WHAT);
    }

    @Override
    public void netError() {
        // A network error is treated like a pause: status 0, timer paused, rotation stopped, play
        // icon shown, and no toast.
        if (playerStatus != null) {
            playerStatus.setStatus(0);
        }
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
    }

    @Override
    public void offline() {
        // The pause message is queued before the offline toast, so the screen is already stopped
        // when the toast appears.
        if (playerStatus != null) {
            playerStatus.setStatus(0);
        }
        Message msg = mHandler.obtainMessage(PAUSE_WHAT);
        mHandler.sendMessage(msg);
        mHandler.sendEmptyMessage(OFFLINE_WHAT);

    }

    @Override
    public void onDestroy() {
        // Releases the timer and stops the rotation when the fragment is destroyed.
        super.onDestroy();
        AppLogger.getInstance().d("onDestory");
        stopRoatAnimation();
        if (songTimerManager != null) {
            songTimerManager.release();
        }
    }
}
