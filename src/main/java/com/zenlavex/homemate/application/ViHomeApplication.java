/*
 * Application subclass created first in the process. onCreate stores the instance and context
 * statically, loads the optional app_setting.json from assets, and starts the activity stack
 * tracker. It then starts the server connection, map key setup and location automation checks.
 * Other code reads the context through getAppContext or getContext, and sends Volley requests
 * through addToRequestQueue, which creates one queue lazily.
 */
package com.zenlavex.homemate.application;

import com.zenlavex.homemate.model.automation.LocationAutomationManager;
import com.zenlavex.homemate.user.family.position.AMapKeyInitializer;
import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zenlavex.homemate.common.cache.PreferenceCache;
import com.zenlavex.homemate.common.core.GsonManager;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.connection.ConnectionManager;
import com.zenlavex.homemate.util.ActivityStackManager;
import com.zenlavex.homemate.view.custom.DriftCameraView;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用入口：保存全局 Context，读取应用设置，记录 Activity 栈，提供 Volley 请求队列。
 */
public class ViHomeApplication extends Application {
    /**
     * 应用设置（品牌颜色、注册方式、第三方授权等）文件，位于 assets，不存在时为 null
     */
    private static final String APP_SETTING_FILE = "app_setting.json";

    /**
     * Set once in onCreate. Before that, getAppContext and getContext return null, and any static
     * field that captures it, such as BaseApi.baseContext, keeps that null.
     */
    public static Context context;
    /**
     * Null when the settings file is missing or cannot be parsed, so every reader must check for
     * null.
     */
    public static AppSetting sAppSetting;
    /**
     * 正在播放的悬浮摄像头画面，按设备 uid 保存
     */
    public static final Map<String, DriftCameraView> playingDriftViews = new HashMap<>();
    /**
     * Assigned at the start of onCreate. getInstance returns null before then.
     */
    private static ViHomeApplication instance;
    /**
     * Created on first use by addToRequestQueue and kept for the life of the application.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and context are set before anything else in onCreate. The managers started
        // below may read them through getInstance or getAppContext.
        instance = this;
        context = getApplicationContext();
        // Gives the preference cache its context before the connection and automation managers,
        // which may read cached values, are started.
        PreferenceCache.setContext(context);
        sAppSetting = loadAppSetting(this);
        // 创建时即注册生命周期回调，此后打开的界面都会入栈
        ActivityStackManager.getInstance();
        AppLogger.common().info("Application created, appSetting:" + sAppSetting);
        // 后台连接服务器并申请会话密钥，保存了登录信息时重新登录
        ConnectionManager.getInstance().connect();
        AMapKeyInitializer.initApiKey(this);
        // 位置自动化：关注联动命令的结果和联动、家庭表的变化，按需创建本机的地理围栏
        LocationAutomationManager.getInstance().scheduleCheck();
    }

    public static ViHomeApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * synchronized, so concurrent first calls cannot create two queues. The queue uses the
     * application context, so it does not hold an Activity.
     */
    public synchronized <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    /**
     * try-with-resources closes the reader and the stream. Any exception, such as a missing asset
     * or malformed JSON, is logged at info level and turns into null rather than crashing startup.
     */
    private static AppSetting loadAppSetting(Context context) {
        try (InputStream in = context.getAssets().open(APP_SETTING_FILE);
             Reader reader = new InputStreamReader(in, "UTF-8")) {
            // Gson fills AppSetting by field name, so each field must keep the same name as its
            // JSON key.
            return GsonManager.getInstance().getGson().fromJson(reader, AppSetting.class);
        } catch (Exception e) {
            AppLogger.common().info("No app setting: " + e.getMessage());
            return null;
        }
    }

    /**
     * 应用设置，字段与 app_setting.json 的键同名
     */
    public static class AppSetting implements Serializable {
        private String id;
        private String factoryId;
        private String platform;
        private String bgColor;
        private String fontColor;
        private String topicColor;
        private String securityBgColor;
        private int startSec;
        private int scanBarEnable;
        private int smsRegisterEnable;
        private int emailRegisterEnable;
        private String qqAuth;
        private String wechatAuth;
        private String weiboAuth;
        private String xiaoFAuthority;
        private String daLaCoreCode;
        private String aMapKey;
        private int sortMode;

        public String getId() {
            return id;
        }

        public String getFactoryId() {
            return factoryId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getTopicColor() {
            return topicColor;
        }

        public String getSecurityBgColor() {
            return securityBgColor;
        }

        public int getStartSec() {
            return startSec;
        }

        public int getSortMode() {
            return sortMode;
        }

        public int getScanBarEnable() {
            return scanBarEnable;
        }

        public int getSmsRegisterEnable() {
            return smsRegisterEnable;
        }

        public int getEmailRegisterEnable() {
            return emailRegisterEnable;
        }

        public String getQqAuth() {
            return qqAuth;
        }

        public String getWechatAuth() {
            return wechatAuth;
        }

        public String getWeiboAuth() {
            return weiboAuth;
        }

        public String getXiaoFAuthority() {
            return xiaoFAuthority;
        }

        public String getDaLaCoreCode() {
            return daLaCoreCode;
        }

        public String getaMapKey() {
            return aMapKey;
        }

        @Override
        public String toString() {
            // Prints only id, factoryId and platform; colours, auth keys and other settings are
            // left out.
            return "AppSetting{id='" + id + "', factoryId='" + factoryId + "', platform='" + platform + "'}";
        }
    }
}
