/*
 * ViewPager adapter that places fragments directly into the pager container. It collects the adds,
 * attaches and removes from instantiateItem and destroyItem into one transaction, which
 * finishUpdate commits synchronously. setPrimaryItem tracks the visible fragment and toggles menu
 * visibility and user-visible hints so that only this fragment reports as visible. setFragments
 * removes fragments that are no longer present; getItemPosition then reports them as POSITION_NONE
 * so the pager destroys their pages.
 */
package com.zenlavex.homemate.common.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页房间分页的适配器，每页是一个房间的 Fragment（android.app.Fragment）。
 * 页面离开缓存范围时移除其 Fragment，再次显示时重新加入。
 */
public class RoomPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    private List<Fragment> fragments;
    /**
     * Pending transaction for the current update pass; it is null between passes.
     */
    private FragmentTransaction transaction;
    private Fragment primaryFragment;

    public RoomPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        this.fragmentManager = fragmentManager;
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    /**
     * 替换全部页面：不再使用的 Fragment 被移除，然后刷新
     */
    public void setFragments(List<Fragment> fragments) {
        List<Fragment> newFragments = fragments != null ? fragments : new ArrayList<Fragment>();
        FragmentTransaction ft = null;
        for (Fragment old : this.fragments) {
            // Only fragments dropped from the new list are removed: with old [A, B, C] and new [A,
            // C], only B is removed.
            if (!newFragments.contains(old) && old.isAdded()) {
                if (ft == null) {
                    ft = fragmentManager.beginTransaction();
                }
                ft.remove(old);
            }
        }
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the removal now, so the fragment manager no longer holds those fragments when
            // the pager rebuilds its pages.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = newFragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // After [A, B, C] becomes [A, C], C reports position 1 and B reports POSITION_NONE.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // A fragment the manager still knows is attached again rather than added a second time.
        if (fragment.isAdded()) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Removes rather than detaches, so a page scrolled out of range loses its fragment, which
        // is added again when the page returns.
        transaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Committing immediately creates the fragments' views within this update pass.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
