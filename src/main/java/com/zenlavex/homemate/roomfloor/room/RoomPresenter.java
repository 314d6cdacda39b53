/*
 * Runs the add and modify room requests and the local image save, and reports each outcome to a
 * RoomEditCallback on the main thread. Adding takes two requests: addRoom gets a server-assigned
 * room, then modify submits the name, type and image for it and finishes with onFinishSuccess.
 * modifyRoom sends only the second request and ends with onRoomUpdated. Every callback call goes
 * through post, which drops it once release has cleared the callback.
 */
package com.zenlavex.homemate.roomfloor.room;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.api.FloorRoomApi;
import com.zenlavex.homemate.api.listener.ControlResultCallback;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.core.TaskExecutor;
import com.zenlavex.homemate.common.debug.logger.AppLogger;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.session.SessionUtil;

/**
 * 添加/修改房间：新房间先添加再设置名称和图片；图片保存在本地，名称随房间提交
 */
public class RoomPresenter {
    private final Context context;
    private final String familyId;
    /**
     * Bound to the main looper, so callback methods run on the UI thread no matter which thread
     * the API or TaskExecutor replies on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Not final because release sets it to null; post checks it when each runnable runs, not when
     * it is queued.
     */
    private RoomEditContract.RoomEditCallback callback;

    public RoomPresenter(Context context, RoomEditContract.RoomEditCallback callback, String familyId) {
        // Only the application context is kept; it is used for the user id and string lookups.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.familyId = familyId;
    }

    public void addRoom(final Room room) {
        setLoading(true);
        FloorRoomApi.addRoom(SessionUtil.getUserId(context), familyId, room.getFloorId(), room.getSequence(),
                new ControlResultCallback.DataCallback() {
                    @Override
                    public void onDataReturn(BaseEvent event, Object data) {
                        if (event.getResult() != 0 || !(data instanceof Room)) {
                            // A zero result whose data is not a Room is reported as error code 1,
                            // e.g. result 0 with null data shows the message for code 1.
                            fail(event.getResult() == 0 ? 1 : event.getResult());
                            return;
                        }
                        // 服务器分配了房间id，再提交名称、类型和图片
                        Room added = (Room) data;
                        added.setRoomName(room.getRoomName());
                        added.setRoomType(room.getRoomType());
                        added.setImgUrl(room.getImgUrl());
                        // Loading stays on across both requests; only modify's result turns it
                        // off.
                        modify(added, true);
                    }
                });
    }

    public void modifyRoom(Room room) {
        if (room == null) {
            return;
        }
        setLoading(true);
        modify(room, false);
    }

    private void modify(Room room, final boolean added) {
        FloorRoomApi.modifyRoom(room, new ControlResultCallback.DataCallback() {
            @Override
            public void onDataReturn(BaseEvent event, Object data) {
                // On a non-zero result, fail hides loading and shows a toast; on success the
                // branch below picks the callback by the added flag.
                if (event.getResult() != 0) {
                    fail(event.getResult());
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.setLoading(false);
                        if (added) {
                            callback.onFinishSuccess();
                        } else {
                            callback.onRoomUpdated();
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存拍照或选择的图片，完成后回调 onThumbSaved
     */
    public void uploadImage(final String imageName, final String path) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The file work runs on TaskExecutor, off the main thread; only the result is
                // posted back.
                final boolean saved = RoomImageUtil.saveRoomImage(imageName, path);
                AppLogger.roomLog().debug("save room image " + imageName + ":" + saved);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the toast comes first, and onThumbSaved then receives null
                        // rather than the image name.
                        if (!saved) {
                            callback.showToast(context.getString(R.string.user_room_image_fail));
                        }
                        callback.onThumbSaved(saved ? imageName : null);
                    }
                });
            }
        });
    }

    private void fail(final int result) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.setLoading(false);
                callback.showToast(ErrorMessages.getServerErrorString(context, result));
            }
        });
    }

    private void setLoading(final boolean loading) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.setLoading(loading);
            }
        });
    }

    /**
     * 页面关闭后不再回调
     */
    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    runnable.run();
                }
            }
        });
    }

    public void release() {
        callback = null;
        // Clears every pending runnable on this handler, so results already queued are dropped as
        // well as later ones.
        handler.removeCallbacksAndMessages(null);
    }
}
