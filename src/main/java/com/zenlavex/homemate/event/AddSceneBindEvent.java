/*
 * Reply to adding scene bindings for one scene number. It splits the outcome into the bindings
 * that succeeded, the failures and a raw exit list; the uid is null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.SceneBind;
import java.util.List;

/**
 * 添加场景绑定的结果
 */
public class AddSceneBindEvent extends BaseEvent {

    private String sceneNo;
    private List<SceneBind> successList;
    private List<BindFail> failList;
    private List exitList;

    /**
     * All three lists are stored as given, so any of them may be null.
     */
    public AddSceneBindEvent(int cmd, long serial, int result, String sceneNo, List<SceneBind> successList, List<BindFail> failList, List exitList) {
        super(cmd, serial, result);
        this.sceneNo = sceneNo;
        this.successList = successList;
        this.failList = failList;
        this.exitList = exitList;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public List<SceneBind> getSuccessList() {
        return successList;
    }

    public List<BindFail> getFailList() {
        return failList;
    }

    public List getExitList() {
        return exitList;
    }
}
