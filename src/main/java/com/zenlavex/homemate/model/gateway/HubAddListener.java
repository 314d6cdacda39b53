/*
 * Callbacks for HubAddManager: success carries the host uid, and failure carries the uid and a
 * result code.
 */
package com.zenlavex.homemate.model.gateway;

/**
 * 添加（绑定）主机的结果
 */
public interface HubAddListener {
    void onAddHubSuccess(String uid);

    void onAddHubFail(String uid, int result);
}
