/*
 * Reads and writes family rows and resolves which family is current for the signed-in user. The
 * current family id comes from the session; if none is stored, it falls back to the user's first
 * undeleted family, or "" when there is none. isAdmin and isFamilyLoaded both start from that
 * lookup. isFamilyLoaded reads the "family_loaded" shared preferences that markLoaded writes. The
 * host uids bound to a family come from UserGatewayBindDao.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.session.SessionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * 家庭（family表）与当前家庭
 */
public class FamilyManager extends BaseDao<Family> {
    /**
     * Lazily created singleton; getInstance is synchronized so that two threads calling it for the
     * first time still share one instance.
     */
    private static FamilyManager instance;

    public FamilyManager() {
        tableName = "family";
    }

    public static synchronized FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    @Override
    public ContentValues toContentValues(Family bo) {
        return toValues(bo);
    }

    @Override
    public Family parseCursor(Cursor cursor) {
        return fromCursor(cursor, Family.class);
    }

    @Override
    public void save(Family bo) {
        // familyId is the match condition passed to saveOrUpdateWhere, and keyArgs supplies the
        // bo's familyId value for it.
        saveOrUpdateWhere(bo, "familyId = ?", keyArgs(bo, "familyId"));
    }

    /**
     * 当前家庭：用户选中的家庭，没有选过时为该用户的第一个家庭
     */
    public static String currentFamilyId() {
        String familyId = SessionUtil.getCurrentFamilyId(ViHomeApplication.getContext());
        // The fallback below is never written back to the session, so each call queries again
        // until setCurrentFamilyId stores a choice.
        if (TextUtils.isEmpty(familyId)) {
            List<Family> families = getInstance().getFamilies(getCurrentUserId());
            // getFamilies sorts by sequence and then createTime. With families A (sequence 1) and
            // B (sequence 2), A is chosen.
            familyId = families.isEmpty() ? "" : families.get(0).getFamilyId();
        }
        return familyId;
    }

    public static String getCurrentFamilyId() {
        return currentFamilyId();
    }

    public static String getCurrentUserId() {
        return SessionUtil.getUserId(ViHomeApplication.getContext());
    }

    public static boolean hasFamily() {
        return !getInstance().getFamilies(getCurrentUserId()).isEmpty();
    }

    /**
     * 当前用户是否是当前家庭的创建者或管理员（userType 0 管理员，2 创建者）
     */
    public static boolean isAdmin() {
        Family family = getInstance().getFamily(currentFamilyId());
        if (family == null) {
            return false;
        }
        // Matching the creator is enough on its own, whatever the userType. A family that cannot
        // be found has already returned false above.
        return StringUtil2.isEqual(family.getCreator(), getCurrentUserId()) || family.getUserType() == 0 || family.getUserType() == 2;
    }

    /**
     * 家庭在本地存在，且当前用户在该家庭的数据已读取完成过（见markLoaded）
     */
    public static boolean isFamilyLoaded(String familyId) {
        // Only the userId_familyId key is checked, not the per-uid key that markLoaded also
        // writes, and the family row must still exist and be undeleted.
        return getInstance().getFamily(familyId) != null && ViHomeApplication.getContext()
                .getSharedPreferences("family_loaded", 0).contains(getCurrentUserId() + "_" + familyId);
    }

    /**
     * 绑定在该家庭下的主机uid
     */
    public static void setCurrentFamilyId(String familyId) {
        SessionUtil.saveCurrentFamilyId(ViHomeApplication.getContext(), familyId);
    }

    /**
     * 记录该用户在该家庭下主机uid的数据已读取完成
     */
    public static void markLoaded(String userId, String familyId, String uid) {
        // Both keys get the current time in milliseconds. For user u1, family f1 and host g1, the
        // keys are "u1_f1" and "u1_f1_g1".
        ViHomeApplication.getContext().getSharedPreferences("family_loaded", 0).edit()
                .putLong(userId + "_" + familyId, System.currentTimeMillis())
                .putLong(userId + "_" + familyId + "_" + uid, System.currentTimeMillis()).apply();
    }

    public static List<String> getMemberUids(String familyId) {
        return UserGatewayBindDao.getInstance().getFamilyUids(familyId);
    }

    public static boolean belongsToFamily(String familyId, String uid) {
        // An empty or null uid returns false without querying the bind table.
        return !TextUtils.isEmpty(uid) && getMemberUids(familyId).contains(uid);
    }

    /**
     * 用户所在的家庭
     */
    public List<Family> getFamilies(String userId) {
        // Rows with a null or empty userid match every user. A null userId is bound as "", so it
        // matches those rows plus any with an empty creator.
        return findList("delFlag = 0 and (userid = ? or creator = ? or userid is null or userid = '') order by sequence, createTime",
                new String[]{StringUtil2.nullToEmpty(userId), StringUtil2.nullToEmpty(userId)});
    }

    public Family getFamily(String familyId) {
        // Null or empty ids return null before any query is made.
        if (TextUtils.isEmpty(familyId)) {
            return null;
        }
        return findFirst("delFlag = 0 and familyId = ?", new String[]{familyId});
    }

    public Family getFamilyById(String familyId) {
        return getFamily(familyId);
    }

    public void saveFamily(Family family) {
        if (family != null) {
            save(family);
        }
    }

    public void deleteFamily(String familyId) {
        deleteByField("familyId", familyId);
    }

    public void updatePic(String pic, String familyId) {
        ContentValues cv = new ContentValues();
        cv.put("pic", pic);
        // A null familyId is bound as "", so the update reaches only rows whose familyId is empty.
        updateWhere(cv, "familyId = ?", new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    /**
     * 家庭所属的用户
     */
    public void updateUserId(String familyId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("userid", userId);
        // The new userid is written as given, null included, to every row with that familyId.
        updateWhere(cv, "familyId = ?", new String[]{StringUtil2.nullToEmpty(familyId)});
    }

    public void updateFamilyIcon(String icon, String familyId) {
        updatePic(icon, familyId);
    }
}
