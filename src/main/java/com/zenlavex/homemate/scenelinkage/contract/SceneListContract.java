/*
 * Contract for the scene list page: the view receives clicks from row icons as a
 * View.OnClickListener and tells the adapter whether timing mode is on.
 */
package com.zenlavex.homemate.scenelinkage.contract;

import android.view.View;

import com.zenlavex.homemate.bo.Scene;

/**
 * 情景列表页面
 */
public interface SceneListContract {

    interface SceneListView extends View.OnClickListener {
        /**
         * 定时模式下列表显示定时入口
         */
        boolean isTimingMode();

        void openSceneEditor(Scene scene);

        void openTimingList(Scene scene);
    }
}
