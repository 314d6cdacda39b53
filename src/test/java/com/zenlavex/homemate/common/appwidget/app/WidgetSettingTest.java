/*
 * Tests the widget settings screen reached from the personal tab. openSetting clears the local
 * scene widget rows, adds five scenes, logs in, places the scene widget, waits until all five are
 * listed and opens WidgetSettingActivity, keeping the factory that later checks read. One test
 * saves two chosen scenes, changes the first one's icon and then swaps the second scene, checking
 * that the icon stays. The other checks that a fifth choice is refused with a toast.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.appwidget.WidgetIconEditActivity;
import com.zenlavex.homemate.common.appwidget.WidgetSettingActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.WidgetDao;
import com.zenlavex.homemate.device.StandInLogin;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.scenelinkage.scene.SceneIconUtil;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * “我的”tab 的小部件设置：选择情景小部件的情景（最多四个），修改小部件里情景的图标
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingTest extends WidgetTestBase {
    /**
     * Each index is also used as the sceneId, the sceneNo suffix and the sequence, so checking
     * positions 1 and 3 picks Dinner and Party.
     */
    private static final String[] NAMES = {"Movie", "Dinner", "Reading", "Party", "Sleep"};
    /**
     * Set by openSetting; the waits and icon read the widget's current rows from it.
     */
    private SceneWidgetFactory factory;

    @Test
    public void choosesScenesAndEditsAnIcon() throws Exception {
        Activity setting = openSetting();
        check(setting, 1);
        check(setting, 3);
        setting.findViewById(R.id.widget_save_btn).performClick();
        // Before saving, the widget listed all five scenes; after saving, only the two checked
        // scenes remain, Dinner first and then Party.
        StandInSession.waitFor(() -> factory.getCount() == 2);
        assertEquals("Dinner", name(factory, 0));
        assertEquals("Party", name(factory, 1));

        // 小部件列表：0 为情景标题，1 为 Dinner；点它的图标，选第三个图标
        ListView items = setting.findViewById(R.id.widget_items_lv);
        items.getAdapter().getView(1, null, items).findViewById(R.id.set_icon_tv).performClick();
        Activity edit = StandInLogin.next(setting, WidgetIconEditActivity.class);
        GridView icons = edit.findViewById(R.id.user_widget_icon_gv);
        // The third icon is index 2. Because Dinner is the widget's row 0, icon(0) must then
        // resolve to SceneIconUtil.getIcon(2).
        icons.performItemClick(icons.getAdapter().getView(2, null, icons), 2, 2);
        StandInSession.waitFor(() -> icon(0) == SceneIconUtil.getIcon(2));

        // 再换一个情景：Dinner 保留改过的图标
        check(setting, 3);
        check(setting, 4);
        setting.findViewById(R.id.widget_save_btn).performClick();
        StandInSession.waitFor(() -> factory.getCount() == 2 && "Sleep".equals(name(factory, 1)));
        assertEquals(SceneIconUtil.getIcon(2), icon(0));
    }

    @Test
    public void refusesMoreThanFourScenes() throws Exception {
        Activity setting = openSetting();
        // All of the first four checks stay checked, which reaches the limit of four scenes.
        for (int i = 0; i < 4; i++) {
            assertTrue(check(setting, i).isChecked());
        }
        // The fifth click must raise the out_widget_scene_tip toast and leave the redrawn checkbox
        // unchecked.
        CheckBox fifth = check(setting, 4);
        assertEquals(setting.getString(R.string.out_widget_scene_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(fifth.isChecked());
    }

    /** 家庭有五个情景，桌面放着情景小部件（列出全部），从“我的”tab 打开小部件设置 */
    private Activity openSetting() throws Exception {
        // 本地的小部件表在同一进程的测试之间保留：去掉上个测试选的情景
        new WidgetDao().deleteByType("scene");
        // The second id returned by family is the family the five scenes are added to.
        String familyId = HomeFragmentTest.family(server)[1];
        for (int i = 0; i < NAMES.length; i++) {
            server.addRow("scene", "sceneNo", "scene-" + i, "sceneId", i, "sceneName", NAMES[i], "sequence", i,
                    "familyId", familyId);
        }
        MainActivity main = HomeFragmentTest.login();
        factory = (SceneWidgetFactory) addWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes,
                SceneWidgetManageService.class).onGetViewFactory(new Intent());
        // Waiting for all five scenes confirms that the widget starts with every scene before any
        // selection is saved.
        StandInSession.waitFor(() -> factory.getCount() == NAMES.length);
        main.findViewById(R.id.main_tab_personal).performClick();
        // Running the main looper's queued work finishes the tab switch before personal_widget is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.personal_widget).performClick();
        return StandInLogin.next(main, WidgetSettingActivity.class);
    }

    /** 点情景列表里一行的勾选框（行由列表的 adapter 画出，不在屏幕内的行也能点），返回重画后的勾选框 */
    private static CheckBox check(Activity setting, int position) {
        // The rows are fetched through the adapter, so rows that are not on screen can be clicked
        // too.
        ListView scenes = setting.findViewById(R.id.widget_scenes_lv);
        View row = scenes.getAdapter().getView(position, null, scenes);
        row.findViewById(R.id.state_checkBox).performClick();
        // Calling getView again with the clicked row as convertView rebinds it, so the returned
        // checkbox reflects the state the adapter now holds.
        return (CheckBox) scenes.getAdapter().getView(position, row, scenes).findViewById(R.id.state_checkBox);
    }

    private int icon(int position) {
        // Applies the factory's RemoteViews for the row into a new FrameLayout, then reads,
        // through the Robolectric shadow, the resource id the icon drawable was created from.
        View row = factory.getViewAt(position).apply(context, new FrameLayout(context));
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }
}
