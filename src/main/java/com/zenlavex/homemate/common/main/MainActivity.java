/*
 * Hosts the four main tabs and forwards its lifecycle to a MainPresenter, which calls back through
 * the MainView.Ui methods. onCreate first picks up tab fragments the FragmentManager kept by tag,
 * then shows the home tab, and only then creates the presenter, so any tab the presenter selects
 * lands on a ready screen. Tab state lives in currentTab and tabFragments and changes only in
 * showTab, which is driven by the tab buttons and by selectMainTab. Refresh requests leave as
 * EventBus HomeViewRefreshEvent or ViewEvent posts rather than as direct calls into the tab
 * fragments.
 */
package com.zenlavex.homemate.common.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.device.home.HomeFragment;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.security.SecurityFragment;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.PersonalFragment;
import com.zenlavex.homemate.view.custom.CountdownTextView;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、场景、安防、我的四个 tab，由 MainPresenter 驱动（登录状态、数据读取、升级检查、推送信息）。
 * 每个 tab 是一个容器，createTabFragment 返回该页的 Fragment 后即显示在容器中。
 */
public class MainActivity extends BaseActivity implements MainView.Ui {
    /**
     * A tab value indexes TAB_NAMES, TAB_CONTAINERS, TAB_BUTTONS and tabFragments, so those arrays
     * must keep the same order and length; a new tab also needs a case in createTabFragment.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_SCENE = 1;
    public static final int TAB_SECURITY = 2;
    public static final int TAB_PERSONAL = 3;
    /**
     * 各 tab 页 Fragment 的类名，也是 "selectMainTab" 的取值
     */
    private static final String[] TAB_NAMES = {
            "com.zenlavex.homemate.device.home.HomeFragment",
            "com.zenlavex.homemate.smartscene.SmartSceneFragment",
            "com.zenlavex.homemate.security.SecurityFragment",
            "com.zenlavex.homemate.user.PersonalFragment"};
    private static final int[] TAB_CONTAINERS = {
            R.id.main_tab_home_container, R.id.main_tab_scene_container, R.id.main_tab_security_container,
            R.id.main_tab_personal_container};
    private static final int[] TAB_BUTTONS = {R.id.main_tab_home, R.id.main_tab_scene, R.id.main_tab_security,
            R.id.main_tab_personal};

    private MainPresenter presenter;
    private final Fragment[] tabFragments = new Fragment[TAB_NAMES.length];
    /**
     * The value -1 matches no tab, so the first showTab call always runs.
     */
    private int currentTab = -1;
    private View progressView;
    private View noticeView;
    private View feedBadge;

