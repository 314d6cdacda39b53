/*
 * Extends the timing list with a countdown section for the device. Countdowns are read from
 * CountdownDao. A dialog picks 1 to 1440 minutes and an on or off action to add one. The switch
 * sends command 112 to set isPause, and confirming a tapped row sends command 111 to delete it.
 * Each request shows the progress dialog; on its answer it updates the local table if successful,
 * dismisses the dialog, shows any error and reloads. Scenes get no countdowns because loading and
 * adding both need a device. All requests are stopped in onDestroy.
 */
package com.zenlavex.homemate.device.timing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.EventDataParser;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.AddCountdownRequest;
import com.zenlavex.homemate.model.CommandRequest;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 定时与倒计时：在设备定时列表下面加上倒计时列表和添加倒计时入口；开关暂停或启用倒计时，点击一项确认后删除
 */
public class TimingCountdownActivity extends DeviceTimingListActivity {
    /**
     * Starts with a null list and is filled by loadCountdowns.
     */
    private CountdownAdapter countdownAdapter;
    private AddCountdownRequest addRequest;
    /**
     * Separate instances for 112 and 111, because each one keeps the countdown of its latest
     * request.
     */
    private CountdownRequest activateRequest;
    private CountdownRequest deleteRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reveals the countdown section inside the parent's layout.
        findViewById(R.id.countdownLayout).setVisibility(View.VISIBLE);
        // Routed to this class's onClick, which opens the add dialog.
        findViewById(R.id.addCountdownView).setOnClickListener(this);
        ListView countdownList = (ListView) findViewById(R.id.countdownListView);
        countdownAdapter = new CountdownAdapter(this, null, new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(View view, boolean isOn) {
                // 开关启用或暂停倒计时（isPause 1 为计时中）
                Countdown countdown = (Countdown) view.getTag();
                showDialog();
                // Sends key "isPause" with 1 when switched on and 0 when off.
                activateRequest.request(countdown, "isPause", isOn ? 1 : 0);
            }
        });
        countdownList.setAdapter(countdownAdapter);
        countdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The countdown comes from the row's tag, not from the adapter position.
                confirmDelete((Countdown) view.getTag(R.id.tag_countdown));
            }
        });
        activateRequest = new CountdownRequest(112);
        deleteRequest = new CountdownRequest(111);
        // Reloads whatever the result, so a failed add leaves the list as stored.
        addRequest = new AddCountdownRequest(mAppContext) {
            @Override
            public void onAddCountdownResult(String uid, long serial, int result, String countdownId) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                dismissDialog();
                if (result != 0) {
                    ToastUtil.showErrorToast(result);
                }
                loadCountdowns();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCountdowns();
    }

    private void loadCountdowns() {
        // Without a device the list is left as it was.
        if (device != null) {
            List<Countdown> countdowns = new CountdownDao().selectCountdowns(device.getDeviceId());
            countdownAdapter.setCountdowns(countdowns);
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        // The parent already handles the timing table; this adds only the countdown table.
        if (event != null && event.tableNames != null && event.tableNames.contains("countdown")) {
            loadCountdowns();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addCountdownView) {
            showAddCountdownDialog();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 选择分钟数和开/关动作后发送添加倒计时
     */
    private void showAddCountdownDialog() {
        if (device == null) {
            return;
        }
        final NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(1);
        // At most 24 * 60 = 1440 minutes, with 30 as the default.
        picker.setMaxValue(24 * 60);
        picker.setValue(30);
        // Index order matters: the chosen index is sent as value1, so on gives 0 and off gives 1.
        final String[] orders = {"on", "off"};
        final String[] names = {getString(R.string.countdown_action_on), getString(R.string.countdown_action_off)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.countdown_minutes)
                .setView(picker)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker value is read when an action is tapped, so it reflects the
                        // last scroll.
                        addCountdown(orders[which], which, picker.getValue());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 点击一项倒计时后确认删除
     */
    private void confirmDelete(final Countdown countdown) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.countdown_delete_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialog();
                        deleteRequest.request(countdown);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 启用/暂停（112）或删除（111）一个倒计时，成功后更新本地倒计时
     */
    private class CountdownRequest extends CommandRequest {
        private Countdown countdown;

        CountdownRequest(int cmd) {
            super(cmd);
        }

        /**
         * Keeps the countdown for onResponse; a second call before the answer replaces it.
         */
        void request(Countdown countdown, Object... values) {
            this.countdown = countdown;
            JSONObject payload = payload(values);
            try {
                // A JSON error is only logged and the payload is still sent.
                payload.put("uid", countdown.getUid());
                payload.put("countdownId", countdown.getCountdownId());
            } catch (JSONException e) {
                AppLogger.timing().error(e);
            }
            send(payload);
        }

        @Override
        protected BaseEvent onResponse(BaseEvent event) {
            // && binds tighter than ||: success, or result 26 on a delete. Example: a delete
            // answered with 26 still removes the local row.
            if (event.isSuccess() || event.getResult() == 26 && cmd == 111) {
                CountdownDao dao = new CountdownDao();
                if (cmd == 111) {
                    dao.deleteWhere("countdownId = ?", new String[]{countdown.getCountdownId()});
                } else {
                    try {
                        // For 112 the saved row is parsed from the response data, not copied from
                        // the request.
                        dao.save(EventDataParser.parseCountdown(countdown.getUid(), data(event)));
                    } catch (JSONException e) {
                        AppLogger.timing().error(e);
                    }
                }
            }
            // The local table is updated even after the screen is gone; only UI work is skipped.
            if (!isFinishingOrDestroyed()) {
                dismissDialog();
                // A delete answered with 26 updates the table but still shows the error toast.
                if (!event.isSuccess()) {
                    ToastUtil.showErrorToast(event.getResult());
                }
                loadCountdowns();
            }
            return event;
        }
    }

    /**
     * value1 is the dialog's index, and time is in minutes as picked.
     */
    private void addCountdown(String order, int value1, int minutes) {
        Countdown countdown = new Countdown();
        countdown.setUid(device.getUid());
        countdown.setDeviceId(device.getDeviceId());
        countdown.setOrder(order);
        // value1 为 0 表示开，1 表示关
        countdown.setValue1(value1);
        countdown.setTime(minutes);
        showDialog();
        // Sent with the session user id; the result arrives in onAddCountdownResult.
        addRequest.addCountdown(SessionUtil.getUserId(mAppContext), countdown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the add request and stops both command requests after the parent has stopped its
        // pause request.
        addRequest.cancel();
        activateRequest.stopRequest();
        deleteRequest.stopRequest();
    }
}
