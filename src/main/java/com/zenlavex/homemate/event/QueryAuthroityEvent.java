/*
 * Paged authority query reply that is built from an existing BaseEvent and then filled through
 * setters. The constructor sets only the base part. total, authorityType, start and type stay 0
 * and the Device list stays null until their setters run. Readers must call the setters first, or
 * they will see those defaults.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;
import java.util.List;

/**
 * 按权限类型分页查询权限对象的结果（authorityType 3 时解析出设备）
 */
public class QueryAuthroityEvent extends BaseEvent {

    private int total;
    private int authorityType;
    private int start;
    private int type;
    /**
     * Typed as Device only; the class comment ties that parsing to authorityType 3.
     */
    private List<Device> authorityObjectList;

    public QueryAuthroityEvent(BaseEvent event) {
        super(event);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Device> getAuthorityObjectList() {
        return authorityObjectList;
    }

    public void setAuthorityObjectList(List<Device> authorityObjectList) {
        this.authorityObjectList = authorityObjectList;
    }
}
