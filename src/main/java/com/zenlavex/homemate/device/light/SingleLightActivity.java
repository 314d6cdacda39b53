/*
 * Shows the control page for one light. On a fresh start it picks a control fragment by the
 * device's type and gives it the device with "is_action" set to false. Its two public methods
 * drive a delayed loading indicator in the navigation bar. A control call should be followed by
 * scheduleLoadProgress(), and its result by cancelLoadProgress(); the indicator appears only if
 * the result takes longer than PROGRESS_DELAY. All pending callbacks are dropped in onDestroy.
 */
package com.zenlavex.homemate.device.light;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.light.colorfullight.ColorfulLightFragment;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 单个灯的控制：彩光灯（116）、色温灯（38）、RGB 灯（19），其它为调光灯。
 * 控制发出一秒后还没有结果时导航栏显示加载进度。
 */
public class SingleLightActivity extends BaseControlActivity {
    private static final long PROGRESS_DELAY = 1000L;
    private NavigationBar navigationBar;
    /**
     * The handler is bound to the main looper, so showProgress runs on the UI thread and can touch
     * navigationBar.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showProgress = new Runnable() {
        @Override
        public void run() {
            navigationBar.showLoadProgressBar();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_light);
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // With no device there is nothing to control. The activity finishes before any code reads
        // device or deviceName.
        if (device == null) {
            finish();
            return;
        }
        navigationBar.setCenterTitleText(deviceName);
        // After recreation the fragment manager restores the existing fragment, so no new one is
        // created and the restored fragment keeps its state.
        if (savedInstanceState == null) {
            Fragment fragment;
            // For example, type 38 gets ColorLightFragment. Any type not listed, such as 0, falls
            // through to DimmingLightFragment.
            switch (device.getDeviceType()) {
                case 116:
                    fragment = new ColorfulLightFragment();
                    break;
                case 38:
                    fragment = new ColorLightFragment();
                    break;
                case 19:
                    fragment = new RgbLightFragment();
                    break;
                default:
                    fragment = new DimmingLightFragment();
                    break;
            }
            Bundle args = new Bundle();
            args.putSerializable("device", device);
            args.putBoolean("is_action", false);
            fragment.setArguments(args);
            getFragmentManager().beginTransaction().replace(R.id.lightFragmentContainer, fragment).commit();
        }
    }

    /**
     * 控制已发出：一秒内没有取消就显示加载进度
     */
    public void scheduleLoadProgress() {
        // Removing the callback first restarts the one-second timer. With calls at 0 s and 0.6 s,
        // the progress shows at 1.6 s, not at 1 s.
        handler.removeCallbacks(showProgress);
        handler.postDelayed(showProgress, PROGRESS_DELAY);
    }

    public void cancelLoadProgress() {
        handler.removeCallbacks(showProgress);
        // Hides the bar even when showProgress has already run. Removing the callback first stops
        // a pending run from showing it again afterwards.
        navigationBar.cancelLoadProgressBar(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            navigationBar.setCenterTitleText(deviceName);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending showProgress, so it cannot run against this activity's navigationBar
        // after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
