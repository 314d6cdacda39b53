package com.zenlavex.homemate.event;

/**
 * 通知首页刷新（如电量数据已更新）
 */
public class MainRefreshEvent {
}
