/*
 * First step of email registration. It checks the address, asks the server for a verification code
 * through a one-off EmailAccountRequest, and on success opens the verification screen with the
 * email. It also holds the command numbers and the EmailAccountRequest helper that the second step
 * reuses to check the code and register.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册第一步：输入邮箱，服务器向邮箱发送验证码。
 */
public class RegisterEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 获取邮箱验证码
     */
    static final int CMD_GET_EMAIL_CODE = 68;
    /**
     * 校验邮箱验证码
     */
    static final int CMD_CHECK_EMAIL_CODE = 69;
    /**
     * 注册
     */
    static final int CMD_REGISTER = 51;
    /**
     * Intent extra key for the email. It is also used as the email field name in request payloads.
     */
    static final String EXTRA_EMAIL = "email";

    private EditText emailEdit;
    private ProgressBar progressBar;
    private EmailAccountRequest codeRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email);
        emailEdit = (EditText) findViewById(R.id.user_register_email_et);
        progressBar = (ProgressBar) findViewById(R.id.user_register_progress);
        findViewById(R.id.user_register_next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.user_register_next_btn) {
            return;
        }
        final String email = emailEdit.getText().toString().trim();
        // Uses the platform email pattern, which also rejects an empty string.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtil.show(R.string.user_register_email_invalid);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Cancels any earlier code request before starting a new one, so only the latest request
        // reports back.
        RequestCanceller.stopRequests(codeRequest);
        codeRequest = new EmailAccountRequest(CMD_GET_EMAIL_CODE) {
            @Override
            public void onResult(int result, JSONObject payload) {
                progressBar.setVisibility(View.GONE);
                if (result == 0) {
                    Intent intent = new Intent(RegisterEmailActivity.this, RegisterEmailVerficationfActivity.class);
                    // email is the trimmed address that already passed the pattern check, captured
                    // when the button was tapped.
                    intent.putExtra(EXTRA_EMAIL, email);
                    startActivity(intent);
                } else {
                    ToastUtil.show(ErrorMessages.getServerErrorString(RegisterEmailActivity.this, result));
                }
            }
        };
        // The payload holds only the email. The second pair is null, so no extra field is added.
        codeRequest.send(EXTRA_EMAIL, email, null, null);
    }

    @Override
    protected void onDestroy() {
        // Stops any code request that is still pending when the screen is destroyed.
        RequestCanceller.stopRequests(codeRequest);
        super.onDestroy();
    }

    /**
     * 邮箱账号的服务器请求（验证码、校验、注册），结果在主线程回调。
     */
    public abstract static class EmailAccountRequest extends RequestCanceller {

        /**
         * Sets the cmd field inherited from RequestCanceller to one of the CMD_ constants, which
         * picks the server command this request sends.
         */
        public EmailAccountRequest(int cmd) {
            this.cmd = cmd;
        }

        /**
         * 发送请求，key/value为成对的参数，值为null的不发送
         */
        public void send(String key1, String value1, String key2, String value2) {
            try {
                JSONObject payload = new JSONObject();
                payload.put(key1, value1);
                // Only the second pair is optional. The first pair is always put, and a null value
                // there makes JSONObject drop that key.
                if (key2 != null && value2 != null) {
                    payload.put(key2, value2);
                }
                request(getCommand(payload));
            } catch (JSONException e) {
                AppLogger.account().error(e);
                // If the payload cannot be built, nothing is sent and the failure is reported with
                // code 1.
                callbackFail(1);
            }
        }

        @Override
        protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
            super.onMainThreadSuccessResult(baseEvent);
            // Success always reaches onResult as result 0 with the response payload.
            onResult(0, baseEvent.getPayloadJson());
        }

        @Override
        protected void onMainThreadFailResult(BaseEvent baseEvent) {
            super.onMainThreadFailResult(baseEvent);
            // A failure event that carries result 0 is changed to 1, so 0 in onResult always means
            // success. For example, a failed event with result 0 reaches onResult as 1 with a null
            // payload.
            onResult(baseEvent.getResult() == 0 ? 1 : baseEvent.getResult(), null);
        }

        public abstract void onResult(int result, JSONObject payload);
    }
}
