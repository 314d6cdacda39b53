/*
 * Shows a help web page for one sensor device, picked by the device's model and the system
 * language. onCreate reads the Device from the intent extra "device" and then calls updateTitle,
 * which stores the chosen page in faqUrl. getUrl hands faqUrl to the SimpleWebViewActivity parent.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.webview.SimpleWebViewActivity;

/**
 * @Description:Sensor FAQ
 */
public class SensorFAQActivity extends SimpleWebViewActivity {

    /**
     * Page chosen by updateTitle; stays null when there is no device or its model matches none of
     * the six cases.
     */
    private String faqUrl;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold a Serializable Device under the key "device"; a missing extra leaves
        // device null, and updateTitle then assigns nothing.
        device = (Device) getIntent().getSerializableExtra("device");
        // faqUrl is assigned only here, after super.onCreate has returned.
        updateTitle();
    }

    @Override
    public String getUrl() {
        // Returns null if updateTitle has not run yet or found no matching model.
        return faqUrl;
    }

    /**
     * Only sets faqUrl, from two keys: the language branch and the model string. Each language
     * table maps the same six model strings to pages ending in _cn, _zh or _en. For example, a
     * traditional-Chinese system with the fourth listed model gets the co_zh page.
     */
    private void updateTitle() {
        if (device != null) {
            // Simplified Chinese is tested before traditional Chinese, so if both checks were true
            // the simplified pages would win.
            if (SystemInfoUtil.isSimplifiedChinese()) {
                // None of the switches has a default, so a model outside the six cases leaves
                // faqUrl unchanged.
                switch (device.getModel()) {
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "http://help.example/water_cn.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "http://help.example/temp_hum_cn.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "http://help.example/smoke_cn.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "http://help.example/co_cn.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                        faqUrl = "http://help.example/button_cn.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                        faqUrl = "http://help.example/gas_cn.html";
                        break;
                }
            } else if (SystemInfoUtil.isTraditionalChinese()) {
                switch (device.getModel()) {
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "http://help.example/water_zh.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "http://help.example/temp_hum_zh.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "http://help.example/smoke_zh.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "http://help.example/co_zh.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                        faqUrl = "http://help.example/button_zh.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                        faqUrl = "http://help.example/gas_zh.html";
                        break;
                }
            } else {
                // Every system language other than the two Chinese ones lands here and gets the
                // English pages.
                switch (device.getModel()) {
                    case "2f077707a13f4120846e0775df7e2efe":
                        faqUrl = "http://help.example/water_en.html";
                        break;
                    case "b467083cfc864f5e826459e5d8ea6079":
                        faqUrl = "http://help.example/temp_hum_en.html";
                        break;
                    case "b5db59bfd81e4f1f95dc57fdbba17931":
                        faqUrl = "http://help.example/smoke_en.html";
                        break;
                    case "1ccaa94c49a84abaa9e38687913947ba":
                        faqUrl = "http://help.example/co_en.html";
                        break;
                    case "987b1869e4944218aa0034750d4ac585":
                        faqUrl = "http://help.example/button_en.html";
                        break;
                    case "d0e857bfd54f4a12816295db3945a421":
                        faqUrl = "http://help.example/gas_en.html";
                        break;
                }
            }
        }
    }
}
