/*
 * Shows a two-row choice between a music action and a voice-call action for a device, highlighting
 * whichever kind the passed Action already is. Tapping music first checks the device's music
 * service status, from a local cache or else by an HTTP query. It opens the music picker only when
 * that status is 1; the other known statuses show a toast. Tapping voice call opens the voice-call
 * picker directly. Both pickers get this fragment's own arguments plus the inherited device.
 */
package com.zenlavex.homemate.device.bind;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aztech.AztechKyla.R;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.model.music.MusicStatusQuery;
import com.zenlavex.homemate.model.music.bo.MusicServiceStatus;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.roomfloor.util.RoomNameUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;

/**
 * 应用和服务
 */
public class ApplicationAndServiceFragment extends NewBaseFragment {
    @BindView(R.id.nar)
    NavigationBar nar;
    @BindView(R.id.ctl_music)
    ConstraintLayout ctlMusic;
    @BindView(R.id.tv_music_title)
    TextView tvMusicTitle;
    @BindView(R.id.tv_music_value)
    TextView tvMusicValue;
    @BindView(R.id.ctl_voice_call)
    ConstraintLayout ctlVoiceCall;
    @BindView(R.id.tv_voice_call_title)
    TextView tvVoiceCallTitle;
    @BindView(R.id.tv_voice_call_value)
    TextView tvVoiceCallValue;

    /**
     * The Action read from the arguments in createView; when it is null, refreshActionView
     * highlights neither row.
     */
    private Action action;

    @Override
    protected View createView() {
        View view;
        // The layout is inflated, bound and filled from the arguments only on the first call.
        // Later calls return the cached rootView without rereading the arguments, so action keeps
        // its first value.
        if (rootView == null) {
            view = LayoutInflater.from(getActivityContext()).inflate(R.layout.fragment_application_and_service, null);
            ButterKnife.bind(this, view);
            Bundle args = getArguments();
            action = (Action)args.getSerializable("action");
            initArguments(args);
            refreshActionView();
        } else {
            view = rootView;
        }
        return view;
    }

    private void refreshActionView() {
        if (action != null) {
            // Music is checked first, so an action that passes both checks is shown as music.
            if (ActionChecker.isMixPadOrSongActive(action)) {
                showMusicAction(action);
            } else if (ActionChecker.isCallOrIntercom(action)) {
                showVoiceCallAction(action);
            }
        }
    }

