/*
 * Static facade over the local family table and the current-family setting in dao.FamilyManager.
 * It reads and sets the current family, answers permission checks, lists family, member and hub
 * ids, parses family ids from QR text, and handles a deleted family or a user left with none. All
 * permission checks reduce to isAdmin, so admin, manage and edit rights are the same here. List
 * methods never return null.
 */
package com.zenlavex.homemate.model.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.core.DeviceRegistry.ControllerManager;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dao.FamilyManager;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前家庭及家庭权限的入口，数据来自本地家庭表（dao.FamilyManager）
 */
public class FamilyManager2 {

    private FamilyManager2() {
    }

    public static String getCurrentFamilyId() {
        return FamilyManager.currentFamilyId();
    }

    public static void setCurrentFamilyId(String familyId) {
        // Every change is logged with the new id, including "" when the current family is cleared.
        AppLogger.familyLog().info("Set current family:" + familyId);
        FamilyManager.setCurrentFamilyId(familyId);
    }

    /**
     * 当前用户是否为当前家庭的管理员
     */
    public static boolean isAdmin() {
        return FamilyManager.isAdmin();
    }

    public static boolean isCurrentUserAdmin() {
        return isAdmin();
    }

    /**
     * 管理设备（设置、编辑）的权限，只有管理员有
     */
    public static boolean hasManagePermission() {
        return isAdmin();
    }

    public static boolean canEditDevice() {
        return hasManagePermission();
    }

    /**
     * 当前用户加入的所有家庭id
     */
    public static List<String> getFamilyIds() {
        List<String> familyIds = new ArrayList<>();
        List<Family> families = FamilyManager.getInstance().getFamilies(FamilyManager.getCurrentUserId());
        if (families != null) {
            for (Family family : families) {
                // Null families and families without an id are skipped; duplicate ids are not
                // removed.
                if (family != null && !TextUtils.isEmpty(family.getFamilyId())) {
                    familyIds.add(family.getFamilyId());
                }
            }
        }
        return familyIds;
    }

    /**
     * 家庭下所有设备的uid（主机、wifi设备）
     */
    public static List<String> getFamilyUids(String familyId) {
        List<String> uids = FamilyManager.getMemberUids(familyId);
        // A missing member list becomes a fresh empty list, so callers can loop without a null
        // check.
        return uids != null ? uids : new ArrayList<String>();
    }

    public static List<String> getGatewayUids() {
        return getGatewayUids(getCurrentFamilyId());
    }

    /**
     * 家庭下主机的uid，返回 ArrayList
     */
    public static List<String> getGatewayUids(String familyId) {
        ArrayList<String> gatewayUids = new ArrayList<>();
        for (String uid : getFamilyUids(familyId)) {
            // Keeps non-empty uids that ControllerManager reports as hubs, each once, in
            // member-list order.
            if (!TextUtils.isEmpty(uid) && ControllerManager.getInstance().isHub(uid) && !gatewayUids.contains(uid)) {
                gatewayUids.add(uid);
            }
        }
        return gatewayUids;
    }

    /**
     * 记录该用户在该家庭下 uid 的数据已全部读取完成
     */
    public static void markLoaded(String userId, String familyId, String uid) {
        FamilyManager.markLoaded(userId, familyId, uid);
    }

    /**
     * 从家庭二维码内容中取出家庭id；支持 familyId=xxx 参数、json 或直接是id，取不到时返回""
     */
    public static String parseFamilyId(String source) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        String text = source.trim();
        // The id runs up to the next & or the end of the text: "a=1&familyId=ab12&t=1" gives
        // "ab12", and a text ending in "familyId=" gives "".
        int index = text.indexOf("familyId=");
        if (index >= 0) {
            text = text.substring(index + "familyId=".length());
            int end = text.indexOf('&');
            return end >= 0 ? text.substring(0, end) : text;
        }
        // Text starting with { is read as JSON; a missing familyId key gives "" through optString,
        // and invalid JSON is logged and also gives "".
        if (text.startsWith("{")) {
            try {
                return new JSONObject(text).optString("familyId");
            } catch (Exception e) {
                AppLogger.familyLog().warn("Not a family qrcode:" + text);
                return "";
            }
        }
        // Otherwise the whole text must be 8 to 64 ASCII letters or digits: "AB12cd34" passes, and
        // "ab-12" gives "".
        return text.matches("[0-9a-zA-Z]{8,64}") ? text : "";
    }

    /**
     * 重新登录服务器，同步用户的家庭数据
     */
    public static void syncFamily(Context context) {
        Context appContext = context.getApplicationContext();
        LoginManager.getInstance(appContext).login(LoginParam.getCurrentLoginServerParam(appContext));
    }

    /**
     * 家庭已被删除：清除本地的家庭及其设备，被删的是当前家庭时清空当前家庭
     */
    public static void onFamilyDeleted(Context context, String familyId) {
        // An empty id is ignored, so nothing is removed and no view event is posted.
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        AppLogger.familyLog().info("Family " + familyId + " deleted.");
        // Devices are removed first, keyed by the session user and the family, then the family
        // row; the current family is reset to "" only if it was the one deleted.
        DeviceHelper.removeFamilyDevices(SessionUtil.getUserId(context), familyId);
        FamilyManager.getInstance().deleteFamily(familyId);
        if (StringUtil2.isEqual(familyId, getCurrentFamilyId())) {
            setCurrentFamilyId("");
        }
        ViewEvent.postViewEvent("family");
    }

    /**
     * 用户已没有家庭：清空当前家庭，进入加入/创建家庭页
     */
    public static void onNoFamilyLeft(Activity activity) {
        // The current family is cleared before the join screen opens, and toMainSource carries the
        // calling Activity's class name to that screen.
        setCurrentFamilyId("");
        Intent intent = new Intent(activity, FamilyJoinActivity.class);
        intent.putExtra("toMainSource", activity.getClass().getName());
        activity.startActivity(intent);
    }
}
