/*
 * Turns data-change notices for families other than the current one into LoadTarget change
 * callbacks. It listens on EventBus only while it has listeners: the first addListener registers
 * and removing the last listener unregisters. Events are handled on the main thread, and only cmd
 * 113 with a payload whose familyId differs from the current family produces a server target,
 * which goes to every listener.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager2;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArraySet;

import de.greenrobot.event.EventBus;

/**
 * 通知某个加载对象的数据在服务器上变了，让显示它的界面重新加载：
 * 收到非当前家庭的数据更新通知（cmd 113）时，该家庭的服务器加载对象变了
 */
public class LoadTargetManager {
    private static LoadTargetManager instance;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();

    public interface Listener {
        void onLoadTargetChanged(LoadTarget loadTarget);
    }

    /**
     * The context is not used; one instance serves the whole process.
     */
    public static synchronized LoadTargetManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoadTargetManager();
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
            // The check avoids a second registration, which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives every BaseEvent posted, so events other than cmd 113 return early.
     */
    public void onEventMainThread(BaseEvent event) {
        JSONObject json = event.getPayloadJson();
        if (event.getCmd() != 113 || json == null) {
            return;
        }
        String familyId = json.optString("familyId");
        // The current family is skipped, and an empty or missing familyId is ignored.
        if (!TextUtils.isEmpty(familyId) && !familyId.equals(FamilyManager2.getCurrentFamilyId())) {
            LoadTarget target = LoadTarget.getServerTarget(familyId);
            // The copy-on-write set lets listeners remove themselves while being called.
            for (Listener listener : listeners) {
                listener.onLoadTargetChanged(target);
            }
        }
    }
}
