/*
 * Lets the user choose a camera's picture frame setting from three levels and sends the choice to
 * the device. The current value arrives as a string argument, is parsed, and is mapped to a radio
 * button; the change listener is attached only after that, so the initial check sends nothing. A
 * later change maps the chosen button to 30, 60 or 90 and sends it through the Danale SDK off the
 * main thread. On success the value is stored per device and returned to the hosting activity as
 * its result before the activity finishes.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.danale.sdk.Danale;
import com.danale.sdk.device.service.request.SetVideoRequest;
import com.danale.sdk.device.service.response.SetVideoResponse;
import com.zenlavex.homemate.camera.danale.DanaleSharePreference;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.skin.theme.ThemeManager;
import com.zenlavex.homemate.util.IrDeviceUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:图像帧率
 */

public class DanalePictureFrameFragment extends DanaleBaseFragment implements RadioGroup.OnCheckedChangeListener {
    private NavigationBar navigationBar;
    private RadioGroup levelGroup;
    private RadioButton closeButton;
    private RadioButton lowButton;
    private RadioButton middleButton;
    private RadioButton highButton;
    private View closeDivider;
    /**
     * Raw value taken from the arguments. While it is null, every send is refused with a failure
     * toast.
     */
    private String pictureFrameValue;
    /**
     * Holds the parsed incoming value at first, then the level picked or sent. It is the value the
     * result intent carries.
     */
    private int pictureFrameLevel;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the detection-level layout. initSelection retitles it and hides its close option,
        // so only three levels remain.
        View view = inflater.inflate(R.layout.fragment_danale_detect, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initSelection();
    }

    private void initViews(View view) {
        navigationBar = (NavigationBar) view.findViewById(R.id.nbTitle);
        titleView = (TextView) view.findViewById(R.id.tv_danale_setting_title);
        levelGroup = (RadioGroup) view.findViewById(R.id.rg_detect_level);
        closeButton = (RadioButton) view.findViewById(R.id.rb_detect_close);
        lowButton = (RadioButton) view.findViewById(R.id.rb_detect_low);
        middleButton = (RadioButton) view.findViewById(R.id.rb_detect_middle);
        highButton = (RadioButton) view.findViewById(R.id.rb_detect_high);
        closeDivider = view.findViewById(R.id.v_close);
        initDetectDrawables();
    }

    private void initDetectDrawables() {
        StateListDrawable lowDrawable = ThemeManager.getInstance().applyThemeColor(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable middleDrawable = ThemeManager.getInstance().applyThemeColor(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        StateListDrawable highDrawable = ThemeManager.getInstance().applyThemeColor(getResources().getDrawable(R.drawable.detect_radio_button_selector));
        lowButton.setCompoundDrawablesWithIntrinsicBounds(null, null, lowDrawable, null);
        middleButton.setCompoundDrawablesWithIntrinsicBounds(null, null, middleDrawable, null);
        highButton.setCompoundDrawablesWithIntrinsicBounds(null, null, highDrawable, null);
    }

    private void initSelection() {
        navigationBar.setCenterTitleText(getString(R.string.picture_frame));
        titleView.setText(getString(R.string.set) + " " + getString(R.string.picture_frame));
        closeButton.setVisibility(View.GONE);
        closeDivider.setVisibility(View.GONE);
        pictureFrameValue = getArguments().getString("picture_frame_key", null);
        if (pictureFrameValue != null) {
            // Maps the value into buckets: 1–30 checks low, 31–60 checks middle, 61–100 checks
            // high. For example, "45" checks middle, while zero, negatives or values over 100
            // leave nothing checked.
            pictureFrameLevel = IrDeviceUtil.parseInt(pictureFrameValue);
            if (pictureFrameLevel > 0 && pictureFrameLevel <= 30) {
                lowButton.setChecked(true);
            } else if (pictureFrameLevel > 30 && pictureFrameLevel <= 60) {
                middleButton.setChecked(true);
            } else if (pictureFrameLevel > 60 && pictureFrameLevel <= 100) {
                highButton.setChecked(true);
            }
        }

        // Attached after the initial setChecked call so that restoring the current level does not
        // trigger a send.
        levelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_detect_high:
                // Each level sends a fixed value (low 30, middle 60, high 90), whatever exact
                // value was read in. For example, an incoming "45" followed by a tap on high sends
                // 90.
                pictureFrameLevel = 90;
                break;
            case R.id.rb_detect_low:
                pictureFrameLevel = 30;
                break;
            case R.id.rb_detect_middle:
                pictureFrameLevel = 60;
                break;
        }
        sendVideoQuality(pictureFrameLevel);
    }

    private void sendVideoQuality(final int videoQuality) {
        if (pictureFrameValue == null || device == null) {
            ToastUtil.showToast(R.string.set_fail);
            return;
        }
        showProgressDialog();
        SetVideoRequest request = new SetVideoRequest();
        // The setting is applied to channel 1 of the device.
        request.setCh_no(1);
        request.setVideo_quality(videoQuality);
        // The command runs on a new thread, and its reply is delivered on the main thread, where
        // the dialog and activity are touched.
        Danale.get()
                .getDeviceSdk()
                .command()
                .setVideo(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SetVideoResponse>() {
                    @Override
                    public void call(SetVideoResponse response) {
                        onSetVideoSuccess(response);
                    }

                    public void onSetVideoSuccess(SetVideoResponse response) {
                        // The fragment may be detached by the time the reply arrives. With no
                        // activity there is nothing to update or finish.
                        if (getActivity() == null) {
                            return;
                        }
                        pictureFrameLevel = videoQuality;
                        dismissProgressDialog();
                        // Saved under the device id so the chosen level is kept locally. It is
                        // returned as an int extra under the same key the caller used to pass a
                        // string.
                        DanaleSharePreference.setPictureFrame(getActivity(), device.getDeviceId(), videoQuality);
                        Intent intent = new Intent();
                        intent.putExtra("picture_frame_key", pictureFrameLevel);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onSetVideoFail(throwable);
                    }

                    public void onSetVideoFail(Throwable throwable) {
                        // Logged before the detach check, so failures are recorded even when the
                        // screen is gone. The selection is left as the user set it.
                        AppLogger.exceptionLogger().error(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        ToastUtil.showToast(R.string.set_fail);
                    }
                });
    }

}
