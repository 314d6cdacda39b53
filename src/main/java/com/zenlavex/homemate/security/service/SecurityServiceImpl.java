/*
 * Answers security queries for a family by giving the lookup to TaskExecutor. The lookup reads the
 * family's security and its devices through SecurityManager and reports both to the callback.
 * openSecurity instead opens the app on the security tab.
 */
package com.zenlavex.homemate.security.service;

import android.content.Context;

import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.appwidget.util.WidgetActions;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.security.SecurityManager;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;

/**
 * 从本地数据库查询安防
 */
public class SecurityServiceImpl implements SecurityService {
    /**
     * 首页中安防页签的位置
     */
    private static final int SECURITY_TAB = 2;

    @Override
    public void querySecurity(final String familyId, final String securityId, final SecurityCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Security security = SecurityManager.getSecurity(familyId);
                // A family counts as having security only when one exists and, if a securityId was
                // given, the two ids match. With a null securityId, any security of the family
                // counts.
                boolean exists = security != null
                        && (securityId == null || StringUtil2.isEqual(securityId, security.getSecurityId()));
                // The device list is read whatever the match result is, and it is copied into a
                // new list of Object, as SecurityCallback expects.
                ArrayList<Object> sensors = new ArrayList<Object>(SecurityManager.getSecurityDevices(familyId));
                if (callback != null) {
                    callback.onResult(exists, sensors);
                }
            }
        });
    }

    @Override
    public void openSecurity(Context context) {
        WidgetActions.openAppWithTab(context, SECURITY_TAB);
    }
}
