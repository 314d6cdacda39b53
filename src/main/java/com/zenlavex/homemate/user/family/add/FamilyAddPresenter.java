/*
 * Drives family creation for a FamilyAddContract.View: it sends the add request, may log in again,
 * and uploads a chosen icon before telling the view the family is ready. A successful add stores
 * the returned Family. When the user then has exactly one family, the presenter logs in again and
 * reports success from onLoginResult; otherwise it reports at once. uploadFamilyIcon runs an
 * IconUploadCallback whose result, or one delayed retry through IconUploadRetry, ends in
 * view.onFamilyCreated. The retry flag and handler are state shared with these nested classes.
 */
package com.zenlavex.homemate.user.family.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.cache.ChannelIdProvider;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.family.AddFamilyEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyAddRequest;
import com.zenlavex.homemate.model.login.LoginListener;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.user.ModifyIconCallback;
import com.zenlavex.homemate.util.CloudSyncUtils;
import com.zenlavex.homemate.util.FileUriUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;

public class FamilyAddPresenter implements LoginListener, FamilyAddContract.Presenter {
    FamilyAddContract.View view;
    private Family family;
    private FamilyAddRequest addFamilyCallback;
    /**
     * Created with the presenter, so it posts to the looper of the constructing thread. It carries
     * the delayed icon retry.
     */
    final Handler handler = new Handler();
    /**
     * Allows exactly one delayed upload retry per add, and addFamily resets it.
     */
    boolean isRetryModifyIcon = false;

    Context context;
    private String userId;

    public FamilyAddPresenter(Context context, FamilyAddContract.View view) {
        this.view = view;
        this.context = context;
        // The user id is read once at construction and used for every add request and family
        // lookup.
        userId = SessionUtil.getUserId(ViHomeApplication.getContext());
    }

    @Override
    public void createAddFamilyCallback() {
        addFamilyCallback = new FamilyAddRequest() {
            @Override
            public void onResult(BaseEvent event) {
                AppLogger.defaultLogger().debug("Add family result is " + event);
                if (event != null) {
                    if (event.isSuccess()) {
                        // 添加家庭成功
                        AddFamilyEvent addFamilyEvent = (AddFamilyEvent) event;
                        // If the event carries no Family, the previously stored one, possibly
                        // null, is what gets reported.
                        if (addFamilyEvent.getFamily() != null) {
                            family = addFamilyEvent.getFamily();
                            family.setUserid(userId);
                        }
                        // 当只有1个家庭时,重新登录家庭
                        if (FamilyManager.getInstance().getFamilies(userId).size() == 1) {
                            LoginManager.getInstance(mContext).addListener(FamilyAddPresenter.this);
                            LoginManager.getInstance(mContext).login(LoginParam.getCurrentLoginServerParam(mContext));
                        } else {// 当不止1个家庭时 返回主界面
                            view.onAddFamilySuccess(family);
                        }
                    } else {
                        int limitCount = -1;
                        // limitCount is read from the payload only for result 74, where optInt
                        // yields 0 when the key is absent. Other failures pass -1.
                        if (event.getResult() == 74) {
                            limitCount = event.getPayloadJson().optInt("limitCount");
                        }
                        view.onAddFamilyFail(event.getResult(), limitCount);
                    }
                }
            }
        };
    }

    @Override
    public void addFamily(String familyName) {
        // The request object is created on first use and reused for later adds.
        if (addFamilyCallback == null) {
            createAddFamilyCallback();
        }
        addFamilyCallback.addFamily(userId, familyName);
        // Each new add gets a fresh single retry for its icon upload.
        isRetryModifyIcon = false;
    }

    @Override
    public void updateFamilyIdAndUser(String familyId, String userId) {
        // Nothing is updated unless both ids are non-empty.
        if (!StringUtil2.isEmpty(familyId) && !StringUtil2.isEmpty(userId)) {
            FamilyManager.getInstance().updateUserId(familyId, userId);
        }
    }

    @Override
    public void cancelRequests() {
        RequestCanceller.stopRequests(addFamilyCallback);
    }

    @Override
    public void uploadFamilyIcon(Bitmap bitmap, File iconFile, Family family) {
        // The upload starts only when a file is present, and sends the file's URI and the channel
        // id with it.
        if (iconFile != null) {
            new IconUploadCallback(this, family, iconFile).modifyIcon(family.getFamilyId(),
                    ChannelIdProvider.getChannelId(context), iconFile, FileUriUtil.getUri(iconFile));
        }
    }

    @Override
    public void onLoginResult(int result) {
        LoginManager.getInstance(context).removeListener(this);
        // Success is reported whatever the login result, using the family stored from the add
        // event.
        if (null != view) {
            view.onAddFamilySuccess(family);
        }
    }

    /**
     * Holds the presenter, family and file so the retry can repeat the same upload and report to
     * the same view.
     */
    static class IconUploadCallback extends ModifyIconCallback {
        final FamilyAddPresenter presenter;
        final Family family;
        final File file;

        IconUploadCallback(FamilyAddPresenter presenter, Family family, File file) {
            this.presenter = presenter;
            this.family = family;
            this.file = file;
        }

        @Override
        public void onModifyIconResult(String picUrl, int errorCode, String errorMsg) {
            AppLogger.defaultLogger().debug("Modify family icon result." + "errorCode:" + errorCode + ",errorMessage:"
                    + errorMsg + ",picUrl:" + picUrl + ",isRetryModifyFamilyIcon:" +
                    presenter.isRetryModifyIcon);
            // Code 0 saves the new picture URL on the family and in FamilyManager, then finishes.
            // The first 52 sets the retry flag, requests a cloud sync and schedules one retry
            // after 2000 ms. A second 52, or any other code, finishes without the picture. Every
            // finishing path calls view.onFamilyCreated.
            if (errorCode == 0) {
                family.setPic(picUrl);
                // 更新头像
                FamilyManager.getInstance().updatePic(picUrl, family.getFamilyId());
                presenter.view.onFamilyCreated(family.getFamilyId());
            } else if (errorCode == 52) {
                if (presenter.isRetryModifyIcon) {// 再次上传仍失败直接登录家庭
                    presenter.view.onFamilyCreated(family.getFamilyId());
                } else {
                    presenter.isRetryModifyIcon = true;
                    CloudSyncUtils.requestSync(presenter.context);

                    // retry the upload once after a short delay
                    presenter.handler.postDelayed(new IconUploadRetry(this), 2000L);
                }
            } else {
                presenter.view.onFamilyCreated(family.getFamilyId());
            }
        }

    }

    /**
     * Reruns modifyIcon on the same callback, so its result comes back through that callback with
     * the retry flag already set.
     */
    static class IconUploadRetry implements Runnable {
        final IconUploadCallback callback;

        IconUploadRetry(IconUploadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            this.callback.modifyIcon(this.callback.family.getFamilyId(), ChannelIdProvider.getChannelId(this.callback.presenter
                    .context), this.callback.file, FileUriUtil.getUri(this.callback.file));
        }

    }

}
