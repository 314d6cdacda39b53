/*
 * Logs the received order and shows a progress dialog that is already set to a failed result, then
 * dismisses it after two seconds if it is still open. The dialog's close callback sets
 * RESULT_CANCELED and finishes.
 */
package com.zenlavex.homemate.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.zenlavex.homemate.common.debug.logger.AppLogger;

/**
 * 微信支付页面：收到订单（weChatOrder、token、device）后显示支付进度。
 * 这里没有微信支付服务，订单不会被支付：显示支付失败，关闭后以 RESULT_CANCELED 返回。
 */
public class WXPayEntryActivity extends Activity {
    private static final long RESULT_SHOW_MILLIS = 2000;
    /**
     * Created with the activity on the main thread, so the delayed dismissal also runs there.
     */
    private final Handler handler = new Handler();
    private OrderPayProgressDialog payDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.weixin().info("pay order:" + getIntent().getSerializableExtra("weChatOrder"));
        payDialog = new OrderPayProgressDialog(this);
        payDialog.setProgressCloseCallBack(new OrderPayProgressDialog.ProgressCloseCallBack() {
            @Override
            public void callBack() {
                setResult(RESULT_CANCELED);
                finish();
            }

            @Override
            public void countDown(int countDown) {
            }
        });
        payDialog.show();
        // 未支付：显示失败结果，稍后关闭
        payDialog.setPayResult(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the timer fires because the dialog may already have been closed.
                if (payDialog.isShowing()) {
                    payDialog.dismiss();
                }
            }
        }, RESULT_SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending dismissal so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (payDialog != null && payDialog.isShowing()) {
            // The callback is detached first so this dismissal does not set a result or call
            // finish again.
            payDialog.setProgressCloseCallBack(null);
            payDialog.dismiss();
        }
        super.onDestroy();
    }
}
