// Stand-in for the Alibaba auth SDK session (no Alibaba SDK here): the signed-in Taobao account.
package com.ali.auth.third.core.model;

public class Session {
    public String nick;
    public String avatarUrl;
    public String openId;
    public String topAccessToken;

    @Override
    public String toString() {
        return "Session{nick='" + nick + "', openId='" + openId + "'}";
    }
}
