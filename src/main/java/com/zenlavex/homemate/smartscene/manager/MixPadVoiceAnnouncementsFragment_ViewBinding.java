/*
 * Binds the fragment's view fields to views found by id in the given root and sends tv_operate
 * clicks to onTvOperateClick. unbind clears those fields and the listener, and it can run only
 * once per binding.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadVoiceAnnouncementsFragment_ViewBinding implements Unbinder {
  private MixPadVoiceAnnouncementsFragment target;

  private View tvOperateView;

  @UiThread
  public MixPadVoiceAnnouncementsFragment_ViewBinding(
      final MixPadVoiceAnnouncementsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, with the field named
    // in the message.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'navigationBar'", NavigationBar.class);
    target.rllContentParent = Utils.findRequiredViewAsType(source, R.id.rl_content_parent, "field 'rllContentParent'", RelativeLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.tvTextCount = Utils.findRequiredViewAsType(source, R.id.tv_text_count, "field 'tvTextCount'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_operate, "field 'tvOperate' and method 'onTvOperateClick'");
    target.tvOperate = Utils.castView(view, R.id.tv_operate, "field 'tvOperate'", TextView.class);
    // The operate view is kept so unbind can remove its click listener.
    tvOperateView = view;
    // The debouncing listener ignores rapid repeat clicks, so one burst of taps does not submit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTvOperateClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadVoiceAnnouncementsFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.rllContentParent = null;
    target.etContent = null;
    target.tvTextCount = null;
    target.tips = null;
    target.tvOperate = null;

    tvOperateView.setOnClickListener(null);
    tvOperateView = null;
  }
}
