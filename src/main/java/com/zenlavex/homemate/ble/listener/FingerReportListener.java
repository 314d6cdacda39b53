package com.zenlavex.homemate.ble.listener;

import com.zenlavex.homemate.bo.lock.response.AddFingerReport;

/**
 * 门锁录入指纹过程中的上报（48 录入一次成功，49 一次失败，37 指纹已存在，0 完成，1 失败）
 */
public interface FingerReportListener {
    void handleReport(AddFingerReport addFingerReport);
}
