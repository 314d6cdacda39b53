/*
 * Serializable holder for a Danale account token: user name, UID, access token and token secret.
 * Only the user name and access token have getters, so UID and secret can be set but not read back
 * through this class.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;

/**
 * 大拿账号token
 */
public class DanaleGetTokenBean implements Serializable {
    private String danaUserName;
    private String danaUID;
    private String accessToken;
    private String tokenSecret;

    public String getDanaUserName() {
        return danaUserName;
    }

    public void setDanaUserName(String danaUserName) {
        this.danaUserName = danaUserName;
    }

    public void setDanaUID(String danaUID) {
        this.danaUID = danaUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    @Override
    public String toString() {
        // Prints only the user name and UID; accessToken and tokenSecret never appear in the
        // string.
        return "DanaleGetTokenBean{danaUserName='" + danaUserName + "', danaUID='" + danaUID + "'}";
    }
}
