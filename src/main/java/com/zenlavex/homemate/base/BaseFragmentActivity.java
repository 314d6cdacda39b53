/*
 * Base Activity that hosts a stack of NewBaseFragment pages in a FrameLayout it builds in code.
 * Back presses go to the current fragment first, then pop the back stack, and finish the activity
 * at the last entry.
 */
package com.zenlavex.homemate.base;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.zenlavex.homemate.common.BaseActivity;

/**
 * 以 Fragment 组成的界面：内容是一个 id 为 getContainerId() 的容器，Fragment 按返回栈依次叠加，
 * 返回键先交给当前 Fragment 处理。
 */
public abstract class BaseFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code, not inflated. Its id must equal getContainerId, because
        // getCurrentFragment and NewBaseFragment.openFragment both look it up by that id.
        FrameLayout container = new FrameLayout(this);
        container.setId(getContainerId());
        setContentView(container);
    }

    /**
     * 放置 Fragment 的容器 id
     */
    protected abstract int getContainerId();

    /**
     * 容器中当前显示的 Fragment
     */
    public NewBaseFragment getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(getContainerId());
        // Any fragment that is not a NewBaseFragment, or an empty container, gives null.
        // onBackPressed then skips the fragment step.
        return fragment instanceof NewBaseFragment ? (NewBaseFragment) fragment : null;
    }

    @Override
    public void onBackPressed() {
        NewBaseFragment current = getCurrentFragment();
        if (current != null && current.onBackPressed()) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        // With 2 entries, back pops to 1. With 1 or 0, the activity finishes instead of emptying
        // the container.
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
