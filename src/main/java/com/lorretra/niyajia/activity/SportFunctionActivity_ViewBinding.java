/*
 * Binds the sport function screen's views for Butter Knife. The constructor looks up three
 * required views in the source view and stores them in the target's fields. unbind nulls those
 * fields and drops the target reference.
 */
package com.lorretra.niyajia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.item.AlertBigItems;

public class SportFunctionActivity_ViewBinding<T extends SportFunctionActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SportFunctionActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing from the layout or the view
    // is not of the given class, so a layout mismatch shows up at once rather than later.
    target.itemMap = Utils.findRequiredViewAsType(source, R.id.item_map, "field 'itemMap'", AlertBigItems.class);
    target.btnToBatterySaverSettings = Utils.findRequiredViewAsType(source, R.id.btn_to_battery_saver_settings, "field 'btnToBatterySaverSettings'", Button.class);
    target.btnToBatterySaverSettings2 = Utils.findRequiredViewAsType(source, R.id.btn_to_battery_saver_settings2, "field 'btnToBatterySaverSettings2'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of the first call, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.itemMap = null;
    target.btnToBatterySaverSettings = null;
    target.btnToBatterySaverSettings2 = null;

    this.target = null;
  }
}
