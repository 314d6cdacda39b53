package com.zenlavex.homemate.user.family.add;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.user.ModifyIconCallback;
import com.zenlavex.homemate.util.CloudSyncUtils;

import java.io.File;

/**
 * Handles the icon upload result; every path except a first code-52 failure ends by switching to
 * the new family.
 */
class FamilyAddPresenter$2 extends ModifyIconCallback {
  final FamilyAddPresenter presenter;
  final Family family;
  final File file;

  FamilyAddPresenter$2(FamilyAddPresenter presenter, Family family, File file) {
    this.presenter = presenter;
    this.family = family;
    this.file = file;
  }

  @Override
  public void onModifyIconResult(String picUrl, int errorCode, String errorMsg) {
    AppLogger.defaultLogger().debug("Modify family icon result." + "errorCode:" + errorCode + ",errorMessage:"
        + errorMsg + ",picUrl:" + picUrl + ",isRetryModifyFamilyIcon:" +
        presenter.isRetryModifyIcon);
    // On success the picture URL is saved locally before the switch.
    if (errorCode == 0) {
      family.setPic(picUrl);
      // 更新头像
      FamilyManager.getInstance().updatePic(picUrl, family.getFamilyId());
      presenter.view.onFamilyCreated(family.getFamilyId());
    } else if (errorCode == 52) {
      if (presenter.isRetryModifyIcon) {// 再次上传仍失败直接登录家庭
        presenter.view.onFamilyCreated(family.getFamilyId());
      } else {
        // The flag is set before retrying so that a second code-52 failure gives up and switches
        // anyway; a cloud sync is requested and the upload is repeated after a 2-second delay.
        presenter.isRetryModifyIcon = true;
        CloudSyncUtils.requestSync(presenter.context);

        // retry the upload once after a short delay
        presenter.handler.postDelayed(new FamilyAddPresenter$2$1(this), 2000L);
      }
    } else {
      presenter.view.onFamilyCreated(family.getFamilyId());
    }
  }

}
