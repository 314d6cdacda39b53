/*
 * Lists the families passed in the "family_list_key" extra and restores one when it is tapped, by
 * sending the modify-family command with delFlag 0. The families list and the adapter's names are
 * filled in the same order, so a row position indexes both. On success the family leaves both
 * lists, a family sync is requested, and the screen closes once no families are left. A failure
 * shows the server's error text instead. Only the latest request is kept, and it is stopped on a
 * new tap or on destroy.
 */
package com.zenlavex.homemate.user.family.join;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 恢复已删除的家庭（family_list_key）：点击一个家庭恢复，成功后同步家庭
 */
public class RecoveryFamilyActivity extends BaseActivity {
    /**
     * 修改家庭，delFlag 0 表示恢复
     */
    private static final int CMD_MODIFY_FAMILY = 174;
    /**
     * Kept in step with the adapter's names, because the click handler uses the row position as an
     * index here.
     */
    private final List<Family> families = new ArrayList<Family>();
    private ArrayAdapter<String> adapter;
    private RecoverRequest request;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_simple);
        ((TextView) findViewById(R.id.user_family_title_tv)).setText(R.string.user_family_recovery);
        List<Family> list = (List<Family>) getIntent().getSerializableExtra("family_list_key");
        // A missing extra leaves both lists empty, so the screen shows no rows.
        if (list != null) {
            families.addAll(list);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        for (Family family : families) {
            adapter.add(family.getFamilyName());
        }
        ListView listView = (ListView) findViewById(R.id.user_family_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                recover(families.get(position));
            }
        });
    }

    private void recover(final Family family) {
        findViewById(R.id.user_family_progress).setVisibility(View.VISIBLE);
        // A tap while a request is pending stops that request, so only the last tapped family gets
        // a response.
        RequestCanceller.stopRequests(request);
        request = new RecoverRequest(family);
        request.recover();
    }

    @Override
    protected void onDestroy() {
        RequestCanceller.stopRequests(request);
        super.onDestroy();
    }

    private class RecoverRequest extends CommandRequest {
        private final Family family;

        RecoverRequest(Family family) {
            super(CMD_MODIFY_FAMILY);
            this.family = family;
        }

        void recover() {
            send(payload("userId", SessionUtil.getUserId(RecoveryFamilyActivity.this), "familyId", family.getFamilyId(), "delFlag", 0));
        }

        @Override
        protected BaseEvent onResponse(BaseEvent event) {
            // The spinner is hidden on both success and failure. A failure leaves the family in
            // the list so it can be tapped again.
            findViewById(R.id.user_family_progress).setVisibility(View.GONE);
            if (event.getResult() == 0) {
                families.remove(family);
                adapter.remove(family.getFamilyName());
                FamilyManager2.syncFamily(RecoveryFamilyActivity.this);
                ToastUtil.show(R.string.user_family_recovered);
                // The screen closes only after the last family has been restored.
                if (families.isEmpty()) {
                    finish();
                }
            } else {
                ToastUtil.show(ErrorMessages.getServerErrorString(RecoveryFamilyActivity.this, event.getResult()));
            }
            return null;
        }
    }
}
