/*
 * Shows the timings of one device or scene from TimingDao. The list reloads on every resume and
 * whenever a refresh event names the timing table. Adding and editing both open
 * BaseTimingCreateActivity with the screen's own device or scene extras plus an edit type, and
 * non-admins may not add. A row's switch flips isPause locally, redraws and sends a
 * TimingModifyRequest. Whatever the result, the list is then rebuilt from the database. device,
 * scene and navigationBar are protected for the countdown subclass.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.TimingModifyRequest;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备（intent 的 "device"）或场景（"scene"）的定时列表。
 * 右上角添加定时，点击一项修改，开关暂停或启用。
 */
public class DeviceTimingListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * When both extras are present, the device wins in loadTimings, but both are passed on to the
     * create screen.
     */
    protected Device device;
    protected Scene scene;
    protected NavigationBar navigationBar;
    private TimingAdapter timingAdapter;
    private TextView emptyView;
    private PauseRequest pauseRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timing_list);
        device = (Device) getIntent().getSerializableExtra("device");
        scene = (Scene) getIntent().getSerializableExtra("scene");
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        // Title falls back from the device name to the scene name to a generic label.
        navigationBar.setCenterTitleText(device != null ? device.getDeviceName()
                : (scene != null ? scene.getSceneName() : getString(R.string.timing)));
        emptyView = (TextView) findViewById(R.id.timingEmptyView);
        ListView listView = (ListView) findViewById(R.id.timingListView);
        // Starts empty and is filled in onResume; this activity is passed so that its onClick can
        // handle views tagged with a Timing.
        timingAdapter = new TimingAdapter(this, new ArrayList<Timing>(), this, device, scene);
        listView.setAdapter(timingAdapter);
        listView.setOnItemClickListener(this);
        // One reusable request, created once here and stopped in onDestroy.
        pauseRequest = new PauseRequest(mAppContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTimings();
    }

    /**
     * With neither a device nor a scene the list gets null and the empty view is shown.
     */
    protected void loadTimings() {
        List<Timing> timings;
        if (device != null) {
            timings = new TimingDao().selectDeviceTimings(device.getDeviceId());
        } else if (scene != null) {
            timings = new TimingDao().selectSceneTimings(scene.getFamilyId(), scene.getSceneNo());
        } else {
            timings = null;
        }
        timingAdapter.setTimings(timings);
        emptyView.setVisibility(timings == null || timings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // Refresh events for other tables are ignored here.
        if (event != null && event.tableNames != null && event.tableNames.contains("timing")) {
            loadTimings();
        }
    }

    /**
     * 新建定时
     */
    @Override
    public void onBarRightClick(View view) {
        // Only adding is restricted; editing an existing row has no admin check here.
        if (!FamilyManager2.isAdmin()) {
            ToastUtil.show(R.string.timing_no_permission);
            return;
        }
        // No timing or action is attached, so the create screen starts blank.
        startActivity(createTimingIntent(null, null, BaseTimingCreateActivity.EDIT_TYPE_ADD));
    }

    @Override
    public void onBarLeftClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both come from view tags; a row without a timing tag does nothing.
        Timing timing = (Timing) view.getTag(R.id.tag_timing);
        Action action = (Action) view.getTag(R.id.tag_action);
        if (timing != null) {
            startActivity(createTimingIntent(timing, action, BaseTimingCreateActivity.EDIT_TYPE_MODIFY));
        }
    }

    private Intent createTimingIntent(Timing timing, Action action, int editType) {
        Intent intent = new Intent(this, BaseTimingCreateActivity.class);
        intent.putExtra("edit_type", editType);
        // 场景定时为类型 3，设备定时为 0
        intent.putExtra("timing_type", scene != null ? 3 : 0);
        if (device != null) {
            intent.putExtra("device", device);
        }
        if (scene != null) {
            intent.putExtra("scene", scene);
        }
        if (timing != null) {
            intent.putExtra("timing", timing);
        }
        if (action != null) {
            intent.putExtra("action", action);
        }
        return intent;
    }

    /**
     * 定时的开关：isPause 为 1 表示启用
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Clicks on views not tagged with a Timing fall through to BaseActivity.
        if (tag instanceof Timing) {
            Timing timing = (Timing) tag;
            // Toggles 1 to 0 and 0 to 1 on the adapter's own object, so the switch redraws before
            // the server answers.
            timing.setIsPause(timing.getIsPause() == 1 ? 0 : 1);
            timingAdapter.notifyDataSetChanged();
            // The progress dialog is dismissed in PauseRequest.onResult.
            showDialog();
            pauseRequest.request(timing.getUid(), userName, timing);
        } else {
            super.onClick(v);
        }
    }

    private class PauseRequest extends TimingModifyRequest {
        PauseRequest(Context context) {
            super(context);
        }

        @Override
        public void onResult(String targetId, long requestId, int errorCode) {
            // No UI work once the screen is gone.
            if (isFinishingOrDestroyed()) {
                return;
            }
            dismissDialog();
            if (errorCode != 0) {
                // An error is only shown; the reload that follows replaces the locally toggled
                // list with what the database holds.
                ToastUtil.show(ErrorMessages.getServerErrorString(mAppContext, errorCode), 1, 0);
            }
            loadTimings();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pause request still waiting for an answer.
        pauseRequest.stopRequest();
    }
}
