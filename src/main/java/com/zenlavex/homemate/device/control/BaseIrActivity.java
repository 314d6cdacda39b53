/*
 * Gives IR screens a shared list of IrButton views and the device's uid, and titles the navigation
 * bar with the device name when both exist.
 */
package com.zenlavex.homemate.device.control;

import android.view.View;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 红外学习/排序界面的基类：持有界面上的红外按键和设备所在主机的 uid
 */
public class BaseIrActivity extends BaseControlActivity {
    /**
     * 子类在 bindViews 中加入的红外按键
     */
    protected List<IrButton> irButtons = new ArrayList<>();
    protected String deviceUid;
    protected NavigationBar navigationBar;

    /**
     * 绑定导航栏并显示设备名称
     */
    protected void initBaseViews() {
        // Copies uid from the base class and empties irButtons, so calling this again drops
        // buttons from an earlier layout.
        deviceUid = uid;
        irButtons.clear();
        initBaseView();
    }

    protected void initBaseView() {
        View bar = findViewById(R.id.nbTitle);
        if (bar instanceof NavigationBar) {
            navigationBar = (NavigationBar) bar;
            if (deviceName != null) {
                navigationBar.setCenterTitleText(deviceName);
            }
        }
    }
}
