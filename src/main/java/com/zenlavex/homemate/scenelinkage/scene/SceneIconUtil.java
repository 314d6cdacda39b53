/*
 * Maps a scene's pic number to one of five drawables.
 */
package com.zenlavex.homemate.scenelinkage.scene;

import com.aztech.AztechKyla.R;

/**
 * 情景图标：情景的pic是图标序号
 */
public class SceneIconUtil {
    private static final int[] ICONS = {R.drawable.home_list_scene1, R.drawable.home_list_scene2,
            R.drawable.home_list_scene3, R.drawable.home_list_scene4, R.drawable.home_list_scene5};

    private SceneIconUtil() {
    }

    /**
     * @param pic 图标序号，超出范围时用第一个图标
     */
    public static int getIcon(int pic) {
        // A pic of 2 gives the third icon; a pic of 5 or -1 falls back to the first icon.
        return pic >= 0 && pic < ICONS.length ? ICONS[pic] : ICONS[0];
    }
}
