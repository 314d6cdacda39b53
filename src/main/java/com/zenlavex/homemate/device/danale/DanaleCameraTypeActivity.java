/*
 * Offers a list of camera models to add and passes the chosen one to the matching screen. Each row
 * comes from one QR code constant: its display name via CameraModelUtils on creation, and on tap
 * the model scheme derived from the same code.
 */
package com.zenlavex.homemate.device.danale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;

/**
 * 选择要添加的摄像头型号，下一步选择连接方式
 */
public class DanaleCameraTypeActivity extends BaseActivity {
    /**
     * Row order equals the order of this array. Both the names array and the click handler index
     * into it by list position.
     */
    private static final String[] QR_CODES = {DanaleConstants.QRCODE_SCAN_VALUE, DanaleConstants.QRCODE_SCAN_CRADLE_VALUE,
            DanaleConstants.QRCODE_SCAN_SC30PT_VALUE, DanaleConstants.QRCODE_SCAN_SC11_VALUE,
            DanaleConstants.QRCODE_SCAN_SC31PT_VALUE, DanaleConstants.QRCODE_SCAN_SC12_VALUE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danale_camera_type);
        // Final so the click listener below can read the displayed name for the tapped row.
        final String[] names = new String[QR_CODES.length];
        for (int i = 0; i < QR_CODES.length; i++) {
            names[i] = getString(CameraModelUtils.getQrCodeNameRes(QR_CODES[i]));
        }
        ListView listView = (ListView) findViewById(R.id.lv_camera_type);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DanaleCameraTypeActivity.this, DanaleMatchActivity.class);
                // Sends the model for the tapped row and its displayed name. Row 2, for example,
                // uses QR_CODES[2] and names[2].
                intent.putExtra("add_device_scheme", CameraModelUtils.getModelFromQrCode(QR_CODES[position]));
                intent.putExtra("deviceTypeName", names[position]);
                startActivity(intent);
            }
        });
    }
}
