/*
 * Shows one lock member's credential slots as read from the connected lock: three finger slots,
 * one password and one card. Each onResume connects through connectBleLock and, once connected,
 * rebuilds the rows from the lock's keys for this authorizedId. Tapping an empty finger slot
 * starts finger enrollment. Any other row, and the name button, opens BleLockMemberNameActivity
 * with the row's type and position.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.ble.protocol.BleFingerKeys;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.device.smartlock.bluetooth.SmartLockBleManager;
import com.zenlavex.homemate.stub.blelock.BleLockStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁成员设置：成员名称，以及指纹（普通 1、2，应急 3）、密码、门卡各位置；已有的凭证点击可改名或删除，
 * 空位点击添加。成员来自 "ble_door_user"，或只给 "authorizedId"
 */
public class BleLockMemberSetActivity extends BaseBleConnectActivity {
    private static final int[] FINGER_POS = {1, 2, 3};
    /**
     * Kept parallel to the adapter entries. Each row holds {edit type, position, 1 if the lock has
     * the key else 0}.
     */
    private final List<int[]> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private int authorizedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_members);
        DoorUserBind member = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        // The "ble_door_user" member takes priority; otherwise the "authorizedId" extra is used,
        // defaulting to 0.
        authorizedId = member != null ? member.getAuthorizedId() : getIntent().getIntExtra("authorizedId", 0);
        // A missing device, or an id of 0 or below, closes the screen before any views are wired.
        if (device == null || authorizedId <= 0) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.btn_lock_add_member)).setText(R.string.lock_member_name);
        findViewById(R.id.btn_lock_add_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member name is edited with position 0.
                openName(BleLockMemberNameActivity.TYPE_MEMBER, 0);
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_lock_members);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] row = rows.get(position);
                // Only empty finger slots go to enrollment; empty password and card rows open the
                // name screen just like filled ones.
                if (row[0] == BleLockMemberNameActivity.TYPE_FINGER && row[2] == 0) {
                    Intent intent = new Intent(BleLockMemberSetActivity.this, AddFingerTipsActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("authorizedId", authorizedId);
                    intent.putExtra("ble_finger_pos", row[1]);
                    startActivity(intent);
                } else {
                    openName(row[0], row[1]);
                }
            }
        });
    }

    private void openName(int editType, int pos) {
        Intent intent = new Intent(this, BleLockMemberNameActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("edit_type", editType);
        intent.putExtra("ble_finger_pos", pos);
        intent.putExtra("authorizedId", authorizedId);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter == null) {
            return;
        }
        // Connects again on every resume, so the slots reflect changes made in the screens opened
        // from here.
        connectBleLock(device.getBlueExtAddr(), new SmartLockBleManager.ConnectCallback() {
            @Override
            public void onConnected() {
                showCredentials();
            }
        });
    }

    private void showCredentials() {
        BleLockStandIn lock = SmartLockBleManager.getInstance().getConnectedLock();
        // With no connected lock the key list is empty, so every row is shown as empty with a
        // trailing "  +".
        List<String> keys = lock == null ? new ArrayList<String>() : lock.keys(authorizedId);
        rows.clear();
        adapter.clear();
        for (int pos : FINGER_POS) {
            boolean has = keys.contains(BleFingerKeys.fingerKey(pos));
            rows.add(new int[]{BleLockMemberNameActivity.TYPE_FINGER, pos, has ? 1 : 0});
            // For example, an absent slot 2 shows the common-finger label followed by " 2  +", and
            // a present slot 3 shows the emergency label followed by " 3".
            adapter.add(getString(pos == 3 ? R.string.title_emergency_finger : R.string.title_common_finger)
                    + " " + pos + (has ? "" : "  +"));
        }
        // Password and card are checked only at position 1, so each gets one row.
        boolean password = keys.contains(BleFingerKeys.passwordKey(1));
        rows.add(new int[]{BleLockMemberNameActivity.TYPE_PASSWORD, 1, password ? 1 : 0});
        adapter.add(getString(R.string.lock_type_pass) + (password ? "" : "  +"));
        boolean card = keys.contains(BleFingerKeys.cardKey(1));
        rows.add(new int[]{BleLockMemberNameActivity.TYPE_CARD, 1, card ? 1 : 0});
        adapter.add(getString(R.string.lock_card) + (card ? "" : "  +"));
        adapter.notifyDataSetChanged();
    }
}
