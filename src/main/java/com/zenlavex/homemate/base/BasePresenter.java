package com.zenlavex.homemate.base;

/**
 * 界面 presenter 的公共接口（如首页房间设备的 HomeContract.Presenter）
 */
public interface BasePresenter {
}
