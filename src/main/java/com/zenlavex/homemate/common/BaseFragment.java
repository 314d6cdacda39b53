/*
 * Base fragment that captures the host activity and contexts in onAttach, reloads the session user
 * and family on attach and on every resume, and turns visibility changes into callbacks. onStart,
 * onHiddenChanged and setUserVisibleHint each call dispatchShown when the fragment becomes shown.
 * dispatchShown always runs onVisible, onPageShown and refreshOnShow, then onLazyLoad the first
 * time and onRefreshVisible afterwards, tracked by the loaded flag. onResume calls onResumeRefresh
 * only when isForeground holds. Subclasses pass their root view to one of the bindBaseViews
 * variants so that isForeground also checks that view's visibility.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.device.home.ProgressController;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * Fragment 基类：提供宿主界面、Context、当前用户和家庭，并把可见性变化分发给子类：
 * 第一次可见 onLazyLoad()，之后每次可见 onRefreshVisible()，每次可见都调用 onVisible()、
 * onPageShown()、refreshOnShow()，可见时 resume 调用 onResumeRefresh()。
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity activity;
    protected Context context;
    protected Context mContext;
    protected Context mAppContext;
    protected Context appContext;
    protected String userId;
    protected String mUserId;
    protected String mUserName;
    protected String familyId;
    protected String mFamilyId;
    /**
     * 界面显示的家庭，子类可自行切换
     */
    protected String currentFamilyId;
    protected Device device;
    /**
     * 场景等控制命令的发起界面（宿主界面）
     */
    protected Activity controlTarget;
    protected ProgressController progressController;

    private View baseRootView;
    /**
     * Set on the first dispatchShown and never cleared, so onLazyLoad runs at most once per
     * fragment instance.
     */
    private boolean loaded;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        controlTarget = activity;
        context = activity;
        mContext = activity;
        mAppContext = activity.getApplicationContext();
        appContext = mAppContext;
        loadSession();
        currentFamilyId = familyId;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSession();
        if (isForeground()) {
            onResumeRefresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requires resumed, so unhiding before resume produces no callback here.
        if (!hidden && isResumed()) {
            dispatchShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check skips hint changes that arrive before the fragment is resumed.
        if (isVisibleToUser && isResumed()) {
            dispatchShown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another screen counts as shown again:
        // onRefreshVisible runs here, and onResume then also calls onResumeRefresh.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchShown();
        }
    }

    private void loadSession() {
        userId = SessionUtil.getUserId(mAppContext);
        mUserId = userId;
        mUserName = SessionUtil.getUserName(mAppContext);
        familyId = FamilyManager.currentFamilyId();
        mFamilyId = familyId;
    }

    private void dispatchShown() {
        onVisible();
        onPageShown();
        refreshOnShow();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        } else {
            onRefreshVisible();
        }
    }

    /**
     * 是否正显示在最前：已 resume、未隐藏、对用户可见
     */
    public boolean isForeground() {
        return isAdded() && isResumed() && !isHidden() && getUserVisibleHint()
                && (baseRootView == null || baseRootView.getVisibility() == View.VISIBLE);
    }

    /**
     * 记录页面根视图（各子类在创建视图时调用）
     */
    protected void bindBaseViews(View rootView) {
        baseRootView = rootView;
    }

    protected void initBaseView(View rootView) {
        bindBaseViews(rootView);
    }

    protected void setupRootView(View rootView) {
        bindBaseViews(rootView);
    }

    protected void onRootViewCreated(View rootView) {
        bindBaseViews(rootView);
    }

    /**
     * 页面的加载进度条由宿主页面提供
     */
    public void setProgressController(ProgressController progressController) {
        this.progressController = progressController;
    }

    /**
     * 需要登录才能操作时提示用户
     */
    protected void showLoginTip() {
        // Before onAttach mAppContext is null, and no toast is shown.
        if (mAppContext != null) {
            Toast.makeText(mAppContext, R.string.events_login_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        AppLogger.view().debug(getClass().getSimpleName() + " onClick " + v.getId());
    }

    /**
     * 第一次对用户可见
     */
    public void onLazyLoad() {
        AppLogger.view().debug(getClass().getSimpleName() + " onLazyLoad");
    }

    /**
     * 再次对用户可见
     */
    public void onRefreshVisible() {
        AppLogger.view().debug(getClass().getSimpleName() + " onRefreshVisible");
    }

    /**
     * 可见状态下 resume
     */
    public void onResumeRefresh() {
        AppLogger.view().debug(getClass().getSimpleName() + " onResumeRefresh");
    }

    public void onVisible() {
        AppLogger.view().debug(getClass().getSimpleName() + " onVisible");
    }

    public void onPageShown() {
        AppLogger.view().debug(getClass().getSimpleName() + " onPageShown");
    }

    public void refreshOnShow() {
        AppLogger.view().debug(getClass().getSimpleName() + " refreshOnShow");
    }
}
