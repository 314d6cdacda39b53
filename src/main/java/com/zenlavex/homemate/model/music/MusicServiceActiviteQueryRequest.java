/*
 * Asks the activation endpoint whether the music service can be activated for a device, given its
 * Bluetooth address and uid. The reply is parsed into a MusicServiceActiviteResult, whose isCanAct
 * and isZenlavex flags the caller reads. Both values are fixed at construction.
 */
package com.zenlavex.homemate.model.music;

import android.os.Bundle;

import com.zenlavex.homemate.model.http.BaseHttpRequest;
import com.zenlavex.homemate.model.music.bo.MusicServiceActiviteResult;

import java.lang.reflect.Type;

/**
 * 查询 MixPad（按蓝牙地址）的音乐服务能否激活
 */
public class MusicServiceActiviteQueryRequest extends BaseHttpRequest<MusicServiceActiviteResult> {
    private final String blueExtAddr;
    private final String uid;

    public MusicServiceActiviteQueryRequest(String blueExtAddr, String uid) {
        this.blueExtAddr = blueExtAddr;
        this.uid = uid;
    }

    @Override
    protected String path() {
        return "music/queryActivate";
    }

    @Override
    protected Bundle params() {
        return bundle("blueExtAddr", blueExtAddr, "uid", uid);
    }

    @Override
    protected Type type() {
        // A plain class literal suffices since the result type is not generic.
        return MusicServiceActiviteResult.class;
    }
}
