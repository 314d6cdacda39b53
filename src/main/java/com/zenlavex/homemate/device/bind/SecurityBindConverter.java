/*
 * Turns a RemoteBind's security command into a SecurityModelItem with a localized name, and copies
 * key settings from one RemoteBind to another. toSecurityModel gets the name resource from
 * getSecurityNameRes, passing it the bind's command. The stored Action is only held and handed
 * back by its accessors.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Context;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SecurityModelItem;

public class SecurityBindConverter {

    private Action action;

    public SecurityModelItem toSecurityModel(Context context, RemoteBind bind) {
        SecurityModelItem item = new SecurityModelItem();
        // A null bind yields an item with no fields set.
        if (bind != null) {
            item.setFamilyId(bind.getBindedDeviceId());
            item.setSecurityOrder(bind.getCommand());
            item.setSecurityName(context.getString(getSecurityNameRes(bind.getCommand())));
        }
        return item;
    }

    public int getSecurityNameRes(String securityOrder) {
        if ("outside security".equals(securityOrder)) {
            return R.string.outhome_security;
        } else if ("inside security".equals(securityOrder)) {
            return R.string.inhome_security;
        } else if ("security card".equals(securityOrder)) {
            return R.string.main_bottom_tab_security;
        } else {
            return R.string.cancel_security;
        }
    }

    /**
     * Copies six fields from the source and sets the uid from the argument; the target's command
     * and bound device id are left as they were.
     */
    public void copyBindFields(RemoteBind to, RemoteBind from, String uid) {
        to.setItemId(from.getItemId());
        to.setKeyAction(from.getKeyAction());
        to.setKeyNo(from.getKeyNo());
        to.setUid(uid);
        to.setAlarmType(from.getAlarmType());
        to.setKeyName(from.getKeyName());
        to.setDelayTime(from.getDelayTime());
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
