package com.zenlavex.homemate.device.bind;

/**
 * 选中了要呼叫的 MixPad
 *
 * @see com.zenlavex.homemate.device.bind.adapter.MixPadAdapter
 */
public interface CallActionListener {
    /**
     * @param object   选中的设备（Device）
     * @param roomName 所在房间名
     * @param itemName 产品名称
     */
    void onMixPadSelected(Object object, String roomName, String itemName);
}
