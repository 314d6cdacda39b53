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
import com.zenlavex.homemate.util.FileUriUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.File;

/**
 * Runs the add-family request, an extra login when the new family is the user's only one, and the
 * icon upload.
 */
public class FamilyAddPresenter implements LoginListener, FamilyAddContract.Presenter {
    FamilyAddContract.View view;
    private Family family;
    private FamilyAddRequest addFamilyCallback;
    final Handler handler = new Handler();
    boolean isRetryModifyIcon = false;

    Context context;
    private String userId;

    public FamilyAddPresenter(Context context, FamilyAddContract.View view) {
        this.view = view;
        this.context = context;
        // The user id is captured once at construction and used for every request and lookup.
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
                        if (addFamilyEvent.getFamily() != null) {
                            // If the event carries no family, the earlier value, which may be
                            // null, is what gets reported.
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
                        // Only code 74 reads a limitCount from the payload; every other failure
                        // passes -1.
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
        if (addFamilyCallback == null) {
            createAddFamilyCallback();
        }
        addFamilyCallback.addFamily(userId, familyName);
        // Resetting the flag allows one icon upload retry for each add attempt.
        isRetryModifyIcon = false;
    }

    @Override
    public void updateFamilyIdAndUser(String familyId, String userId) {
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
        if (iconFile != null) {
            new FamilyAddPresenter$2(this, family, iconFile).modifyIcon(family.getFamilyId(),
                    ChannelIdProvider.getChannelId(context), iconFile, FileUriUtil.getUri(iconFile));
        }
    }

    @Override
    public void onLoginResult(int result) {
        LoginManager.getInstance(context).removeListener(this);
        if (null != view) {
            view.onAddFamilySuccess(family);
        }
    }

}
