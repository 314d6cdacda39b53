/*
 * Shows the current family's common messages in a simple list. onCreate sets up the views and
 * creates a RequestCanceller whose initializer sends the query at once. Its success and fail
 * callbacks both lead to show, which renders the lines or the empty text. onDestroy hands the
 * query to RequestCanceller.stopRequests.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.RequestCanceller;
import com.zenlavex.homemate.model.family.FamilyManager2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前家庭的普通消息列表：向服务器查询messageCommon（cmd 172），按时间倒序显示
 */
public class CommonMessageActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView emptyTextView;
    private RequestCanceller query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_message);
        ((TextView) findViewById(R.id.corenetTitleTextView)).setText(R.string.corenet_message_title);
        emptyTextView = (TextView) findViewById(R.id.corenetEmptyTextView);
        ListView listView = (ListView) findViewById(R.id.corenetListView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        // The instance initializer runs while this object is constructed, so the query is sent
        // here in onCreate, after the adapter it fills already exists.
        query = new RequestCanceller() {
            {
                cmd = 172;
                try {
                    JSONObject json = new JSONObject();
                    json.put("tableName", "messageCommon");
                    json.put("familyId", FamilyManager2.getCurrentFamilyId());
                    // userId is not declared in this activity; it is whatever that name resolves
                    // to inside the anonymous RequestCanceller.
                    json.put("userId", userId);
                    request(getCommand(json));
                } catch (JSONException e) {
                    // If the JSON cannot be built, nothing is sent, show is never called and the
                    // empty text stays unset.
                    AppLogger.push().exception(e);
                }
            }

            @Override
            protected void onMainThreadSuccessResult(BaseEvent event) {
                super.onMainThreadSuccessResult(event);
                JSONObject json = event.getPayloadJson();
                // A missing payload or a missing "data" key reaches show as null and ends as an
                // empty list.
                show(json == null ? null : json.optJSONArray("data"));
            }

            @Override
            protected void onMainThreadFailResult(BaseEvent event) {
                super.onMainThreadFailResult(event);
                show(null);
            }
        };
    }

    private void show(JSONArray messages) {
        // Callbacks can arrive after the screen is closing; in that case the adapter is left
        // alone.
        if (isFinishingOrDestroyed()) {
            return;
        }
        List<String> lines = new ArrayList<>();
        // A null array gives zero lines and entries that are not objects are skipped; the lines
        // keep the array's order, since nothing is sorted here.
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                // createTime is in seconds; multiplying by 1000 gives the milliseconds DateFormat
                // expects, and a missing value reads as 0 and formats as time zero.
                long time = message.optLong("createTime") * 1000;
                lines.add(DateFormat.format("yyyy-MM-dd HH:mm", time) + "  " + message.optString("text"));
            }
        }
        adapter.clear();
        adapter.addAll(lines);
        // The text is cleared when lines exist, so an earlier empty message does not linger.
        emptyTextView.setText(lines.isEmpty() ? getString(R.string.corenet_message_empty) : "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RequestCanceller.stopRequests(query);
    }
}
