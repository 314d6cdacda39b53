/*
 * One failed scene or linkage binding: bind id, int result code and the SceneBind involved; its
 * fields can be set but not read here.
 */
package com.zenlavex.homemate.bo;

/**
 * 场景/联动绑定失败的一项
 */
public class BindFail implements java.io.Serializable {
    private String bindId;
    private int result;
    private SceneBind sceneBind;

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSceneBind(SceneBind sceneBind) {
        this.sceneBind = sceneBind;
    }
}
