/*
 * Hosts one tab per light that shares this device's uid and extAddr, as returned by DeviceManager.
 * The devices are sorted, and each gets a tab whose tag is its device type. Type 19 opens
 * RgbLightFragment, type 0 opens DimmingLightFragment, and any other type falls back to
 * RgbLightFragment. Each fragment receives its own device plus this activity's device id. The tab
 * last chosen is stored through AppPreferences and restored on the next launch. The timing menu
 * item opens the timing list for whichever tab's device is showing.
 */
package com.zenlavex.homemate.device.light;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.preferences.AppPreferences;
import com.zenlavex.homemate.util.DeviceSortUtil;
import com.zenlavex.homemate.view.custom.FragmentTabHost;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 单火线多头灯
 */
public class MultipleLightActivity extends BaseControlActivity implements TabHost.OnTabChangeListener {
    /**
     * Bundle key under which every tab fragment receives the host device's id, alongside its own
     * device under "device".
     */
    public static final String RGB_DEVICE_ID_KEY = "key_rgb_device_id";
    private List<Device> devices;
    private FragmentTabHost tabHost = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_light);
        // The tab host must be set up before populateTabs calls addTab on it.
        initTabHost();
        populateTabs();
    }
    protected void initTabHost() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getFragmentManager(), android.R.id.tabcontent);
    }

    @SuppressWarnings("unchecked")
    protected void populateTabs() {
        // When device is null, no tabs are added, no tab listener is set and no tab is selected.
        if (device != null) {
            devices = DeviceManager.getInstance().selectDevicesByExtAddr(device.getUid(), device.getExtAddr());
            if (devices != null) {
                Collections.sort(devices, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        Device device = (Device) lhs;
                        Device device1 = (Device) rhs;
                        return compareDevices(device, device1);
                    }

                    public int compareDevices(Device device, Device device1) {
                        // The arguments are swapped, so the list is sorted in the reverse of
                        // compareDeviceType's own order.
                        return DeviceSortUtil.compareDeviceType(device1.getDeviceType(), device.getDeviceType());
                    }
                });
                for (int i = 0; i < devices.size(); i++) {
                    int deviceType = devices.get(i).getDeviceType();
                    // The tag is the device type as text, such as "19". onTabChanged relies on
                    // this tag to tell the RGB tab from the others, and two devices of the same
                    // type would share a tag.
                    tabHost.addTab(tabHost.newTabSpec(String.valueOf(deviceType)).setIndicator(createTabIndicator(deviceType)),
                            //用于生成需要呈现的界面，并且在该界面和具体tabSpec之间建立了联系
                            fragmentClassForType(deviceType), createTabArgs(i));
                }
            }
            tabHost.setOnTabChangedListener(this);//设置切换选项卡监听器
            // A stored true selects tab 0, and anything else selects tab 1.
            if (AppPreferences.isFirstTabSelected(context)) {
                tabHost.setCurrentTab(0);
            } else {
                tabHost.setCurrentTab(1);
            }
        }
    }



    private View createTabIndicator(int deviceType) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        // Types other than 19 and 0 get the inflated view with its layout text and background
        // unchanged.
        switch (deviceType){
            case 19:
                //RGB
                tv.setText(getString(R.string.rgb));
                tv.setBackgroundResource(R.drawable.btn_tab_left_selector);
                break;
            case 0:
                //白光
                tv.setText(getString(R.string.white_light));
                tv.setBackgroundResource(R.drawable.btn_tab_right_selector);
                break;
        }
        return view;
    }

    private Class<?> fragmentClassForType(int deviceType) {
        // Any type other than 19 or 0 keeps this RGB default.
        Class<?> fragment = RgbLightFragment.class;
        switch (deviceType){
            case 19:
                //RGB
                fragment = RgbLightFragment.class;
                break;
            case 0:
                //白光
                fragment = DimmingLightFragment.class;
                break;
        }
        return fragment;
    }

    private Bundle createTabArgs(int position) {
        Bundle args = new Bundle();
        // The position indexes the sorted list, so each tab's arguments match the device whose tab
        // was added at that index.
        Device tabDevice = devices.get(position);
        args.putSerializable("device", tabDevice);//目标设备对象
        args.putSerializable(RGB_DEVICE_ID_KEY, device.getDeviceId());
        return args;
    }

    /**
     * Tag "19" stores true and every other tag stores false; populateTabs maps this to tab 0 or
     * tab 1 on the next launch.
     */
    @Override
    public void onTabChanged(String s) {
        //tab有RGB、WARM
        if (s.equalsIgnoreCase(String.valueOf(19))) {
            //记录第一个tab为true
            AppPreferences.setFirstTabSelected(context, true);
        } else {
            //记录第二个tab为false
            AppPreferences.setFirstTabSelected(context, false);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.shareTextView:
                popup.dismiss();
                Intent intent = new Intent(this, DeviceTimingListActivity.class);
                // The current tab index is used as an index into devices, which holds because tabs
                // were added in the sorted list's order.
                intent.putExtra("device", devices.get(tabHost.getCurrentTab()));
                startActivity(intent);
                break;
            // Settings and timing-mode are left to BaseControlActivity, and ids not listed here
            // are ignored.
            case R.id.settingsTextView:
                super.onClick(v);
                break;
            case R.id.timingModeTextView:
                super.onClick(v);
                break;
        }
    }

}
