// Stand-in for the Kookong IR code library: a pending library request; its answer reaches the main thread unless cancelled.
package com.kookong.api;

import android.os.Handler;
import android.os.Looper;

import com.hzy.tvmao.interf.IRequestResult;

public class KKRequest<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public void cancelRequest() {
        cancelled = true;
    }

    /** Posts the answer, or the failure when data is null and reason is set. */
    public void answer(final IRequestResult<T> result, final T data, final String reason) {
        if (result == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                if (reason != null) {
                    result.onFail(-1, reason);
                } else {
                    result.onSuccess("0", data);
                }
            }
        });
    }
}
