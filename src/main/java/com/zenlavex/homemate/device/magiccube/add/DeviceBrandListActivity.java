/*
 * Brand list for adding a remote. It asks KookongSDK for the brands of the IR device type mapped
 * from "deviceType" and lists their names in the same order. A tap loads that brand's first code
 * set through loadRemoteData. isShouldFinish closes this screen once the naming screen opens.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.BrandList;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.ResultChecker;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按设备类型（"deviceType"）列出遥控器品牌，选中后取该品牌的码库
 */
public class DeviceBrandListActivity extends BaseRemoteDataActivity {
    private ListView brandListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brand_list);
        // Set before any request can return, so the base class finishes this screen after
        // forwarding.
        isShouldFinish = true;
        brandListView = (ListView) findViewById(R.id.lv_brand);
        showDialog();
        KookongSDK.getBrandList(ResultChecker.toIrDeviceType(getRemoteType()), new IRequestResult<BrandList>() {
            @Override
            public void onSuccess(String msg, BrandList data) {
                dismissDialog();
                // Names are taken in brand order so a clicked position indexes straight into
                // brands.
                showBrands(data.brandList);
            }

            @Override
            public void onFail(Integer errCode, String reason) {
                dismissDialog();
                // On failure the list stays empty and the user remains here.
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    private void showBrands(final List<BrandList.Brand> brands) {
        List<String> names = new ArrayList<>();
        for (BrandList.Brand brand : brands) {
            names.add(brand.cname);
        }
        brandListView.setAdapter(new StbNameAdapter(names));
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 1, no operator, area 0 and no explicit ids, so the code id is the brand id
                // itself.
                loadRemoteData(false, 1, brands.get(position).brandId, null, 0, null);
            }
        });
    }
}
