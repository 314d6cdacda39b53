/*
 * Extra data attached to a property report: a serializable authorizedId plus the raw payload JSON.
 * The JSON field is transient, so it is dropped when the object is serialized.
 */
package com.zenlavex.homemate.bo;

import org.json.JSONObject;

/**
 * 属性上报的附加数据
 */
public class PayloadData implements java.io.Serializable {
    private int authorizedId;

    public int getAuthorizedId() {
        return authorizedId;
    }

    /**
     * 原始的payload json，不参与序列化
     */
    private transient JSONObject payloadJSON;

    public void setPayloadJSON(JSONObject payloadJSON) {
        this.payloadJSON = payloadJSON;
    }
}
