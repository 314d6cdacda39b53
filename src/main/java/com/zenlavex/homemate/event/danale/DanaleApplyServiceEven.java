/*
 * Result of the cloud service application request, wrapping the response bean given to the
 * constructor, with no setter to replace it.
 */
package com.zenlavex.homemate.event.danale;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.danale.DanaleApplyServiceResponeBean;

/**
 * 大拿云服务申请的结果
 */
public class DanaleApplyServiceEven extends BaseEvent {

    private DanaleApplyServiceResponeBean responseBean;

    public DanaleApplyServiceEven(int cmd, long serial, int result, DanaleApplyServiceResponeBean responseBean) {
        super(cmd, serial, result);
        this.responseBean = responseBean;
    }

    public DanaleApplyServiceResponeBean getResponseBean() {
        return responseBean;
    }
}
