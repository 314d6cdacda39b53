/*
 * Reply to a special-data query for security messages, built with only cmd, serial and result.
 * messageSecurityList stays null until setMessageSecurityList runs, so readers must allow for null
 * before then.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageSecurity;
import java.util.List;

/**
 * 查询特殊数据（安防消息）的结果
 */
public class QuerySearchSpecialDataEvent extends BaseEvent {

    private List<MessageSecurity> messageSecurityList;

    public QuerySearchSpecialDataEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }
}
