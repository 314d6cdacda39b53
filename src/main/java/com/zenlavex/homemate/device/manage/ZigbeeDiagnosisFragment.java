/*
 * Lists the devices handed in for a hub-offline diagnosis under a header of tips, and opens a
 * device's settings screen when one is tapped. setArguments copies the device list from
 * "diagnosisDeviceList" and reads diagnosisType. onCreateView then uses both for the tip text, the
 * adapter and the title. onResume reloads each listed device from DeviceManager by id, drops any
 * that are no longer found, and notifies the adapter.
 */
package com.zenlavex.homemate.device.manage;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.ActionDescriptionUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:Hub不在线诊断引导
 */
public class ZigbeeDiagnosisFragment extends Fragment implements AdapterView.OnItemClickListener {
    private NavigationBar navigationBar;
    private ListView listView;
    private DiagnosisDeviceAdapter adapter;
    private TextView tipView1, tipView2;
    private int diagnosisType;
    /**
     * Never reassigned; setArguments and onResume change it only in place, through clear and
     * addAll.
     */
    private List<Device> deviceList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zigbee_diagnosis, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        navigationBar = (NavigationBar) view.findViewById(R.id.navigationBar);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.heard_view_hub_zigbee_offline, null);
        tipView1 = (TextView) headView.findViewById(R.id.tvTip1);
        tipView2 = (TextView) headView.findViewById(R.id.tvTip2);
        listView.addHeaderView(headView);
        // A diagnosisType of 2 fills the placeholder in both tips with the host string; any other
        // value uses the mixpad string.
        tipView1.setText(String.format(getString(R.string.hub_zigbee_offline_tip),
                diagnosisType == 2 ?
                        getString(R.string.device_add_host) : getString(R.string.mixpad)));
        tipView2.setText(String.format(getString(R.string.hub_zigbee_offline_step2),
                diagnosisType == 2 ?
                        getString(R.string.device_add_host) : getString(R.string.mixpad)));
        adapter = new DiagnosisDeviceAdapter(getActivity(), deviceList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Only the first device's uid is used to find the hub whose name becomes the title; if no
        // hub is found, the diagnose string is shown.
        if (CollectionUtil.isNotEmpty(deviceList)) {
            // 以第一个设备所属主机的名称作为标题
            Device hubDevice = ActionDescriptionUtil.getHubDevice(deviceList.get(0).getUid());
            navigationBar.setCenterTitleText(hubDevice != null ?
                    hubDevice.getDeviceName() : getString(R.string.diagnose));
        }
        return view;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            // Clearing first keeps repeated setArguments calls from piling up duplicate devices.
            deviceList.clear();
            // getInt returns 0 when the key is absent, which selects the mixpad wording.
            diagnosisType = args.getInt("diagnosisType");
            Serializable serializable = args.getSerializable("diagnosisDeviceList");
            if (serializable != null) {
                // This local name shadows the field, so the addAll below goes through
                // this.deviceList.
                List deviceList = (List) serializable;
                if (serializable != null) {
                    this.deviceList.addAll(deviceList);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each entry is replaced by DeviceManager's current copy of that device, so the rows show
        // fresh data. For example, three devices of which one has since been deleted leave two
        // rows.
        if (CollectionUtil.isNotEmpty(deviceList)) {
            List<Device> deviceList1 = new ArrayList<>();
            for (Device device : deviceList) {
                device = DeviceManager.getInstance().getDevice(device.getDeviceId());
                if (device != null) {
                    deviceList1.add(device);
                }
            }
            deviceList.clear();
            deviceList.addAll(deviceList1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the header view, so one is subtracted. Tapping the first device (position
        // 1) gives index 0, while tapping the header gives -1 and returns.
        i--;
        if (i < 0 || i > deviceList.size() - 1) return;
        Device device = deviceList.get(i);
        if (device != null) {
            Intent intent = new Intent();
            // BaseDeviceSettingActivity receives the refreshed Device under the key "device".
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
        }
    }
}
