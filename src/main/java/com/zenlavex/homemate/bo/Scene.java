/*
 * A scene row identified both by a string sceneNo and an int sceneId. Apart from setPic, every
 * field is read-only through this class, and defaultFlag has no accessor at all.
 */
package com.zenlavex.homemate.bo;

/**
 * 情景（scene表）；pic 为图标序号
 */
public class Scene extends BaseBo {
    private String sceneNo;
    private int sceneId;
    private String sceneName;
    private String familyId;
    private int pic;
    private int sequence;
    private int defaultFlag;

    public String getSceneNo() {
        return sceneNo;
    }

    public int getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public int getSequence() {
        return sequence;
    }
}
