/*
 * A progress report from door-lock fingerprint enrollment, holding a status, the count of
 * successful captures so far and a long timestamp, all read-only.
 */
package com.zenlavex.homemate.bo.lock.response;

/**
 * 门锁添加指纹过程的上报；cur_valid_nbr 为已成功录入的次数
 */
public class AddFingerReport implements java.io.Serializable {
    private int status;
    private int cur_valid_nbr;
    private long timestamp;

    public int getStatus() {
        return status;
    }

    public int getCur_valid_nbr() {
        return cur_valid_nbr;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
