/*
 * Operator step for adding a set-top box remote. It asks KookongSDK for the TV operators of the
 * "areaId" area and lists their names in order. A tap opens IPTVListActivity with the hub device,
 * the chosen operator and the area, then closes this screen.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.SpList;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机顶盒：先选所在地区的电视运营商，再到 IPTVListActivity 选该运营商的机顶盒
 */
public class StbBrandListActivity extends BaseRemoteDataActivity {
    private ListView spListView;
    private int areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_brand_list);
        // Set as in other pickers, though this screen itself finishes directly on click.
        isShouldFinish = true;
        spListView = (ListView) findViewById(R.id.lv_brand);
        // 0 when the intent carries no "areaId".
        areaId = getIntent().getIntExtra("areaId", 0);
        showDialog();
        KookongSDK.getOperaters(areaId, new IRequestResult<SpList>() {
            @Override
            public void onSuccess(String msg, SpList data) {
                dismissDialog();
                // Names follow the order of providers, so a clicked position indexes straight into
                // it.
                showProviders(data.spList);
            }

            @Override
            public void onFail(Integer errCode, String reason) {
                dismissDialog();
                // On failure no list is shown and the user stays here.
                ToastUtil.showToast(R.string.allone_error_data_tip);
            }
        });
    }

    private void showProviders(final List<SpList.Sp> providers) {
        List<String> names = new ArrayList<>();
        for (SpList.Sp sp : providers) {
            names.add(sp.spName);
        }
        spListView.setAdapter(new StbNameAdapter(names));
        spListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(StbBrandListActivity.this, IPTVListActivity.class);
                intent.putExtra("device", device);
                // The operator is passed as "spData", the same key BaseRemoteDataActivity uses
                // when forwarding an operator to the naming screen.
                intent.putExtra("spData", providers.get(position));
                intent.putExtra("areaId", areaId);
                startActivity(intent);
                // Closing here means going back from the next screen skips the operator list.
                finish();
            }
        });
    }
}
