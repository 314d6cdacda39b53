/*
 * Shows the song a music device is currently playing (title, singer, cover, progress, play mode,
 * favorite state and volume) and turns taps into requests on the host music activity returned by
 * getMusicActivity(). Device state arrives through the MusicController.OnMusicStateListener
 * callbacks, which mostly just post a Message to the inner handler, so every view update happens
 * in one place, on the handler's looper. A SongTimerManager advances the progress bar locally
 * between device reports and calls back through playProgress and playFinish. Commands that wait
 * for a device answer call showLoading first, and onCommandResult later calls hideLoading. The
 * last popup shown is kept in popupWindow, and the handler pushes new state into it.
 */
package com.zenlavex.homemate.device.music;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;
import com.zenlavex.homemate.device.HopeMusic.PlayerStatus;
import com.zenlavex.homemate.device.HopeMusic.SongTimerManager;
import com.zenlavex.homemate.device.HopeMusic.listener.OnCmdSendListener;
import com.zenlavex.homemate.device.HopeMusic.util.CommonUtil;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.device.HopeMusic.widget.BasePopupWindow;
import com.zenlavex.homemate.device.HopeMusic.widget.CircleImageView;
import com.zenlavex.homemate.device.HopeMusic.widget.MusicProgressBar;
import com.zenlavex.homemate.device.HopeMusic.widget.SelectVoicePopupWindow;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.device.music.Music;
import com.zenlavex.homemate.model.music.bo.QueryFavorite;
import com.zenlavex.homemate.user.mixpadmanager.music.PlayModeUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class HMSongPlayFragment extends BaseMusicFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SongTimerManager.OnPlayProgress, OnCmdSendListener, MusicProgressBar.OnDragProgressListener, MusicController.OnMusicStateListener {
    /**
     * Message codes for the handler. Each listener callback posts one of these codes, and
     * handleMessage switches on it.
     */
    private static final int MSG_PLAY = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_SONG_CHANGED = 3;
    private static final int MSG_MODE_CHANGED = 4;

    private static final int MSG_EFFECT_CHANGED = 5;

    private static final int MSG_SOURCE_CHANGED = 6;
    private static final int MSG_VOICE_CHANGED = 7;
    private static final int MSG_PROGRESS = 8;
    private static final int MSG_PLAY_FINISHED = 9;

    private static final int MSG_SEEK_PROGRESS = 16;
    private static final int MSG_DEVICE_OFFLINE = 17;
    private static final int MSG_FAVORITE_CHANGED = 18;

    /**
     * Play mode values. The mode button's tag always holds the current one, and setPlayMode maps
     * each value to its icon and toast.
     */
    public static final int MODE_RANDOM = 1;
    public static final int MODE_LOOP = 2;
    public static final int MODE_SINGLE = 3;

    private MusicProgressBar progressBar;
    private ImageView backButton;
    private ImageButton modeButton;
    private ImageButton collectButton;
    private ImageButton playPauseButton;
    private ImageButton listButton;
    private ImageButton voiceButton;
    private CircleImageView coverImage;
    private MarqueeTextView titleText;
    private TextView subTitleText;

    private ProgressBar loadingBar;
    /**
     * Number of showLoading calls not yet matched by hideLoading. For example, two quick taps
     * raise it to 2, the first result lowers it to 1 and the spinner stays, and the second result
     * lowers it to 0 and hides the spinner.
     */
    private int loadingCount;
    private FrameLayout rootLayout;

    private SongTimerManager songTimerManager;
    /**
     * Song and value from the latest onCurrentSongChanged call. It supplies the song to play, the
     * song the list popup marks, and the music id that favorite updates must match.
     */
    private CurrentSongValue currentSong;
    private RotateAnimation rotateAnimation;

    /**
     * Last popup opened from the list or volume button, replaced on each of those taps. The
     * handler and onMusicsRemoved forward state changes to it.
     */
    private BasePopupWindow popupWindow;

    private View rootView;

    /**
     * Mirrors the rotation's listener so startRotateAnimation can skip a second start, which would
     * otherwise restart the cover's spin from 0 degrees.
     */
    private boolean animating = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the view setup registers this fragment as the
        // timer's progress listener.
        songTimerManager = new SongTimerManager();

        initRotateAnimation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_mixpad_music_play, null);


        backButton = rootView.findViewById(R.id.back);
        rootLayout = rootView.findViewById(R.id.root);
        loadingBar = rootView.findViewById(R.id.title_page_loading_anim);
        coverImage = rootView.findViewById(R.id.cover_img);
        playPauseButton = rootView.findViewById(R.id.play_pause_btn);

        modeButton = rootView.findViewById(R.id.mode_ibtn);
        // The tag must be an Integer from the start, because the mode click handler only acts on
        // an Integer tag and the list popup receives this tag.
        modeButton.setTag(MODE_RANDOM);
        setPlayMode(MODE_RANDOM, false);

        collectButton = rootView.findViewById(R.id.collect_ibtn);

        listButton = rootView.findViewById(R.id.list_iBtn);
        voiceButton = rootView.findViewById(R.id.voice_ibtn);

        voiceButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        rootView.findViewById(R.id.pre_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.next_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.voice_ibtn).setOnClickListener(this);
        rootView.findViewById(R.id.list_iBtn).setOnClickListener(this);

        playPauseButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);

        // These controls stay disabled until the first MSG_SONG_CHANGED with a non-null song
        // enables them.
        modeButton.setEnabled(false);
        collectButton.setEnabled(false);
        voiceButton.setEnabled(false);
        listButton.setEnabled(false);
        backButton.setOnClickListener(this);
        songTimerManager.setOnPlayProgress(this);
        // A tag of 0 means not playing. The play/pause click casts this tag to int, so it must be
        // set before any tap, and onPlayStateChanged later replaces it with the reported state.
        playPauseButton.setTag(0);
        rootView.findViewById(R.id.back).setOnClickListener(this);

        ViewGroup headLayout = rootView.findViewById(R.id.heard);
        View settingBtn = headLayout.findViewById(R.id.head_right_ibtn);
        settingBtn.setBackgroundResource(0);
        titleText = rootView.findViewById(com.danale.sdk.R.id.title);
        subTitleText = rootView.findViewById(R.id.sub_title);
        progressBar = rootView.findViewById(R.id.dragBar);
        progressBar.setOnDragProgressListener(this);

        // An optional serialized "cmd" argument is run at once through handleCmd. With no
        // arguments or no command, nothing happens.
        handleCmd(getArguments() != null ? (HopeCmd) getArguments().getSerializable("cmd") : null);
        return rootView;
    }

    /**
     * Every command result lowers the loading count. A non-zero result shows its toast, and the
     * result 30 also closes the host activity.
     */
    @Override
    public void onCommandResult(BaseEvent event) {
        hideLoading();
        if (event != null && event.getResult() != 0) {
            ToastUtil.showResultToast(event.getResult());
            if (event.getResult() == 30) {
                HMMusicActivity activity = getMusicActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Builds one turn about the view's centre every 18 seconds at constant speed, repeated
     * Integer.MAX_VALUE times, so in practice it spins until cancelled. The listener keeps
     * animating in step with it.
     */
    public void initRotateAnimation() {
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(18000);
        rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animating = true;
            }
        });
    }

    /**
     * Cancelling ends the animation, so its listener resets animating and a later
     * startRotateAnimation can spin again.
     */
    public void stopRotateAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    /**
     * Does nothing while a spin is already running, so repeated MSG_PLAY messages don't reset the
     * cover's angle.
     */
    public void startRotateAnimation(View view) {
        if (rotateAnimation != null) {
            if (animating) {
                return;
            }
            view.startAnimation(rotateAnimation);
        }
    }


    /**
     * When hidden, the spin stops. When shown again, this fragment is registered once more as the
     * timer's listener and the background is reset.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRotateAnimation();
        } else {
            songTimerManager.setOnPlayProgress(this);
            rootLayout.setBackgroundResource(R.drawable.bg_music);
        }
    }

    public void setTitles(String title, String subTitle) {
        if (titleText != null) {
            titleText.setText(title);
        }
        if (subTitleText != null) {
            subTitleText.setText(subTitle);
        }
    }

    /**
     * Updates the mode button's tag and icon. shouldToast is true only for taps on the mode
     * button. Modes reported by the device arrive through MSG_MODE_CHANGED with false. A value
     * that isn't one of the three modes leaves the button unchanged.
     */
    private void setPlayMode(int mode, boolean shouldToast) {
        switch (mode) {
            case MODE_RANDOM:
                if (shouldToast) {
                    ToastUtil.showToast(R.string.music_play_mode_random);
                }
                modeButton.setTag(MODE_RANDOM);
                modeButton.setImageResource(R.drawable.play_icon_random_selector);

                break;
            case MODE_LOOP:
                if (shouldToast) {
                    ToastUtil.showToast(R.string.music_play_mode_circle);
                }
                modeButton.setTag(MODE_LOOP);
                modeButton.setImageResource(R.drawable.play_icon_loop_selector);
                break;
            case MODE_SINGLE:
                if (shouldToast) {
                    ToastUtil.showToast(R.string.single);
                }
                modeButton.setTag(MODE_SINGLE);
                modeButton.setImageResource(R.drawable.play_icon_single_selector);
                break;
        }

    }


    @Override
    public void onClick(View v) {
        // Back is handled first, so it closes the activity whatever the player state.
        if (v.getId() == R.id.back) {
            getActivity().finish();
            return;
        }
        PlayerStatus status = null;
        DevicePropertyStatus devicePropertyStatus = null;
        switch (v.getId()) {
            // The tag holds the current QueryFavorite only while the song is marked favorite (see
            // MSG_FAVORITE_CHANGED), so toggleFavorite gets null for a song that isn't yet a
            // favorite.
            case R.id.collect_ibtn:
                Object tag = v.getTag();
                QueryFavorite queryFavorite = null;
                if (tag != null && tag instanceof QueryFavorite) {
                    queryFavorite = (QueryFavorite) tag;
                }
                getMusicActivity().toggleFavorite(queryFavorite);
                break;
            // This id and ivRemove are not wired in onCreateView. They come from other views given
            // this fragment as their click listener, with the Music tag set on the tapped view.
            case R.id.music_layout:
                tag = v.getTag();
                if (tag != null && tag instanceof Music) {
                    getMusicActivity().playMusic((Music) tag, 0);
                }
                break;
            case R.id.ivRemove:
                tag = v.getTag();
                if (tag != null && tag instanceof Music) {
                    List<String> musicIds = new ArrayList<>();
                    musicIds.add(((Music) tag).getMusicId());
                    getMusicActivity().removeMusics(musicIds);
                }
                break;
            // The list popup gets the current mode tag and current song so it can mark them. It is
            // stored so later song changes and removals reach it.
            case R.id.list_iBtn:

                popupWindow = new SongListPopupWindow(getActivity(), this, device, modeButton.getTag(), currentSong == null ? null : currentSong.getMusic());

                popupWindow.showAtLocation(rootView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // The icon and toast change at once to the next mode from PlayModeUtil, before the
            // device confirms. The confirmation comes back through onPlayModeChanged.
            case R.id.mode_ibtn:
                showLoading();
                tag = v.getTag();
                if (tag instanceof Integer) {
                    int mode = PlayModeUtil.getNextMode((int) tag);
                    setPlayMode(mode, true);
                    getMusicActivity().setPlayMode(mode);
                }
                break;
            case R.id.mute_ibtn:
                getMusicActivity().toggleMute();
                break;
            case R.id.pre_ibtn:
                showLoading();
                getMusicActivity().playPrevious();
                break;
            // A tag of 1 (the playing state from onPlayStateChanged) pauses. Any other tag asks to
            // play the current song, or null when no song is known.
            case R.id.play_pause_btn:
                showLoading();
                if ((int) v.getTag() == 1) {
                    getMusicActivity().pause();
                } else {
                    getMusicActivity().play(currentSong == null ? null : currentSong.getMusic());
                }
                break;
            // Seeds the volume popup from the stored "volume" property of this device, if there is
            // one. The popup's value is read with Integer.parseInt, so a non-numeric stored value
            // throws NumberFormatException.
            case R.id.voice_ibtn:
                status = new PlayerStatus();
                devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(device.getUid(), "volume");
                if (devicePropertyStatus != null) {
                    status.setSetvol(Integer.parseInt(devicePropertyStatus.getValue()));
                }
                popupWindow = new SelectVoicePopupWindow(getActivity(), status, device.getDeviceType(), this, this);
                popupWindow.showAtLocation(rootView.<View>findViewById(R.id.root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Dims the host window to half opacity behind the volume popup.
                WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
                lp.alpha = 0.5f;
                hostActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                hostActivity.getWindow().setAttributes(lp);
                break;
            case R.id.next_ibtn:
                showLoading();
                getMusicActivity().playNext();
                break;
            // Raises volume by 5 from the stored value, for example 40 becomes 45. With no stored
            // value it asks for 5. No upper limit is applied here.
            case R.id.voice_add:
                devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(device.getUid(), "volume");
                if (devicePropertyStatus != null) {
                    int volume = Integer.parseInt(devicePropertyStatus.getValue());
                    getMusicActivity().setVolume(volume + 5);
                } else {
                    getMusicActivity().setVolume(5);
                }
                break;
        }
    }

    /**
     * Runs a named command from arguments, popups or this fragment. The payload type must match
     * each case: volumeset needs an Integer (other types are ignored), changeSource and
     * soundEffect need a numeric String, changeMode needs an Integer, and music_play_position
     * needs a Long, since the casts throw on other types. Unknown names and volumeInc do nothing.
     */
    private void handleCmd(HopeCmd cmd) {
        if (cmd == null) {
            return;
        }
        Object object;
        switch (cmd.getCmd()) {
            case "volumeInc":
                break;
            case "setMute":
                getMusicActivity().toggleMute();
                break;
            case "volumeset":
                object = cmd.getObject();
                if (object instanceof Integer) {
                    getMusicActivity().setVolume((int) object);
                }
                break;
            case "changeSource":
                object = cmd.getObject();
                if (object != null) {
                    int source = Integer.parseInt((String) object);
                    getMusicActivity().setSource(source);
                }
                break;
            case "changeMode":
                object = cmd.getObject();
                if (object != null) {
                    int mode = (int) object;
                    getMusicActivity().setPlayMode(mode);
                }
                break;
            case "soundEffect":
                object = cmd.getObject();
                if (object != null) {
                    int effect = Integer.parseInt((String) object);
                    getMusicActivity().setSoundEffect(effect);
                }
                break;
            case "music_play_position":
                object = cmd.getObject();
                if (object != null) {
                    long progress = (long) object;
                    getMusicActivity().seekTo(progress);
                }
                break;
        }
    }


    /**
     * Every call raises loadingCount, so each must be matched by one hideLoading, normally through
     * onCommandResult.
     */
    public void showLoading() {
        AppLogger.viewLogger().info("Show bar progress");
        if (loadingBar != null) {
            loadingCount++;
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Never lets the count drop below zero. The spinner hides only when the last outstanding
     * request has answered.
     */
    public void hideLoading() {
        AppLogger.viewLogger().info("Hide bar progress");
        if (loadingBar != null && loadingCount > 0) {
            loadingCount--;
            if (loadingCount == 0) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Entry point for popups built with this fragment as their OnCmdSendListener. Their commands
     * go through the same dispatch as everything else.
     */
    @Override
    public void sendCmd(HopeCmd cmd) {
        handleCmd(cmd);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Volume is sent only when the drag is released, since onProgressChanged does nothing. For
     * example, releasing at 30 becomes volumeset 30, which calls setVolume(30).
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        handleCmd(new HopeCmd("volumeset", seekBar.getProgress()));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        stopRotateAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRotateAnimation();
    }

    /*用于进度改变所调用的方法*/
    @Override
    public void onProgressChange(long progress) {
        // The local timer jumps to the dragged position first, so its next tick continues from
        // there. Then the seek is sent to the device.
        songTimerManager.setcurrentProgress(progress);
        handleCmd(new HopeCmd("music_play_position", progress));
    }


    @Override
    public void playProgress(long progress) {
        // Timer ticks are posted to the handler rather than touching the bar here, so bar updates
        // all run on the handler's looper.
        Message msg = handler.obtainMessage(MSG_PROGRESS);
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void playFinish() {
        handler.sendEmptyMessage(MSG_PLAY_FINISHED);
    }

    @Override
    public void onSourceChanged(int srcIndex) {
        Message msg = handler.obtainMessage(MSG_SOURCE_CHANGED);
        if (msg != null) {
            msg.arg1 = srcIndex;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onSoundEffectChanged(int soundEffectMode) {
        Message msg = handler.obtainMessage(MSG_EFFECT_CHANGED);
        if (msg != null) {
            msg.arg1 = soundEffectMode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onPlayModeChanged(int modeIndex) {
        Message msg = handler.obtainMessage(MSG_MODE_CHANGED);
        if (msg != null) {
            msg.arg1 = modeIndex;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onVolumeChanged(boolean mute, int volume) {
        Message msg = handler.obtainMessage(MSG_VOICE_CHANGED);
        // Mute is reported as volume 0, so the mute icon shows both for mute and for a real volume
        // of 0.
        msg.arg1 = mute ? 0 : volume;
        handler.sendMessage(msg);
    }

    @Override
    public void onPlayStateChanged(int state) {
        // The tag is set directly, not through the handler, so the next play/pause tap already
        // sees the new state. State 1 means playing, and every other value is treated as paused.
        playPauseButton.setTag(state);

        if (state == 1) {
            Message msg = handler.obtainMessage(MSG_PLAY);
            handler.sendMessage(msg);
        } else {
            Message msg = handler.obtainMessage(MSG_PAUSE);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFavoriteChanged(QueryFavorite queryFavorite, boolean collected) {
        Message msg = handler.obtainMessage(MSG_FAVORITE_CHANGED);
        msg.obj = queryFavorite;
        // The collected flag travels as arg1, 1 or 0, because a Message carries only one object.
        msg.arg1 = collected ? 1 : 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onMusicsRemoved(List<String> musicIds) {
        // Only the song list popup shows songs, so removals are ignored while the volume popup or
        // no popup is open.
        if (popupWindow != null && popupWindow instanceof SongListPopupWindow) {
            popupWindow.removeMusicList(musicIds);
        }
    }


    @Override
    public void onCurrentSongChanged(Music music, long duration) {

        // Replaced even when music is null, so a cleared song also clears the song used for play
        // and favorite matching.
        currentSong = new CurrentSongValue(duration, music);

        // MSG_SONG_CHANGED is queued before MSG_SEEK_PROGRESS, so the handler first resets the
        // timer to (song duration, 0). The value passed here as duration is then applied as the
        // bar and timer position.
        if (music != null) {
            Message msg = handler.obtainMessage(MSG_SONG_CHANGED);
            msg.obj = music;
            handler.sendMessage(msg);
        }
        Message msg = handler.obtainMessage(MSG_SEEK_PROGRESS);
        msg.obj = duration;
        handler.sendMessage(msg);

        // Asks for the new song's favorite state, which comes back through onFavoriteChanged. This
        // is why MSG_SONG_CHANGED first shows the song as not collected.
        getMusicActivity().refreshFavoriteState();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is released with the views because its callbacks update them.
        if (songTimerManager != null) {
            songTimerManager.release();
        }

    }

    /**
     * Applies every device and timer update to the views. As a no-argument Handler it runs on the
     * looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Resumes local ticking and the cover spin, and switches the button to its pause
                // icon.
                case MSG_PLAY:
                    if (songTimerManager != null) {
                        songTimerManager.reStart();
                    }
                    startRotateAnimation(coverImage);
                    if (playPauseButton != null) {
                        playPauseButton.setImageResource(R.drawable.pause_gray_selector);
                    }
                    break;

                case MSG_PAUSE:
                    if (songTimerManager != null) {
                        songTimerManager.pausePlay();
                    }
                    stopRotateAnimation();
                    if (playPauseButton != null) {
                        playPauseButton.setImageResource(R.drawable.play_gray_selector);
                    }
                    break;

                // Enables the controls disabled at start and resets the favorite button to not
                // collected until the favorite answer arrives. The bar and timer take the song's
                // own duration as maximum, starting at 0.
                case MSG_SONG_CHANGED:
                    Music music = (Music) msg.obj;
                    if (music != null) {
                        modeButton.setEnabled(true);
                        collectButton.setEnabled(true);
                        voiceButton.setEnabled(true);
                        listButton.setEnabled(true);
                        collectButton.setTag(null);
                        collectButton.setImageResource(R.drawable.play_icon_like_selector);

                        setTitles(music.getTitle(), music.getSinger());

                        progressBar.setMax(music.getDuration());
                        progressBar.setRight_title(CommonUtil.timeTran(music.getDuration()));

                        if (songTimerManager != null) {
                            songTimerManager.setMaxAndCurrentProgress(music.getDuration(), 0L);
                        }
                        // With no image URL the default cover is shown. Otherwise the image is
                        // loaded unless the cover's tag already holds the same URL.
                        if (StringUtil.isEmpty(music.getImageUrl())) {
                            coverImage.setImageResource(R.drawable.play_pic_cover_n);
                        } else {
                            Object tag = coverImage.getTag();
                            String lastUrl = null;
                            if (tag != null && tag instanceof String) {
                                lastUrl = (String) tag;
                            }
                            boolean coverImageSame = StringUtil.isNotEmpty(lastUrl) && lastUrl.equals(music.getImageUrl());
                            if (!coverImageSame) {
                                ImageLoader.getInstance().displayImage(music.getImageUrl(), coverImage);
                            }
                        }
                    }

                    // The list popup is told about the song even when music is null, so it can
                    // update which row is marked.
                    if (popupWindow != null && popupWindow instanceof SongListPopupWindow) {
                        popupWindow.onRefreshSongPlayStatus(music);
                    }
                    break;

                case MSG_PROGRESS:
                    long progress = (long) msg.obj;
                    progressBar.setProgress(progress);
                    break;

                // Moves both bar and timer to the reported position and restarts ticking, so local
                // progress continues from the device's value.
                case MSG_SEEK_PROGRESS:
                    progress = (long) msg.obj;
                    AppLogger.progressLogger().debug("progress=" + progress);
                    progressBar.setProgress(progress);
                    if (songTimerManager != null) {
                        songTimerManager.setcurrentProgress(progress);
                        songTimerManager.reStart();
                    }
                    break;

                case MSG_PLAY_FINISHED:
                    progressBar.setProgress(0L);
                    break;

                case MSG_EFFECT_CHANGED:
                    int effect = msg.arg1;
                    if (popupWindow != null) {
                        popupWindow.initEffect(effect);
                    }
                    break;

                case MSG_SOURCE_CHANGED:
                    int source = msg.arg1;
                    if (popupWindow != null) {
                        popupWindow.initSource(source);
                    }

                    break;

                case MSG_MODE_CHANGED:
                    int mode = msg.arg1;
                    setPlayMode(mode, false);
                    if (popupWindow != null) {
                        popupWindow.initModel(mode);
                    }
                    break;

                // A volume of 0 means mute (see onVolumeChanged) and switches the button to the
                // mute icon.
                case MSG_VOICE_CHANGED:
                    int volume = msg.arg1;
                    if (popupWindow != null) {
                        popupWindow.initVoice(volume);
                    }
                    voiceButton.setBackgroundResource(volume == 0 ? R.drawable.bt_mute_selector : R.drawable
                            .music_voice_selector);
                    break;

                case MSG_DEVICE_OFFLINE:
                    ToastUtil.showToast(R.string.device_offline);
                    break;

                // Applied only when the favorite's music id equals the current song's id. For
                // example, an answer for song A arriving after a switch to song B is dropped. When
                // collected, the favorite is kept as the button's tag for the next toggle.
                case MSG_FAVORITE_CHANGED:
                    Object obj = msg.obj;
                    if (obj != null && obj instanceof QueryFavorite && currentSong != null && currentSong.getMusic() !=
                            null) {
                        QueryFavorite favorite = (QueryFavorite) obj;
                        String musicId = favorite.getMusicId();
                        if (musicId != null && musicId.equals(currentSong.getMusic().getMusicId())) {
                            boolean collected = msg.arg1 == 1;
                            if (collected) {
                                collectButton.setTag(favorite);
                            } else {
                                collectButton.setTag(null);
                            }
                            collectButton.setImageResource(collected ? R.drawable.play_icon_like_select : R.drawable
                                    .play_icon_like_selector);
                        }
                    }
                    break;

            }
        }
    };

}
