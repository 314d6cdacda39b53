/*
 * Lists the set-top boxes of the IPTV provider passed in as "spData" and loads remote data for the
 * one tapped. onCreate reads the provider and area id, then fetches boxes with KookongSDK.getIPTV
 * behind a dialog. On success the box names fill the list, and a tap passes that box's bid, the
 * provider and the area id to the inherited loadRemoteData.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;
import com.zenlavex.homemate.device.magiccube.BaseRemoteDataActivity;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * iptv运营商的机顶盒列表
 * 点击机顶盒后，加载遥控器数据
 *
 */
public class IPTVListActivity extends BaseRemoteDataActivity {
    private ListView stbListView;
    private SpList.Sp spData;
    private int areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_iptv_list);
        isShouldFinish = true;
        stbListView = findViewById(R.id.stbList);
        // Requires "spData" in the intent, since its spId is read at once; areaId defaults to 0.
        spData = (SpList.Sp) getIntent().getSerializableExtra("spData");
        areaId = getIntent().getIntExtra("areaId", 0);
        loadIptvList(spData.spId);
    }

    private void loadIptvList(int spId) {
        showDialog();
        KookongSDK.getIPTV(spId, new IRequestResult<StbList>() {
            @Override
            public void onSuccess(String id, StbList stbList) {
                handleStbList(id, stbList);
            }

            public void handleStbList(String id, final StbList _stbList) {
                dismissDialog();
                // Names are added in the same order as stbs, so a clicked position indexes both
                // lists.
                final List<StbList.Stb> stbs = _stbList.stbList;
                List<String> stbNames = new ArrayList<>();
                for (StbList.Stb stb : stbs) {
                    stbNames.add(stb.bname);
                }
                stbListView.setAdapter(new StbNameAdapter(stbNames));
                stbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        StbList.Stb stb = stbs.get(position);
                        // Passes the tapped box's bid with the provider and area id from the
                        // intent.
                        loadRemoteData(false, 1, stb.bid, spData, areaId, null);
                    }
                });
            }

            @Override
            public void onFail(Integer i, String s) {
                ToastUtil.showToast(R.string.allone_error_data_tip);
                dismissDialog();
            }
        });
    }
}
