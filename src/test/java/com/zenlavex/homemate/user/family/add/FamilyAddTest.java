/*
 * Tests for creating a family, run against the local server through StandInSession. One test
 * creates the first family from the join screen of a user with none. The other opens the create
 * screen from the details menu of an existing family, picks a generated picture as the icon, and
 * creates the family. forgetLastClick runs before each test so that ClickUtil does not drop the
 * first clicks. Both tests check the server's family rows and FamilyManager2's current family.
 */
package com.zenlavex.homemate.user.family.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyManager2;
import com.zenlavex.homemate.user.family.StandInSession;
import com.zenlavex.homemate.user.family.detailsnew.NewFamilyDetailsActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FamilyAddTest extends StandInSession {

    /** ClickUtil keeps the last click's time in a static field, which outlives a test while the clock starts again */
    @Before
    public void forgetLastClick() throws Exception {
        Field last = ClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Static field, so the receiver is null. Resetting it to 0 puts the last click far behind
        // the test clock.
        last.setLong(null, 0);
    }

    @Test
    public void createFirstFamilyLandsOnMain() throws Exception {
        // No family is created, so the user starts on the join screen, and the new family will be
        // the only row in the family table.
        login(null);
        FamilyJoinActivity join = Robolectric.buildActivity(FamilyJoinActivity.class).setup().get();
        // The primary button opens FamilyAddActivity, which follow builds.
        join.findViewById(R.id.user_family_primary_btn).performClick();
        FamilyAddActivity add = follow(join, FamilyAddActivity.class);
        ((EditText) add.findViewById(R.id.familyName)).setText("Cottage");
        add.findViewById(R.id.familyAddBtn).performClick();
        // Creation waits on the server reply, so the test polls until the add screen closes.
        waitFor(() -> add.isFinishing());
        next(add, MainActivity.class);
        // Index 0 works because login(null) added no family before this one.
        JSONObject family = server.getRows("family").get(0);
        assertEquals("Cottage", family.optString("familyName"));
        // The newly created family becomes current.
        assertEquals(family.optString("familyId"), FamilyManager2.getCurrentFamilyId());
    }

    @Test
    public void createFamilyWithIcon() throws Exception {
        // Home occupies family row 0, so the family created here is row 1.
        login("Home");
        // 家庭详情导航栏右侧的菜单：创建新家庭
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewFamilyDetailsActivity.class)
                .putExtra("family_key", FamilyManager.getInstance().getFamily(FamilyManager2.getCurrentFamilyId()));
        // Details are opened for the current family, passed as a serialized Family under
        // "family_key".
        NewFamilyDetailsActivity details = Robolectric.buildActivity(NewFamilyDetailsActivity.class, open).setup().get();
        ((NavigationBar) details.findViewById(R.id.bar)).getRightTextView().performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        // The right bar text opens a popup, and child 0 of its content starts FamilyAddActivity.
        FamilyAddActivity add = follow(details, FamilyAddActivity.class);
        add.findViewById(R.id.family_icon_layout).performClick();
        // Item 1 of the icon dialog starts an activity for a result, which the test answers below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File photo = new File(add.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a real 40x30 PNG so that the returned Uri points to an image file that can be
            // read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the for-result request so that receiveResult answers with the request code the
        // screen expects.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) add.findViewById(R.id.familyName)).setText("Cottage");
        add.findViewById(R.id.familyAddBtn).performClick();
        waitFor(() -> add.isFinishing());
        next(add, MainActivity.class);
        JSONObject family = server.getRows("family").get(1);
        assertEquals(family.optString("familyId"), FamilyManager2.getCurrentFamilyId());
        assertTrue(family.optString("pic").startsWith("standin://pic/"));
        assertEquals(family.optString("pic"), FamilyManager.getInstance().getFamily(family.optString("familyId")).getPic());
    }
}
