/*
 * Lets the user choose one of three alarm levels for a CO sensor (deviceType 66, the default) or a
 * formaldehyde sensor (65). The current level is read from the local SensorEvent for the inherited
 * uid on resume, re-read when LoadManager finishes loading the "sensorEvent" table, and pushed
 * live through SensorReportEvent. Selecting a tab sends the level through AlarmLevelModel. Its
 * result callback posts messages to messageHandler, which stops the progress indicators and then
 * either stores pendingAlarmLevel locally and redraws, or shows an error toast. Tab index and
 * level mirror each other as level = 4 - index.
 */
package com.zenlavex.homemate.device.control.coAndFormalin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.listener.ControlResultListener;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.manager.LoadManager;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.model.alarm.AlarmLevelModel;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtil2;
import com.zenlavex.homemate.util.ToastUtil;
import com.zenlavex.homemate.view.custom.HorizontalLevelBar;
import com.zenlavex.homemate.view.custom.NavigationBar;

import de.greenrobot.event.EventBus;

public class CoFormalinSensorArmSetActivity extends BaseControlActivity implements ControlResultListener,
        LoadManager.LoadListener, HorizontalLevelBar.LevelTabListener {
    private TextView modelTipText;
    private NavigationBar navigationBar;
    private HorizontalLevelBar levelBar;
    private ImageView backgroundImage;
    private TextView centerLevelText;
    private AlarmLevelModel controlModel;
    private int deviceType;
    private SensorEventDao sensorEventManager;
    private SensorEvent sensorEvent;
    /**
     * Holds the level most recently sent, which is read only when the success message is handled.
     * A second tap before the result arrives overwrites it.
     */
    private int pendingAlarmLevel;

    private static final int MSG_LOAD_COMPLETE = 1;
    private static final int MSG_SAVE_ALARM_LEVEL = 2;
    private static final int MSG_REPORT_ALARM_LEVEL = 3;
    private static final int MSG_RESULT_ERROR = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added in onCreate and removed in onDestroy, so load results also arrive
        // while the activity is paused. isFinishingOrDestroyed guards against results arriving
        // after it finishes.
        LoadManager.getInstance(getApplicationContext()).addLoadListener(this);
        setContentView(R.layout.activity_arm_concentration);

        sensorEventManager = new SensorEventDao();
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        modelTipText = (TextView) findViewById(R.id.model_tip);
        centerLevelText = (TextView) findViewById(R.id.center_level_show);
        levelBar = (HorizontalLevelBar) findViewById(R.id.bottom_level_bar);
        backgroundImage = (ImageView) findViewById(R.id.style_back);
        levelBar.setTopicColor(Color.parseColor(AppSettingUtil.getTopicColor()));
        levelBar.setLevelTabListener(this);
        initEventBusAndModel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The local copy is shown first, so the screen has a level before the remote load returns.
        sensorEvent = sensorEventManager.getSensorEvent(uid);
        // A missing extra defaults to 66. Any type other than 65 or 66 gets no title or tab names,
        // and updateAlarmLevel then only moves the tab.
        deviceType = getIntent().getIntExtra("deviceType", 66);
        int alarmLevel = 1;
        if (deviceType == 66) {
            //CO，
            navigationBar.setCenterTitleText(getString(R.string.co_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.tab_name_left),
                    getString(R.string.tab_name_center), getString(R.string.tab_name_right)});

        } else if (deviceType == 65) {
            //甲醛
            navigationBar.setCenterTitleText(getString(R.string.formalin_arm_title));
            levelBar.setTabName(new String[]{getString(R.string.formalin_tab_name_left),
                    getString(R.string.formalin_tab_name_center), getString(R.string.formalin_tab_name_right)});
        }

        // With no local record, level 1 is shown.
        alarmLevel = sensorEvent != null ? sensorEvent.getAlarmLevel() : alarmLevel;
        updateAlarmLevel(alarmLevel);
        // The result comes back through onLoadFinish, which re-reads the refreshed local record.
        loadSensorEvent();
    }

    @Override
    public void onLoadFinish(LoadTarget loadTarget, boolean success, int result) {
        if (!isFinishingOrDestroyed()) {
            if (result == 0 && success) {
                // Loads of other tables and failed loads are ignored, because the listener is
                // shared across LoadManager.
                if (loadTarget != null && "sensorEvent".equals(loadTarget.tableName)) {
                    sensorEvent = sensorEventManager.getSensorEvent(uid);
                    int alarmLevel = 1;
                    alarmLevel = sensorEvent != null ? sensorEvent.getAlarmLevel() : alarmLevel;
                    updateAlarmLevel(alarmLevel);
                }
            }
        }
    }

    private void loadSensorEvent() {
        LoadManager.getInstance(getApplicationContext()).load(LoadParam.getLoadDeviceSingleTableParam(mAppContext, familyId, deviceId, "sensorEvent", uid));
    }

    /**
     * 显示控件
     *
     * @param level
     */
    private void updateAlarmLevel(int level) {
        // The mapping reverses the order: level 3 selects tab 1 and level 1 selects tab 3.
        // tableSelected applies the same formula in the other direction.
        levelBar.setSelectTab(4 - level);
        // Both device types start from their level-1 texts, so a level outside 1..3 shows the
        // level-1 wording while the tab still moves.
        String modelTip = getString(R.string.co_stand_tip);
        String alarmLevelText = getString(R.string.arm_level1);
        if (deviceType == 66) {
            //CO
            if (level == 3) {
                alarmLevelText = getString(R.string.arm_level3);
                modelTip = getString(R.string.co_pregnant_tip);
            } else if (level == 2) {
                alarmLevelText = getString(R.string.arm_level2);
                modelTip = getString(R.string.co_health_tip);
            } else if (level == 1) {
                alarmLevelText = getString(R.string.arm_level1);
                modelTip = getString(R.string.co_stand_tip);
            }
            centerLevelText.setText(alarmLevelText);
            modelTipText.setText(modelTip);
        } else if (deviceType == 65) {
            //甲醛
            modelTip = getString(R.string.formalin_office_tip);
            alarmLevelText = getString(R.string.formalin_arm_level1);
            if (level == 3) {
                alarmLevelText = getString(R.string.formalin_arm_level3);
                modelTip = getString(R.string.formalin_green_tip);
            } else if (level == 2) {
                alarmLevelText = getString(R.string.formalin_arm_level2);
                modelTip = getString(R.string.formalin_home_tip);
            } else if (level == 1) {
                alarmLevelText = getString(R.string.formalin_arm_level1);
                modelTip = getString(R.string.formalin_office_tip);
            }
            centerLevelText.setText(alarmLevelText);
            modelTipText.setText(modelTip);
        }
        updateBackgroundImage(level);
    }

    /**
     * A level outside 1..3 leaves the current background. Formaldehyde level 3 reuses the CO
     * pregnant-mode image.
     */
    private void updateBackgroundImage(int level) {
        if (deviceType == 66) {
            if (level == 3) {             //孕妇模式
                backgroundImage.setImageResource(R.drawable.bg_co_woman);
            } else if (level == 2) {      //健康模式
                backgroundImage.setImageResource(R.drawable.bg_co_home);
            } else if (level == 1) {      //标准模式
                backgroundImage.setImageResource(R.drawable.bg_co_safe);
            }
        } else if (deviceType == 65) {
            if (level == 3) {           //绿色环保模式
                backgroundImage.setImageResource(R.drawable.bg_co_woman);
            } else if (level == 2) {
                backgroundImage.setImageResource(R.drawable.bg_co_healthy);
            } else if (level == 1) {
                backgroundImage.setImageResource(R.drawable.bg_formaldehyde_office);
            }
        }
    }

    private void initEventBusAndModel() {
        // The check is needed because EventBus throws when a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        controlModel = new AlarmLevelModel(mAppContext);
        controlModel.setEventDataListener(this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // Load-complete is always posted first, so the progress indicators stop on both success
        // and failure before the outcome is handled in queue order.
        messageHandler.sendEmptyMessage(MSG_LOAD_COMPLETE);
        // A null event takes the success branch and stores pendingAlarmLevel.
        if (event != null && event.getResult() != 0) {
            Message msg = messageHandler.obtainMessage();
            if (msg != null) {
                msg.what = MSG_RESULT_ERROR;
                msg.arg1 = event.getResult();
                messageHandler.sendMessage(msg);
            }
        } else {
            messageHandler.sendEmptyMessage(MSG_SAVE_ALARM_LEVEL);
        }
    }

    /**
     * Pushed reports go through the handler, which also cancels the navigation progress bar. The
     * level bar's progress state is not cleared by this path.
     */
    public void onEventMainThread(SensorReportEvent event) {
        if (event != null && event.getSensorEvent() != null && event.getSensorEvent().getUid().equals(uid)) {
            SensorEvent deviceSensorEvent = event.getSensorEvent();
            if (deviceSensorEvent != null) {
                int alarmLevel = deviceSensorEvent.getAlarmLevel();
                Message msg = new Message();
                msg.what = MSG_REPORT_ALARM_LEVEL;
                msg.arg1 = alarmLevel;
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void tableSelected(int index) {
        if (controlModel != null) {
            // Without a network the method returns before any progress is shown or
            // pendingAlarmLevel is changed.
            if (!NetworkUtil2.isNetworkAvailable(mContext)) {
                ToastUtil.showToast(mContext.getString(R.string.network_canot_work));
                return;
            }
            navigationBar.showLoadProgressBar();
            // The tab index becomes the level, for example tab 1 gives level 3.
            int level = 4 - index;
            levelBar.setIsProgress(true);
            String session = SessionUtil.getSession(this.mAppContext);
            pendingAlarmLevel = level;
            controlModel.setAlarmLevel(session, device.getUid(), device.getDeviceId(), level, 0);
        }
    }

    /**
     * The handler is created during activity construction on the main thread, so every message it
     * handles touches views on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_COMPLETE:
                    navigationBar.cancelLoadProgressBar();
                    levelBar.setIsProgress(false);
                    break;
                case MSG_SAVE_ALARM_LEVEL:
                    // An existing record is updated in place. Otherwise a new record is built from
                    // the inherited deviceId and uid. Either way it is saved before the redraw, so
                    // a later onResume reads the new level.
                    SensorEvent tempSensorEvent = sensorEventManager.getSensorEvent(uid);
                    if (tempSensorEvent == null) {
                        tempSensorEvent = new SensorEvent();
                        tempSensorEvent.setDeviceId(deviceId);
                        tempSensorEvent.setUid(uid);
                        tempSensorEvent.setAlarmLevel(pendingAlarmLevel);
                        sensorEventManager.saveSensorEvent(tempSensorEvent);
                        updateAlarmLevel(pendingAlarmLevel);
                    } else {
                        SensorEvent newSensorEvent = tempSensorEvent;
                        newSensorEvent.setAlarmLevel(pendingAlarmLevel);
                        sensorEventManager.saveSensorEvent(newSensorEvent);
                        updateAlarmLevel(pendingAlarmLevel);
                    }
                    break;
                case MSG_REPORT_ALARM_LEVEL:
                    navigationBar.cancelLoadProgressBar();
                    int alarmLevel = msg.arg1;
                    updateAlarmLevel(alarmLevel);
                    break;
                case MSG_RESULT_ERROR:
                    // The result code from the callback is shown as a toast. The displayed tab is
                    // not rolled back.
                    ToastUtil.showResultToast(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoadManager.getInstance(getApplicationContext()).removeLoadListener(this);
        if (controlModel != null) {
            controlModel.release();
        }
        if (messageHandler != null) {
            // Pending messages are dropped so none of them touches views or the DAO after destroy.
            messageHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
