package com.zenlavex.homemate.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.preference.LocationUploadStore;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.view.custom.dialog.ButtonColorStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;

/** The smaller utilities, each used the way its screens use it. */
@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Text boxes refuse emoji (voice announcements) or anything not Chinese; names take letters, digits, Chinese. */
    @Test
    public void inputFilters() {
        EditText edit = new EditText(activity);
        edit.setFilters(new InputFilter[]{InputFilterUtil.createEmojiFilter(), new InputFilter.LengthFilter(20)});
        edit.append("Hi");
        edit.append("\uD83D\uDE00");
        assertEquals("Hi", edit.getText().toString());
        edit.setFilters(new InputFilter[]{InputFilterUtil.createChineseFilter()});
        edit.setText("客厅");
        edit.append("a");
        assertEquals("客厅", edit.getText().toString());
        assertTrue("客厅1".matches(InputFilterUtil.NAME_CHARS_REGEX));
        assertFalse("a@b".matches(InputFilterUtil.NAME_CHARS_REGEX));
    }

    /** The keyboard opens and closes for a text box; phone numbers and fast clicks are told apart; key groups. */
    @Test
    public void keyboardAndKeys() {
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        KeyboardUtil.showSoftInput2(activity, edit);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        KeyboardUtil.hideKeyboard(activity);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertTrue(KeyboardUtil.isPhoneNumber("13800138000"));
        assertFalse(KeyboardUtil.isPhoneNumber("12800138000"));
        KeyboardUtil.isFastClick();
        assertTrue(KeyboardUtil.isFastClick());
        assertTrue(KeyCodeUtil.isSpecialKey(123) && KeyCodeUtil.isNonPrintableKey(123));
        assertTrue(KeyCodeUtil.isSpecialKey(69) && !KeyCodeUtil.isNonPrintableKey(69));
    }

    /** An int-keyed map goes to JSON text and back; text that is not an object gives null. */
    @Test
    public void mapJsonRoundTrip() {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(1, "on");
        map.put(12, "off");
        assertEquals(map, MapJsonUtil.jsonToIntMap(MapJsonUtil.mapToJson(map)));
        assertNull(MapJsonUtil.jsonToIntMap("[1]"));
        assertNull(MapJsonUtil.mapToJson(new HashMap()));
    }

    /** A popup set up from the bottom slides in, takes focus and is closed through a handler; a progress dialog shows and hides. */
    @Test
    public void popupAndProgress() {
        PopupWindow popup = new PopupWindow(new TextView(activity), 100, 100);
        PopupWindowUtil.setupPopupWithAnimation(popup, null, 2);
        assertEquals(R.style.bottom_to_top_anim, popup.getAnimationStyle());
        assertTrue(popup.isFocusable() && popup.isOutsideTouchable());
        popup.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        PopupWindowUtil.dismissPopupOnHandler(new Handler(Looper.getMainLooper()), popup);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        ProgressDialogHelper progress = new ProgressDialogHelper(activity);
        progress.show("Title", "Loading", 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        progress.dismiss();
        assertFalse(dialog.isShowing());
    }

    /** Without an app setting the brand colour is the default orange; red buttons use the red colour. */
    @Test
    public void appSettingColours() {
        TextView text = new TextView(activity);
        AppSettingUtil.setFontColor(text);
        assertEquals(0xFFF18F00, text.getCurrentTextColor());
        assertEquals("#F18F00", AppSettingUtil.getTopicColor());
        assertEquals(activity.getColor(R.color.red), AppSettingUtil.getButtonTextColorByStyle(ButtonColorStyle.COLOR_RED));
    }

    /** Locating starts the location service (as the camera setup does); a user whose location is uploaded
     *  goes on at once; without the permission a dialog leads to the app's settings. */
    @Test
    public void location() {
        LocationUtil.startLocationService();
        assertEquals(LocationService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        final boolean[] ready = {false};
        LocationUploadStore.setUploaded(activity, true, "lu-1");
        LocationUtil.checkLocation(activity, "lu-1", () -> ready[0] = true);
        assertTrue(ready[0]);
        LocationUtil.checkLocation(activity, "lu-2", () -> fail("not uploaded"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, activity.getString(R.string.location_permission_no_get_tips)));
        find(dialog, activity.getString(R.string.uic_btn_go_setting)).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** Provinces, their cities and the cities' districts come from assets/addr.json, in file order. */
    @Test
    public void addressLevelsFromAssets() {
        List<String> provinces = AddressUtil.getProvinces(activity);
        int guangdong = provinces.indexOf("广东省");
        assertEquals("北京市", provinces.get(0));
        assertEquals("深圳市", AddressUtil.getCities(activity, guangdong, "广东省").get(1));
        assertTrue(AddressUtil.getDistricts(activity, guangdong, 1, "广东省", "深圳市").contains("南山区"));
        assertTrue(AddressUtil.getCities(activity, guangdong, "浙江省").isEmpty());
    }

    private static String language(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        Context context = RuntimeEnvironment.getApplication();
        return ScreenUtil.getLanguageCode(context) + "/" + ScreenUtil.getLanguageName(context);
    }

    /** Without a language set in the app, ScreenUtil follows the device locale; Chinese outside CN is traditional. */
    @Test
    public void languageFollowsDeviceLocale() {
        assertEquals("zh/chinese", language("zh-rCN"));
        assertEquals("zh_TW/zh_TW", language("zh-rHK"));
        assertEquals("pt_BR/pt_BR", language("pt-rBR"));
        assertEquals("de/de", language("de-rDE"));
        assertEquals("en/english", language("it-rIT"));
    }
}
