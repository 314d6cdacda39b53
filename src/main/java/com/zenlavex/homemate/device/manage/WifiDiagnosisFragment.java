/*
 * Prepares a diagnosis screen for one device or one gateway and, when a matching product type is
 * found, offers a button that opens that product's own page. setArguments does the lookups: it
 * reads a Diagnosis under "diagnosisBean", resolves the device or gateway, and finds its
 * DeviceDesc. loadProductType then fills productName and productType. onCreateView reads those
 * fields for the title and the button, so the arguments must be set before the view is created.
 * onClick starts the activity named by the scheme of the product type's viewUrl.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DeviceDescManager;
import com.zenlavex.homemate.dao.DeviceLanguageManager;
import com.zenlavex.homemate.dao.GatewayCache;
import com.zenlavex.homemate.dao.AppProductTypeManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.UrlIntentUtil;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * @Description:Wifi Diagnosis Fragment
 */

public class WifiDiagnosisFragment extends Fragment implements View.OnClickListener {
    private NavigationBar navigationBar;
    private Button nextButton;
    /**
     * Type 1 is a device diagnosis and type 2 a gateway diagnosis; any other type leaves device,
     * gateway and productType null.
     */
    private Diagnosis diagnosis;
    private Gateway gateway;
    private Device device;
    /**
     * Non-null only when both a DeviceDesc and a language row were found; it gates both the button
     * and onClick.
     */
    private AppProductType productType;
    private String productName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_diagnosis, container, false);
        nextButton = (Button) view.findViewById(R.id.nextButton);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        nextButton.setOnClickListener(this);
        // For type 1 the title is the device name, and for type 2 the gateway's home name; either
        // falls back to the diagnose string when its object is null. Other types keep the layout's
        // title.
        if (diagnosis != null && diagnosis.getDisgnosisType() == 1) {
            //设备类型诊断
            navigationBar.setCenterTitleText(device != null ? device.getDeviceName() : getString(R.string.diagnose));
        } else if (diagnosis != null && diagnosis.getDisgnosisType() == 2) {
            //网关类型诊断
            navigationBar.setCenterTitleText(gateway != null ? gateway.getHomeName() : getString(R.string.diagnose));
        }
        // The button is made visible only here, and only if a product type was resolved.
        if (productType != null) {
            nextButton.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // getSerializable returns null when the key is absent, and then neither branch runs.
        diagnosis = (Diagnosis) args.getSerializable("diagnosisBean");
        if (diagnosis != null && diagnosis.getDisgnosisType() == 1) {
            // A NullPointerException anywhere in this device branch ends the lookup silently;
            // fields already assigned keep their values.
            try {
                device = diagnosis.getDevice();
                if (device != null) {
                    String model = device.getModel();
                    // For device types accepted by DeviceHelper.isCategory23Or22, a model
                    // containing "V" is cut just after its last "V". For example, "ABCV12" becomes
                    // "ABCV".
                    if (!TextUtils.isEmpty(model) && DeviceHelper.isCategory23Or22(device.getDeviceType())
                            && model.contains("V")) {
                        model = model.substring(0, model.lastIndexOf("V") + 1);
                    } else if (TextUtils.isEmpty(model) && device.getDeviceType() == 14 && device.getExtAddr().startsWith("VIEW")) {
                        model = "bcec7653260b4e98b0e653e0a79d83db";
                    } else if (!TextUtils.isEmpty(model) && model.contains("E10")) {//兼容E10
                        model = "7f831d28984a456698dce9372964caf3";
                    }
                    // The first lookup uses the device and the normalised model; if it finds
                    // nothing, a second lookup uses the appDeviceId.
                    DeviceDesc deviceDesc = new DeviceDescManager().queryDeviceDesc(device, model);
                    AppLogger.getInstance().log("deviceDesc:" + deviceDesc);
                    if (deviceDesc == null) {
                        deviceDesc = new DeviceDescManager().queryDeviceDescByAppDeviceId(device.getAppDeviceId());
                    }
                    loadProductType(deviceDesc);
                }
            } catch (NullPointerException e) {

            }
        } else if (diagnosis != null && diagnosis.getDisgnosisType() == 2) {
            UserGatewayBind userGatewayBind = diagnosis.getUserGatewayBind();
            if (userGatewayBind != null) {
                // The gateway comes from GatewayCache by the bind's uid, and its DeviceDesc is
                // looked up by the gateway model alone.
                gateway = GatewayCache.getInstance().getGateway(userGatewayBind.getUid());
                if (gateway != null) {
                    DeviceDesc deviceDesc = new DeviceDescManager().queryDeviceDescByModel(gateway.getModel());
                    loadProductType(deviceDesc);
                }
            }
        }
    }

    /**
     * Tries the "zh" language row first and falls back to "en". Whichever language matched is then
     * passed, with AppConfig.SOURCE, the product name and the app signature, to the AppProductType
     * query. For example, with no zh row but an en row, the query uses "en". A null deviceDesc, or
     * no row in either language, leaves both fields unchanged.
     */
    private void loadProductType(DeviceDesc deviceDesc) {
        if (deviceDesc != null) {
            DeviceLanguageManager deviceLanguageManager = new DeviceLanguageManager();
            String language = "zh";
            DeviceLanguage deviceLanguage = deviceLanguageManager.queryDeviceLanguage(deviceDesc.getDeviceDescId(), language);
            if (deviceLanguage == null) {
                language = "en";
                deviceLanguage = deviceLanguageManager.queryDeviceLanguage(deviceDesc.getDeviceDescId(),
                        language);
            }
            if (deviceLanguage != null) {
                // 根据产品名称查询对应的产品类型
                productName = deviceLanguage.getProductName();
                productType = new AppProductTypeManager().queryAppProductType(
                        AppConfig.SOURCE, language,
                        productName, AppSignatureUtil.getAppSignature(ViHomeApplication.getContext()));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (productType != null) {
            String viewUrl = productType.getViewUrl();
            //去到设备特殊界面时必须跳转到与之对应viewUrl的页面；
            String scheme = UrlIntentUtil.getScheme(viewUrl);
            Intent intent = UrlIntentUtil.createIntent(getActivity(), scheme);
            if (intent != null) {
                // The target screen receives the product name, the product type and the scheme
                // used to reach it.
                intent.putExtra("deviceTypeName", productName);
                intent.putExtra("productType", productType);
                intent.putExtra("add_device_scheme", scheme);
                startActivity(intent);
            }
        }
    }
}
