/*
 * Connects SelectVoiceCallActionFragment to its layout. The constructor finds the two option rows
 * and the MixPad list in the source view, stores them in the fragment's fields, and routes row
 * clicks to onClickVoiceCall and onClickCallTheMixPad. unbind reverses this and may run only once
 * per instance.
 */
package com.zenlavex.homemate.device.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aztech.AztechKyla.R;

public class SelectVoiceCallActionFragment_ViewBinding implements Unbinder {
    private SelectVoiceCallActionFragment target;

    /**
     * Kept so unbind can still remove the click listeners after the fragment's fields have been
     * cleared.
     */
    private View voiceCallView;
    private View callMixPadView;

    @UiThread
    public SelectVoiceCallActionFragment_ViewBinding(final SelectVoiceCallActionFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_voice_call, "field 'tvVoiceCall' and method 'onClickVoiceCall'");
        target.tvVoiceCall = Utils.castView(view, R.id.tv_voice_call, "field 'tvVoiceCall'", TextView.class);
        voiceCallView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap does not return two results.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickVoiceCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_call_mixpad, "field 'tvCallTheMixPad' and method 'onClickCallTheMixPad'");
        target.tvCallTheMixPad = Utils.castView(view, R.id.tv_call_mixpad, "field 'tvCallTheMixPad'", TextView.class);
        callMixPadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCallTheMixPad();
            }
        });
        // The required-view lookups throw if an id is missing from the inflated layout, so all
        // three views must exist in it.
        target.rcvMixPadList = Utils.findRequiredViewAsType(source, R.id.rcv_mixpad_list, "field 'rcvMixPadList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectVoiceCallActionFragment target = this.target;
        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tvVoiceCall = null;
            target.tvCallTheMixPad = null;
            target.rcvMixPadList = null;
            voiceCallView.setOnClickListener(null);
            voiceCallView = null;
            callMixPadView.setOnClickListener(null);
            callMixPadView = null;
        }
    }
}
