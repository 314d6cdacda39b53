/*
 * Runs family delete, leave and icon upload requests and posts every outcome to the view on the
 * main looper. Delete and leave share one callback. On success it removes the family locally and
 * puts back the current family id captured when the request was sent, then tells the view. release
 * clears the view and drops posted results, so a released presenter makes no view calls.
 */
package com.zenlavex.homemate.user.family.detailsnew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.api.FamilyApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.cache.ChannelIdProvider;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.DeleteFamilyMember;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.model.user.ModifyIconCallback;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.FileUriUtil;

import java.io.File;

/**
 * 家庭详情的操作：删除家庭（创建者）、退出家庭（成员）、上传家庭图标，结果在主线程回调
 */
public class FamilyDetailsPresenter {
    private static final int OPT_DELETE = 1;
    private static final int OPT_EXIT = 2;
    /**
     * Uses the application context, so the presenter holds no activity.
     */
    private final Context context = ViHomeApplication.getAppContext();
    /**
     * Every view call in this class is posted through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * release sets this to null, and each posted runnable checks it first.
     */
    private FamilyDetailsContract.LightControlView view;

    public FamilyDetailsPresenter(FamilyDetailsContract.LightControlView view) {
        this.view = view;
    }

    public void deleteFamily(final String familyId) {
        // Deleting the whole family reports as operation type 1.
        FamilyApi.deleteFamily(familyId, removedCallback(familyId, OPT_DELETE));
    }

    /**
     * 从家庭中删除自己
     */
    public void exitFamily(final String familyId) {
        String userName = SessionUtil.getUserName(context);
        DeleteFamilyMember request = new DeleteFamilyMember();
        request.setEventDataListener(removedCallback(familyId, OPT_EXIT));
        // The session user name is passed for both user arguments.
        request.delete(userName, userName, familyId);
    }

    private ControlResultCallback removedCallback(final String familyId, final int optType) {
        // 本地删除会清空当前家庭；界面据发请求时的当前家庭决定是否切换到其他家庭
        final String currentFamilyId = FamilyManager2.getCurrentFamilyId();
        return new ControlResultCallback() {
            @Override
            public void onResultReturn(final BaseEvent event) {
                // A null event counts as a failure.
                final boolean success = event != null && event.getResult() == 0;
                // Local deletion runs on the callback's thread, before the view is told.
                if (success) {
                    // 本地删除这个家庭的数据
                    FamilyManager2.onFamilyDeleted(context, familyId);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        if (success) {
                            // Puts back the id captured when the request was sent. For example,
                            // deleting family B while A is current leaves A current.
                            FamilyManager2.setCurrentFamilyId(currentFamilyId);
                            view.onOperationSuccess(optType);
                        } else {
                            view.onOperationFailure(optType);
                        }
                    }
                });
            }
        };
    }

    public void uploadIcon(String familyId, File file) {
        // The anonymous callback both starts the upload through modifyIcon and receives its
        // result.
        new ModifyIconCallback() {
            @Override
            public void onModifyIconResult(final String picUrl, final int errorCode, String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        // An errorCode of 0 means success and passes the uploaded picture URL. Any
                        // other code goes to the view unchanged.
                        if (errorCode == 0) {
                            view.onIconUploaded(picUrl);
                        } else {
                            view.onIconUploadFailure(errorCode);
                        }
                    }
                });
            }
        }.modifyIcon(familyId, ChannelIdProvider.getChannelId(context), file, FileUriUtil.getUri(file));
    }

    public void release() {
        view = null;
        // Removes results already posted, so nothing queued before release reaches the view.
        handler.removeCallbacksAndMessages(null);
    }
}
