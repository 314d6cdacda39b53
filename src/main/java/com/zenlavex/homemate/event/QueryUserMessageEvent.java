/*
 * Result event of a user message query: the base part carries cmd, serial and result, and the two
 * lists are attached later through setters, so both stay null until a caller sets them.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageSecurity;
import java.util.List;

/**
 * 查询用户消息的结果
 */
public class QueryUserMessageEvent extends BaseEvent {

    private List<MessageSecurity> messageSecurityList;
    /**
     * Raw List with no element type, so readers must cast each item themselves.
     */
    private List messageCommonList;

    public QueryUserMessageEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }

    public List getMessageCommonList() {
        return messageCommonList;
    }

    public void setMessageCommonList(List messageCommonList) {
        this.messageCommonList = messageCommonList;
    }
}
