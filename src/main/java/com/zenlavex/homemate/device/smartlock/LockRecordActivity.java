/*
 * Lists the unlock records that BleRecordManager holds for this lock, rebuilt on every onResume so
 * new records show after returning to the screen. Each record is a long array whose first element
 * is the member's authorized id and whose second is the time in seconds. Each row joins the
 * formatted time with a member name.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ble.record.BleRecordManager;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 门锁开锁记录：最新的在前，显示时间和开锁成员
 */
public class LockRecordActivity extends BaseControlActivity {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_record);
        ((TextView) findViewById(R.id.tv_lock_record_title)).setText(deviceName);
        ListView listView = (ListView) findViewById(R.id.lv_lock_record);
        listView.setEmptyView(findViewById(R.id.tv_lock_record_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showRecords();
    }

    protected void showRecords() {
        adapter.clear();
        // deviceId comes from BaseControlActivity; without it the list stays empty and the empty
        // view shows.
        if (deviceId == null) {
            return;
        }
        List<long[]> records = BleRecordManager.getInstance().getRecords(deviceId);
        // Reverses the list as returned, so the last stored record comes first.
        Collections.reverse(records);
        for (long[] record : records) {
            // The seconds are multiplied by 1000 because Date takes milliseconds.
            String time = DateFormat.format("yyyy-MM-dd HH:mm", new Date(record[1] * 1000)).toString();
            adapter.add(time + "  " + memberName((int) record[0]));
        }
        adapter.notifyDataSetChanged();
    }

    private String memberName(int authorizedId) {
        // Looks up the member by the lock's ext address first and then by uid. If neither finds a
        // named entry, it falls back to a text containing the id, for example 5.
        DoorUserBind bind = DoorUserDao.getInstance().getDoorUserByExtAddr(device.getExtAddr(), authorizedId);
        if (bind == null) {
            bind = DoorUserDao.getInstance().getDoorUserByUid(uid, authorizedId);
        }
        return bind != null && bind.getName() != null ? bind.getName() : getString(R.string.lock_member_id, authorizedId);
    }
}
