/*
 * Reuses the first-level list but loads the second level, the types whose code is the id of the
 * parent type passed in the intent, with the parent's name as title; without a parent the list is
 * empty and the empty view shows.
 */
package com.zenlavex.homemate.device.manage.add;

import com.zenlavex.homemate.bo.AppProductType;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备：二级产品列表，为 intent 中 "productType" 分类下的产品（其 productTypeCode 为一级分类的 id）
 */
public class DeviceAddTwoPageActivity extends DeviceAddListActivity {

    @Override
    protected List<AppProductType> loadProductTypes() {
        AppProductType parent = (AppProductType) getIntent().getSerializableExtra("productType");
        if (parent == null) {
            return new ArrayList<>();
        }
        String title = getIntent().getStringExtra("deviceTypeName");
        if (title != null) {
            navigationBar.setCenterTitleText(title);
        }
        return queryTypes(parent.getAppProductTypeId(), 2);
    }
}
