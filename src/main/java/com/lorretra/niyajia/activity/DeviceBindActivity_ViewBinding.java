/*
 * Wires the views of DeviceBindActivity. The constructor finds each view in source by id and
 * assigns it to the matching activity field, and unbind clears those fields and the target
 * reference. An instance can be unbound only once.
 */
package com.lorretra.niyajia.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.WaveView;

public class DeviceBindActivity_ViewBinding<T extends DeviceBindActivity> implements Unbinder {
  protected T target;

  @UiThread
  public DeviceBindActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent
    // from source or the view has another type. Note that tbQr is bound to R.id.tb_share.
    target.tbBack = Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", ImageButton.class);
    target.wvBackground = Utils.findRequiredViewAsType(source, R.id.wv_background, "field 'wvBackground'", WaveView.class);
    target.tbQr = Utils.findRequiredViewAsType(source, R.id.tb_share, "field 'tbQr'", ImageView.class);
    target.icIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'icIcon'", ImageView.class);
    target.tvBindTitle = Utils.findRequiredViewAsType(source, R.id.tv_bind_title, "field 'tvBindTitle'", TextView.class);
    target.tvBindHint = Utils.findRequiredViewAsType(source, R.id.tv_bind_hint, "field 'tvBindHint'", TextView.class);
    target.btBind = Utils.findRequiredViewAsType(source, R.id.bt_bind, "field 'btBind'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The end of this method clears target, so a second unbind finds it null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tbBack = null;
    target.wvBackground = null;
    target.tbQr = null;
    target.icIcon = null;
    target.tvBindTitle = null;
    target.tvBindHint = null;
    target.btBind = null;

    this.target = null;
  }
}
