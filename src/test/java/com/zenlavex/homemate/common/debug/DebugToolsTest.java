/*
 * Tests two debug tools. logSheet adds a MixPad hub, walks from the personal tab through the
 * MixPad manager to the device settings, and opens the device info sheet twice to choose items 0
 * and 3. It then checks the server's mixpadLog and mixpadLogUpload rows and the toast shown for a
 * handler message. translationChecker runs StringResourceChecker in its own JVM over a temporary
 * resource tree and compares what it prints.
 */
package com.zenlavex.homemate.common.debug;

import static com.zenlavex.homemate.device.HubMixServer.next;
import static com.zenlavex.homemate.device.HubMixServer.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.device.HubMixServer;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.user.mixpadmanager.MixpadManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;

/** The log switch sheet of a device and the command-line translation checker. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {

    /**
     * Searches depth first for the first ListView in a view tree and returns null when there is
     * none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A MixPad's settings, from its manager, open the log sheet on the device info; the log service keeps the switch and the upload asked for, and its answer shows as a toast. */
    @Test
    public void logSheet() throws Exception {
        HubMixServer hm = new HubMixServer();
        try {
            hm.server.addHub(hm.userId, hm.familyId, "pad-1", "mixpad-1", 114);
            // Points the log host at the port startHttp returns, so the log requests reach this
            // server.
            BaseHttpRequest.setHost(hm.context, BaseHttpRequest.HOST_LOG, "http://127.0.0.1:" + hm.server.startHttp(0));
            hm.login();
            MainActivity main = hm.open(MainActivity.class);
            main.findViewById(R.id.main_tab_personal).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.personal_mixpad).performClick();
            Activity manager = next(main, MixpadManagerActivity.class);
            // The settings button is found by the drawable resource it was created from.
            HubMixServer.find(manager.getWindow().getDecorView(), v -> v instanceof ImageView
                    && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.btn_navbar_setting_black).performClick();
            Activity settings = next(manager, BaseDeviceSettingActivity.class);
            // Items 0 and 3 of the four-item sheet are chosen in turn. Each choice must close the
            // sheet and end with a SUCCESS toast.
            for (int item : new int[]{0, 3}) {
                settings.findViewById(R.id.deviceInfoItem).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                ListView items = list(dialog.getWindow().getDecorView());
                assertEquals(4, items.getCount());
                // Resetting toasts first means the wait below only sees the toast from this
                // choice.
                ShadowToast.reset();
                shadowOf(items).performItemClick(item);
                assertFalse(dialog.isShowing());
                until(() -> settings.getString(R.string.SUCCESS).equals(ShadowToast.getTextOfLatestToast()));
            }
            // After both choices the server holds logOn 1 and an upload action of REPORT_DB for
            // pad-1.
            assertEquals(1, hm.row("mixpadLog", "uid", "pad-1").optInt("logOn"));
            assertEquals("REPORT_DB", hm.row("mixpadLogUpload", "uid", "pad-1").optString("action"));
            // A Message with what 1, arg1 3 and obj "busy" is handled directly; the toast joins
            // the text and arg1 with "|".
            new LogDebugDialog(settings, null).handleMessage(Message.obtain(null, 1, 3, 0, "busy"));
            assertEquals("busy|3", ShadowToast.getTextOfLatestToast());
        } finally {
            hm.stop();
        }
    }

    /** Run from the directory above the module, it prints each English key's Portuguese text, "" when missing. */
    @Test
    public void translationChecker() throws Exception {
        // The checker reads HomeMateMobile/src/main/res relative to its working directory, so the
        // temporary directory plays the directory above the module.
        File dir = Files.createTempDirectory("checker").toFile();
        File res = new File(dir, "HomeMateMobile/src/main/res");
        write(new File(res, "values/strings.xml"), "<string name=\"a\">Hello</string>\n<string name=\"b\">Bye</string>\n");
        write(new File(res, "values-pt-rBR/strings.xml"), "<string name=\"a\">Oi</string>\n");
        // The checker is started with the current JVM and classpath, so its main runs in a
        // separate process.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), StringResourceChecker.class.getName()).directory(dir).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Paths are deleted in reverse order, so files go before the directories that hold them.
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        assertTrue(process.waitFor() == 0);
        // The expected output is a line with both map sizes (2 and 1), then Oi for key a, then an
        // empty line for key b, which has no Portuguese text.
        assertEquals("enMap lenght is 2,ptMap length is 1\nOi\n\n", out);
    }

    private static void write(File file, String text) throws Exception {
        // Creates any missing parent directories before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
