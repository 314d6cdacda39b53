/*
 * A TabHost whose tabs each stand for a Fragment class. Selecting a tab detaches the previous
 * tab's fragment and attaches the chosen one, creating it and adding it to the container on first
 * use. setup must run before addTab: it builds any missing tab widget and content frame, records
 * the manager and container, and registers this class as the TabHost's own change listener. A
 * listener passed to setOnTabChangedListener is kept separately and is called after the fragment
 * switch.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个选项卡对应一个 Fragment（android.app）的 TabHost：切换时把当前 Fragment 放进内容容器，其余的 detach。
 * 布局里没有 TabWidget（android.R.id.tabs）与 tabcontent 时自动补上。
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private OnTabChangeListener onTabChangeListener;
    /**
     * The tab whose fragment is currently attached; null until the first switch.
     */
    private TabInfo lastTab;

    private static final class TabInfo {
        final String tag;
        final Class<?> cls;
        final Bundle args;
        /**
         * Created lazily on first selection, or recovered from the FragmentManager by tag after
         * recreation.
         */
        Fragment fragment;

        TabInfo(String tag, Class<?> cls, Bundle args) {
            this.tag = tag;
            this.cls = cls;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        this(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // The hierarchy is ensured before super.setup because TabHost.setup looks up the tabs and
        // tabcontent views by id.
        ensureHierarchy(context, containerId);
        super.setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    private void ensureHierarchy(Context context, int containerId) {
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabWidget = new TabWidget(context);
        tabWidget.setId(android.R.id.tabs);
        tabWidget.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(tabWidget, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        FrameLayout tabContent = new FrameLayout(context);
        tabContent.setId(android.R.id.tabcontent);
        // When fragments go into tabcontent itself, tabcontent takes the remaining height.
        // Otherwise tabcontent collapses to zero size, and a separate container with containerId
        // fills the space.
        if (containerId == android.R.id.tabcontent) {
            layout.addView(tabContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        } else {
            layout.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
            FrameLayout container = new FrameLayout(context);
            container.setId(containerId);
            layout.addView(container, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 加一个选项卡：选中时显示 cls 的 Fragment，args 为它的参数 */
    public void addTab(TabSpec tabSpec, Class<?> cls, Bundle args) {
        // TabHost needs content for each tab, so an empty view is supplied; the fragments provide
        // the visible content.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View view = new View(context);
                view.setMinimumWidth(0);
                view.setMinimumHeight(0);
                return view;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), cls, args);
        // After recreation, the FragmentManager may already hold a fragment under this tag. It is
        // reused and detached, so only the selected tab's fragment ends up attached.
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            fragmentManager.beginTransaction().detach(info.fragment).commitAllowingStateLoss();
        }
        // The tab is recorded before the framework addTab because adding the first tab selects it
        // and calls onTabChanged, which must find it in tabs.
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        onTabChangeListener = listener;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Before setup there is no manager, so only the outer listener is called.
        if (fragmentManager != null) {
            FragmentTransaction ft = switchTo(tabId);
            if (ft != null) {
                // Allowing state loss lets the switch happen even after the state has been saved;
                // such a switch may then be missing after recreation.
                ft.commitAllowingStateLoss();
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private FragmentTransaction switchTo(String tabId) {
        TabInfo target = null;
        // Scans all tabs; with duplicate tags, the last match wins.
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                target = info;
            }
        }
        // An unknown tag, or reselecting the current tab, gives no transaction.
        if (target == null || target == lastTab) {
            return null;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.detach(lastTab.fragment);
        }
        if (target.fragment == null) {
            // The fragment is built from the class name with args; the tag lets findFragmentByTag
            // recover it later.
            target.fragment = Fragment.instantiate(context, target.cls.getName(), target.args);
            ft.add(containerId, target.fragment, target.tag);
        } else {
            ft.attach(target.fragment);
        }
        lastTab = target;
        return ft;
    }
}
