/*
 * An info-push message saying that a phone set a location automation. isCurrentPhone compares the
 * identifier it carries with this app's own identifier to tell whether this phone made the change.
 */
package com.zenlavex.homemate.bo.infopush;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.util.IdentifierUtil;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 信息推送：某台手机设置了位置自动化（infoType 53），identifier 为设置它的终端标识
 */
public class SetLocationAutomationMsg extends InfoPushMsg {
    private String identifier;

    /**
     * 是否由本机设置
     */
    public boolean isCurrentPhone() {
        // Returns false at once when isEmpty reports the identifier empty, skipping the identifier
        // lookup and the comparison.
        return !StringUtil2.isEmpty(identifier)
                && StringUtil2.isEqual(identifier, IdentifierUtil.getIdentifier(ViHomeApplication.getContext()));
    }
}
