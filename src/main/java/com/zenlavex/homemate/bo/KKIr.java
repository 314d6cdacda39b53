/*
 * One remote key code: id, family, device, remote id, function id and name, pulse text, frequency
 * and sequence. sequence is the only field with a setter; the id, name and sequence are readable.
 */
package com.zenlavex.homemate.bo;

/**
 * 酷控遥控的一个按键码（kkIr表）
 */
public class KKIr extends BaseBo {
    private String kkIrId;
    private String familyId;
    private String deviceId;
    private String rid;
    private int fid;
    private String fname;
    private String pluse;
    private int freq;
    private int sequence;

    public String getKkIrId() {
        return kkIrId;
    }

    public String getFname() {
        return fname;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
