/*
 * Tabbed screen for a colorful light with color, temperature and theme pages, plus a music page
 * outside action mode. onCreate reads the device, action and action flag, and in action mode seeds
 * LightCache with the page, theme flag and value that the action implies. onViewCreated builds the
 * pager from child fragments that share one argument bundle, then jumps to that same page. Page
 * changes are saved to LightCache and reported through MtaUtil. Child fragments report chosen
 * actions through onActionSelected, and the host reads the result through getAction.
 */
package com.zenlavex.homemate.device.light.colorfullight;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.cache.LightCache;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.roomfloor.widget.PagerSlidingTabStrip;
import com.zenlavex.homemate.util.MtaUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class ColorfulLightFragment extends BaseFragment implements BaseColorfulFragment.ActionSelectedListener {

    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();
    private List<BaseColorfulFragment> fragments;
    private ColorfulPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ColorfulRGBLightFragment rgbFragment;
    private ColorfulTemperatureLightFragment temperatureFragment;
    private ColorfulThemeFragment themeFragment;
    private ColorfulLightMusicFragment musicFragment;
    private Action action;
    private boolean isAction = false;
    /**
     * Updated only in onPageSelected, so it stays 0 until a page change is reported.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = (Device) getArguments().getSerializable("device");
        action = (Action) getArguments().getSerializable("action");
        isAction = getArguments().getBoolean("is_action");
        // Needs only the arguments just read; it writes to LightCache and touches no views.
        applyAction();
        if (device != null) {
            LightCache.initDevice(getActivity(), device.getDeviceId());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_lifx_rgbw_light, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With a limit of three pages on each side, none of the four pages is destroyed when
        // switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tab_layout);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                currentPage = position;
                // Saves the page per device so the selection can be read back from LightCache.
                LightCache.saveSelectedPage(getActivity(), device.getDeviceId(), position);
                if (pagerAdapter != null) {
                    pagerAdapter.setCurrentPosition(position);
                }
                reportMode(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first page is reported explicitly because the page listener is not told about the
        // initial page.
        reportMode(0);
        setupPager();
        // Uses the same command-to-page mapping as applyAction: theme control to 2, color
        // temperature to 1, anything else to 0.
        if (isAction && action != null) {
            String command =   action.getCommand();
            if (!StringUtil2.isEmpty(command) && command.equals("theme control")) {
                viewPager.setCurrentItem(2);
            } else if (!StringUtil2.isEmpty(command) && command.equals("color temperature")) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void setupPager() {
        fragments = createFragments();
        if (viewPager != null) {
            pagerAdapter = new ColorfulPagerAdapter(getFragmentManager(), buildTitles(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager, 0);
            tabStrip.refreshTabs();
        }
    }

    /**
     * Positions outside 0 to 3 are reported with the literal mode "none".
     */
    private void reportMode(int position) {
        String mode = "none";
        switch (position) {
            case 0:
                mode = getString(R.string.MTAClick_Property_Light_mode_color);
                break;
            case 1:

                mode = getString(R.string.MTAClick_Property_Light_mode_sun);
                break;
            case 2:
                mode = getString(R.string.MTAClick_Property_Light_mode_topic);
                break;
            case 3:
                mode = getString(R.string.MTAClick_Property_Light_mode_music);
                break;
        }
        MtaUtil.trackEvent(getString(R.string.MTAClick_LS20W_ID), getString(R.string.MTAClick_Property_Light_mode), mode);
    }

    /**
     * Returns the stored list when present, so after setupPager every caller, including
     * currentFragment, gets the same instances.
     */
    private List<BaseColorfulFragment> createFragments() {
        if (fragments != null) return fragments;
        List<BaseColorfulFragment> lightFragments = new ArrayList<>();
        // One bundle is shared by all four children, and each reads device, action and is_action
        // from it in BaseColorfulFragment.onCreate.
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("action", action);
        bundle.putSerializable("is_action", isAction);
        rgbFragment = new ColorfulRGBLightFragment();
        rgbFragment.setListener(this);
        rgbFragment.setArguments(bundle);
        temperatureFragment = new ColorfulTemperatureLightFragment();
        temperatureFragment.setListener(this);
        temperatureFragment.setArguments(bundle);
        themeFragment = new ColorfulThemeFragment();
        themeFragment.setListener(this);
        themeFragment.setArguments(bundle);
        // The music page gets no listener and is added only outside action mode, so the list holds
        // three pages for actions and four otherwise.
        musicFragment = new ColorfulLightMusicFragment();
        musicFragment.setArguments(bundle);
        lightFragments.add(rgbFragment);
        lightFragments.add(temperatureFragment);
        lightFragments.add(themeFragment);
        if (!isAction) {
            lightFragments.add(musicFragment);
        }
        return lightFragments;
    }

    private List<String> buildTitles() {
        List<String> titles = new ArrayList<>();
        titles.add(getActivity().getResources().getString(R.string.colorful_rgb));
        titles.add(getActivity().getResources().getString(R.string.colorful_temperature));
        titles.add(getActivity().getResources().getString(R.string.colorful_theme));
        titles.add(getActivity().getResources().getString(R.string.colorful_music));
        return titles;
    }

    /**
     * Example: an action whose command is color temperature stores theme-selected false and page
     * 1, then saves the action's value2 for the device. Nothing is stored unless both an action
     * and a device are present, but prepareDevice still runs whenever isAction is set.
     */
    private void applyAction() {
        if (isAction) {
            ColorStateStore.prepareDevice(getActivity(), device);
            if (action!=null) {
                if (device!=null) {
                    String command = action.getCommand();
                    if (!StringUtil2.isEmpty(command) && command.equals("theme control")) {
                        LightCache.saveThemeSelected(getActivity(), device.getDeviceId(), true);
                        LightCache.saveSelectedPage(getActivity(), device.getDeviceId(), 2);
                    } else if (!StringUtil2.isEmpty(command) && command.equals("color temperature")) {
                        LightCache.saveThemeSelected(getActivity(), device.getDeviceId(), false);
                        LightCache.saveSelectedPage(getActivity(), device.getDeviceId(), 1);
                    } else {
                        LightCache.saveThemeSelected(getActivity(), device.getDeviceId(), false);
                        LightCache.saveSelectedPage(getActivity(), device.getDeviceId(), 0);
                    }
                    LightCache.saveActionValue(getActivity(), device.getDeviceId(), action.getValue2());
                }
            }
        }
    }

    private BaseColorfulFragment currentFragment() {
        // Falls back to page 0 when the view has not been created yet.
        int currentItem = viewPager != null ? viewPager.getCurrentItem() : 0;
        return createFragments().get(currentItem);
    }

    public int getCurrentPage() {

        return currentPage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page is refreshed on resume; offscreen pages keep their last state.
        if (device != null) {
            currentFragment().onRefresh();
        }
    }

    @Override
    public void onActionSelected(Action action) {
        this.action = action;
        AppLogger.getInstance().debug("mAction = " + this.action);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabStrip.removeAllViews();
        tabStrip = null;
        // Clears the children's listeners so they no longer call back into this fragment; the
        // music page never had one.
        if (temperatureFragment != null) {
            temperatureFragment.setListener(null);
        }
        if (rgbFragment != null) {
            rgbFragment.setListener(null);
        }
        if (themeFragment != null) {
            themeFragment.setListener(null);
        }
        rgbFragment = null;
        temperatureFragment = null;
        themeFragment = null;
        pagerAdapter = null;
    }

    public Action getAction() {
        return action;
    }

}
