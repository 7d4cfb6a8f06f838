/*
 * Binds a CameraFragment's surface view and capture image view from a source view when
 * constructed. unbind clears both fields and drops the target, so a second unbind throws
 * IllegalStateException.
 */
package com.lorretra.niyajia.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;

public class CameraFragment_ViewBinding<T extends CameraFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CameraFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is absent or the view has another type, and the
    // quoted field name goes into its error message.
    target.svCamera = Utils.findRequiredViewAsType(source, R.id.sv_camera, "field 'svCamera'", SurfaceView.class);
    target.ivCapture = Utils.findRequiredViewAsType(source, R.id.iv_capture, "field 'ivCapture'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.svCamera = null;
    target.ivCapture = null;

    this.target = null;
  }
}
