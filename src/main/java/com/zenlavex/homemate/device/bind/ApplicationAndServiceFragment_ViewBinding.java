/*
 * Connects ApplicationAndServiceFragment to its inflated layout. The constructor looks up each
 * bound view by id inside source, casts it and stores it on the fragment, and wires the two row
 * containers to the fragment's click methods. musicView and voiceCallView are kept so unbind can
 * detach those listeners. unbind clears all of this and may run only once, since it throws when
 * target is already null.
 */
package com.zenlavex.homemate.device.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ApplicationAndServiceFragment_ViewBinding implements Unbinder {
  private ApplicationAndServiceFragment target;

  private View musicView;
  private View voiceCallView;

  @UiThread
  public ApplicationAndServiceFragment_ViewBinding(final ApplicationAndServiceFragment target,
      View source) {
    this.target = target;

    View view;
    target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
    // Butter Knife's required-view lookup throws when the id is not found in source, and this
    // description names the field and method in the error message.
    view = Utils.findRequiredView(source, R.id.ctl_music, "field 'ctlMusic' and method 'onClickMusic'");
    target.ctlMusic = Utils.castView(view, R.id.ctl_music, "field 'ctlMusic'", ConstraintLayout.class);
    musicView = view;
    // The debouncing listener ignores taps that come in quick succession, so a double tap does not
    // start two status queries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMusic();
      }
    });
    target.tvMusicTitle = Utils.findRequiredViewAsType(source, R.id.tv_music_title, "field 'tvMusicTitle'", TextView.class);
    target.tvMusicValue = Utils.findRequiredViewAsType(source, R.id.tv_music_value, "field 'tvMusicValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ctl_voice_call, "field 'ctlVoiceCall' and method 'onClickVoiceCall'");
    target.ctlVoiceCall = Utils.castView(view, R.id.ctl_voice_call, "field 'ctlVoiceCall'", ConstraintLayout.class);
    voiceCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVoiceCall(p0);
      }
    });
    target.tvVoiceCallTitle = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_title, "field 'tvVoiceCallTitle'", TextView.class);
    target.tvVoiceCallValue = Utils.findRequiredViewAsType(source, R.id.tv_voice_call_value, "field 'tvVoiceCallValue'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationAndServiceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nar = null;
    target.ctlMusic = null;
    target.tvMusicTitle = null;
    target.tvMusicValue = null;
    target.ctlVoiceCall = null;
    target.tvVoiceCallTitle = null;
    target.tvVoiceCallValue = null;

    // The listeners are removed so the row views no longer hold references to the cleared
    // fragment.
    musicView.setOnClickListener(null);
    musicView = null;
    voiceCallView.setOnClickListener(null);
    voiceCallView = null;
  }
}
