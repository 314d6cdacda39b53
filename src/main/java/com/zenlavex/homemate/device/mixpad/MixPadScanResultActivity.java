/*
 * Shows the scanned device's code and its family, and binds it to the current family when the user
 * confirms. MixPadBindPresenter does the work and reports back through the View2 callbacks. While
 * a bind runs the button is disabled and a progress dialog shown; an error undoes both, and
 * success posts a device view event and closes the page.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 扫描 MixPad 二维码的结果：显示 MixPad 和它所在的家庭，确认后绑定到当前家庭
 */
public class MixPadScanResultActivity extends BaseActivity implements MixPadContract.View2 {
    private TextView uidText;
    private TextView familyText;
    private Button bindButton;
    private MixPadBindPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mixpad_scan_result);
        uidText = (TextView) findViewById(R.id.tv_mixpad_uid);
        familyText = (TextView) findViewById(R.id.tv_mixpad_family);
        bindButton = (Button) findViewById(R.id.btn_mixpad_bind);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before starting so repeated taps cannot start a second bind; onError
                // enables it again.
                bindButton.setEnabled(false);
                showDialog();
                presenter.start();
            }
        });
        // Created last, but clicks are handled only after onCreate returns, so presenter is set by
        // then.
        presenter = new MixPadBindPresenter(this, getIntent(), this);
    }

    @Override
    public void onQrCodeParsed(QRCode qrCode, String result) {
        uidText.setText(getString(R.string.mixpad_scan_uid, result));
    }

    @Override
    public void onDeviceBound(Device device) {
        dismissDialog();
        ViewEvent.postViewEvent("device");
        ToastUtil.show(R.string.mixpad_bind_success);
        finish();
    }

    @Override
    public void onFamilyBound(Family family) {
        // A null family clears the text.
        familyText.setText(family != null ? family.getFamilyName() : "");
    }

    @Override
    public void onError(int result) {
        dismissDialog();
        bindButton.setEnabled(true);
        ToastUtil.showResultToast(result);
    }

    @Override
    public void onNoFamily() {
        familyText.setText(R.string.mixpad_no_family);
    }
}