    /**
     * 启动页等用整数指定 tab（0 首页，1 场景，2 安防，3 我的），转换为 "selectMainTab" 的取值
     */
    public static String tabName(int tab) {
        // Out-of-range values give null, which selectMainTab logs as an unknown tab; for example,
        // tabName(1) gives the SmartSceneFragment class name.
        return tab >= 0 && tab < TAB_NAMES.length ? TAB_NAMES[tab] : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressView = findViewById(R.id.main_progress);
        noticeView = findViewById(R.id.main_notice);
        feedBadge = findViewById(R.id.main_feed_badge);
        for (int id : TAB_BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
        // Fragments restored after recreation are found by the tag that showTab gave them, so
        // showTab shows them instead of adding a second copy.
        for (int i = 0; i < TAB_NAMES.length; i++) {
            tabFragments[i] = getFragmentManager().findFragmentByTag(TAB_NAMES[i]);
        }
        showTab(TAB_HOME);
        // The presenter is created after showTab(TAB_HOME), so a later selectMainTab for the home
        // tab does nothing because currentTab is already 0.
        presenter = new MainPresenter(this, this);
        presenter.onCreate(getIntent());
    }

    /**
     * tab 页的 Fragment
     */
    private Fragment createTabFragment(int tab) {
        // Any tab outside 0..3 gives null, and showTab then adds nothing for it.
        switch (tab) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_SCENE:
                return new SmartSceneFragment();
            case TAB_SECURITY:
                return new SecurityFragment();
            case TAB_PERSONAL:
                return new PersonalFragment();
            default:
                return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a session the presenter is not resumed; the activity starts LoginActivity and
        // finishes.
        if (!LaunchActivity.isLoggedIn(this)) {
            AppLogger.common().warn("Session is gone, go to login.");
            goToLogin();
            return;
        }
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent for code that reads it later.
        setIntent(intent);
        presenter.onNewIntent(intent);
        // A family switch asks the home view to refresh with code 2.
        if (intent.getBooleanExtra("is_switch_family", false)) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页扫码：HomeFragment 以请求码 30 从本界面打开扫码界面
        if (requestCode == 30 && resultCode == RESULT_OK && data != null) {
            // The scanned text is passed on as EXTRA_CODE; a result other than RESULT_OK, or null
            // data, starts nothing.
            startActivity(new Intent(this, QrCodeResultActivity.class)
                    .putExtra(QrCodeResultActivity.EXTRA_CODE, data.getStringExtra(CaptureActivity.SCAN_RESULT)));
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the activity's own teardown runs.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        presenter.onViewEvent(event);
    }

    @Override
    public void onClick(View v) {
        // A tab button switches the tab and returns here; any other view falls through to
        // BaseActivity.
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i]) {
                showTab(i);
                return;
            }
        }
        super.onClick(v);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void showTab(int tab) {
        // Reselecting the current tab does nothing, not even a fragment transaction.
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        // One transaction is started lazily and shared by all four fragments, so a switch commits
        // at most once.
        FragmentTransaction transaction = null;
        for (int i = 0; i < TAB_NAMES.length; i++) {
            boolean selected = i == tab;
            findViewById(TAB_CONTAINERS[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
            findViewById(TAB_BUTTONS[i]).setSelected(selected);
            // The first visit creates the fragment and adds it with its class name as the tag;
            // later visits only show or hide it. For example, going from home to scene for the
            // first time hides home and adds scene in one commit.
            if (selected && tabFragments[i] == null) {
                tabFragments[i] = createTabFragment(i);
                if (tabFragments[i] != null) {
                    transaction = transaction != null ? transaction : getFragmentManager().beginTransaction();
                    transaction.add(TAB_CONTAINERS[i], tabFragments[i], TAB_NAMES[i]);
                }
            } else if (tabFragments[i] != null) {
                transaction = transaction != null ? transaction : getFragmentManager().beginTransaction();
                if (selected) {
                    transaction.show(tabFragments[i]);
                } else {
                    transaction.hide(tabFragments[i]);
                }
            }
        }
        if (transaction != null) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws after
            // the state has been saved; the cost is that this change may be lost if the activity
            // is recreated.
            transaction.commitAllowingStateLoss();
        }
    }

    public boolean isSceneTabSelected() {
        return currentTab == TAB_SCENE;
    }

    /**
     * 切换家庭后重新检查主机升级：再次发出最近一次主机升级通知，presenter 判断其主机是否属于当前家庭
     */
    public void checkHubUpgrade() {
        // Only a sticky MainEvent that carries a hub upgrade is posted again; otherwise nothing
        // happens.
        MainEvent event = EventBus.getDefault().getStickyEvent(MainEvent.class);
        if (event != null && event.getHubUpgradeEvent() != null) {
            EventBus.getDefault().post(event);
        }
    }

    public void refreshDevices() {
        ViewEvent.postViewEvent("device");
    }

    public void refreshScenes() {
        ViewEvent.postViewEvent("scene");
    }

    /**
     * 安防页不在前台时布防倒计时结束：通知安防数据已变化
     */
    public CountdownTextView.OnCountdownFinishedListener getCountdownFinishedListener() {
        // Each call builds a new listener.
        return new CountdownTextView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                ViewEvent.postViewEvent("security");
            }
        };
    }

    @Override
    public void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        // Empty messages are dropped, and so is any message that arrives while the activity is
        // finishing or destroyed.
        if (!TextUtils.isEmpty(message) && !isFinishingOrDestroyed()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAd(boolean mustShow) {
        noticeView.setVisibility(mustShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUnreadCount(int action) {
        // The action value only reaches the log; every call posts refresh code 3.
        AppLogger.common().debug("Refresh unread count, action:" + action);
        EventBus.getDefault().post(new HomeViewRefreshEvent(3));
    }

    @Override
    public void setFeedBadge(boolean show) {
        feedBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshDevice(Device device) {
        // The device is used only in the log; the refresh itself is a general device ViewEvent.
        AppLogger.common().debug("Refresh device " + device.getDeviceId());
        ViewEvent.postViewEvent("device");
    }

    @Override
    public void refreshMainView() {
        // Refresh code 1 refreshes the whole home view.
        EventBus.getDefault().post(new HomeViewRefreshEvent(1));
    }

    @Override
    public void showUpdateDialog(final UpdateInfo updateInfo) {
        // The dialog is skipped when the activity is finishing, because a dialog cannot be
        // attached to a window that is going away.
        if (isFinishingOrDestroyed()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.events_update_available)
                .setPositiveButton(R.string.events_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is left to the presenter; the Later button only closes the
                        // dialog.
                        presenter.downloadUpdate(updateInfo);
                    }
                })
                .setNegativeButton(R.string.events_update_later, null)
                .show();
    }

    @Override
    public void selectMainTab(String tab, boolean fromIntent) {
        // The tab value is compared with the full class names; null or an unknown name only logs a
        // warning.
        for (int i = 0; i < TAB_NAMES.length; i++) {
            if (TAB_NAMES[i].equals(tab)) {
                showTab(i);
                return;
            }
        }
        AppLogger.common().warn("Unknown main tab " + tab + ", fromIntent:" + fromIntent);
    }

    @Override
    public void onLoggedOut() {
        // This only finishes; unlike goToLogin, it does not open a login screen.
        finish();
    }
}
