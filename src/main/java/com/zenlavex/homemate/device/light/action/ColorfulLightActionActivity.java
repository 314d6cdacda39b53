/*
 * Hosts a ColorfulLightFragment that edits an action for the device passed in the intent, and on
 * the right bar button returns the fragment's action as the activity result. Other code registers
 * back and confirm listeners, and each listener is told the fragment's current page before the
 * activity leaves or confirms. A handler shows the navigation bar's load progress one second after
 * scheduleLoadProgress unless cancelLoadProgress removes the message first. onDestroy drops
 * pending messages and clears both listener lists.
 */
package com.zenlavex.homemate.device.light.action;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 彩色灯添加操作的窗口
 */
public class ColorfulLightActionActivity extends BaseActivity {

    protected NavigationBar navigationBar;
    private ColorfulLightFragment fragment;

    private Action action;
    private Device device;

    private Handler handler;
    /**
     * One message code and one delay in milliseconds, shared by scheduleLoadProgress and
     * cancelLoadProgress so the cancel removes exactly what the schedule queued.
     */
    private final int messageWhat = 1;
    private final int delayMillis = 1000;

    /**
     * Listeners are called in the order they were added, with the fragment's current page.
     */
    private List<BackListener> backListeners = new ArrayList<>();

    public interface BackListener {

        void onBack(int type);
    }

    private List<ConfirmListener> confirmListeners = new ArrayList<>();

    public interface ConfirmListener {
        void onConfirm(int type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initNavigationBar runs before initHandler, so navigationBar is already looked up when a
        // delayed message reaches handleMessage.
        setContentView(R.layout.activity_base_light);
        initNavigationBar();
        initFragment();
        initHandler();
    }

    private void initHandler() {
        // The handler is built on the thread that runs onCreate, so the callback touches the
        // navigation bar on that thread. Returning false also lets the Handler's own handleMessage
        // run, which does nothing on a plain Handler.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                navigationBar.showLoadProgressBar();
                return false;
            }
        });
    }

    protected void initNavigationBar() {
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        if (navigationBar != null) {
            navigationBar.setRightImageViewVisibility(View.GONE);
            navigationBar.setRightText(getResources().getString(R.string.finish));
            navigationBar.setCenterTitleText(getResources().getString(R.string.action_open_color_control));
        }
        // setRightEnabled checks navigationBar for null itself, so this call needs no guard.
        setRightEnabled(true);

    }

    protected void initFragment() {

        // The device extra must be present, because getDeviceType is called on it below without a
        // null check.
        device = (Device) getIntent().getSerializableExtra("device");
        action = (Action) getIntent().getSerializableExtra("action");
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putSerializable("is_action", true);//添加操作
        int deviceType = device.getDeviceType();
        // A fragment is created only for device type 116. For any other type, nothing is added to
        // the container.
        if (deviceType == 116) {
            fragment = new ColorfulLightFragment();

        }


        if (fragment != null) {
            fragment.setArguments(bundle);
            // commitAllowingStateLoss lets the transaction go through even after state was saved,
            // at the cost of losing it if that state is later restored.
            getFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }

    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        for (ColorfulLightActionActivity.BackListener backListener : backListeners) {
            backListener.onBack(fragment.getCurrentPage());
        }
        super.onBackPressed();
    }

    @Override
    public void onBarLeftClick(View view) {
        for (ColorfulLightActionActivity.BackListener backListener : backListeners) {
            backListener.onBack(fragment.getCurrentPage());
        }
        super.onBarLeftClick(view);
    }


    @Override
    public void onBarRightClick(View v) {
        for (ColorfulLightActionActivity.ConfirmListener confirmListener : confirmListeners) {
            confirmListener.onConfirm(fragment.getCurrentPage());
        }
        // The result carries the fragment's current action rather than the one from the intent.
        // The confirm listeners above have already run at this point.
        action = fragment.getAction();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void addBackListener(ColorfulLightActionActivity.BackListener backListener) {
        this.backListeners.add(backListener);
    }


    public void addConfirmListener(ColorfulLightActionActivity.ConfirmListener confirmListener) {
        this.confirmListeners.add(confirmListener);
    }

    public void scheduleLoadProgress() {
        if (handler != null) {
            // Each call queues another message. Two calls within a second queue two messages, and
            // cancelLoadProgress removes both.
            handler.sendEmptyMessageDelayed(messageWhat, delayMillis);
        }
    }

    public void cancelLoadProgress() {
        if (handler != null && handler.hasMessages(messageWhat)) {
            handler.removeMessages(messageWhat);
        }
        // The progress bar is cancelled whether or not the delayed message already fired.
        navigationBar.cancelLoadProgressBar(true);
    }

    public void setRightEnabled(boolean isEnabled) {
        AppSettingUtil.getFontColor();
        if (navigationBar != null) {
            navigationBar.setRightTextViewEnable(isEnabled);
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending message and callback, so the progress bar cannot
            // appear after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        if (backListeners != null) {
            backListeners.clear();
        }
        backListeners = null;
        if (confirmListeners != null) {
            confirmListeners.clear();
        }
        confirmListeners = null;
    }
}
