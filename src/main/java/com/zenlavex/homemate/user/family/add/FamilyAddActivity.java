/*
 * Screen for creating a new family with a name and an optional icon, then switching the session
 * into it. The add button sends the name to FamilyAddPresenter, which reports back through
 * onAddFamilySuccess or onAddFamilyFail. On success, if an icon was picked, the presenter uploads
 * it first and calls onFamilyCreated when done; otherwise onFamilyCreated is called directly.
 * onFamilyCreated logs in again with the new family id. onLoginResult then either opens
 * MainActivity or shows an error and closes. The loading dialog opened on the button click is
 * closed by the failure, main-screen and error paths.
 */
package com.zenlavex.homemate.user.family.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.data.ResultCodeUtil;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.user.photo.SelectPhotoContract;
import com.zenlavex.homemate.user.photo.SelectPhotoPresenter;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.KeyboardUtil;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

import de.greenrobot.event.EventBus;

import java.io.File;

public class FamilyAddActivity extends BaseActivity implements LoginListener, SelectPhotoContract.Callback, FamilyAddContract.View {
    private EditTextWithCompound familyNameEdit;
    private Button addButton;
    /**
     * Bitmap from the photo picker. It and iconFile stay null until onIconSelected and are passed
     * to the presenter for upload.
     */
    private Bitmap iconBitmap = null;
    private ImageView familyIconView;
    private File iconFile;
    private LoginManager loginManager;
    private LoginParam loginParam;
    /**
     * Id of the family being switched to, kept from switchToFamily until onLoginResult stores it
     * as the current family.
     */
    private String familyId;
    private SelectPhotoPresenter selectPhotoPresenter;
    private RelativeLayout iconLayout;
    private FamilyAddPresenter presenter;
    /**
     * Set by onIconSelected. It decides whether onAddFamilySuccess uploads an icon before
     * switching.
     */
    private boolean hasIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_add);
        initViews();
        initPresenter();
    }

    private void initViews() {

        addButton = (Button) findViewById(R.id.familyAddBtn);
        // The button starts disabled in grey and is enabled only by the text listener below once
        // the name is not empty.
        setAddButtonEnabled(false);
        familyIconView = (ImageView) findViewById(R.id.familyIcon);
        familyNameEdit = (EditTextWithCompound) findViewById(R.id.familyName);
        // Family names are capped at 32 characters.
        familyNameEdit.setMaxLength(32);
        familyNameEdit.setNeedRestrict(false);
        familyNameEdit.setRightfulBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        familyNameEdit.setOnTextChangeListener(new EditTextWithCompound.OnTextChangeListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit re-evaluates the button. A non-empty name enables it with the app's
                // topic color; an empty one disables it in gray_holo_dark.
                if (!StringUtil2.isEmpty(familyNameEdit.getText().toString())) {
                    String topicStr = AppSettingUtil.getTopicColor();
                    int topicColor = Color.parseColor(topicStr);
                    addButton.setEnabled(true);
                    addButton.setTextColor(topicColor);
                } else {
                    addButton.setTextColor(getResources().getColor(R.color.gray_holo_dark));
                    addButton.setEnabled(false);
                }
            }
        });
        addButton.setOnClickListener(this);
        iconLayout = (RelativeLayout) findViewById(R.id.family_icon_layout);
        iconLayout.setOnClickListener(this);
    }

    private void setAddButtonEnabled(boolean enabled) {
        // Enabled text uses the font color from AppSettingUtil, and disabled text is fixed at
        // #CCCCCC.
        String topicStr = enabled ? AppSettingUtil.getFontColor() : "#CCCCCC";
        int topicColor = Color.parseColor(topicStr);
        addButton.setTextColor(topicColor);
        addButton.setEnabled(enabled);
    }

    private void initPresenter() {
        presenter = new FamilyAddPresenter(this, this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.familyAddBtn:
                // Repeated fast taps are ignored so one tap sends one add request.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // 获取输入的家庭名称
                String familyName = familyNameEdit.getText().toString();

                if (TextUtils.isEmpty(familyName)) {
                    showToast(getString(R.string.family_name_input));
                    return;
                }

                // Name and network are checked before the loading dialog appears, so these early
                // returns leave no dialog to close.
                if (!NetworkUtil.isNetworkAvailable(mAppContext)) {
                    ToastUtil.showWithDuration(R.string.network_canot_work, 0);
                    return;
                }
                showLoading(true);
                // The result returns asynchronously through onAddFamilySuccess or onAddFamilyFail.
                presenter.addFamily(familyName);

                break;
            case R.id.family_icon_layout:
                KeyboardUtil.hideKeyboard(this);
                // The photo presenter is created on the first icon tap and reused.
                // onActivityResult forwards picker results to it.
                if (selectPhotoPresenter == null) {
                    selectPhotoPresenter = new SelectPhotoPresenter();
                    selectPhotoPresenter.init(FamilyAddActivity.this, this, null);
                }
                selectPhotoPresenter.showSelectDialog();
                break;
        }
    }


    @Override
    public void onIconSelected(Bitmap bitmap, File iconFile) {
        iconBitmap = bitmap;
        this.iconFile = iconFile;
        familyIconView.setImageBitmap(iconBitmap);
        hasIcon = true;
    }

    @Override
    public void onAddFamilySuccess(Family family) {
        // With an icon picked, a family id and a bitmap, the icon is uploaded and the switch waits
        // for the upload callback. If the id or bitmap is missing, the missing part is logged and
        // the switch starts right away. A null family passes a null id.
        if (hasIcon) {
            if (family != null&&!StringUtil2.isEmpty(family.getFamilyId()) && iconBitmap != null) {
                presenter.uploadFamilyIcon(iconBitmap, iconFile, family);
            } else {
                if(family != null&&!StringUtil2.isEmpty(family.getFamilyId())) {
                    AppLogger.uploadLogger().error("onAddFamilySuccess Photo is Null !");
                }else{
                    AppLogger.uploadLogger().error("onAddFamilySuccess FamilyId is Null !");
                }
                onFamilyCreated(family != null ? family.getFamilyId() : null);
            }
        } else {
            onFamilyCreated(family != null ? family.getFamilyId() : null);
        }
    }

    @Override
    public void onFamilyCreated(String familyId) {
        switchToFamily(familyId);
    }

    @Override
    public void onAddFamilyFail(int resultCode, int limitCount) {
        AppLogger.defaultLogger().warn("Fail to add family." + "errorCode:" + resultCode + ",limitCount:" + limitCount);
        showLoading(false);
        // For result 74 the server's limit is shown in family_add_max_count, and a limit of 0 or
        // below is shown as 130. So limitCount 0 gives 130 and 5 gives 5. Any other code shows the
        // generic creation failure.
        if (resultCode == 74) {
            if (limitCount <= 0) {
                limitCount = 130;
            }
            showToast(String.format(getString(R.string.family_add_max_count), limitCount));
        } else {
            showToast(getString(R.string.family_create_fail));
        }
    }

    /**
     * 切换家庭
     *
     * @param familyId
     */
    public void switchToFamily(String familyId) {
        this.familyId = familyId;
        // The login uses the last user id and that user's stored token, with the target family id
        // set on the parameters. This activity receives the result in onLoginResult.
        loginManager = LoginManager.getInstance(mContext);
        String oldUserId = SessionUtil.getLastUserId(mContext);
        String oldToken = SessionUtil.getToken(mContext, oldUserId);
        loginParam = LoginParam.getLoginServerParam(oldUserId, oldToken, "");
        loginParam.familyId = familyId;
        loginManager.addListener(this);
        loginManager.login(loginParam);
    }


    @Override
    public void showLoading(boolean show) {
        if (show) {
            showDialogNow();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showToast(String s) {
        ToastUtil.showText(s);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request codes 17, 18 and 19 are forwarded to the photo
        // presenter; a null presenter is logged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 18:
                case 17:
                case 19:
                    if (selectPhotoPresenter != null) {
                        selectPhotoPresenter.onActivityResult(requestCode, resultCode, data);
                    } else {
                        AppLogger.defaultLogger().error("mSelectPhotoPresenter is null");
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending add request and drops the presenter when the screen goes away.
        if (presenter != null) {
            presenter.cancelRequests();
            presenter = null;
        }
    }

    @Override
    public void onLoginResult(int result) {
        // loginManager is non-null only after switchToFamily, which also registers this listener.
        // Removing it here means one result is handled per switch.
        if (loginManager != null) {
            loginManager.removeListener(this);
            // Result 0 makes the new family current, asks the home view to refresh and opens the
            // main screen. Any other result shows its specific message when ResultCodeUtil has
            // one, else family_switch_failure, and closes the screen.
            if (result == 0) {
                // 更新当前家庭ID
                if (!StringUtil2.isEmpty(familyId)) {
                    FamilyManager2.setCurrentFamilyId(familyId);
                }
                EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                goToMain();
            } else {
                if (ResultCodeUtil.hasResultMessage(result)) {
                    ToastUtil.showResultCode(result);
                    finishWithError();
                } else {// 切换家庭失败
                    ToastUtil.showResource(R.string.family_switch_failure);
                    finishWithError();
                }
            }
        }
    }

    /**
     * 前往主界面
     */
    public void goToMain() {
        showLoading(false);
        // ActivityStackManager.finishOthers is called with this activity before MainActivity is
        // started with is_switch_family set to true. This activity then finishes itself.
        ActivityStackManager.getInstance().finishOthers(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        startActivity(intent);
        finish();
    }

    /**
     * 登录家庭失败, 当前Activity进行关闭
     */
    public void finishWithError() {
        showLoading(false);
        finish();
    }

}
