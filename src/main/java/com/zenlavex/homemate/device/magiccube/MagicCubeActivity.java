/*
 * Hub screen for a universal remote host. It lists the remotes stored under the hub's uid and
 * opens the matching screen for a tapped remote. A button starts the add-remote flow. onResume
 * rebuilds remotes and adapter together so row positions match. A MagicCubeEvent of type
 * TYPE_LOGOUT closes the screen.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.dao.DeviceManager;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.infrared.irlearn.STBIrLearnActivity;
import com.zenlavex.homemate.device.infrared.irlearn.TVIrLearnActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.device.magiccube.irlearn.RemoteLearnActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 魔方（万能遥控主机）：列出挂在它下面的遥控器，点击打开遥控器（复制的电视、机顶盒打开学习界面），或新增遥控器；账号退出时关闭
 */
public class MagicCubeActivity extends BaseControlActivity {
    /**
     * Parallel to the adapter's rows: index i here is the device shown in row i.
     */
    private final List<Device> remotes = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_cube);
        ((TextView) findViewById(R.id.tv_magic_cube_title)).setText(deviceName);
        ListView listView = (ListView) findViewById(R.id.lv_remotes);
        // Shown instead of the list whenever the adapter has no rows.
        listView.setEmptyView(findViewById(R.id.tv_remotes_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device remote = remotes.get(position);
                Intent intent = new Intent(MagicCubeActivity.this, remoteActivity(remote));
                // The tapped remote, not the hub, is passed as "device" to the remote screen.
                intent.putExtra("device", remote);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_add_remote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MagicCubeActivity.this, RemoteAddActivity.class);
                // The hub itself is passed so the add flow can attach the new remote to it.
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
    }

    /**
     * 复制（没有码库）的电视、机顶盒遥控器打开学习界面，其他学过键的打开学习型遥控器，有码库的打开遥控器
     */
    private Class<?> remoteActivity(Device remote) {
        // A TV (type 6) or set-top box (type 32) with no irDeviceId (null or empty) has no code
        // set, so it opens the matching learning screen.
        if (TextUtils.isEmpty(remote.getIrDeviceId()) && remote.getDeviceType() == 6) {
            return TVIrLearnActivity.class;
        } else if (TextUtils.isEmpty(remote.getIrDeviceId()) && remote.getDeviceType() == 32) {
            return STBIrLearnActivity.class;
        }
        // All other remotes are routed by ControllerManager: learned remotes open
        // RemoteLearnActivity, the rest open RemoteControlActivity.
        return ControllerManager.isRemoteLearnDevice(remote) ? RemoteLearnActivity.class : RemoteControlActivity.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns, so remotes added or changed in child screens
        // appear.
        loadRemotes();
    }

    private void loadRemotes() {
        // Both are cleared first so they stay aligned, and so the list is empty when there is no
        // hub device.
        remotes.clear();
        adapter.clear();
        if (device == null) {
            return;
        }
        for (Device d : DeviceManager.getInstance().getDevicesByUid(device.getUid())) {
            // Devices sharing the hub's uid include the hub's own record, which is skipped by
            // comparing against deviceId.
            if (!d.getDeviceId().equals(deviceId)) {
                remotes.add(d);
                adapter.add(d.getDeviceName());
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(MagicCubeEvent event) {
        // Any other event type is ignored.
        if (event.getType() == MagicCubeEvent.TYPE_LOGOUT) {
            finish();
        }
    }
}
