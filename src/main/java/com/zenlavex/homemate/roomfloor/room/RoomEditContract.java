/*
 * Callbacks a room add or edit screen implements so RoomPresenter can report image saves, request
 * results, loading state and error messages.
 */
package com.zenlavex.homemate.roomfloor.room;

/**
 * 添加/修改房间
 */
public interface RoomEditContract {

    interface RoomEditCallback {
        /**
         * 图片已保存，参数为图片名称
         */
        void onThumbSaved(String thumbImageUrl);

        /**
         * 新房间已添加
         */
        void onFinishSuccess();

        /**
         * 房间已修改
         */
        void onRoomUpdated();

        void setLoading(boolean isLoading);

        void showToast(String message);
    }
}
