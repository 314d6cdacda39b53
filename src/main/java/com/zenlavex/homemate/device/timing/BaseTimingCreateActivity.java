/*
 * Creates or edits a timed action for a device or scene, or picks the time for a linkage condition
 * (type 5). onCreate builds the views, reads the intent extras into one Timing, and hands the
 * device, scene and action to TimingController, which fills the action views and reports back
 * through onActionChanged. The time picker, week view and action callback all write into that same
 * Timing. The right bar button either returns the Timing to the caller (type 5) or sends an add or
 * modify request. The delete button either returns a delete flag or sends a delete request, and
 * the inner callbacks end each request.
 */
package com.zenlavex.homemate.device.timing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.timing.control.ActionCallback;
import com.zenlavex.homemate.model.TimingAddRequest;
import com.zenlavex.homemate.model.TimingModifyRequest;
import com.zenlavex.homemate.model.TimingOperationRequest;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import java.util.Calendar;
import java.util.Locale;

/**
 * 设置定时界面
 */
public class BaseTimingCreateActivity extends BaseActivity implements ActionCallback, MyTimePicker.OnTimeChangedListener, WeekRepeatView.OnSelectWeekListener {

    /**
     * Values of the "edit_type" extra. saveTiming acts only on these two, so an editType matching
     * neither saves nothing.
     */
    public final static int EDIT_TYPE_MODIFY = 0;
    public final static int EDIT_TYPE_ADD = 1;

    /**
     * 定时器:创建/编辑
     */
    private NavigationBar navigationBar;
    /**
     * 定时器:时间选择
     */
    private MyTimePicker timePicker;
    /**
     * 一键遥控器提示
     */
    private TextView tipsText;
    private WeekRepeatView weekRepeatView;
    private LinearLayout customGroupLayout, actionSwitchLayout, actionViewGroup;
    /**
     * 删除按键
     */
    private TextView deleteButton;
    /**
     * Renders the action views in the three layouts and reports the chosen action back through
     * onActionChanged.
     */
    private TimingController presenter;
    /**
     * The request objects are created at the end of initData; each onResult clears requesting and
     * dismisses the progress dialog.
     */
    private AddTimingCallback addCallback;
    private ModifyTimingCallback modifyCallback;
    private DeleteTimingCallback deleteCallback;
    private Scene scene;
    private Device device;
    /**
     * Never null after initData. It is the shared target of the picker, week view and action
     * callback, and is what gets sent or returned.
     */
    private Timing timing;
    /**
     * Only used for type 5: when present it shows the delete button and is passed back unchanged
     * on confirm.
     */
    private LinkageCondition linkageCondition;
    /**
     * true 正在请求中.
     */
    private boolean requesting;

    /**
     * 默认是定时
     */
    private int timingType;

