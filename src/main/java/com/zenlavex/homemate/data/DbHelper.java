/*
 * Creates and upgrades the app's single SQLite database. It builds one table per TABLES entry from
 * the bean's fields and adds two hand-written tables. Column names and SQL types come from
 * DataAccess, so changing a bean's fields changes its table the next time the table is created.
 * TABLES also drives beanClass and keyColumns, which give other code a table's bean and key
 * columns by name. Only one helper is ever built, lazily and on the application context.
 */
package com.zenlavex.homemate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.AppNaviTabLanguage;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppProductTypeLanguage;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.CustomChannel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.NotificationAuth;
import com.zenlavex.homemate.bo.QRCode;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.bo.Theme;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.WidgetItem;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.dao.DataAccess;

import java.lang.reflect.Field;

/**
 * 应用自己的SQLite数据库：每张表的列就是对应bean的字段（见DataAccess.columns），主键为下表列出的列
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * 所有数据库读写都在这个锁上串行
     */
    public static final Object LOCK = new Object();
    private static final String DB_NAME = "homemate.db";
    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * every listed table and rebuilds it empty.
     */
    private static final int VERSION = 1;
    /**
     * Set once by getInstance and shared from then on.
     */
    private static DbHelper instance;

    /**
     * 表名（与服务器的表名一致）、bean、主键列
     */
    private static final Object[][] TABLES = {
            {"account", Account.class, "userId"},
            {"appNaviTab", AppNaviTab.class, "naviTabId"},
            {"appNaviTabLanguage", AppNaviTabLanguage.class, "naviTabLanguageId"},
            {"appProductType", AppProductType.class, "appProductTypeId"},
            {"appProductTypeLanguage", AppProductTypeLanguage.class, "id"},
            {"authorizedUnlock", AuthUnlockData.class, "authorizedUnlockId"},
            {"authorityDevice", AuthorityDevice.class, "familyId,userId,deviceId"},
            {"authorityRoom", AuthorityRoom.class, "familyId,userId,roomId"},
            {"authorityScene", AuthorityScene.class, "familyId,userId,sceneNo"},
            {"cameraInfo", CameraInfo.class, "cameraInfoId"},
            {"channelCollection", ChannelCollection.class, "channelCollectionId"},
            {"clotheShorseCountdown", ClotheShorseCountdown.class, "deviceId"},
            {"clotheShorseStatus", ClotheShorseAllStatus.class, "deviceId"},
            {"countdown", Countdown.class, "countdownId"},
            {"customChannel", CustomChannel.class, "customChannelId"},
            {"device", Device.class, "deviceId"},
            {"deviceDesc", DeviceDesc.class, "deviceDescId"},
            {"deviceIr", DeviceIr.class, "deviceIrId"},
            {"deviceJoinIn", DeviceJoinIn.class, "deviceJoinInId"},
            {"deviceLanguage", DeviceLanguage.class, "deviceLanguageId"},
            {"devicePropertyStatus", DevicePropertyStatus.class, "deviceId,property"},
            {"deviceSetting", DeviceSetting.class, "deviceSettingId"},
            {"deviceStatus", DeviceStatus.class, "deviceId"},
            {"doorUser", DoorUserData.class, "doorUserId"},
            {"doorUserBind", DoorUserBind.class, "doorUserBindId"},
            {"family", Family.class, "familyId"},
            {"familyMember", FamilyMember.class, "familyMemberId"},
            {"floor", Floor.class, "floorId"},
            {"frequentlyMode", FrequentlyMode.class, "frequentlyModeId"},
            {"gateway", Gateway.class, "uid"},
            {"kkDevice", KKDevice.class, "kkDeviceId"},
            {"kkIr", KKIr.class, "kkIrId"},
            {"linkage", Linkage.class, "linkageId"},
            {"linkageCondition", LinkageCondition.class, "linkageConditionId"},
            {"linkageOutput", LinkageOutput.class, "linkageOutputId"},
            {"messageLast", MessageLast.class, "messageLastId"},
            {"messagePush", MessagePush.class, "messagePushId"},
            {"messageSecurity", MessageSecurity.class, "messageSecurityId"},
            {"notificationAuth", NotificationAuth.class, "notificationAuthId"},
            {"qrCode", QRCode.class, "qrCodeId"},
            {"remoteBind", RemoteBind.class, "remoteBindId"},
            {"room", Room.class, "roomId"},
            {"scene", Scene.class, "sceneNo"},
            {"sceneBind", SceneBind.class, "sceneBindId"},
            {"security", Security.class, "securityId"},
            {"sensorData", SensorData.class, "uid,deviceId"},
            {"sensorEvent", SensorEvent.class, "uid"},
            {"sensorHourData", SensorHourData.class, "deviceId,dataType,time"},
            {"statusRecord", StatusRecord.class, "uid,deviceId"},
            {"theme", Theme.class, "themeId"},
            {"thirdAccount", ThirdAccount.class, "thirdAccountId"},
            {"timing", Timing.class, "timingId"},
            {"timingGroup", TimingGroup.class, "timingGroupId"},
            {"userGatewayBind", UserGatewayBind.class, "bindId"},
            {"widget", WidgetItem.class, "widgetId"},
    };

    /**
     * 不对应bean的本地表
     */
    private static final String[] EXTRA_TABLES = {
            "create table if not exists deviceExtra (uid TEXT, deviceId TEXT, extra TEXT, delFlag INTEGER DEFAULT 0,"
                    + " updateTime INTEGER DEFAULT 0, primary key (deviceId))",
            "create table if not exists powerData (deviceId TEXT, name TEXT, value INTEGER, time INTEGER,"
                    + " primary key (deviceId, name))",
    };

    /**
     * The constructor is private, so getInstance is the only way to obtain a helper and the
     * database file is opened through one object.
     */
    private DbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's own context, so the
            // long-lived singleton does not hold a short-lived one. The passed context is used
            // only when it has no application context. Later calls ignore their argument and
            // return the first helper.
            instance = new DbHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each TABLES row is {table name, bean class, primary key columns}. The key text may list
        // several comma-separated columns, e.g. "uid,deviceId" for sensorData, and it goes into
        // the primary key clause unchanged.
        for (Object[] table : TABLES) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table[0]).append(" (");
            for (Field f : DataAccess.columns((Class<?>) table[1])) {
                // Each column name is double-quoted, so a field name that is also an SQL keyword
                // still works. A field named deviceId yields "deviceId" followed by the type
                // DataAccess.sqlType gives for its Java type. Every column ends with a comma,
                // which is valid because the primary key clause always follows.
                sql.append('"').append(f.getName()).append("\" ").append(DataAccess.sqlType(f.getType())).append(", ");
            }
            // For sensorData this produces: create table if not exists sensorData (...columns...,
            // primary key (uid,deviceId)). The key columns must be fields of the bean, since
            // SQLite rejects a primary key on an unknown column.
            sql.append("primary key (").append(table[2]).append("))");
            db.execSQL(sql.toString());
        }
        // The extra tables have fixed columns and are created after the bean tables. "if not
        // exists" makes running this again harmless.
        for (String sql : EXTRA_TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 本地表只是服务器数据的缓存，升级时重建，数据会重新加载
        for (Object[] table : TABLES) {
            // Every listed table is dropped by name, then the two extra tables, so the rebuild
            // starts empty. A table not named here would survive the upgrade.
            db.execSQL("drop table if exists " + table[0]);
        }
        db.execSQL("drop table if exists deviceExtra");
        db.execSQL("drop table if exists powerData");
        // Rebuilding through onCreate keeps the upgraded schema identical to that of a fresh
        // install.
        onCreate(db);
    }

    /**
     * 表对应的bean，未知的表返回null
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends BaseBo> beanClass(String tableName) {
        // A linear scan with an exact, case-sensitive name match, e.g. "Device" gives null.
        // deviceExtra and powerData are not in TABLES, so they also give null.
        for (Object[] table : TABLES) {
            if (table[0].equals(tableName)) {
                // The cast is unchecked and holds only while every class placed in TABLES extends
                // BaseBo.
                return (Class<? extends BaseBo>) table[1];
            }
        }
        return null;
    }

    /**
     * 表的主键列，未知的表返回null
     */
    public static String[] keyColumns(String tableName) {
        for (Object[] table : TABLES) {
            if (table[0].equals(tableName)) {
                // Splits the key text on commas without trimming, e.g. "familyId,userId,deviceId"
                // gives three names. A space after a comma would stay inside the name.
                return ((String) table[2]).split(",");
            }
        }
        return null;
    }

    public static void closeCursor(Cursor cursor) {
        // Null and already closed cursors are skipped, so this can be called from a finally block
        // whatever state the cursor is in.
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // An exception on close is logged and not rethrown, so cleanup does not replace
                // the caller's own result or exception.
                AppLogger.database().logException(e);
            }
        }
    }
}
