// Stand-in for the Umeng social SDK's WeChat callback activity (no WeChat or Umeng SDK here): it reads a
// request or response from the launching intent and passes it to onReq/onResp; a response is also broadcast.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public abstract class WXCallbackActivity extends Activity {
    /**
     * 收到微信结果后发出的广播（只发给本应用）
     */
    public static final String ACTION_RESP = "com.umeng.socialize.weixin.ACTION_RESP";
    public static final String EXTRA_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(EXTRA_ERR_CODE)) {
            onResp(new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0), intent.getIntExtra(EXTRA_ERR_CODE, 0)));
        } else if (intent.hasExtra(EXTRA_TYPE)) {
            onReq(new BaseReq());
        }
    }

    public void onReq(BaseReq req) {
        finish();
    }

    public void onResp(BaseResp resp) {
        Intent result = new Intent(ACTION_RESP).setPackage(getPackageName());
        result.putExtra(EXTRA_TYPE, resp.getType());
        result.putExtra(EXTRA_ERR_CODE, resp.errCode);
        sendBroadcast(result);
    }
}
