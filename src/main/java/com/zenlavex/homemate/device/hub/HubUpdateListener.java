/*
 * Callbacks for the stages of a firmware upgrade: requested, bean changed or finished, progress
 * and failure. Each stage has two names whose default bodies call each other, so an implementer
 * can override either name and calls to the other name reach it. If neither name of a pair is
 * overridden, the two defaults call each other until the stack runs out.
 */
package com.zenlavex.homemate.device.hub;

/**
 * 固件升级过程的通知。成对的方法默认互相转调（升级管理器调用 onUpgrade* 一组，
 * 固件界面实现 onUpdate* 一组），实现者每对至少重写一个。
 */
public interface HubUpdateListener {

    /**
     * 已发出升级请求
     */
    default void onUpgradeRequested(UpdateBean updateBean) {
        onUpdateTip(updateBean);
    }

    default void onUpdateTip(UpdateBean updateBean) {
        onUpgradeRequested(updateBean);
    }

    /**
     * 升级信息有变化，升级完成时 updateBean.isNew() 为 true
     */
    default void onUpdateBeanChanged(UpdateBean updateBean) {
        onUpdateFinish(updateBean);
    }

    default void onUpdateFinish(UpdateBean updateBean) {
        onUpdateBeanChanged(updateBean);
    }

    /**
     * 升级进度，0 到 100
     */
    default void onProgressChanged(String uid, int type, float progress) {
        onUpdateProgress(uid, type, progress);
    }

    default void onUpdateProgress(String uid, int type, float progress) {
        onProgressChanged(uid, type, progress);
    }

    /**
     * 升级失败，errorCode 为错误码
     */
    default void onUpgradeFailed(String uid, int type, int errorCode) {
        onUpdateResult(uid, type, errorCode);
    }

    default void onUpdateResult(String uid, int type, int state) {
        onUpgradeFailed(uid, type, state);
    }
}
