/*
 * Declares the result callback that the management screen implements and the loader interface that
 * MixpadServiceLoader implements.
 */
package com.zenlavex.homemate.user.mixpadmanager;

import com.zenlavex.homemate.bo.MixpadService;

public interface MixpadManagerContract {
    interface ServiceCallback {
        void onServiceLoaded(MixpadService mixpadService);
        void onServiceEmpty();
    }
    interface ServiceLoader {
        void load();
    }
}
