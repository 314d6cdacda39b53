/*
 * Scene binding deletion reply built without a uid, holding the sceneNo, a success list typed as
 * strings and an untyped fail list. Both lists are stored by reference as passed, so changes the
 * caller makes to them afterwards show through the getters.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * 删除场景绑定的结果
 */
public class DeleteSceneBindEvent extends BaseEvent {

    private String sceneNo;
    private List<String> successList;
    private List failList;

    public DeleteSceneBindEvent(int cmd, long serial, int result, String sceneNo, List<String> successList, List failList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public List getFailList() {
        return failList;
    }
}
