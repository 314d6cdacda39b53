/*
 * Runs the MixPad personalisation page against HubMixServer: phrases are voice conditions stored
 * as linkageCondition rows with type 8. The test seeds a MixPad hub with one existing phrase, logs
 * in and goes from the personal tab through the MixPad manager to the page. open() clicks an entry
 * and returns the editor's text field. save() types the text, clicks the finishing view and hands
 * the editor's result back to the page. Each open must be followed by its save, because save uses
 * the request intent that open captured.
 */
package com.zenlavex.homemate.smartscene.manager;

import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.scenelinkage.individuation.IndividuationActivity;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceAnnouncementsTest {
    /**
     * Created inside the test, so tearDown runs only after the test has assigned it.
     */
    private HubMixServer hm;
    /**
     * The intent the page started for the editor; save passes it to receiveResult so the page can
     * match the result to its request.
     */
    private Intent request;

    @After
    public void tearDown() {
        hm.stop();
    }

    /** The page's entry (add, or a phrase's row) opens the statement editor. */
    private EditText open(Activity page, Runnable entry) {
        entry.run();
        // The intent is peeked, not taken, so it stays on the started-activity queue.
        request = shadowOf(page).peekNextStartedActivity();
        return next(page, MixPadVoiceAnnouncementsActivity.class).findViewById(R.id.et_content);
    }

    /** The editor's text, saved with the view of the editor that finishes it; the page gets its result. */
    private void save(Activity page, EditText content, String text, int finish) {
        // The editor is found through the text field's context, so save needs only the field.
        Activity editor = (Activity) content.getContext();
        content.setText(text);
        // R.id.nar stands for the navigation bar's right text; any other id is looked up as a view
        // in the editor.
        View button = finish == R.id.nar ? ((NavigationBar) editor.findViewById(R.id.nar)).getRightTextView() : editor.findViewById(finish);
        button.performClick();
        // The editor must finish on the click, or it has no result to pass back.
        assertTrue(editor.isFinishing());
        shadowOf(page).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Personalise in the MixPad manager: a phrase the MixPad already has is refused with the editor's message; a new phrase is added, edited and deleted on the server and in the list. */
    @Test
    public void addEditStatement() throws Exception {
        hm = new HubMixServer();
        hm.server.addHub(hm.userId, hm.familyId, "mp-v", "mixpad-1", 114);
        // Gives the MixPad gateway a system version; this row is the only gateway data seeded.
        hm.server.addRow("gateway", "uid", "mp-v", "systemVersion", "4.5.0.20200101");
        // The seeded phrase is a type 8 condition on the MixPad device; the duplicate check in the
        // editor compares against it.
        hm.server.addRow("linkageCondition", "familyId", hm.familyId, "linkageType", 8, "authorizedId", "开灯",
                "deviceId", hm.row("device", "uid", "mp-v").optString("deviceId"));
        hm.login();
        MainActivity main = hm.open(MainActivity.class);
        main.findViewById(R.id.main_tab_personal).performClick();
        // Idling the main looper lets the personal tab finish loading before its MixPad entry is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.personal_mixpad).performClick();
        Activity manager = next(main, MixpadManagerActivity.class);
        manager.findViewById(R.id.ll_personalise).performClick();
        Activity page = next(manager, IndividuationActivity.class);
        ListView list = page.findViewById(R.id.user_individuation_lv);
        EditText content = open(page, () -> page.findViewById(R.id.user_individuation_add).performClick());
        content.setText("开灯");
        content.getRootView().findViewById(R.id.tv_operate).performClick();
        // Entering the existing phrase keeps the editor open and shows the exists message as a
        // toast.
        assertEquals(page.getString(R.string.mixpad_individuation_word_exist), ShadowToast.getTextOfLatestToast());
        // Pending main-looper work is run before the editor is used again.
        ShadowLooper.idleMainLooper();
        save(page, content, "关灯", R.id.tv_operate);
        // The seeded phrase stays at position 0 and the new one is added at position 1.
        until(() -> list.getCount() == 2 && "关灯".equals(list.getItemAtPosition(1)));
        // The new phrase's linkage is found through its condition row; the linkage is named after
        // the phrase.
        String linkageId = hm.row("linkageCondition", "authorizedId", "关灯").optString("linkageId");
        assertEquals("关灯", hm.row("linkage", "linkageId", linkageId).optString("linkageName"));

        save(page, open(page, () -> shadowOf(list).performItemClick(1)), "关窗", R.id.nar);
        until(() -> "关窗".equals(list.getItemAtPosition(1)));
        assertEquals("关窗", hm.row("linkageCondition", "linkageId", linkageId).optString("authorizedId"));

        // In an editor opened from a row, tv_operate deletes the phrase: the list drops to one and
        // the condition row gets delFlag 1.
        save(page, open(page, () -> shadowOf(list).performItemClick(1)), "关窗", R.id.tv_operate);
        until(() -> list.getCount() == 1);
        assertEquals(1, hm.row("linkageCondition", "linkageId", linkageId).optInt("delFlag"));
    }
}
