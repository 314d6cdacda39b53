/*
 * Checks the scene widget. One scene row named Movie is added for the family, the widget is
 * placed, and its factory is cast to SceneWidgetFactory so the test can read each scene's state. A
 * click broadcast for position 0 must set that scene's progressState to 1, and afterwards its
 * showProgress must turn false again.
 */
package com.zenlavex.homemate.common.appwidget.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.device.home.HomeFragmentTest;
import com.zenlavex.homemate.user.family.StandInSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 桌面的情景小部件（SceneWidgetFactory）：列出情景，点一个执行它，显示结果后恢复
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesWidgetTest extends WidgetTestBase {

    @Test
    public void runsTheTappedScene() throws Exception {
        String[] ids = HomeFragmentTest.family(server);
        server.addHub(ids[0], ids[1], HUB, "standin-hub", 113);
        server.addRow("scene", "sceneNo", "scene-1", "sceneId", 1, "sceneName", "Movie", "familyId", ids[1]);
        HomeFragmentTest.login();
        SceneWidgetManageService service = addWidget(ScenesWidgetProvider.class, R.layout.appwidget_scenes,
                SceneWidgetManageService.class);
        // Unlike the device widget test, onCreate is not called here, and the test only polls
        // getCount until the scene appears.
        SceneWidgetFactory factory = (SceneWidgetFactory) service.onGetViewFactory(new Intent());
        StandInSession.waitFor(() -> factory.getCount() == 1);
        assertEquals("Movie", name(factory, 0));

        context.sendBroadcast(new Intent(context, ScenesWidgetProvider.class)
                .setAction(WidgetActions.ACTION_SCENE_GRID_ITEM_CLICK).putExtra("position", 0));
        // These waits read the factory's own item list, not the rendered views, so the state is
        // seen both when it changes and when it is reset.
        StandInSession.waitFor(() -> factory.getSceneItems().get(0).progressState == 1);
        // 结果显示两秒后恢复情景图标
        StandInSession.waitFor(() -> !factory.getSceneItems().get(0).showProgress);
    }
}
