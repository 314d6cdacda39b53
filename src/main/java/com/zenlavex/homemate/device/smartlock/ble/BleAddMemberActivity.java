/*
 * Lists a lock's members from DoorUserDao and opens either a member's settings or naming for a new
 * member. The list is rebuilt in each onResume, so changes made in the opened screens appear on
 * return. members and the adapter's labels are filled in the same order, so a clicked position
 * indexes both.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.DeviceRegistry;
import com.zenlavex.homemate.dao.DoorUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁成员：列出已绑定的成员（点击进入成员设置），可添加新成员（先命名）
 */
public class BleAddMemberActivity extends BaseBleConnectActivity {
    private final List<DoorUserBind> members = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_members);
        // Without a device the screen closes and adapter stays null, which onResume checks.
        if (device == null) {
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.lv_lock_members);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BleAddMemberActivity.this, BleLockMemberSetActivity.class);
                intent.putExtra("device", device);
                // The position indexes members directly because onResume adds one label per member
                // in the same order.
                intent.putExtra("ble_door_user", members.get(position));
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_lock_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BleAddMemberActivity.this, BleLockMemberNameActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("edit_type", BleLockMemberNameActivity.TYPE_MEMBER);
                // A new member is opened with TYPE_MEMBER and authorizedId 0.
                intent.putExtra("authorizedId", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is null only when onCreate ended early without a device.
        if (adapter == null) {
            return;
        }
        members.clear();
        adapter.clear();
        // New lock models keep members by uid, other models by extended address.
        boolean newLock = DeviceRegistry.getInstance().isNewLockModel(device.getModel());
        members.addAll(newLock ? DoorUserDao.getInstance().listByUid(device.getUid())
                : DoorUserDao.getInstance().listByExtAddr(device.getExtAddr()));
        for (DoorUserBind member : members) {
            // A member with no name is labelled with its authorizedId through lock_member_id.
            adapter.add(member.getName() != null ? member.getName() : getString(R.string.lock_member_id, member.getAuthorizedId()));
        }
        adapter.notifyDataSetChanged();
    }
}
