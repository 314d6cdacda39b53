/*
 * Receives WeChat SDK callbacks through the Umeng callback activity. A request routes the user by
 * login status: status 0 or -1 opens MainActivity once a current family id exists, and any other
 * status opens LoginActivity. With no family id, a family sync starts and the activity just
 * finishes. A response shows a share toast when its type is the share type, is passed to the base
 * class, and the activity finishes in every case.
 */
package com.zenlavex.homemate.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    private static final int WEIXIN_AUTHOR_LOGIN = 1;
    /**
     * Compared with the response's getType() to decide whether to show the share toast.
     */
    private static final int WEIXIN_SHARE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        int mode = SessionUtil.getLoginStatus(this, SessionUtil.getCurrentUserId(this));
        Intent launchIntent;
        // Without a current family id, the main screen is not opened. The sync starts and the
        // activity closes without starting anything.
        if (mode == 0 || mode == -1) {//允许自动登录
            launchIntent = new Intent(this, MainActivity.class);
            if (TextUtils.isEmpty(FamilyManager2.getCurrentFamilyId())) {
                //未同步完成进行home同步
                FamilyManager2.syncFamily(this);
                finish();
                return;
            }
        } else {//需要手动登录
            launchIntent = new Intent(this, LoginActivity.class);
        }
        startActivity(launchIntent);
        this.finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int type = baseResp.getType();
        AppLogger.weixin().verbose("weixin type = " + type);
        if (type == WEIXIN_SHARE) {
            // Only errCode 0 counts as success; any other value shows the failure toast.
            boolean result = (baseResp.errCode == 0);
            String toastText;
            if (result) {
                toastText = "分享成功";
            } else {
                toastText = "分享失败";
            }
            ToastUtil.show(toastText);
        }

        // A failure in the base handling is logged and swallowed, so finish() below still runs.
        try {
            super.onResp(baseResp);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.thirdParty().exception(e);
        }
        finish();
    }
}
