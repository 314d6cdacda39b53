/*
 * Serializable push message that InfoPushService attaches as an intent extra, so the main screen
 * can act on it after a notification tap. infoType selects the kind of message. familyId is the
 * family it concerns, curFamilyId the family current when it arrived, and oldFamily holds a Family
 * object. text is the notification body, and messages with empty text get no notification.
 */
package com.zenlavex.homemate.model.push;

import com.zenlavex.homemate.bo.Family;

import java.io.Serializable;

/**
 * 服务器推送的信息（家庭被删除、位置自动化设置等），具体类型由 infoType 区分
 */
public class InfoPushMsg implements Serializable {
    private int infoType;
    private String familyId;
    /** 收到推送时的当前家庭 */
    private String curFamilyId;
    private String text;
    private Family oldFamily;
    /** 进入app后再弹框提示 */
    private boolean showDialogAfterEnterApp;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setCurFamilyId(String curFamilyId) {
        this.curFamilyId = curFamilyId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Family getOldFamily() {
        return oldFamily;
    }

    public void setOldFamily(Family oldFamily) {
        this.oldFamily = oldFamily;
    }

    public boolean isShowDialogAfterEnterApp() {
        return showDialogAfterEnterApp;
    }

    public void setShowDialogAfterEnterApp(boolean showDialogAfterEnterApp) {
        this.showDialogAfterEnterApp = showDialogAfterEnterApp;
    }

    @Override
    public String toString() {
        // getSimpleName lets subclasses print their own name; oldFamily is left out.
        return getClass().getSimpleName() + "{infoType=" + infoType + ", familyId='" + familyId + "', curFamilyId='"
                + curFamilyId + "', text='" + text + "', showDialogAfterEnterApp=" + showDialogAfterEnterApp + '}';
    }
}
