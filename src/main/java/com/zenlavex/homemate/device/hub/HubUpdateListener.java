package com.zenlavex.homemate.device.hub;

/**
 * 主机固件升级过程的通知
 */
public interface HubUpdateListener {

    /**
     * 已发出升级请求
     */
    void onUpgradeRequested(UpdateBean updateBean);

    /**
     * 升级信息（状态、版本）有变化
     */
    void onUpdateBeanChanged(UpdateBean updateBean);

    /**
     * 升级进度，0 到 100
     */
    void onProgressChanged(String uid, int type, float progress);

    void onUpgradeFailed(String uid, int type, int errorCode);
}
