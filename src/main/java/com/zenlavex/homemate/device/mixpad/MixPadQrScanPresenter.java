/*
 * Turns a scanned MixPad QR code into the next screen. onQrCodeParsed takes the token after
 * content= from the scanned text and queries it for the current user through QrCodeInfoQuery. On
 * success it forwards the uid, QR code and any BLE device on an Intent: to
 * FamilyCaptureResultActivity when a family comes back, otherwise to MixPadScanResultActivity or
 * an upgrade-guide dialog. Result 502 opens an expired-code dialog; other failures show a toast
 * and finish the activity. Both dialogs finish the activity when their button is pressed.
 */
package com.zenlavex.homemate.device.mixpad;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.BasePresenter;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.user.family.join.FamilyCaptureResultActivity;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.dialog.ImageDialog;

public class MixPadQrScanPresenter extends BasePresenter {
    private Device bleDevice;

    public MixPadQrScanPresenter(BaseActivity baseActivity, Device bleDevice) {
        super(baseActivity);
        this.bleDevice = bleDevice;
    }

    @Override
    public void onQrCodeParsed(QRCode qrCode, String result) {
        // Kept in the inherited mQrCode so the query callback below can put it on the outgoing
        // Intent.
        this.mQrCode = qrCode;
        /*
         * 处理 result，提取 content= 之后的真实内容
         */
        String token = extractToken(result);
        AppLogger.getInstance().debug("qrCode:" + qrCode + ",result:" + result + ",token:" + token);
        // An empty token means no content= segment, or nothing after it; the user is asked to
        // rescan and the screen closes without a query.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.show(R.string.pls_rescan_qr_code);
            mBaseActivity.finish();
            return;
        }
        // The anonymous query is built and run in one expression with the current user id and
        // token; its onQueryResult picks the next screen.
        new com.zenlavex.homemate.model.qrcode.QrCodeInfoQuery() {
            @Override
            public void onQueryResult(int result, String uid, Family family, boolean isPearUid) {
                // Zero is success. The extras uid, QRCode and family_key use the same keys
                // MixPadBindPresenter reads.
                if (result == 0) {
                    AppLogger.getInstance().info("uid:" + uid + ",family:" + family);
                    Intent intent = new Intent();
                    intent.putExtra("uid", uid);
                    intent.putExtra("QRCode", mQrCode);
                    if (bleDevice != null) {
                        intent.putExtra("ble_device", bleDevice);
                    }
                    // A returned family always goes to the family-capture screen; isPearUid is
                    // consulted only when no family came back.
                    if (family != null) {
                        intent.putExtra("family_key", family);
                        ActivityStackManager.startActivity(mBaseActivity, FamilyCaptureResultActivity.class, intent);
                    } else {
                        AppLogger.getInstance().debug("是否弹框引导升级MixPad系统。isPeatUid:" + isPearUid);
                        if (isPearUid) {
                            showUpgradeDialog();
                        } else {
                            ActivityStackManager.startActivity(mBaseActivity, MixPadScanResultActivity.class, intent);
                        }
                    }
                } else {
                    AppLogger.getInstance().e("result:" + result);
                    // Only 502 keeps the activity open, until the expired dialog's button is
                    // pressed; any other code is shown as a toast and the activity closes at once.
                    if (result == 502) {
                        showExpiredDialog();
                    } else {
                        ToastUtil.showResult(result);
                        mBaseActivity.finish();
                    }
                }
            }

        }.query(SessionUtil.getUserId(mBaseActivity.getApplicationContext()), token);
    }

    private void showUpgradeDialog() {
        // The activity is needed for strings, the fragment manager and finishing, so without it no
        // dialog is shown.
        if (mBaseActivity == null) {
            AppLogger.getInstance().e("mBaseActivity is null.");
            return;
        }
        ImageDialog imageDialog = ImageDialog.newInstance(" ", R.drawable.mixpad_system_upgrade_tip,
                mBaseActivity.getString(R.string.mixpad_system_upgrad_guide, mBaseActivity.getString(R.string.mixpad)), mBaseActivity.getString(R.string.know));
        imageDialog.setWidthPercent(85);
        imageDialog.setHeightPercent(60);
        imageDialog.setImgScaleType(ImageView.ScaleType.FIT_CENTER);
        imageDialog.setContentGravity(Gravity.CENTER);
        imageDialog.setTitleVisibility(View.INVISIBLE);
        // Both the button and any dismissal finish the activity, so the flow ends however the
        // dialog closes.
        imageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLogger.getInstance().debug("Click know button.");
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
            }
        });
        imageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mBaseActivity != null) {
                    mBaseActivity.finish();
                }
            }
        });
        imageDialog.show(mBaseActivity.getFragmentManager(), null);
    }

    private void showExpiredDialog() {
        // Only the single button finishes the activity here; unlike the upgrade dialog, no dismiss
        // listener is set.
        CustomizeDialog customizeDialog = new CustomizeDialog(mBaseActivity);
        customizeDialog.setDialogTitleText(mBaseActivity.getString(R.string.tip));
        customizeDialog.showSingleBtnDialog(mBaseActivity.getString(R.string.qr_code_overdue),
                true, new OnBtnClickL[]{new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mBaseActivity.finish();
                    }
                }});
    }

    /**
     * Splits on "&" and takes the first segment containing "content=". The value 8 is the length
     * of "content=", so the token starts right after it in that segment. Example: "a=1&content=xyz"
     * gives "xyz". Returns "" when nothing matches.
     */
    private String extractToken(String url) {
        // Text without "&" splits into one element, the whole string, so a bare "content=xyz" also
        // yields "xyz".
        String[] contents = url.split("&");
        if (contents != null && contents.length > 0) {
            for (String content : contents) {
                // The match can sit anywhere in the segment, so "xcontent=abc" also yields "abc".
                if (content.contains("content=")) {
                    return content.substring(content.indexOf("content=") + 8);
                }
            }
        }
        return "";
    }

    /**
     * Replaces the device put on later intents as ble_device; null means no such extra is added.
     */
    public void setBleDevice(Device device) {
        this.bleDevice = device;
    }
}
