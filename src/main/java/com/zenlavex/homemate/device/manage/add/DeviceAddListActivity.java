/*
 * Lists the first level of product types for adding a device and sends a tap to the page that
 * handles that type. onCreate loads the types through the overridable loadProductTypes, works out
 * a display name for each into names, and binds names to the list. onItemClick uses the tapped
 * position to index both lists, so the two must stay the same length and order. A type whose view
 * URL yields no intent opens the second-level list, which is this class reused with a different
 * loader.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AppProductTypeLanguageDao;
import com.zenlavex.homemate.dao.AppProductTypeManager;
import com.zenlavex.homemate.util.AppSignatureUtil;
import com.zenlavex.homemate.util.SystemInfoUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.util.UrlIntentUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备：一级产品分类列表。产品的 viewUrl 对应添加页面时直接进入，否则进入二级分类。
 */
public class DeviceAddListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * 添加设备的产品分类（appProductType.productTypeCode）
     */
    static final String ADD_DEVICE_TYPE_CODE = "device";
    /**
     * Filled once in onCreate; entry i matches names entry i and list row i.
     */
    protected List<AppProductType> productTypes = new ArrayList<>();
    protected final List<String> names = new ArrayList<>();
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_list);
        // Assigned before loadProductTypes runs, because the second-level subclass sets its title
        // on this bar from inside that call.
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.device_add));
        productTypes = loadProductTypes();
        String language = SystemInfoUtil.getLanguageCode(mAppContext);
        AppProductTypeLanguageDao languageDao = new AppProductTypeLanguageDao();
        for (AppProductType type : productTypes) {
            AppProductTypeLanguage productLanguage = languageDao.getProductLanguage(type.getProductNameId(), language);
            if (productLanguage == null) {
                productLanguage = languageDao.getProductLanguage(type.getProductNameId(), SystemInfoUtil.getEnglishLanguageCode());
            }
            // A custom name wins; otherwise the current-language name, then the English one, then
            // an empty string, so each type adds exactly one entry.
            String name = !TextUtils.isEmpty(type.getCustomName()) ? type.getCustomName()
                    : (productLanguage != null ? productLanguage.getProductName() : "");
            names.add(name);
        }
        ListView listView = (ListView) findViewById(R.id.deviceAddListView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        // queryTypes returns an empty list rather than null, so the empty view shows exactly when
        // no types were found.
        findViewById(R.id.deviceAddEmpty).setVisibility(productTypes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 一级产品分类，当前语言没有时用英文
     */
    protected List<AppProductType> loadProductTypes() {
        return queryTypes(ADD_DEVICE_TYPE_CODE, 1);
    }

    /**
     * Queries types under code at the given level for the app signature and current language, and
     * repeats the query in English when that gives null or an empty list; the result is never
     * null.
     */
    protected List<AppProductType> queryTypes(String code, int level) {
        AppProductTypeManager manager = new AppProductTypeManager();
        String source = AppSignatureUtil.getSignature(mAppContext);
        List<AppProductType> types = manager.getAppProductTypes(code, SystemInfoUtil.getLanguageCode(mAppContext), source, level);
        if (types == null || types.isEmpty()) {
            types = manager.getAppProductTypes(code, SystemInfoUtil.getEnglishLanguageCode(), source, level);
        }
        return types == null ? new ArrayList<AppProductType>() : types;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppProductType type = productTypes.get(position);
        String scheme = UrlIntentUtil.getScheme(type.getViewUrl());
        Intent intent = UrlIntentUtil.createIntent(this, scheme);
        // A null intent means nothing handles the type's scheme: on the first level the tap opens
        // the second-level list for this type, while on the second level there is nothing deeper,
        // so only a toast is shown.
        if (intent == null) {
            if (this instanceof DeviceAddTwoPageActivity) {
                ToastUtil.show(R.string.device_add_not_supported);
                return;
            }
            intent = new Intent(this, DeviceAddTwoPageActivity.class);
        }
        // The tapped type becomes the parent the second-level page queries under, and its name
        // becomes that page's title.
        intent.putExtra("productType", type);
        intent.putExtra("add_device_scheme", scheme);
        intent.putExtra("deviceTypeName", names.get(position));
        startActivity(intent);
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
