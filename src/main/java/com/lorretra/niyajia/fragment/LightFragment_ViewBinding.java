/*
 * Binds LightFragment's title text and brightness seek bar from a source view when constructed.
 * unbind clears both fields and the target, and a second call throws IllegalStateException.
 */
package com.lorretra.niyajia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;

public class LightFragment_ViewBinding<T extends LightFragment> implements Unbinder {
  protected T target;

  @UiThread
  public LightFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails on a missing id or a wrong view type, naming the field in the error.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.sbLight = Utils.findRequiredViewAsType(source, R.id.sb_light, "field 'sbLight'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tbTitle = null;
    target.sbLight = null;

    this.target = null;
  }
}
