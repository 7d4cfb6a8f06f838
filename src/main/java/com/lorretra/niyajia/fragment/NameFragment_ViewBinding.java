/*
 * Binds NameFragment's title, save menu and nickname field from a source view when constructed.
 * unbind nulls the three fields and the target, so views are not held after unbinding.
 */
package com.lorretra.niyajia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;

public class NameFragment_ViewBinding<T extends NameFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NameFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbMenu = Utils.findRequiredViewAsType(source, R.id.tb_menu, "field 'tbMenu'", TextView.class);
    target.etNikeName = Utils.findRequiredViewAsType(source, R.id.et_nike_name, "field 'etNikeName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tbTitle = null;
    target.tbMenu = null;
    target.etNikeName = null;

    this.target = null;
  }
}
