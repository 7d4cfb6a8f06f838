/*
 * Binds the four AlertBigItems of FunctionActivity by id in the constructor and clears them in
 * unbind, which may run only once per instance.
 */
package com.lorretra.niyajia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.item.AlertBigItems;

public class FunctionActivity_ViewBinding<T extends FunctionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public FunctionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing from source or
    // the view is not an AlertBigItems.
    target.itemWechat = Utils.findRequiredViewAsType(source, R.id.item_wechat, "field 'itemWechat'", AlertBigItems.class);
    target.itemWrist = Utils.findRequiredViewAsType(source, R.id.item_wrist, "field 'itemWrist'", AlertBigItems.class);
    target.itemCamera = Utils.findRequiredViewAsType(source, R.id.item_camera, "field 'itemCamera'", AlertBigItems.class);
    target.itemLight = Utils.findRequiredViewAsType(source, R.id.item_light, "field 'itemLight'", AlertBigItems.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The end of this method sets target to null, so repeat calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemWechat = null;
    target.itemWrist = null;
    target.itemCamera = null;
    target.itemLight = null;

    this.target = null;
  }
}
