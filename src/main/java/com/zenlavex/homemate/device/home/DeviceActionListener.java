/*
 * Receives the room's scene item list each time the scene presenter loads or redraws it.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.scenelinkage.SceneItemInfo;

import java.util.List;

/**
 * 房间页显示 RoomScenePresenter 加载的常用场景
 */
public interface DeviceActionListener {

    void showSceneItems(List<SceneItemInfo> data);
}