    private void showMusicAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, true);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, false);

        tvMusicValue.setText(action.getActionName());
    }

    private void showVoiceCallAction(Action action) {
        setItemSelected(tvMusicTitle, tvMusicValue, false);
        setItemSelected(tvVoiceCallTitle, tvVoiceCallValue, true);

        String actionName = action.getActionName();
        // For intercom actions the label is rebuilt as the call string, room name and device name
        // joined by spaces. If the target device is not found locally, both names stay empty,
        // leaving the call text followed by two spaces.
        if (ActionChecker.isVoiceIntercom(action)) {
            Device device = DeviceManager.getInstance().getDevice(action.getDeviceId());
            String roomName = "";
            String deviceName = "";
            if (device != null) {
                roomName = RoomNameUtil.getRoomName(device.getRoomId(), houseId);
                deviceName = device.getDeviceName();
            }
            actionName = getString(R.string.call) + " " + roomName + " " + deviceName;
        }
        tvVoiceCallValue.setText(actionName);
    }

    /**
     * Selected state is set on both title and value. The value is hidden with GONE rather than
     * INVISIBLE, so the unselected row collapses to its title.
     */
    private void setItemSelected(TextView tvTitle, TextView tvValue, boolean selected) {
        tvTitle.setSelected(selected);
        tvValue.setSelected(selected);
        if (selected) {
            tvValue.setVisibility(View.VISIBLE);
        } else {
            tvValue.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.ctl_music)
    public void onClickMusic() {
        queryMusicStatus();
    }


    /**
     * 查询Mixpad音乐引擎状态
     */
    private void queryMusicStatus() {
        // Without a device there is no uid to query, so the tap does nothing.
        if (device == null) {
            return;
        }
        MusicStatus musicStatus = MusicStatusQuery.getMusicStatus(device.getUid());
        // A cached status skips the network. The progress bar is shown only on the query path and
        // is cancelled in both callbacks.
        if (musicStatus == null) {
            nar.showLoadProgressBar();
            new MusicServiceStatusQueryRequest(device.getUid())
                    .setHttpCallBack(new HttpCallBack<List<MusicStatus>>() {
                        @Override
                        public void onSuccess(HttpResult<List<MusicStatus>> result) {
                            // The reply arrives asynchronously, so views are not touched once the
                            // fragment is detached or being removed.
                            if (isDetached() || isRemoving()) {
                                AppLogger.getLogger().d("Activity maybe destroy.");
                                return;
                            }
                            nar.cancelLoadProgressBar(true);
                            boolean isHandled = false;
                            // Example: an entry for this device's uid with status 2 shows the
                            // expired toast and stops the loop. A list with no entry for this uid,
                            // or only entries with status 5, leaves isHandled false and shows the
                            // not-enabled toast. A non-zero error code only logs, with no toast.
                            if (result != null) {
                                MusicServiceStatus status = new MusicServiceStatus();
                                status.setData(result.getData());
                                if (status.getErrorCode() == 0) {
                                    List<MusicStatus> statuses = status.getData();
                                    if (CollectionUtil.isNotEmpty(statuses)) {
                                        // Entries for other uids are skipped, and the first entry
                                        // that handleMusicStatus accepts ends the loop.
                                        for (MusicStatus statu : statuses) {
                                            if (device.getUid().equals(statu.getUid())) {
                                                if (handleMusicStatus(statu)) {
                                                    isHandled = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (!isHandled) {
                                        ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
                                    }
                                } else {
                                    AppLogger.getLogger().e("errorMessage:" + status.getErrorMessage());
                                }
                            } else AppLogger.getLogger().d("httpResult is null");
                        }

                        @Override
                        public void onFail(int fail, String msg) {
                            nar.cancelLoadProgressBar(true);
                            AppLogger.getLogger().d("查询MixPad音乐服务状态失败，errorCode = " + fail + ";msg = " + msg);
                            ToastUtil.showErrorToast(fail);
                        }
                    }).request();
        } else {
            handleMusicStatus(musicStatus);
        }
    }

    /**
     * Status 1 opens the music picker, 2 shows the expired toast and 0 shows the not-enabled
     * toast, each returning true. A null status or any other value shows nothing and returns
     * false, which lets the caller fall back to its own toast.
     */
    private boolean handleMusicStatus(MusicStatus status) {
        if (status != null) {
            int music_status = status.getStatus();
            if (music_status == 1) {
                openSelectMusicFragment();
                return true;
            } else if (music_status == 2) {
                ToastUtil.showToast(R.string.mixpad_music_service_has_expired);
                return true;
            } else if (music_status == 0) {
                ToastUtil.showToast(R.string.no_enable_music_server_mixpad);
                return true;
            }
        }
        return false;
    }

    private void openSelectMusicFragment() {
        NewBaseFragment currentFragment;
        // getArguments returns this fragment's own bundle, so the device is written into it. The
        // new fragment then shares that same bundle, still holding the action entry.
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("device", device);
        currentFragment = new SelectMusicActionFragment();
        currentFragment.setArguments(args);

        openFragment(currentFragment);
    }


    @OnClick(R.id.ctl_voice_call)
    public void onClickVoiceCall(View v) {
        openSelectVoiceCallFragment();
    }

    /**
     * Uses the same argument handling as openSelectMusicFragment, but with no music status check
     * first.
     */
    private void openSelectVoiceCallFragment() {
        NewBaseFragment currentFragment;
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable("device", device);
        currentFragment = new SelectVoiceCallActionFragment();
        currentFragment.setArguments(args);

        openFragment(currentFragment);
    }
}
