/*
 * Base page for BaseFragmentActivity. onCreateView gets its view from createView, which defaults
 * to createContentView, and keeps the view in rootView. initArguments reads the "device" argument
 * and current family. openFragment pushes the next page onto the host's back stack. The host calls
 * onBackPressed and handleEvent on the current page.
 */
package com.zenlavex.homemate.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.ViewEvent;

/**
 * BaseFragmentActivity 中的页面：视图由 createView()（或 createContentView()）创建并保存在 rootView，
 * 参数中的 "device" 为正在设置的设备（MixPad），可用 openFragment 打开下一页。
 */
public class NewBaseFragment extends BaseFragment {
    protected View rootView;
    /**
     * Set in onCreateView to the host Activity; it is null until the view is created.
     */
    protected Context hostContext;
    /**
     * 参数中的设备（正在设置的 MixPad）
     */
    protected Device mixPad;
    /**
     * Points to the same Device as mixPad once initArguments has read one.
     */
    protected Device selectedDevice;
    /**
     * 当前家庭
     */
    protected String houseId;
    /**
     * Always set to the same value as houseId.
     */
    protected String homeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostContext = getActivity();
        // A view reused from an earlier creation may still belong to the old container. Removing
        // it from its parent avoids the IllegalStateException Android throws when a view with a
        // parent is added again.
        View view = createView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        rootView = view;
        return view;
    }

    /**
     * 创建页面视图，默认使用 createContentView()
     */
    protected View createView() {
        return createContentView();
    }

    /**
     * Returns rootView, which is null on the first creation. Subclasses must override createView
     * or createContentView to get any view at all.
     */
    protected View createContentView() {
        return rootView;
    }

    public Context getActivityContext() {
        return getActivity();
    }

    public Context getFragmentContext() {
        return getActivity();
    }

    public Context obtainContext() {
        return getActivity();
    }

    /**
     * 读取参数：设备及其所在家庭
     */
    protected void initArguments(Bundle args) {
        // The family comes from FamilyManager even when args are null, so houseId is set in every
        // case.
        houseId = FamilyManager.currentFamilyId();
        homeId = houseId;
        // The instanceof test covers null args, a missing "device" key and values of another type;
        // in those cases the device fields are left unchanged.
        if (args != null && args.getSerializable("device") instanceof Device) {
            device = (Device) args.getSerializable("device");
            mixPad = device;
            selectedDevice = device;
        }
    }

    protected void parseArguments(Bundle args) {
        initArguments(args);
    }

    /**
     * 在宿主界面中打开下一页，可按返回键回到本页
     */
    protected void openFragment(NewBaseFragment fragment) {
        // Only a BaseFragmentActivity provides the container id; with any other host, the call
        // logs an error and opens nothing.
        if (!(getActivity() instanceof BaseFragmentActivity)) {
            AppLogger.view().error("Host of " + getClass().getSimpleName() + " is not a BaseFragmentActivity");
            return;
        }
        // The simple class name is both the fragment tag and the back-stack entry name. Two pages
        // of the same class therefore share a tag.
        String tag = fragment.getClass().getSimpleName();
        // add, not replace, keeps this page in the container under the new one. Popping the back
        // stack shows it again.
        getFragmentManager().beginTransaction()
                .add(((BaseFragmentActivity) getActivity()).getContainerId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * 编辑完成：收起软键盘
     */
    protected void onEditDone() {
        // The window token comes from rootView, so nothing happens before the view exists or after
        // detachment from the Activity.
        if (rootView != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    /**
     * 宿主界面的数据有变化时调用，子类按需刷新
     */
    public void handleEvent(ViewEvent event) {
        AppLogger.view().debug(getClass().getSimpleName() + " handleEvent " + event);
    }

    /**
     * 返回键：返回 true 表示已处理，宿主界面不再处理
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Goes through the host's onBackPressed, so the current page's own onBackPressed gets the
     * first chance to handle it.
     */
    public void onBarLeftClick(View view) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    public void onBarRightClick(View view) {
        AppLogger.view().debug(getClass().getSimpleName() + " onBarRightClick");
    }
}
