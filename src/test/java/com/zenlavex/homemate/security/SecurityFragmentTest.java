package com.zenlavex.homemate.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.RecordRedPointChecker;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 安防 tab：布防、撤防，列出安防设备，点设备打开它
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {
    /**
     * Hub uid shared by both tests; the door sensor in the first test is added under this uid.
     */
    private static final String HUB = "hub00000000000000000000000000001";
    /**
     * A fresh server for each test; tearDown passes it to HomeFragmentTest.close.
     */
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        HomeFragmentTest.close(server);
    }

    @Test
    public void armsDisarmsAndOpensASensor() throws Exception {
        // ids[0] is the user and ids[1] the family, matching the order that addHub takes.
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        // The security row starts with isArm 0, which the tab must show as disarmed.
        server.addRow("security", "familyId", ids[1], "secType", 1, "isArm", 0, "name", "Home");
        server.addDevice(ids[1], "roomId", server.addRoom(ids[1], "Hall"), "uid", HUB, "deviceType", 46, "deviceName", "Door");
        MainActivity main = HomeFragmentTest.login();
        main.findViewById(R.id.main_tab_security).performClick();
        View tab = main.findViewById(R.id.main_tab_security_container);
        // The status view is looked up again after waiting, because it may not exist right after
        // the tab click.
        StandInSession.waitFor(() -> tab.findViewById(R.id.tvSecurityStatus) != null);
        TextView status = tab.findViewById(R.id.tvSecurityStatus);
        StandInSession.waitFor(() -> main.getString(R.string.disarmed).equals(status.getText().toString())
                && tab.findViewById(R.id.user_security_sensor_name) != null);
        assertEquals("Door", ((TextView) tab.findViewById(R.id.user_security_sensor_name)).getText().toString());

        tab.findViewById(R.id.user_security_home_tv).performClick();
        StandInSession.waitFor(() -> main.getString(R.string.in_protection).equals(status.getText().toString()));
        // Home arming is expected to store isArm 2 for the family.
        assertEquals(2, SecurityManager.getSecurity(ids[1]).getIsArm());
        // 未读的安防消息：报警中、红点；打开记录后标为已读，回到布防
        ContentValues record = new ContentValues();
        record.put("familyId", ids[1]);
        record.put("text", "Door opened");
        record.put("readType", 0);
        record.put("delFlag", 0);
        // The unread record goes straight into the local messageSecurity table, so
        // refreshArmStatus is called for the tab to pick it up.
        new RecordRedPointChecker().getDb().insert("messageSecurity", null, record);
        SecurityManager.getInstance().refreshArmStatus();
        StandInSession.waitFor(() -> main.getString(R.string.arming).equals(status.getText().toString()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.record_red_point).getVisibility());
        tab.findViewById(R.id.security_record_iv).performClick();
        // The record dialog lists the record's text; opening it marks the record read, so the
        // status falls back to in protection.
        assertEquals("Door opened", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
        StandInSession.waitFor(() -> main.getString(R.string.in_protection).equals(status.getText().toString()));
        assertEquals(View.GONE, tab.findViewById(R.id.record_red_point).getVisibility());

        // 离家布防先倒计时，顶部显示剩余时间；撤防取消它
        tab.findViewById(R.id.user_security_away_tv).performClick();
        TextView timing = tab.findViewById(R.id.tvSecurityTiming);
        // Away arming shows the exit delay text built with 30 in the timing view.
        StandInSession.waitFor(() -> main.getString(R.string.user_security_exit_delay, 30).equals(timing.getText().toString()));
        tab.findViewById(R.id.user_security_disarm_tv).performClick();
        StandInSession.waitFor(() -> main.getString(R.string.disarmed).equals(status.getText().toString()));
        // Disarming clears the countdown text to empty.
        assertEquals("", timing.getText().toString());

        View row = tab.findViewById(R.id.user_security_sensor_name);
        // The click is made on the enclosing SwipeMenuLayout, so the test walks up from the name
        // view until it reaches one.
        while (!(row instanceof SwipeMenuLayout)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent sensor = shadowOf(main).getNextStartedActivity();
        assertEquals(SensorDialogActivity.class.getName(), sensor.getComponent().getClassName());
        // The started sensor screen must receive the same device, checked by its name.
        assertEquals("Door", ((Device) sensor.getSerializableExtra("device")).getDeviceName());
    }

    /** 离家布防且有未读报警：模式选择里选中离家，改选在家布防即生效 */
    @Test
    public void alarmInAwayModeSwitchesToHome() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        // isArm 1 together with the unread record below makes the tab show "arming" at start.
        server.addRow("security", "familyId", ids[1], "secType", 1, "isArm", 1, "name", "Home");
        MainActivity main = HomeFragmentTest.login();
        ContentValues record = new ContentValues();
        record.put("familyId", ids[1]);
        record.put("readType", 0);
        record.put("delFlag", 0);
        new RecordRedPointChecker().getDb().insert("messageSecurity", null, record);
        main.findViewById(R.id.main_tab_security).performClick();
        View tab = main.findViewById(R.id.main_tab_security_container);
        StandInSession.waitFor(() -> tab.findViewById(R.id.tvSecurityStatus) != null && main.getString(R.string.arming)
                .equals(((TextView) tab.findViewById(R.id.tvSecurityStatus)).getText().toString()));
        tab.findViewById(R.id.security_set_iv).performClick();
        AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
        // Position 1 in the mode list is the one checked for this state; the click on position 2
        // should then store isArm 2.
        assertEquals(1, modes.getListView().getCheckedItemPosition());
        shadowOf(modes).clickOnItem(2);
        StandInSession.waitFor(() -> SecurityManager.getSecurity(ids[1]).getIsArm() == 2);
    }
}
