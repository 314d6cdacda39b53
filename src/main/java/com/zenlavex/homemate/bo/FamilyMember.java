/*
 * One family membership row with contact details and a user type; its static helper picks a
 * member's display name from nickname, phone, email or user name.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil2;

/**
 * 家庭成员（familyMember表）
 */
public class FamilyMember extends BaseBo {
    private String familyMemberId;
    private String familyId;
    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String nicknameInFamily;
    private int userType;

    public String getFamilyMemberId() {
        return familyMemberId;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNicknameInFamily() {
        return nicknameInFamily;
    }

    /**
     * 依次取家庭昵称、手机号、邮箱、用户名中第一个非空的值，成员为空时返回""
     */
    public static String getHomeMateFamilyMemberName(FamilyMember member) {
        if (member == null) {
            return "";
        }
        // Array order sets priority: nickname before phone, phone before email, email before
        // userName.
        String[] names = {member.nicknameInFamily, member.phone, member.email, member.userName};
        for (String name : names) {
            // Skips any value StringUtil2.isEmpty flags; e.g. nickname null, phone empty and email
            // null with userName "user1" returns "user1", and four empty values return "".
            if (!StringUtil2.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }
}
