/*
 * Template screen that shows one list with an empty placeholder and a title bar, leaving the data,
 * adapter and empty view to subclasses. onCreate runs a fixed order: inflate the layout, find the
 * views and attach the empty view and item click listener, call initData, build the adapter, then
 * let the subclass set up the title bar. Because createEmptyView and getOnItemClickListener run
 * before initData, they cannot rely on anything initData loads, while createAdapter can.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

public abstract class BaseListActivity extends BaseActivity {

    private NavigationBar navigationBar;
    private ListView listView;
    private LinearLayout emptyView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_list);
        initViews();
        initData();
        initAdapter();
        initNavigationBar(navigationBar);
    }

    protected void initNavigationBar(NavigationBar navigationBar) {

    }

    protected abstract void initData();

    protected AdapterView.OnItemClickListener getOnItemClickListener() {
        return null;
    }

    protected abstract BaseAdapter createAdapter();

    protected abstract View createEmptyView();

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        listView = (ListView) findViewById(R.id.listView);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);

        // The placeholder fills the whole container; when no custom view is given, the layout's
        // container is still set as the list's empty view.
        if (createEmptyView() != null) {
            emptyView.addView(createEmptyView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        listView.setEmptyView(emptyView);

        if (getOnItemClickListener() != null) {
            listView.setOnItemClickListener(getOnItemClickListener());
        }
    }

    private void initAdapter() {
        // The adapter is built at most once; a second call returns without touching the list.
        if (adapter == null) {
            adapter = createAdapter();
        } else {
            return;
        }

        if (adapter != null) {
            listView.setAdapter(adapter);
        } else {
            // A subclass must return an adapter; null aborts onCreate with this exception.
            throw new IllegalArgumentException("the method getAdapter can not return null");
        }
    }

    /**
     * Subclasses call this after changing the adapter's backing data; before initAdapter has run
     * it does nothing.
     */
    protected void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public NavigationBar getNavigationBar() {
        return navigationBar;
    }

    public ListView getListView() {
        return listView;
    }
}
