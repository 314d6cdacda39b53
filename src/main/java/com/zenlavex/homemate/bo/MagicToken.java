/*
 * Holds an access token, a refresh token and an expiry value, but only the access token is
 * exposed.
 */
package com.zenlavex.homemate.bo;

/**
 * 小方音乐服务的访问令牌
 */
public class MagicToken implements java.io.Serializable {
    private String access_token;
    private String refresh_token;
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }
}
