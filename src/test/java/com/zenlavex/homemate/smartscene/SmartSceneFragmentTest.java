package com.zenlavex.homemate.smartscene;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.smartscene.manager.IntelligentSceneManagerActivity;
import com.zenlavex.homemate.stub.server.StandInServer;
import com.zenlavex.homemate.user.family.StandInSession;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 情景 tab：家庭的情景和它们的定时，点一行执行情景，编辑和添加进入情景管理
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSceneFragmentTest {
    /**
     * A fresh server for each test, closed through HomeFragmentTest.close.
     */
    private final StandInServer server = new StandInServer();

    @After
    public void tearDown() {
        HomeFragmentTest.close(server);
    }

    @Test
    public void listsScenesRunsOneAndOpensManagement() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], "hub00000000000000000000000000001", "standin-hub", 113);
        server.addRow("scene", "sceneNo", "scene-1", "sceneId", 1, "sceneName", "Movie", "familyId", ids[1]);
        // The timing points at the scene through deviceId scene-1; isPause 1 still lets the clock
        // icon show.
        server.addRow("timing", "familyId", ids[1], "deviceId", "scene-1", "uid", ids[1], "hour", 7, "minute", 30, "isPause", 1);
        MainActivity main = HomeFragmentTest.login();
        main.findViewById(R.id.main_tab_scene).performClick();
        StandInSession.waitFor(() -> row(main) != null);
        assertEquals("Movie", ((TextView) row(main).findViewById(R.id.user_scene_name)).getText().toString());
        assertEquals(View.VISIBLE, row(main).findViewById(R.id.drag_grid_item_clock_image).getVisibility());

        row(main).performClick();
        // Running the scene is checked only by the result view becoming shown on the row.
        StandInSession.waitFor(() -> row(main).findViewById(R.id.user_scene_result).isShown());

        row(main).findViewById(R.id.drag_grid_item_edit_image).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(IntelligentSceneManagerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("scene-1", ((Scene) edit.getSerializableExtra("scene")).getSceneNo());
        main.findViewById(R.id.add_iv).performClick();
        // The add button is expected to start an activity with scene_type 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("scene_type", 0));

        // 侧滑菜单按顺序：编辑，定时
        View swipeRow = row(main);
        while (!(swipeRow instanceof SwipeMenuLayout)) {
            swipeRow = (View) swipeRow.getParent();
        }
        ((ViewGroup) ((ViewGroup) swipeRow).getChildAt(2)).getChildAt(1).performClick();
        Intent timing = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceTimingListActivity.class.getName(), timing.getComponent().getClassName());
        assertEquals("scene-1", ((Scene) timing.getSerializableExtra("scene")).getSceneNo());
    }

    /**
     * Finds the scene row inside the scene tab; a row that is not shown counts as absent.
     */
    private static View row(MainActivity main) {
        View row = main.findViewById(R.id.main_tab_scene_container).findViewById(R.id.tag_scene);
        return row != null && row.isShown() ? row : null;
    }
}
