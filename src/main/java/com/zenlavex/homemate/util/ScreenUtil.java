/*
 * Static helpers report device and environment facts: the resolved UI language, density unit
 * conversions, screen size and status bar height, a push token with a device-id fallback, ROM type
 * from build.prop and system properties, contact names, screen and keyguard state and a device
 * name. Every language check runs through resolveLanguage, where a saved LanguageSetting value
 * takes precedence over the system Locale. appContext is read once at class load for the language
 * and screen-layout checks, and cachedStatusBarHeight is the other mutable static. Several lookups
 * catch their own exceptions and return a fixed default instead of throwing.
 */
package com.zenlavex.homemate.util;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.storage.DeviceIdProvider;
import com.zenlavex.homemate.storage.LanguageSetting;
import com.zenlavex.homemate.storage.PushTokenProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    /**
     * Assigned once when the class is initialized and never reassigned, so every later language
     * and screen-layout check uses this same context.
     */
    private static Context appContext = ViHomeApplication.getContext();

    public static final String ROM_MIUI = "sys_miui";
    public static final String ROM_EMUI = "sys_emui";
    public static final String ROM_FLYME = "sys_flyme";

    /**
     * Any one of these three keys present in build.prop marks the ROM as MIUI in getRomType.
     */
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";

    /**
     * Any one of these three keys marks EMUI; they are checked only when no MIUI key was found.
     */
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    /**
     * 获取登录用户代理
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        // Joins four parts with underscores, e.g. SDK 30 gives "Android_<appName>_30_<signature>",
        // the last part coming from AppSignatureUtil.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("Android_");
        stringBuffer.append(AppConfig.appName);
        stringBuffer.append("_");
        stringBuffer.append(getSdkVersion(context));
        stringBuffer.append("_");
        stringBuffer.append(AppSignatureUtil.getAppSignature(context));
        return stringBuffer.toString();
    }

    /**
     * 判断是否为中文(简体或繁体)
     *
     * @return
     */
    public static boolean isChineseLanguage() {
        // True when getLanguageCode returns either "zh" or "zh_TW".
        return isSimplifiedChinese() || isTraditionalChinese();
    }

    /**
     * 判断当前语言环境是否为中文
     *
     * @return
     */
    public static boolean isSimplifiedChinese() {
        // Matches only the exact code "zh"; a non-CN Chinese locale resolves to "zh_TW" and is
        // false here.
        return getChineseLanguageCode().equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为英文
     *
     * @return
     */
    public static boolean isEnglish() {
        return getEnglishLanguageCode().equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为德语
     *
     * @return
     */
    public static boolean isGerman() {
        return "de".equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为日文
     *
     * @return
     */
    public static boolean isJapanese() {
        return "ja".equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为韩文
     *
     * @return
     */
    public static boolean isKorean() {
        return "ko".equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为葡萄牙
     *
     * @return
     */
    public static boolean isPortuguese() {
        // Exact match only: a Brazilian Portuguese locale resolves to "pt_BR" and returns false
        // here.
        return "pt".equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为西班牙语言
     *
     * @return
     */
    public static boolean isSpanish() {
        return "es".equals(getLanguageCode(appContext));
    }

    /**
     * 判断当前语言环境是否为繁体
     *
     * @return
     */
    public static boolean isTraditionalChinese() {
        return "zh_TW".equals(getLanguageCode(appContext));
    }

    /**
     * 根据分辨率将dp转化成px
     *
     * @param context
     * @param dp
     * @return
     */
    public static float dpToPx(Context context, float dp) {
        // Not rounded: 10 dp at density 2.75 gives 27.5f; dpToPxInt returns a rounded int instead.
        return dp * context.getResources().getDisplayMetrics().density;
    }


    /**
     * 获取屏幕大小
     *
     * @param activity
     * @return 数组 0=屏幕的宽度；1=屏幕的高度；
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int[] size = new int[]{dm.widthPixels, dm.heightPixels};
        return size;
    }

    /**
     * Android系统版本号_SDK版本
     *
     * @return
     */
    public static String getOsVersion() {
        // No separator follows "Android", e.g. release 11 on SDK 30 yields "Android11_30".
        return new StringBuffer().append("Android").append(Build.VERSION.RELEASE).append("_").append(Build.VERSION.SDK_INT).toString();
    }

    /**
     * 获取语言编号
     */
    public static String getLanguageCode(Context context) {
        return resolveLanguage(context, false);
    }

    /**
     * 获取语言名称
     */
    public static String getLanguageName(Context context) {
        // requireName changes only the Chinese and English results to "chinese" and "english";
        // every other language, including "zh_TW", still comes back as its code, e.g. "de".
        return resolveLanguage(context, true);
    }

    /**
     * 获取设备 Locale
     *
     * @param context 上下文对象
     * @return {@link Locale}
     */
    public static Locale getLocale(Context context) {
        Locale locale = null;

        // From API 24 the first entry of the configuration's LocaleList is used; on older
        // releases, or if that lookup throws or yields null, the single locale field is read.
        if (Build.VERSION.SDK_INT >= 24) {
            //获取第一个list
            try {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.error().log(e);
            }
        }

        if (locale == null) {
            locale = context.getResources().getConfiguration().locale;
        }

        return locale;
    }

    private static String resolveLanguage(Context context, boolean requireName) {
        String language = null;
        String country = null;

        // 之前保存的语言
        String lang = LanguageSetting.getLanguage(context);
        // A non-empty saved language wins outright and the system locale is never consulted; null
        // or empty falls through to the device Locale.
        if (lang == null || "".equals(lang)) {    // 没有则获取手机语言
            Locale locale = getLocale(context);
            if (locale != null) {
                language = locale.getLanguage();
                country = locale.getCountry();
                // A Chinese-like language whose country is not CN, even an empty country, returns
                // "zh_TW" at once, even when a name was requested; e.g. zh/HK or bare zh give
                // "zh_TW", while zh/CN continues below and yields "zh".
                if (!country.equalsIgnoreCase("CN")) {
                    if (language.toLowerCase().contains("zh") || language.toLowerCase().contains("cn")) {
                        return "zh_TW";
                    }
                }
            }
        } else {
            // Saved values are matched by suffix: anything ending in "zh" or "en" is normalized,
            // while e.g. "zh_TW" ends in "TW" and is returned unchanged below, as is any other
            // stored value whatever requireName is.
            if (lang.endsWith(getChineseLanguageCode())) {
                if (requireName)
                    return "chinese";
                return getChineseLanguageCode();
            }
            if (lang.endsWith(getEnglishLanguageCode())) {
                if (requireName)
                    return "english";
                return getEnglishLanguageCode();
            }
            return lang;
        }

        // language is null only when no Locale was obtained, which leads straight to the English
        // default.
        if (language != null) {
            if (language.endsWith(getChineseLanguageCode())) {
                if (requireName)
                    return "chinese";
                return getChineseLanguageCode();
            } else if (language.endsWith(getEnglishLanguageCode())) {
                if (requireName)
                    return "english";
                return getEnglishLanguageCode();
            } else if (language.endsWith("de")) {  //德语:de
                return "de";
            } else if (language.endsWith("fr")) {//法语:fr
                return "fr";
            } else if (language.endsWith("ja")) {//日语：ja
                return "ja";
            } else if (language.endsWith("pt")) {//葡萄牙：pt
                // Brazil is the only country that refines a code; pt with any other country gives
                // "pt".
                if (country.endsWith("BR")) {
                    return "pt_BR";
                }
                return "pt";
            }  else if(language.endsWith("es")){//西班牙 es
                return "es";
            } else if (language.toLowerCase().contains("ko")) { //韩国 ko
                return "ko";
            }
        }

        // Any unmatched language, e.g. "it", resolves to English.
        if (requireName)
            return "english";
        return getEnglishLanguageCode();
    }

    /**
     * 获取系统SDK版本号
     *
     * @param context
     * @return
     */
    public static int getSdkVersion(Context context) {
        // The context argument is ignored; the value is the running platform's API level.
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceId(Context context) {
        String deviceId = DeviceIdProvider.get();
        return deviceId;
    }

    public static String getPushToken(Context context) {
        String token;
        // When push is reported enabled only MIUI then Huawei tokens are tried and FCM is not
        // consulted; otherwise FCM support is checked first, then MIUI, then Huawei.
        boolean pushEnabled = PushStateUtil.isPushEnabled(context);
        if (pushEnabled) {
            if (MiuiHelper.isMiui()) {
                token = PushTokenProvider.getMiuiToken();
                AppLogger.debug().log("Token report MIUI Token = " + token);
            } else if (MiuiHelper.isHuawei()) {
                token = PushTokenProvider.getHuaweiToken();
                AppLogger.warning().log("Token report Huawei Token = " + token);
            } else {
                token = "";
            }
        } else {
            if (MiuiHelper.isFcmSupported()) {
                token = PushTokenProvider.getFcmToken();
                AppLogger.debug().log("Token report Fcm Token = " + token);
            } else if (MiuiHelper.isMiui()) {
                token = PushTokenProvider.getMiuiToken();
                AppLogger.debug().log("Token report MIUI Token = " + token);
            } else if (MiuiHelper.isHuawei()) {
                token = PushTokenProvider.getHuaweiToken();
                AppLogger.warning().log("Token report Huawei Token = " + token);
            } else {
                token = "";
            }
        }
        // A null or empty token from any branch, including the explicit empty string for other
        // devices, is replaced by the device id from DeviceIdProvider.
        if (TextUtils.isEmpty(token)) {
            token = getDeviceId(context);
            AppLogger.debug().log("Token report DeviceID Token = " + token);
        }
        return token;
    }

    /**
     * 获取屏幕宽度(dp)
     */
    public static int getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        float density = dm.density;
        int densityDpi = dm.densityDpi;
        // The cast truncates: 1080 px at density 2.625 is 411.43 and becomes 411.
        int screenWidth = (int) (width / density);// 屏幕宽度(dp)
        AppLogger.info().print("screenWidth:" + width + ",screenHeight:" + height + ",density:" + density + ",densityDpi:"
                + densityDpi + ",width:" + screenWidth);
        return screenWidth;
    }

    /**
     * 将dp转成px
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int dpToPxInt(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The value is multiplied by density and rounded by adding 0.5 before truncation, e.g. 10
        // at density 2.625 gives 26.25 + 0.5 = 26.75, returned as 26.
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Reverse of dpToPxInt with the same rounding: 100 px at density 3.0 gives 33.33 + 0.5,
        // returned as 33.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据电话号码获取联系人姓名
     *
     * @param phoneNumber
     * @return
     */
    public static String getContactNameByPhone(String phoneNumber) {
        // Returns null for a null or empty number, but an empty string when no contact matches or
        // both queries fail.
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        String contactName = "";
        ContentResolver cr = ViHomeApplication.context.getContentResolver();
        Cursor pCur;
        try {
            // The projection puts DISPLAY_NAME at index 1, which getString(1) below reads.
            pCur = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber)),
                    new String[]{
                            ContactsContract.PhoneLookup._ID,
                            ContactsContract.PhoneLookup.DISPLAY_NAME
                    }, null, null,
                    null);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // If the PhoneLookup query throws, the same number is retried against the legacy
                // Contacts.Phones filter URI with the same projection; a second failure leaves
                // pCur null.
                pCur = cr.query(Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL, Uri.encode(phoneNumber)),
                        new String[]{
                                ContactsContract.PhoneLookup._ID,
                                ContactsContract.PhoneLookup.DISPLAY_NAME
                        }, null, null,
                        null);
            } catch (Exception e1) {
                e1.printStackTrace();
                AppLogger.error().log(e1);
                pCur = null;
            }
        }
        // Only the first matching row is read; a null cursor from either query is tolerated.
        if (pCur != null && pCur.getCount() > 0 && pCur.moveToFirst()) {
            contactName = pCur.getString(1);
        }
        if (pCur != null) {
            pCur.close();
        }
        return contactName;
    }

    /**
     * 获取当前时间
     *
     * @return
     */
    public static String getCurrentTime() {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe;
        // output uses the default time zone and a 24-hour pattern.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return timeFormat.format(new Date());
    }

    public static void vibrate2() {
        // Nothing happens unless PermissionUtil reports the VIBRATE permission; the pulse is a
        // fixed 50 ms.
        boolean hasPermission = PermissionUtil.hasPermission(Manifest.permission.VIBRATE);
        if (hasPermission) {
            //震动时长milliseconds
            long milliseconds = 50;
            Vibrator vibrator = (Vibrator) ViHomeApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Tries three sources in turn and keeps the first positive height: the platform
     * status_bar_height dimension, the top of the window's visible frame, then the same dimension
     * found by reflection; a null context or total failure yields 50 px.
     */
    public static int getStatusBarHeight(Context activity) {
        if (activity == null) {
            return 50;
        }
        int statusBarHeight = 0;
        try {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Resources.NotFoundException e) {
            AppLogger.info().log(e);
        } catch (Exception e) {
            AppLogger.info().log(e);
        }

        if (statusBarHeight <= 0) {
            try {
                // This step casts to Activity; any other Context type throws ClassCastException,
                // which the catch below logs before the 50 px default applies.
                Rect frame = new Rect();
                ((Activity) activity).getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                statusBarHeight = frame.top;
                if (statusBarHeight == 0) {
                    // Reflection reads the resource id stored in the internal dimen field and
                    // resolves it as a pixel size.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(x);
                }
            } catch (Exception e) {
                AppLogger.error().log(e);
            }
        }
        if (statusBarHeight <= 0) {
            int statusBarDefaultHeight = 50;
            AppLogger.info().note(("Could not get status height,use default value " + statusBarDefaultHeight + "."));
            statusBarHeight = statusBarDefaultHeight;
        }
        return statusBarHeight;
    }

    /**
     * 屏幕是否点亮
     *
     * @param context
     * @return
     */
    public static boolean isScreenOn(Context context) {
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Activity.POWER_SERVICE);
            // API 20 and later use isInteractive; earlier releases use isScreenOn.
            if (Build.VERSION.SDK_INT >= 20) {
                return pm.isInteractive();
            } else {
                return pm.isScreenOn();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error().log(e);
            AppLogger.info().log(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        // Any Exception or Error makes the screen count as off.
        return false;
    }

    /**
     * 手机锁屏是否开启
     *
     * @param context
     * @return
     */
    public static boolean isKeyguardLocked(Context context) {
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Activity.KEYGUARD_SERVICE);
            return km.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error().log(e);
            AppLogger.info().log(e);
        } catch (Error error) {
            error.printStackTrace();
        }
        // Failure counts as locked, the opposite default to isScreenOn.
        return true;
    }

    /**
     * 获取rom类型
     *
     * @return {@link #ROM_EMUI} {@link #ROM_MIUI} {@link #ROM_FLYME}
     */
    public static String getRomType() {
        String romType = "";
        try {
            Properties prop = new Properties();
            // Reads build.prop from the system root directory; the finally closes the stream even
            // when load throws.
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                in.close();
            }
            // MIUI keys are tested before EMUI keys, and the Flyme check on the display id runs
            // only when neither matched; no match or any exception leaves the empty string.
            if (prop.getProperty(MIUI_VERSION_CODE_PROP, null) != null
                    || prop.getProperty(MIUI_VERSION_NAME_PROP, null) != null
                    || prop.getProperty(MIUI_STORAGE_PROP, null) != null) {
                romType = ScreenUtil.ROM_MIUI;
            } else if (prop.getProperty(EMUI_API_LEVEL_PROP, null) != null
                    || prop.getProperty(EMUI_VERSION_PROP, null) != null
                    || prop.getProperty(HW_SYSTEM_VERSION_PROP, null) != null) {
                romType = ScreenUtil.ROM_EMUI;
            } else {
                final String brand = getDisplayId().toLowerCase();
                if (brand.contains("flyme")) {
                    romType = ScreenUtil.ROM_FLYME;
                }
            }
        } catch (final FileNotFoundException e) {
            AppLogger.error().error(e.getMessage());
        } catch (final IOException e) {
            AppLogger.error().log(e);
        } catch (Exception e) {
            AppLogger.error().log(e);
        }
        return romType;
    }

    public static String getDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }

    private static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            // SystemProperties is reached by reflection; get is static, so the Class passed as
            // receiver is ignored, and any failure returns defaultValue.
            return (String) get.invoke(clz, key, defaultValue);
        } catch (Exception e) {
            AppLogger.info().log(e);
            return defaultValue;
        }
    }

    /**
     * Zero means nothing cached yet; a positive value stored by getCachedStatusBarHeight is reused
     * by later calls.
     */
    private static int cachedStatusBarHeight = 0;

    /**
     * 获取状态栏的高度(获取成功后缓存)
     *
     * @param context
     * @return
     */
    public static int getCachedStatusBarHeight(Context context) {
        // Only the resource lookup is tried; if it finds nothing the field stays 0, 0 is returned
        // and the lookup repeats next call, unlike the 50 px default of getStatusBarHeight.
        if (cachedStatusBarHeight <= 0) {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                cachedStatusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        AppLogger.verbose().print("状态栏-方法1:" + cachedStatusBarHeight);
        return cachedStatusBarHeight;
    }

    public static void dialPhone(Activity context, String number) {
        try {
            if (number == null)
                number = "";
            // ACTION_DIAL only opens the dialer with the number filled in; a null number becomes
            // "tel:" so the dialer opens empty.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start the dialer, such as no app handling the intent, is only logged.
            AppLogger.info().log(e);
        }
    }

    /**
     * 获取手机名称
     *
     * @param context
     * @return
     */
    public static String getDeviceName(Context context) {
        // Order is Bluetooth adapter name, then Build.MODEL, then Build.BRAND, then "Android"; an
        // exception reading the adapter keeps the initial "Android", so the model is not tried.
        String deviceName = "Android";
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                deviceName = adapter.getName();
            }
        } catch (Exception e) {
            AppLogger.info().log(e);
        }

        if (TextUtils.isEmpty(deviceName)) {
            AppLogger.info().note("获取不到手机名称，尝试获取手机型号");
            deviceName = Build.MODEL;
            if (TextUtils.isEmpty(deviceName)) {
                AppLogger.info().note("获取不到手机型号，尝试获取手机厂商");
                deviceName = Build.BRAND;
            }
        }

        // A name that is not empty but fails the StringUtil2.isNullString check is also replaced
        // by "Android".
        if (TextUtils.isEmpty(deviceName)) {
            AppLogger.info().note("手机信息无法获取，使用默认名称");
            deviceName = "Android";
        } else if (StringUtil2.isNullString(deviceName)) {
            AppLogger.info().note("手机名称为null，使用默认名称");
            deviceName = "Android";
        }
        return deviceName;
    }

    /**
     * 是否大屏（屏幕尺寸类别为 large 或 xlarge，如平板）
     */
    public static boolean isLargeScreen() {
        // Masking keeps only the size class bits; LARGE and XLARGE both pass the comparison, SMALL
        // and NORMAL do not.
        int size = appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是否宽屏（长宽比明显大于常规屏幕）
     */
    public static boolean isWideScreen() {
        int longScreen = appContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        return longScreen == Configuration.SCREENLAYOUT_LONG_YES;
    }

    public static boolean isAndroid8() {
        AppLogger.debug().log(Build.VERSION.SDK_INT + ":" + Build.MANUFACTURER);
        // Exact match on API 26, so Android 8.1 (API 27) returns false.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    /**
     * resolveLanguage matches these codes with endsWith, while isSimplifiedChinese and isEnglish
     * compare against them exactly.
     */
    public static String getChineseLanguageCode() {
        return "zh";
    }

    public static String getEnglishLanguageCode() {
        return "en";
    }

}
