/*
 * Serializable holder for the reply to a Danale service application; code, request_id and code_msg
 * can only be set here, and body is the one field with a getter.
 */
package com.zenlavex.homemate.model.danale;

import java.io.Serializable;

/**
 * 大拿服务申请的返回
 */
public class DanaleApplyServiceResponeBean implements Serializable {
    private int code;
    private int request_id;
    private String code_msg;
    private String body;

    public void setCode(int code) {
        this.code = code;
    }

    public void setRequest_id(int request_id) {
        this.request_id = request_id;
    }

    public void setCode_msg(String code_msg) {
        this.code_msg = code_msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // Leaves out body, so logging this object shows only the status fields.
        return "DanaleApplyServiceResponeBean{code=" + code + ", request_id=" + request_id + ", code_msg='" + code_msg + "'}";
    }
}
