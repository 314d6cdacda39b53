/*
 * One login account row; only phone, email, city and idc have getters, and no field has a setter,
 * so values come from whoever fills the object.
 */
package com.zenlavex.homemate.bo;

/**
 * 登录账号的信息（account表）
 */
public class Account extends BaseBo {
    private String userId;
    private String userName;
    private String phone;
    private String email;
    private String city;
    private int idc;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public int getIdc() {
        return idc;
    }
}
