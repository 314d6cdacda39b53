/*
 * Shows the family passed in the "family_key" extra and lets the user join it. The join button
 * sends a join command, and a zero result starts a fresh login with that family id. The login
 * callback then records the family as current and returns to the main screen. The activity
 * registers as a LoginManager listener only after a successful join, and it removes itself in the
 * login callback and in onDestroy. Any earlier join request is stopped before a new one is sent,
 * and again when the screen is destroyed.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ToastUtil;

/**
 * 扫描或输入家庭邀请码后的页面：显示家庭，加入后切换到这个家庭
 */
public class FamilyCaptureResultActivity extends BaseActivity implements LoginListener {
    /**
     * 以自己的账号加入家庭
     */
    private static final int CMD_JOIN_FAMILY = 176;
    private Family family;
    /**
     * The join request in flight, kept so that a repeated tap or onDestroy can stop it.
     */
    private JoinRequest joinRequest;
    /**
     * Set only after a successful join and null until then, which is why onDestroy checks it
     * before removing the listener.
     */
    private LoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        family = (Family) getIntent().getSerializableExtra("family_key");
        // Without a family there is nothing to show or join, so the screen closes at once.
        if (family == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(family.getFamilyName());
        ((TextView) findViewById(R.id.user_family_message_tv)).setText(getString(R.string.user_family_join_confirm, family.getFamilyName()));
        Button joinButton = (Button) findViewById(R.id.user_family_primary_btn);
        joinButton.setText(R.string.user_family_join);
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
    }

    private void join() {
        showProgress(true);
        // Stops the previous request, if there is one, so that only the newest join reports back
        // to onJoinResult.
        RequestCanceller.stopRequests(joinRequest);
        joinRequest = new JoinRequest();
        joinRequest.join(family.getFamilyId(), SessionUtil.getUserName(this));
    }

    private void onJoinResult(int result) {
        // A nonzero result is a server error code. The spinner is hidden and the button is enabled
        // again so the user can retry.
        if (result != 0) {
            showProgress(false);
            ToastUtil.show(ErrorMessages.getServerErrorString(this, result));
            return;
        }
        // 以新家庭重新登录
        LoginParam param = LoginParam.getCurrentLoginServerParam(this);
        param.familyId = family.getFamilyId();
        loginManager = LoginManager.getInstance(getApplicationContext());
        loginManager.addListener(this);
        // The result comes back through onLoginResult, because this activity was added as a
        // listener just above.
        loginManager.login(param);
    }

    @Override
    public void onLoginResult(final int result) {
        // The listener removal, the view changes and the activity start all run on the UI thread,
        // whatever thread delivers the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginManager.removeListener(FamilyCaptureResultActivity.this);
                showProgress(false);
                // The listener is removed and the spinner hidden before this check, so a closing
                // screen is left in a clean state even though it skips navigation.
                if (isFinishing()) {
                    return;
                }
                if (result == 0) {
                    FamilyManager2.setCurrentFamilyId(family.getFamilyId());
                }
                Intent intent = new Intent(FamilyCaptureResultActivity.this, MainActivity.class);
                // MainActivity is started after both success and failure. This extra tells it
                // whether the family was switched, which means the result was 0.
                intent.putExtra("is_switch_family", result == 0);
                // CLEAR_TOP closes any screens above an existing MainActivity in the task before
                // that activity is shown.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Shows the spinner and disables the join button together, so the button cannot send a second
     * join while one is pending.
     */
    private void showProgress(boolean show) {
        findViewById(R.id.user_family_progress).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.user_family_primary_btn).setEnabled(!show);
    }

    @Override
    protected void onDestroy() {
        RequestCanceller.stopRequests(joinRequest);
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        super.onDestroy();
    }

    /**
     * Sends the join command for the current account and passes the server's result code to
     * onJoinResult.
     */
    private class JoinRequest extends CommandRequest {
        JoinRequest() {
            super(CMD_JOIN_FAMILY);
        }

        void join(String familyId, String userName) {
            send(payload("familyId", familyId, "userName", userName));
        }

        @Override
        protected BaseEvent onResponse(BaseEvent event) {
            onJoinResult(event.getResult());
            return null;
        }
    }
}
