/*
 * Follows the cmd 321 reports a door lock sends while a validation method is enrolled. The
 * constructor registers with ResponseDispatcher, and only release unregisters. prepare sets the
 * key and name that reports are matched against and that are saved at the end. Each matching
 * report is wrapped in a BaseLockEvent. On status 0 the member is taken from the report or the
 * local DAO and sent to the server through LockDoorUserSaver, and callbacks get onDoorUserSaved.
 * Otherwise callbacks get onLockEvent. All callbacks run on the main looper.
 */
package com.zenlavex.homemate.model.lock.c1;

import android.os.Handler;
import android.os.Looper;

import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.core.command.ResponseDispatcher;
import com.zenlavex.homemate.core.response.ResponseListener;
import com.zenlavex.homemate.dao.DoorUserDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.lock.c1.event.BaseLockEvent;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 接收 C1 门锁录入指纹过程中的上报：每次上报回调 onLockEvent（operation 为已录入次数），
 * 录入完成（status 0）后保存成员的验证方式并回调 onDoorUserSaved。
 */
public class LockFingerAdder implements ResponseListener {
    /** 门锁录入过程的上报 */
    private static final int CMD_LOCK_EVENT_REPORT = 321;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so callbacks can be added or removed while the main-thread Runnable iterates
     * over them.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private String key;
    private String name;

    public LockFingerAdder() {
        ResponseDispatcher.getInstance().register(this);
    }

    /**
     * @param key  录入的验证方式的键
     * @param name 验证方式的名称
     */
    public void prepare(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public void setCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void release() {
        callbacks.clear();
        ResponseDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onResult(int cmd, int result, long serial, JSONObject jsonObject) {
        if (cmd != CMD_LOCK_EVENT_REPORT || jsonObject == null) {
            return;
        }
        String reportKey = jsonObject.optString("key");
        // A report is dropped only when both the prepared key and the report's key are non-empty
        // and differ. With a prepared key of "fp", a report with key "" passes, while one with
        // "pwd" is dropped. Before prepare is called, every report passes.
        if (key != null && !reportKey.isEmpty() && !key.equals(reportKey)) {
            return;
        }
        // The raw report is wrapped as a BaseEvent carrying its payload, so BaseLockEvent can read
        // status and authorizedId from it.
        BaseEvent event = new BaseEvent(cmd, serial, jsonObject.optString("uid"), result);
        event.setPayloadJson(jsonObject);
        final BaseLockEvent lockEvent = new BaseLockEvent(event);
        final int category = jsonObject.optInt("category");
        final int operation = jsonObject.optInt("operation");
        // Saving happens on the thread that delivers the report, before posting, so callbacks
        // receive the member after it is already stored.
        final DoorUserBind doorUser = lockEvent.getStatus() == 0 ? saveDoorUser(lockEvent, jsonObject) : null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    // If status is 0 but no member is found in the report or locally, doorUser is
                    // null, and callbacks get onLockEvent instead of onDoorUserSaved.
                    if (doorUser != null) {
                        callback.onDoorUserSaved(doorUser);
                    } else {
                        callback.onLockEvent(lockEvent, category, operation);
                    }
                }
            }
        });
    }

    private DoorUserBind saveDoorUser(BaseLockEvent lockEvent, JSONObject jsonObject) {
        DoorUserBind doorUser = LockDoorUserSaver.saveDoorUser(jsonObject);
        if (doorUser == null) {
            // Falls back to the local member with the event's uid and authorizedId. The
            // authorizedId is -1 when the report does not carry one.
            doorUser = DoorUserDao.getInstance().getByUidAndAuthorizedId(lockEvent.getUid(), lockEvent.getAuthorizedId());
        }
        LockDoorUserSaver saver = new LockDoorUserSaver();
        saver.setKey(key);
        saver.setName(name);
        // The server save uses the key and name from prepare. With a null doorUser, the payload
        // carries only uid, key, value and name, and value is never set here.
        saver.save(lockEvent.getUid(), doorUser);
        return doorUser;
    }

    public interface Callback {
        /**
         * @param operation 录入次数
         */
        void onLockEvent(BaseLockEvent lockEvent, int category, int operation);

        void onDoorUserSaved(DoorUserBind doorUser);
    }
}
