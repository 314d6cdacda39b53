/*
 * Result of querying device authority within a family. It is built from an existing BaseEvent, and
 * total and the AuthorityDevice list arrive later through setters, so until then total reads 0 and
 * the list is null.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * 查询家庭设备权限的结果
 */
public class QueryFamilyDeviceAuthroityEvent extends BaseEvent {

    private int total;
    private List<AuthorityDevice> authorityDevices;

    public QueryFamilyDeviceAuthroityEvent(BaseEvent event) {
        super(event);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<AuthorityDevice> getAuthorityDevices() {
        return authorityDevices;
    }

    public void setAuthorityDevices(List<AuthorityDevice> authorityDevices) {
        this.authorityDevices = authorityDevices;
    }
}
