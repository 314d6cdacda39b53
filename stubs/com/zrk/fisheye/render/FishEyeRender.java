// Stand-in for the zrk fisheye renderer: the scenes a dome fisheye image is unwarped into.
package com.zrk.fisheye.render;

public class FishEyeRender {
    /** Dome mounted on a ceiling (vertical axis) or on a wall (horizontal axis). */
    public enum DisplayScene {DOME_VERTICAL, DOME_HORIZONTAL}
}
