/*
 * Reported scene binding deletion, unlike DeleteSceneBindEvent, passes uid to BaseEvent and has no
 * sceneNo. Its fail list is typed as BindFail rather than raw. Both lists are kept by reference as
 * given.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import java.util.List;

/**
 * 删除场景绑定的上报
 */
public class DeleteSceneBindReportEvent extends BaseEvent {

    private List<String> successList;
    private List<BindFail> failList;

    public DeleteSceneBindReportEvent(String uid, int cmd, long serial, int result, List<String> successList, List<BindFail> failList) {
        super(cmd, serial, uid, result);
        this.successList = successList;
        this.failList = failList;
    }

    public List<String> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }
}
