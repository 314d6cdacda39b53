/*
 * A Runnable, posted on the activity handler, that repeats the unbind through the same
 * UnbindResultListener, so that its result handling applies again.
 */
package com.zenlavex.homemate.device.ap;

class UnbindRetryTask implements Runnable {

    final UnbindResultListener listener;
    final String uid;

    UnbindRetryTask(UnbindResultListener listener, String uid) {
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void run() {
        listener.unBind(listener.activity.mAppContext, uid);
    }
}
