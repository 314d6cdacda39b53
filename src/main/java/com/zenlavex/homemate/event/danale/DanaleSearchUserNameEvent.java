/*
 * Result of a user name search, carrying the user names as a list of plain strings, fixed at
 * construction with no setter.
 */
package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 大拿用户名搜索的结果
 */
public class DanaleSearchUserNameEvent extends BaseEvent {

    private List<String> userNames;

    public DanaleSearchUserNameEvent(int cmd, long serial, int result, List<String> userNames) {
        super(cmd, serial, result);
        this.userNames = userNames;
    }

    public List<String> getUserNames() {
        return userNames;
    }
}