    /**
     * 界面类型:创建、修改,默认是创建
     */
    private int editType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews creates the presenter and views that initData configures, and
        // bindListeners runs last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_create);
        initViews();
        initData();
        bindListeners();
    }

    private void initViews() {
        presenter = new TimingController(this);
        customGroupLayout = (LinearLayout) findViewById(R.id.llCustomGroup);
        actionSwitchLayout = (LinearLayout) findViewById(R.id.llActionSwitch);/*功能开关*/
        actionViewGroup = (LinearLayout) findViewById(R.id.rlActionViewGroup);/*功能容器*/
        timePicker = (MyTimePicker) findViewById(R.id.timePicker);
        timePicker.setOnTimeChangedListener(this);
        // Sets the JVM default locale to the resource configuration's locale, so later
        // default-locale formatting follows it.
        Locale.setDefault(getResources().getConfiguration().locale);
        tipsText = (TextView) findViewById(R.id.alloneTimingTips);
        deleteButton = (TextView) findViewById(R.id.tvDelete);/*删除指令*/
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);/*导航栏*/
        // The right text is the confirm/save action handled in onBarRightClick.
        navigationBar.setRightTextVisibility(View.VISIBLE);
        weekRepeatView = (WeekRepeatView) findViewById(R.id.selectRepeatView);/*星期*/
    }

    private void bindListeners() {
        weekRepeatView.setOnSelectWeekListener(this);
        // Delete clicks reach onClick below through this activity.
        deleteButton.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Action action = (Action) intent.getSerializableExtra("action");
        // This local shadows the field and stays null when no extra was sent. The presenter
        // receives it as is, and the type-5 check below tests it.
        Timing timing = (Timing) intent.getSerializableExtra("timing");
        // Defaults to 0 when the extra is absent; 5 switches the screen into linkage-time mode.
        timingType = intent.getIntExtra("timing_type", 0);

        // Missing extra means add mode.
        editType = intent.getIntExtra("edit_type", EDIT_TYPE_ADD);
        device = (Device) intent.getSerializableExtra("device");
        scene = (Scene) intent.getSerializableExtra("scene");

        // A fresh Timing is used when none was passed, so later setters on the field never hit
        // null.
        if (timing == null) {
            this.timing = new Timing();
        } else {
            this.timing = timing;
        }

        linkageCondition = (LinkageCondition) intent.getSerializableExtra("linkage_condition");

        presenter.setListener(this);
        presenter.setScene(scene);
        presenter.setDevice(device);
        presenter.setTiming(timing);
        presenter.setMode(timingType);
        presenter.bindViews(customGroupLayout, actionSwitchLayout, actionViewGroup);
        // Called after bindViews so the presenter's action views exist before the initial action
        // is applied.
        presenter.submitAction(action);
        // Stamps the type on the field, so a new Timing also carries it.
        this.timing.setTimingType(timingType);

        // 联动定时(类型5)
        if (timingType == 5 && timing != null) {
            // A linkage timing that was passed in keeps its stored hour and minute.
            timePicker.setCurretHourAndMinute(this.timing.getHour(), this.timing.getMinute());
        } else {
            // Add mode starts at the current clock, e.g. 14:05 gives hour 14 and minute 5. Modify
            // mode shows the stored time. A type-5 call without a timing extra also lands here.
            timePicker.setCurretHourAndMinute(editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : this.timing.getHour(),
                    editType == EDIT_TYPE_ADD ? Calendar.getInstance().get(Calendar.MINUTE) : this.timing.getMinute());
        }


        if (timingType == 5) {
            // For linkage mode, the delete button appears only when an existing condition was
            // passed in.
            deleteButton.setVisibility(linkageCondition != null ? View.VISIBLE : View.GONE);
            navigationBar.setLeftImage(R.drawable.nav_back_black_n);
            navigationBar.setCenterTitleText(getResources().getString(R.string.title_linkage_timing_create));
            navigationBar.setRightText(getString(R.string.confirm));

            deleteButton.setText(R.string.linkage_condition_delete);
        } else {
            // Deleting makes sense only for an existing timing, so add mode hides the button.
            deleteButton.setVisibility(editType != EDIT_TYPE_ADD ? View.VISIBLE : View.GONE);
            navigationBar.setCenterTitleText(editType == EDIT_TYPE_ADD ?
                    (getResources().getString(R.string.device_timing_add)) :
                    (getResources().getString(R.string.device_timing_modify)));
        }

        // Pre-selects the days from the Timing's stored week value.
        weekRepeatView.refresh(this.timing.getWeek(), true);
        // The application context is given to the request objects rather than the activity.
        addCallback = new AddTimingCallback(mAppContext);
        modifyCallback = new ModifyTimingCallback(mAppContext);
        deleteCallback = new DeleteTimingCallback(mAppContext);
    }


    @Override
    public void onClick(View v) {
        // Only the delete button is routed here.
        switch (v.getId()) {
            case R.id.tvDelete:
                deleteTiming();
                break;
        }
    }

    @Override
    public void onActionChanged(Action action) {
        if (timing != null) {
            timing.setAction(action);
        }
        // Runs even when action is null; the helper then leaves the tip unchanged.
        updateElectricTipVisibility(action);
    }

    private void updateElectricTipVisibility(Action action) {
        //一键遥控器，引导电源所在位置提示
        if (action != null) {
            // The tip shows only for device type 58 when the action's name equals the
            // electric-source string; any other non-null action hides it.
            if (device != null && device.getDeviceType() == 58
                    && action.getActionName().equals(getString(R.string.allone_electric_source))) {
                tipsText.setVisibility(View.VISIBLE);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with an OK result carries a newly chosen action, which goes back through
        // the presenter like the initial one.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Action action = (Action) data.getSerializableExtra("action");
            presenter.submitAction(action);
        }
    }

    @Override
    public void onSelectWeek(int week) {
        if (timing != null) {
            timing.setWeek(week);
        }
    }

    @Override
    public void onBarRightClick(View view) {

        // Rapid repeat taps are ignored so a save is not triggered twice.
        if (ClickUtil.isFastClick()) {
            return;
        }
        // Linkage mode sends nothing to the server. It returns the edited Timing (time and week)
        // and the original condition to the caller.
        if (timingType == 5) {
            Intent intent = new Intent();
            intent.putExtra("timing", timing);
            if (linkageCondition != null) {
                intent.putExtra("linkage_condition", linkageCondition);
            }
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // A timing without a command cannot be saved, so a toast is shown and the screen stays
            // open.
            if (!hasCommand()) {
                ToastUtil.show(R.string.device_timing_action_not_set_error, 3, 0);
                return;
            }

            // Device type 104 first shows a confirmation. The left button closes the screen
            // without saving, and the right button proceeds to save.
            if (device != null && (device.getDeviceType() == 104)) {
                final CustomizeDialog customizeDialog = new CustomizeDialog(this);
                customizeDialog.btnText(getString(R.string.cancel), getString(R.string.continueDo));

                OnBtnClickL onBtnClickL = new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        closeActivity();
                    }
                };

                OnBtnClickL onBtnClickR = new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        customizeDialog.dismiss();
                        saveTiming();
                    }
                };

                customizeDialog.showTwoBtnDialogNoBtnText(getString(R.string.distribox_timer_tip), true, onBtnClickL, onBtnClickR);
            } else {
                saveTiming();
            }
        }
    }

    private void saveTiming() {
        // Picks the request from the edit type fixed in initData.
        if (editType == EDIT_TYPE_MODIFY) {
            modifyTiming();
        } else if (editType == EDIT_TYPE_ADD) {
            addTiming();
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        closeActivity();
    }

    /**
     * 关闭界面
     */
    private void closeActivity() {
        finish();
    }

    /**
     * 添加定时
     */
    private void addTiming() {
        // The requesting flag blocks a second request until onResult clears it; it is not reset
        // anywhere else.
        if (!requesting) {
            requesting = true;
            showDialog();
            addCallback.request(timing.getUid(), userName, timing);
        }
    }

    /**
     * 修改定时
     */
    private void modifyTiming() {
        if (!requesting) {
            requesting = true;
            showDialog();
            modifyCallback.request(timing.getUid(), userName, timing);
        }
    }

    /**
     * 删除定时
     */
    private void deleteTiming() {
        // Linkage mode returns only a delete flag with RESULT_OK and leaves removal to the caller.
        if (timingType == 5) {
            Intent intent = new Intent();
            intent.putExtra("linkage_condition_del_flag", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Same single-request guard as add and modify.
            if (!requesting) {
                requesting = true;
                showDialog();
                deleteCallback.request(timing.getUid(), userName, timing);
            }
        }
    }

    /**
     * 判断是否有设置指令
     *
     * @return 是true，否false.
     */
    private boolean hasCommand() {
        // A null or empty command both count as not set.
        return timing != null && timing.getCommand() != null && !"".equals(timing.getCommand());
    }

    /**
     * 显示定时或模式已存在错误
     *
     * @param isTiming true 定时已存在，false 模式已存在
     */
    private void showExistError(boolean isTiming) {
        if (isTiming) {
            ToastUtil.show(R.string.TIMING_EXIST);
        } else {
            ToastUtil.show(R.string.MODE_EXIST);
        }
    }

    private class DeleteTimingCallback extends TimingOperationRequest {

        private DeleteTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onResult(String targetId, long requestId, int errorCode) {
            // Cleared before the error-code checks, so every outcome re-enables saving.
            requesting = false;
            dismissDialog();
            if (errorCode == 0) {
                finish();
            } else if (errorCode == 26) {
                ToastUtil.show(R.string.device_timing_delete_success);
                finish();
            } else {
                // Any other code shows the server error text and keeps the screen open for a
                // retry.
                ToastUtil.show(ErrorMessages.getServerErrorString(mAppContext, errorCode), 1, 0);
            }
        }

    }

    private class ModifyTimingCallback extends TimingModifyRequest {

        private ModifyTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onResult(String targetId, long requestId,
                                           int errorCode) {
            requesting = false;
            dismissDialog();
            // Success shows a toast and closes. Codes 38 and 66 show the matching "already exists"
            // message and keep the screen open.
            if (errorCode == 0) {
                ToastUtil.show(getResources().getString(R.string.device_timing_modify_success), 3, 0);
                finish();
            } else if (errorCode == 38) {
                AppLogger.instance().log(" has exist same time timing,load device last data.");
                showExistError(true);
            } else if (errorCode == 66) {
                showExistError(false);
            } else {
                ToastUtil.show(ErrorMessages.getServerErrorString(mAppContext, errorCode), 1, 0);
            }
        }
    }

    private class AddTimingCallback extends TimingAddRequest {

        private AddTimingCallback(Context context) {
            super(context);
        }

        @Override
        public void onResult(String targetId, long requestId,
                                     int errorCode, String timingId) {
            requesting = false;
            dismissDialog();
            // Add success closes without a toast; the returned timingId is not used here.
            if (errorCode == 0) {
                finish();
            } else if (errorCode == 38) {
                AppLogger.instance().log(" has exist same time timing,load device last data.");
                showExistError(true);
            } else if (errorCode == 66) {
                showExistError(false);
            } else {
                ToastUtil.show(ErrorMessages.getServerErrorString(mAppContext, errorCode), 1, 0);
            }
        }
    }
    @Override
    public void onTimeChanged(MyTimePicker view, int hourOfDay, int minute) {
        // Every picker change is written straight into the Timing that is later sent or returned.
        timing.setHour(hourOfDay);
        timing.setMinute(minute);
    }
}
