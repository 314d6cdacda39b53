/*
 * Reply to adding a scene, carrying the scene and a limit count.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

/**
 * 添加场景的结果，limitCount 只在状态 74 时有值
 */
public class AddSceneEvent extends BaseEvent {

    private Scene scene;
    private int limitCount;

    /**
     * This constructor takes uid and scene before cmd, serial and result.
     */
    public AddSceneEvent(String uid, Scene scene, int cmd, long serial, int result, int limitCount) {
        super(cmd, serial, uid, result);
        this.scene = scene;
        this.limitCount = limitCount;
    }

    public Scene getScene() {
        return scene;
    }

    public int getLimitCount() {
        return limitCount;
    }
}
