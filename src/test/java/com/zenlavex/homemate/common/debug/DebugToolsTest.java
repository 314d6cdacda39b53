package com.zenlavex.homemate.common.debug;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The sheet offers the four log actions, closes on a choice, and shows the service's answer as a toast. */
    @Test
    public void logSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LogDebugDialog sheet = new LogDebugDialog(activity, new Gson().fromJson("{uid:'pad-1'}", Device.class));
        sheet.showDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = list(dialog.getWindow().getDecorView());
        assertEquals(4, items.getCount());
        shadowOf(items).performItemClick(2);
        assertFalse(dialog.isShowing());
        sheet.handleMessage(Message.obtain(null, 1, 3, 0, "busy"));
        assertEquals("busy|3", ShadowToast.getTextOfLatestToast());
    }

    /** Run from the directory above the module, it prints each English key's Portuguese text, "" when missing. */
    @Test
    public void translationChecker() throws Exception {
        File dir = Files.createTempDirectory("checker").toFile();
        File res = new File(dir, "HomeMateMobile/src/main/res");
        write(new File(res, "values/strings.xml"), "<string name=\"a\">Hello</string>\n<string name=\"b\">Bye</string>\n");
        write(new File(res, "values-pt-rBR/strings.xml"), "<string name=\"a\">Oi</string>\n");
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), StringResourceChecker.class.getName()).directory(dir).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        assertTrue(process.waitFor() == 0);
        assertEquals("enMap lenght is 2,ptMap length is 1\nOi\n\n", out);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
