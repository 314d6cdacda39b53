/*
 * Picks the Wi-Fi network the device should join, then collects its password. The list comes from
 * the devices' scan, passed as a list whose first element is itself a list of EntityWifi. When
 * that is missing, it shows only the phone's current network. After a password is entered, it
 * starts ApBindActivity with the chosen network and forwarded extras, then closes.
 */
package com.zenlavex.homemate.device.ap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ap.EntityWifi;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备要连接的 wifi：列出设备扫描到的 wifi（"wifiList" 第 0 项），没有时为手机当前的 wifi，
 * 选中并输入密码后开始 AP 配网。
 */
public class ApConfig4Activity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexes here match ListView positions, because the adapter names are built from this list in
     * the same order.
     */
    private final List<EntityWifi> wifis = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_config4);
        ((NavigationBar) findViewById(R.id.nbTitle)).setCenterTitleText(getString(R.string.ap_choose_wifi));
        Object list = getIntent().getSerializableExtra("wifiList");
        // The extra is type-checked step by step, so a missing or differently shaped extra leaves
        // the list empty instead of throwing.
        if (list instanceof List && !((List<?>) list).isEmpty() && ((List<?>) list).get(0) instanceof List) {
            for (Object item : (List<?>) ((List<?>) list).get(0)) {
                // Entries that are not EntityWifi are skipped.
                if (item instanceof EntityWifi) {
                    wifis.add((EntityWifi) item);
                }
            }
        }
        // 从添加设备页进入时还没有设备扫描到的列表：选手机当前连接的 wifi
        String current = ApConfigManager.getInstance().getCurrentSsid();
        // If neither source gives a network, the list stays empty and nothing can be chosen.
        if (wifis.isEmpty() && !current.isEmpty()) {
            wifis.add(new EntityWifi(current));
        }
        List<String> names = new ArrayList<>();
        for (EntityWifi wifi : wifis) {
            names.add(wifi.getSsid());
        }
        ListView listView = (ListView) findViewById(R.id.apWifiListView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        EntityWifi previous = (EntityWifi) getIntent().getSerializableExtra("EntityWifi");
        // Rows are compared by SSID, so every row equal to the previously chosen network is
        // marked.
        if (previous != null) {
            for (int i = 0; i < wifis.size(); i++) {
                if (wifis.get(i).getSsid().equals(previous.getSsid())) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EntityWifi wifi = wifis.get(position);
        // A masked text field. An empty entry is still accepted and sent as an empty password.
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this)
                .setTitle(wifi.getSsid())
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startBind(wifi, input.getText().toString());
                    }
                }).show();
    }

    private void startBind(EntityWifi wifi, String password) {
        Intent source = getIntent();
        // The chosen SSID goes out under "oldSSID". The other four extras are copied unchanged
        // from this screen's intent, and may be null.
        Intent intent = new Intent(this, ApBindActivity.class);
        intent.putExtra("oldSSID", wifi.getSsid());
        intent.putExtra("password", password);
        intent.putExtra("securityType", source.getStringExtra("securityType"));
        intent.putExtra("default_ssid", source.getStringExtra("default_ssid"));
        intent.putExtra("add_device_scheme", source.getStringExtra("add_device_scheme"));
        intent.putExtra("deviceTypeName", source.getStringExtra("deviceTypeName"));
        startActivity(intent);
        // Finishing here means back from the bind screen skips this picker.
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }
}
