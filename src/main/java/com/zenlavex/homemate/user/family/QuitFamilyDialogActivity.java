/*
 * Shows a single-button notice that a family has been deleted. The notice is built from an
 * InfoPushMsg in the intent extra "infoPushMsg", which is cast to FamilyDeletedPushMsg. Dismissing
 * the notice, by the button, back press or a newer intent, runs the cleanup.
 * FamilyManager2.onFamilyDeleted is called for the deleted id. Then the code posts a refresh
 * event, hands off to onNoFamilyLeft, or switches to the user's first remaining family by logging
 * in again. In the switch case the activity registers itself as a LoginListener and finishes only
 * in onLoginResult.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StatusBarUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class QuitFamilyDialogActivity extends BaseActivity implements LoginListener {
  /**
   * The notice currently shown. Every showQuitDialog call reassigns it, which lets the dismiss
   * listener tell whether its dialog is still the current one.
   */
  private CustomizeDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    InfoPushMsg infoPushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
    showQuitDialog(infoPushMsg);
    StatusBarUtil.applyStyle(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Closes the previous notice before the next one is built from the new intent's push message.
    if (dialog != null) {
      dialog.dismiss();
    }
    InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
    showQuitDialog(infoPushMsg);
  }

  private void showQuitDialog(InfoPushMsg infoPushMsg) {
    AppLogger.defaultLogger().debug("infoPushMsg:" + infoPushMsg);
    if (infoPushMsg == null) {
      AppLogger.defaultLogger().error("InnfoPushMsg is null");
      finish();
      return;
    }
    final FamilyDeletedPushMsg familyDeletedPushMsg = (FamilyDeletedPushMsg) infoPushMsg;
    dialog = new CustomizeDialog(this);
    dialog.setContentInCenter(true);
    String text = infoPushMsg.getText();
    // When the push carries no text, the message is built from the family_quit format and the name
    // of the family found under familyId. A missing local family, or no old family in the push,
    // ends the activity without a notice.
    if (TextUtils.isEmpty(text)) {
      // familyId is inherited from BaseActivity
      Family family = FamilyManager.getInstance().getFamily(familyId);
      Family oldFamily = infoPushMsg.getOldFamily();
      if (family == null || oldFamily == null) {
        AppLogger.familyLogger().error("family " + family + ", oldFamily " + oldFamily);
        finish();
        return;
      }
      String familyName = family.getFamilyName();
      text = String.format(getString(R.string.family_quit), familyName);
    }
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        AppLogger.defaultLogger().debug("对话框消失");
        Context context = ViHomeApplication.getContext();
        String curFamilyId = FamilyManager2.getCurrentFamilyId();
        String curUserId = SessionUtil.getUserId(context);
        AppLogger.defaultLogger().debug("curFamilyId:" + curFamilyId
            + ",curUserId:" + curUserId
            + ",familyDeletedPushMsg:" + familyDeletedPushMsg);
        FamilyManager2.onFamilyDeleted(context, familyDeletedPushMsg.getDelFamilyId());
        // A switch is forced only when the current family was deleted; otherwise the home view is
        // refreshed and the activity closes unless a newer notice has replaced this dialog.
        if (StringUtil2.isEqual(curFamilyId, familyDeletedPushMsg.getDelFamilyId())) {
          // Families are read for the user id captured before onFamilyDeleted ran. An empty list
          // hands off to onNoFamilyLeft; otherwise the first entry becomes the family to log into.
          List<Family> families = FamilyManager.getInstance().getFamilies(curUserId);
          if (CollectionUtil.isEmpty(families)) {
            FamilyManager2.onNoFamilyLeft(QuitFamilyDialogActivity.this);
            finish();
          } else {
            StatusBarUtil.applyStyle(QuitFamilyDialogActivity.this);
            showDialogNow();
            Family family = families.get(0);
            AppLogger.defaultLogger().debug("Switch family to " + family);
            LoginManager loginManager = LoginManager.getInstance(context);
            LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
            loginParam.familyId = family.getFamilyId();
            // onLoginResult removes this listener, refreshes the home view and finishes, so the
            // activity stays open until the login completes.
            loginManager.addListener(QuitFamilyDialogActivity.this);
            loginManager.login(loginParam);
          }

        } else {
          EventBus.getDefault().post(new HomeViewRefreshEvent(2));
          // The parameter shadows the field here. The activity finishes only when the dismissed
          // dialog is still the one held in the field.
          if (dialog == QuitFamilyDialogActivity.this.dialog) {
            finish();
          }
        }

      }
    });
    dialog.showSingleBtnDialog(text, new OnBtnClickL[]{new OnBtnClickL() {
      @Override
      public void onBtnClick() {
        if (dialog != null) {
          dialog.dismiss();
        }

      }
    }});
  }

  @Override
  public void onBackPressed() {
    AppLogger.defaultLogger().trace();
    // Dismissing first runs the same deletion cleanup as the button, before the default back
    // handling.
    if (dialog != null) {
      dialog.dismiss();
    }
    super.onBackPressed();
  }

  @Override
  protected boolean userDefaultStatusBar() {
    return false;
  }

  @Override
  public void onLoginResult(int result) {
    LoginManager.getInstance(mAppContext).removeListener(this);
    // The listener is removed before this check so a finishing activity still stops receiving
    // results. The result value itself is never examined.
    if (isFinishingOrDestroyed()) {
      return;
    }
    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
    dismissDialog();
    finish();
  }
}
