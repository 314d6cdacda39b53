/*
 * A Runnable, posted on the activity handler, that repeats a bind through the same
 * BindResultListener, passing deviceType as a decimal string.
 */
package com.zenlavex.homemate.device.ap;

class BindRetryTask implements Runnable {
    final BindResultListener listener;
    final String uid;

    BindRetryTask(BindResultListener listener, String uid) {
        this.listener = listener;
        this.uid = uid;
    }

    @Override
    public void run() {
        listener.bind(listener.activity.mAppContext, uid, listener.activity.deviceType + "");
    }
}
