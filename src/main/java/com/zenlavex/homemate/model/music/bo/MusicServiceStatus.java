/*
 * Wraps a list of MusicStatus together with an error code and message that setData derives from
 * whether the list is present.
 */
package com.zenlavex.homemate.model.music.bo;

import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐服务状态查询的结果；没有数据时错误码为 1
 */
public class MusicServiceStatus implements Serializable {
    private int errorCode;
    private String errorMessage;
    private List<MusicStatus> data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<MusicStatus> getData() {
        return data;
    }

    public void setData(List<MusicStatus> data) {
        this.data = data;
        // Keeps the three fields consistent: null data gives code 1 and "no music status", while
        // any list, even an empty one, gives 0 and an empty message.
        errorCode = data == null ? 1 : 0;
        errorMessage = data == null ? "no music status" : "";
    }

    @Override
    public String toString() {
        return "MusicServiceStatus{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "', data=" + data + '}';
    }
}
