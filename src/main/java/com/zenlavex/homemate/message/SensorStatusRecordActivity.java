/*
 * Lists the status records of the device passed in the Intent under "device". onCreate sets the
 * title from the device name. It then either shows the empty state at once when no device was
 * passed, or creates a RequestCanceller whose initializer sends the query with the device's uid
 * and id. Both result callbacks feed show, which formats each record as a time plus either its
 * text or its raw values.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器（"device"）的状态记录：向服务器查询（cmd 130），显示每条记录的时间和状态值
 */
public class SensorStatusRecordActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView emptyTextView;
    private RequestCanceller query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_status_record);
        // getSerializableExtra returns null when the extra is missing; the title then falls back
        // to the default record title, as it also does for a null name.
        final Device device = (Device) getIntent().getSerializableExtra("device");
        ((TextView) findViewById(R.id.corenetTitleTextView)).setText(device != null && device.getDeviceName() != null
                ? device.getDeviceName() : getString(R.string.corenet_record_title));
        emptyTextView = (TextView) findViewById(R.id.corenetEmptyTextView);
        ListView listView = (ListView) findViewById(R.id.corenetListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // With no device, no request is made and query stays null; show(null) fills in the empty
        // text.
        if (device == null) {
            show(null);
            return;
        }
        // The initializer runs during construction, so the query is sent while onCreate is still
        // running.
        query = new RequestCanceller() {
            {
                cmd = 130;
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", device.getUid());
                    json.put("deviceId", device.getDeviceId());
                    // familyId is not declared in this activity; it is whatever that name resolves
                    // to inside the anonymous RequestCanceller.
                    json.put("familyId", familyId);
                    request(getCommand(json));
                } catch (JSONException e) {
                    // If the JSON cannot be built, nothing is sent, show is never called and the
                    // empty text stays unset.
                    AppLogger.device().exception(e);
                }
            }

            @Override
            protected void onMainThreadSuccessResult(BaseEvent event) {
                super.onMainThreadSuccessResult(event);
                JSONObject json = event.getPayloadJson();
                // A missing payload or a missing "statusRecordList" key reaches show as null and
                // yields the empty text.
                show(json == null ? null : json.optJSONArray("statusRecordList"));
            }

            @Override
            protected void onMainThreadFailResult(BaseEvent event) {
                super.onMainThreadFailResult(event);
                show(null);
            }
        };
    }

    private void show(JSONArray records) {
        // Callbacks can arrive after the screen is closing; in that case the adapter is left
        // alone.
        if (isFinishingOrDestroyed()) {
            return;
        }
        List<String> lines = new ArrayList<>();
        // A null array gives zero lines and entries that are not objects are skipped; the lines
        // keep the array's order.
        for (int i = 0; records != null && i < records.length(); i++) {
            JSONObject record = records.optJSONObject(i);
            if (record != null) {
                // createTime is in seconds; multiplying by 1000 gives milliseconds, and a missing
                // value reads as 0.
                long time = record.optLong("createTime") * 1000;
                String text = record.optString("text");
                // A record without text has optString return "", so the line shows value1 and
                // value2 instead: value1 1 and value2 0 give "1,0", and missing values read as 0.
                lines.add(DateFormat.format("yyyy-MM-dd HH:mm:ss", time) + "  "
                        + (text.isEmpty() ? record.optInt("value1") + "," + record.optInt("value2") : text));
            }
        }
        adapter.clear();
        adapter.addAll(lines);
        // The text is cleared when lines exist, so an earlier empty message does not linger.
        emptyTextView.setText(lines.isEmpty() ? getString(R.string.corenet_record_empty) : "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestCanceller.stopRequests(query);
    }
}
