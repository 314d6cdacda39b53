/*
 * A third-party account linked to a user, holding a third-party id, user name, token, file, phone
 * and register type. The id, name, token and file can be read and written, and the phone is
 * read-only. registerType is write-only, so this class can never read the type back.
 */
package com.zenlavex.homemate.bo;

/**
 * 第三方账号（thirdAccount表）；registerType 8 为淘宝
 */
public class ThirdAccount extends BaseBo {
    private String thirdAccountId;
    private String userId;
    private String thirdId;
    private String thirdUserName;
    /**
     * Kept as a plain string, with no handling of its own.
     */
    private String token;
    private String file;
    private String phone;
    private int registerType;

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPhone() {
        return phone;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }
}
