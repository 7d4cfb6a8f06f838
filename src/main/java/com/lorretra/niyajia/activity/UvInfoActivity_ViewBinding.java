/*
 * Copies two views from a layout into an activity's fields and later clears them. The constructor
 * looks up each view by id and fails if one is absent. unbind() nulls both fields and then the
 * stored target, so a second unbind() throws.
 */
package com.lorretra.niyajia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;

public class UvInfoActivity_ViewBinding<T extends UvInfoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public UvInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageButton.class);
    target.bt_not_tip = Utils.findRequiredViewAsType(source, R.id.bt_not_tip, "field 'bt_not_tip'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbBack = null;
    target.bt_not_tip = null;

    // The target is cleared last so that the null check above catches any repeated call.
    this.target = null;
  }
}
