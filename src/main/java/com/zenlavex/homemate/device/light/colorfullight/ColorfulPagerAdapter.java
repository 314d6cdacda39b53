/*
 * PagerAdapter that keeps the pages as framework fragments. instantiateItem and destroyItem only
 * attach, add or detach, inside one shared transaction. finishUpdate commits that transaction and
 * runs it immediately. Pages are tagged by container id and position, so a page already in the
 * fragment manager is reattached rather than added again. setCurrentPosition should be called on
 * each page change so only the shown page offers its menu.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 彩光灯各页的 ViewPager 适配器（android.app.Fragment）。页面只 attach/detach，不销毁；
 * 当前页之外的页面不显示菜单。
 */
public class ColorfulPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private final List<String> titles;
    private final List<BaseColorfulFragment> fragments;
    /**
     * Non-null only between the first attach or detach of an update and finishUpdate.
     */
    private FragmentTransaction transaction;
    private int currentPosition;

    public ColorfulPagerAdapter(FragmentManager fragmentManager, List<String> titles, List<BaseColorfulFragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.titles = titles;
        this.fragments = fragments;
    }

    /**
     * 记录选中的页，只有它显示菜单
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).setMenuVisibility(i == position);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no title gets an empty title.
        return position < titles.size() ? titles.get(position) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // For example, container id 5 and position 2 give "colorful:5:2". A fragment the manager
        // already holds under that tag is used instead of the list's instance.
        String tag = "colorful:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = fragments.get(position);
            transaction.add(container.getId(), fragment, tag);
        }
        fragment.setMenuVisibility(position == currentPosition);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment in the manager, so the next instantiateItem finds it by
        // tag.
        transaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // commitAllowingStateLoss avoids an exception when the pager updates after state was
            // saved. Running pending transactions makes the page views exist before
            // isViewFromObject compares them.
            transaction.commitAllowingStateLoss();
            transaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches its view only when that view is the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
