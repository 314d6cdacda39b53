package com.zenlavex.homemate.scenelinkage.individuation;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.smartscene.manager.ConditionMerger;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备（小欧管家）的个性化短语
 */
public class IndividuationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individuation);
        Device device = (Device) getIntent().getSerializableExtra("device");
        List<String> phrases = new ArrayList<String>();
        for (LinkageCondition condition : ConditionMerger.mergeConditions(device, null, null)) {
            phrases.add(condition.getAuthorizedId());
        }
        ((TextView) findViewById(R.id.user_individuation_title)).setText(device == null ? "" : device.getDeviceName());
        ListView listView = (ListView) findViewById(R.id.user_individuation_lv);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, phrases));
        findViewById(R.id.user_individuation_empty).setVisibility(phrases.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
