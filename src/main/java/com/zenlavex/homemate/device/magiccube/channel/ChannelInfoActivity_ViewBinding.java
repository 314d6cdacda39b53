/*
 * Binds ChannelInfoActivity's view fields and click handler for ButterKnife, and undoes that
 * binding in unbind. The constructor looks up each required view in the given root and casts it to
 * the field's type. Clicks on save and delete go through a debouncing listener to onViewClicked.
 * unbind clears the fields and listeners so the activity no longer holds the views.
 */
package com.zenlavex.homemate.device.magiccube.channel;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aztech.AztechKyla.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ChannelInfoActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the binding as cleared.
   */
  private ChannelInfoActivity target;

  /**
   * The save and delete views are kept so unbind can detach their click listeners.
   */
  private View viewBtnSave;

  private View viewBtnDelete;

  @UiThread
  public ChannelInfoActivity_ViewBinding(ChannelInfoActivity target) {
    // Without an explicit root, views are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelInfoActivity_ViewBinding(final ChannelInfoActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here with a message naming the field.
    target.nar = Utils.findRequiredViewAsType(source, R.id.nar, "field 'nar'", NavigationBar.class);
    target.civ_channel_name = Utils.findRequiredViewAsType(source, R.id.civ_channel_name, "field 'civ_channel_name'", CustomItemView.class);
    target.et_channel_number = Utils.findRequiredViewAsType(source, R.id.et_channel_number, "field 'et_channel_number'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btn_save' and method 'onViewClicked'");
    target.btn_save = Utils.castView(view, R.id.btn_save, "field 'btn_save'", Button.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onViewClicked'");
    target.btn_delete = Utils.castView(view, R.id.btn_delete, "field 'btn_delete'", Button.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelInfoActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nar = null;
    target.civ_channel_name = null;
    target.et_channel_number = null;
    target.btn_save = null;
    target.btn_delete = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
