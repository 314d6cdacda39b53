/*
 * Lets the user pick wired or wireless pairing for a camera being added, and forwards the add-flow
 * extras it received to the next screen. onCreate reads the device id, add scheme, product type
 * and device type name from the launching intent, then builds the title and the tip text from
 * them. onClick sends the wired choice to one screen, and sends the wireless choice to one of two
 * screens depending on whether a device id was supplied.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.device.HopeMusic.util.StringUtil;
import com.zenlavex.homemate.device.danale.secondstage.DanaleAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * 配对选择（无线、有线）
 */

public class DanaleMatchActivity extends BaseActivity {
    private TextView wireSelectTv;
    private TextView wirelessSelectTv;
    private TextView connectWifiTips;
    /**
     * Read from the launching intent. When it is empty or absent, the wireless branch opens the
     * generic first-level add page instead of YsAdd1Activity.
     */
    private String danaleDeviceId;
    private NavigationBar navigationBar;
    private Drawable wiredIcon;
    private Drawable wirelessIcon;
    private String deviceTypeName;
    private String addDeviceScheme;
    private AppProductType productType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_select);
        danaleDeviceId = getIntent().getStringExtra("danale_camera_deviceid_key");
        addDeviceScheme = getIntent().getStringExtra("add_device_scheme");
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        wireSelectTv = (TextView) findViewById(R.id.wire_select_tv);
        wirelessSelectTv = (TextView) findViewById(R.id.wireless_selct_tv);
        connectWifiTips = (TextView) findViewById(R.id.tvConnectWifiTips);
        productType = (AppProductType) getIntent().getSerializableExtra("productType");

        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // Replaced with an empty string so the concatenated title never shows "null". For example,
        // a missing name gives just the add label, while "Camera" gives the add label followed by
        // "Camera".
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        String add = getString(R.string.add);
        navigationBar.setCenterTitleText(add + deviceTypeName);
        //设置连接类型显示
        connectWifiTips.setText(getConnectTypeResId(addDeviceScheme));

        wireSelectTv.setOnClickListener(this);
        wirelessSelectTv.setOnClickListener(this);

        wiredIcon = this.getResources().getDrawable(R.drawable.icon_wired);
        wirelessIcon = this.getResources().getDrawable(R.drawable.icon_wireless);
        wiredIcon.setBounds(0, 0, wiredIcon.getMinimumWidth(), wiredIcon.getMinimumHeight());
        wirelessIcon.setBounds(0, 0, wirelessIcon.getMinimumWidth(), wirelessIcon.getMinimumHeight());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wire_select_tv) {
            // The wired path builds a fresh intent, so only the four extras put here reach
            // DanaleWiredActivity. The "from_wired" value marks which pairing was chosen.
            Intent intent = new Intent(DanaleMatchActivity.this, DanaleWiredActivity.class);
            intent.putExtra("danale_camera_deviceid_key", danaleDeviceId);
            intent.putExtra("danale_from_key", "from_wired");
            intent.putExtra("add_device_scheme", addDeviceScheme);
            intent.putExtra("productType",productType);
            startActivity(intent);
        } else if (v.getId() == R.id.wireless_selct_tv) {
            if (!StringUtil.isEmpty(danaleDeviceId)){
                // Reuses the launching intent instead of a new one. Every extra this screen
                // received is therefore carried on to YsAdd1Activity, along with the ones put
                // again below.
                Intent intent = getIntent();
                intent.setClass(DanaleMatchActivity.this, YsAdd1Activity.class);
                intent.putExtra("danale_camera_deviceid_key", danaleDeviceId);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme",  addDeviceScheme);
                intent.putExtra("productType",productType);
                startActivity(intent);
            }else {
                Intent intent = new Intent(DanaleMatchActivity.this, DanaleAddFirstLevelPageActivity.class);
                // A fixed default name is set first and is replaced only when a non-empty type
                // name came in. Because onCreate turns an absent name into "", an absent name
                // keeps the default.
                intent.putExtra("deviceTypeName", getString(R.string.cradle_xiao_ou_camera));//大乐
                intent.putExtra("danale_camera_deviceid_key", danaleDeviceId);
                if (!StringUtil.isEmpty(deviceTypeName)) {
                    intent.putExtra("deviceTypeName", deviceTypeName);
                }
                intent.putExtra("add_device_scheme", addDeviceScheme);
                intent.putExtra("productType",productType);
                startActivity(intent);
            }
        }
    }


    /**
     * 返回连接类型提示文字
     * @param addDeviceBrand 连接类型
     */
    private int getConnectTypeResId(String addDeviceBrand){
        // Calling equals on the literal means a null scheme falls through to the generic prompt.
        // Only the exact "camera/sc30pt" scheme gets its own text.
        if ("camera/sc30pt".equals(addDeviceBrand)){
            return R.string.select_sc30pt_connect_type;
        }
        return R.string.select_match_type;
    }
}
