/*
 * Logs in with an account and password. onCreate fills in the last account, login checks the input
 * and the network and passes an encoded password to the shared LoginManager, and onLoginResult
 * moves to the UI thread to open the main screen or show the server error. The activity adds
 * itself as a LoginManager listener for each attempt. It removes itself when the result arrives or
 * in onDestroy.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.PasswordUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.Locale;

/**
 * 登录页面：账号和密码登录服务器，成功后进入首页。
 */
public class LoginActivity extends BaseActivity implements LoginListener, View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private ProgressBar progressBar;
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        accountEdit = (EditText) findViewById(R.id.user_login_account_et);
        passwordEdit = (EditText) findViewById(R.id.user_login_password_et);
        progressBar = (ProgressBar) findViewById(R.id.user_login_progress);
        findViewById(R.id.user_login_btn).setOnClickListener(this);
        findViewById(R.id.user_login_register_tv).setOnClickListener(this);
        // 上次登录的账号
        String account = SessionUtil.getAccount(this);
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
            // Puts the cursor after the filled-in account so the user can edit from the end.
            accountEdit.setSelection(account.length());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.user_login_btn) {
            login();
        } else if (v.getId() == R.id.user_login_register_tv) {
            startActivity(new Intent(this, RegisterEmailActivity.class));
        }
    }

    private void login() {
        // Only the account is trimmed. The password is taken as typed, so leading or trailing
        // spaces are part of it.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.show(R.string.user_login_input_empty);
            return;
        }
        // Without a network no request is sent, and the toast shows the server error text for code
        // 319.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.show(ErrorMessages.getServerErrorString(this, 319));
            return;
        }
        // The spinner shows and the button stays disabled until onLoginResult, which stops a
        // second login from starting while one is pending.
        setLoginProgress(true);
        loginManager = LoginManager.getInstance(getApplicationContext());
        // The listener is added before the request is sent, so even an immediate result reaches
        // this activity.
        loginManager.addListener(this);
        // 服务器保存的是编码后的密码
        loginManager.login(LoginParam.getLoginServerParam(account, PasswordUtil.encode(password),
                Locale.getDefault().getLanguage()));
    }

    @Override
    public void onLoginResult(final int result) {
        AppLogger.account().info("login result:" + result);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is removed before the finishing check, so a closing screen also
                // stops getting results from later logins.
                if (loginManager != null) {
                    loginManager.removeListener(LoginActivity.this);
                }
                // A finishing activity gets no view updates or navigation.
                if (isFinishing()) {
                    return;
                }
                setLoginProgress(false);
                if (result == 0) {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("toMainSource", LoginActivity.class.getSimpleName());
                    // CLEAR_TOP closes any activities above an existing main screen in the task,
                    // and finish() then drops the login page from the back stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    // Any non-zero result is turned into a message by ErrorMessages.
                    ToastUtil.show(ErrorMessages.getServerErrorString(LoginActivity.this, result));
                }
            }
        });
    }

    private void setLoginProgress(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        findViewById(R.id.user_login_btn).setEnabled(!loading);
    }

    @Override
    protected void onDestroy() {
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        super.onDestroy();
    }
}
