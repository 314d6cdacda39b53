/*
 * Second step of email registration. sendStep chains three server calls, and each one starts from
 * the previous call's success callback: check the code, register with the encoded password, then
 * log in through LoginManager. Only one request is kept at a time in the request field; it is
 * replaced on each step and stopped in onDestroy. The login listener is removed when the result
 * arrives or in onDestroy. A successful login opens the main screen, and a failed login after
 * registration sends the user to the login page.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.PasswordUtil;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 邮箱注册第二步：输入验证码和密码，校验后注册并登录。
 */
public class RegisterEmailVerficationfActivity extends BaseActivity implements View.OnClickListener, LoginListener {
    private static final int MIN_PASSWORD_LENGTH = 6;
    private String email;
    private EditText codeEdit;
    private EditText passwordEdit;
    private ProgressBar progressBar;
    private RegisterEmailActivity.EmailAccountRequest request;
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_email_verification);
        // The email comes from the first step. Without it the screen finishes at the end of
        // onCreate, after the views are set up.
        email = getIntent().getStringExtra(RegisterEmailActivity.EXTRA_EMAIL);
        ((TextView) findViewById(R.id.user_register_email_tv)).setText(email);
        codeEdit = (EditText) findViewById(R.id.user_register_code_et);
        passwordEdit = (EditText) findViewById(R.id.user_register_password_et);
        progressBar = (ProgressBar) findViewById(R.id.user_register_progress);
        findViewById(R.id.user_register_btn).setOnClickListener(this);
        findViewById(R.id.user_register_resend_tv).setOnClickListener(this);
        if (TextUtils.isEmpty(email)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.user_register_resend_tv) {
            // Resend sends only the email, like the first step's code request. On success it just
            // hides the progress bar.
            sendStep(RegisterEmailActivity.CMD_GET_EMAIL_CODE, null, null);
        } else if (v.getId() == R.id.user_register_btn) {
            String code = codeEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(R.string.user_register_code_empty);
            } else if (password.length() < MIN_PASSWORD_LENGTH) {
                ToastUtil.show(R.string.user_register_password_short);
            } else {
                // Only the code check is sent here. Registration and login follow from its success
                // callback.
                sendStep(RegisterEmailActivity.CMD_CHECK_EMAIL_CODE, "code", code);
            }
        }
    }

    /**
     * 依次：校验验证码 -> 注册 -> 登录
     */
    private void sendStep(final int cmd, String key, String value) {
        progressBar.setVisibility(View.VISIBLE);
        // The single request field is replaced each time, so a newer step or a resend cancels the
        // older request.
        RequestCanceller.stopRequests(request);
        request = new RegisterEmailActivity.EmailAccountRequest(cmd) {
            @Override
            public void onResult(int result, JSONObject payload) {
                // A finishing screen ignores the result and starts no further step.
                if (isFinishing()) {
                    return;
                }
                // Any failure stops the chain at that step and hides the progress bar. Tapping the
                // register button again restarts from the code check.
                if (result != 0) {
                    progressBar.setVisibility(View.GONE);
                    ToastUtil.show(ErrorMessages.getServerErrorString(RegisterEmailVerficationfActivity.this, result));
                } else if (cmd == RegisterEmailActivity.CMD_CHECK_EMAIL_CODE) {
                    // The password is read from the field and encoded at this moment, so it is the
                    // field's current value that gets registered.
                    sendStep(RegisterEmailActivity.CMD_REGISTER, "password", encodedPassword());
                } else if (cmd == RegisterEmailActivity.CMD_REGISTER) {
                    // The progress bar stays visible until onLoginResult.
                    login();
                } else {
                    // Only the resend command, CMD_GET_EMAIL_CODE, reaches this branch.
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        // Every step sends the email. key and value add the code or the password, and both are
        // null for a resend.
        request.send(RegisterEmailActivity.EXTRA_EMAIL, email, key, value);
    }

    private String encodedPassword() {
        return PasswordUtil.encode(passwordEdit.getText().toString());
    }

    private void login() {
        loginManager = LoginManager.getInstance(getApplicationContext());
        loginManager.addListener(this);
        // Logs in with the email as the account and the same password encoding used for
        // registration.
        loginManager.login(LoginParam.getLoginServerParam(email, encodedPassword(), Locale.getDefault().getLanguage()));
    }

    @Override
    public void onLoginResult(final int result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // login() sets loginManager before adding this listener, so it is not null here.
                loginManager.removeListener(RegisterEmailVerficationfActivity.this);
                if (isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Intent intent;
                if (result == 0) {
                    intent = new Intent(RegisterEmailVerficationfActivity.this, MainActivity.class);
                    intent.putExtra("toMainSource", RegisterEmailVerficationfActivity.class.getSimpleName());
                } else {
                    // 注册成功但登录失败，回到登录页面手动登录
                    intent = new Intent(RegisterEmailVerficationfActivity.this, LoginActivity.class);
                }
                // In both cases CLEAR_TOP closes any activities above the target if it is already
                // in the task, and this screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the pending step request and removes the login listener.
        RequestCanceller.stopRequests(request);
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        super.onDestroy();
    }
}
