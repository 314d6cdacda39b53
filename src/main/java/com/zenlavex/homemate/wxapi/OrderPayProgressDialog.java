/*
 * Shows a modal payment-wait dialog that counts down from 120, one tick per second, on a Handler.
 * Each tick updates the text and reports the remaining count through
 * ProgressCloseCallBack.countDown. If the count reaches zero with no result, the failure state is
 * shown. setPayResult shows success or failure and sets the count to -1, so the following tick
 * dismisses the dialog. Every dismiss clears the pending ticks and calls
 * ProgressCloseCallBack.callBack. Key presses and outside touches cannot close it.
 */
package com.zenlavex.homemate.wxapi;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aztech.AztechKyla.R;

public class OrderPayProgressDialog extends Dialog {
    /**
     * 当前上下文
     */
    private Activity context_s;

    private TextView showProgressText;
    private int countDown;

    private static final int COUNT_DOWN_WHAT = 1;

    /**
     * 布局面板
     */
    private LinearLayout LayoutPanel = null;
    private ImageView mIvPayResult;
    private ProgressBar progressBar;
    /**
     * Tick trace after show(): 120 is shown at once, then 119 and so on, one second apart. When
     * the count hits 0, setPayResult(false) sets -1 and the decrement below makes it -2. The next
     * tick takes the last branch, removes every pending message and dismisses.
     */
    private Handler mHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COUNT_DOWN_WHAT) {
                if (countDown > 0) {
                    // The paying string resource is formatted with the number of seconds left.
                    showProgressText.setText(String.format(context_s.getString(R.string.paying), countDown));
                    mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000L);
                    if (callBack != null)
                        callBack.countDown(countDown);
                } else if (countDown == 0) {
                    setPayResult(false);
                    // This extra queued tick is removed by removeCallbacksAndMessages when the
                    // first of the two pending ticks dismisses the dialog.
                    mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000L);
                } else {
                    removeCallbacksAndMessages(null);
                    dismiss();
                }
                // Runs after every branch, including right after setPayResult(false) set -1, so
                // that path continues from -2.
                countDown--;
            }
        }
    };
    /**
     * Public as well as settable, and may be null. Each use checks for that.
     */
    public ProgressCloseCallBack callBack;

    public void setPayResult(boolean isSuccess) {
        // Stops the countdown. Either result sets -1 so the next tick, one second later, closes the
        // dialog.
        mHanlder.removeMessages(COUNT_DOWN_WHAT);
        if (isSuccess) {
            mIvPayResult.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mIvPayResult.setImageResource(R.drawable.icon_succese);
            showProgressText.setText(R.string.pay_success);
            countDown = -1;
            mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000L);
        } else {
            mIvPayResult.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mIvPayResult.setImageResource(R.drawable.icon_fail);
            showProgressText.setText(R.string.pay_fail);
            countDown = -1;
            mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 1000L);
        }
    }

    /**
     * The panel is inflated and its child views found here, not in onCreate, so setPayResult and
     * setProgressText work even before the dialog is first shown. The panel field is always null
     * at this point, so the check effectively only tests the context.
     */
    public OrderPayProgressDialog(Activity context) {
        super(context, R.style.custom_progress_dialog);
        this.context_s = context;
        if (LayoutPanel == null && context_s != null) {
            LayoutPanel = (LinearLayout) LayoutInflater.from(context_s).inflate(R.layout.dialog_pay_progress,
                    null);
            mIvPayResult = (ImageView) LayoutPanel.findViewById(R.id.ivPayResult);
            progressBar = (ProgressBar) LayoutPanel.findViewById(com.danale.cloud.R.id.progressBar);
            showProgressText = (TextView) LayoutPanel.findViewById(R.id.Control_MyTotali_Text);
        }

        setCanceledOnTouchOutside(false);
    }

    /**
     * 添加事件
     */
    public void setProgressCloseCallBack(ProgressCloseCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 监听回调接口
     */
    public interface ProgressCloseCallBack {
        void callBack();

        void countDown(int countDown);

    }

    @Override
    public void cancel() {
        setCancelable(true);
        super.cancel();
    }

    @Override
    public void dismiss() {
        // Runs on every close path, including timeout and a pay result. Pending ticks are cleared
        // first, then the close callback fires.
        super.dismiss();
        if (mHanlder != null) {
            mHanlder.removeCallbacksAndMessages(null);
        }
        if (callBack != null) {
            callBack.callBack();
        }

    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which places the pre-inflated panel at full size.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setProgressText(String countDown) {
        showProgressText.setText(countDown);
    }


    @Override
    public void show() {
        // Every show restarts the count at 120, drops any ticks left from an earlier show and
        // posts the first tick with no delay.
        super.show();
        setProperty();
        if (mHanlder != null) {
            countDown = 120;
            mHanlder.removeCallbacksAndMessages(null);
            mHanlder.sendEmptyMessageDelayed(COUNT_DOWN_WHAT, 0L);
        }
    }


    public void setProperty() {
        WindowManager.LayoutParams wmLayoutParams = getWindow().getAttributes();
        // The dialog is made three quarters of the screen width: 1080 px gives 810 px. This runs
        // after super.show so the window exists.
        wmLayoutParams.width = (context_s.getResources().getDisplayMetrics().widthPixels) * 3 / 4;
        getWindow().setAttributes(wmLayoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consumes every key, the back key included, so the user cannot close the dialog from the
        // keyboard.
        return true;
    }
}
