/*
 * Lets the user pick one of four image orientations for a camera and sends it to the device. The
 * current orientation arrives as a display label string. initSelection matches it against the
 * localized labels to set flipType and disables that option's image so it cannot be chosen again.
 * A click on another option records its label and FlipType and calls sendFlipType, which issues
 * the flip command through the Danale SDK. On success it hands the label back to the hosting
 * activity as its result and finishes it.
 */
package com.zenlavex.homemate.device.danale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.danale.sdk.Danale;
import com.danale.sdk.device.constant.FlipType;
import com.danale.sdk.device.service.BaseCmdResponse;
import com.danale.sdk.device.service.request.SetFlipRequest;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.util.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:图像翻转
 */

public class DanalePictureRotationFragment extends DanaleBaseFragment {
    /**
     * Holds a localized label, not a code. Since it is compared with string resources, it matches
     * only when the caller passed exactly the same text.
     */
    private String rotationValue;
    /**
     * Stays null when the incoming label is empty or matches no option, until a click sets it.
     */
    private FlipType flipType;
    private ImageView pictureRotationImage;
    private ImageView flipHorizontalImage;
    private ImageView verticalRotationImage;
    private ImageView rotation180Image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_danale_picture_rotation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initSelection();
    }

    private void initViews(View view) {
        pictureRotationImage = (ImageView) view.findViewById(R.id.tv_picture_rotation);
        flipHorizontalImage = (ImageView) view.findViewById(R.id.tv_flip_horizontal);
        verticalRotationImage = (ImageView) view.findViewById(R.id.tv_vertical_rotation);
        rotation180Image = (ImageView) view.findViewById(R.id.tv_rotation_180);

        pictureRotationImage.setOnClickListener(this);
        flipHorizontalImage.setOnClickListener(this);
        verticalRotationImage.setOnClickListener(this);
        rotation180Image.setOnClickListener(this);
    }

    private void initSelection() {
        rotationValue = getArguments().getString("picture_rotation_key");
        // With no current value, no option is disabled and flipType stays unset.
        if (TextUtils.isEmpty(rotationValue)) {
            return;
        }
        if (rotationValue.equals(getString(R.string.positive_position))) {
            flipType = FlipType.UPRIGHT;
            pictureRotationImage.setEnabled(false);
        } else if (rotationValue.equals(getString(R.string.vertical_rotation))) {
            flipType = FlipType.VERTICAL;
            verticalRotationImage.setEnabled(false);
        } else if (rotationValue.equals(getString(R.string.flip_horizontal))) {
            flipType = FlipType.HORIZONTAL;
            flipHorizontalImage.setEnabled(false);
        } else if (rotationValue.equals(getString(R.string.rotation_180))) {
            flipType = FlipType.TURN180;
            rotation180Image.setEnabled(false);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each case pairs the label returned as the result with the FlipType that is sent. For
        // example, the 180 option sends TURN180 and returns the rotation_180 text.
        switch (v.getId()) {
            case R.id.tv_flip_horizontal:
                rotationValue = getString(R.string.flip_horizontal);
                flipType = FlipType.HORIZONTAL;
                break;
            case R.id.tv_picture_rotation:
                rotationValue = getString(R.string.positive_position);
                flipType = FlipType.UPRIGHT;
                break;
            case R.id.tv_rotation_180:
                rotationValue = getString(R.string.rotation_180);
                flipType = FlipType.TURN180;
                break;
            case R.id.tv_vertical_rotation:
                rotationValue = getString(R.string.vertical_rotation);
                flipType = FlipType.VERTICAL;
                break;
        }
        sendFlipType(flipType);

    }

    public void sendFlipType(FlipType flipType) {
        // The dialog is shown before the device check, so the early return has to dismiss it
        // again.
        showProgressDialog();
        if (device == null) {
            ToastUtil.showToast(R.string.set_fail);
            dismissProgressDialog();
            return;
        }
        SetFlipRequest request = new SetFlipRequest();
        // The flip is applied to channel 1.
        request.setCh_no(1);
        request.setFlip_type(flipType);

        // The command runs on a new thread, and the reply is handled on the main thread.
        Danale.get()
                .getDeviceSdk()
                .command()
                .setFlip(device.getCmdDeviceInfo(), request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseCmdResponse>() {
                    @Override
                    public void call(BaseCmdResponse baseCmdResponse) {
                        onFlipSuccess(baseCmdResponse);
                    }

                    public void onFlipSuccess(BaseCmdResponse baseCmdResponse) {
                        // A reply can arrive after the fragment is detached. In that case nothing
                        // is dismissed, returned or finished.
                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        Intent intent = new Intent();
                        // Returned in the same label form and under the same key as the incoming
                        // argument, so the caller can pass it straight back on the next visit.
                        intent.putExtra("picture_rotation_key", rotationValue);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onFlipFail(throwable);
                    }

                    public void onFlipFail(Throwable throwable) {
                        // Logged even when detached. The option disabled by initSelection stays
                        // disabled, and the others remain selectable, so the user can try again.
                        AppLogger.exceptionLogger().error(throwable);
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showToast(R.string.set_fail);
                        dismissProgressDialog();
                    }
                });
    }

}
