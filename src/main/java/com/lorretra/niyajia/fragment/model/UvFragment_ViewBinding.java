/*
 * Connects a UvFragment's view fields to the views in its inflated layout, and later clears them.
 * The constructor looks up each required view by id under the source view, casts it to the field's
 * type and stores it straight into the target's fields. unbind then sets each of those same fields
 * to null and drops its own reference to the target. Calls must come in order: construct first,
 * then unbind at most once.
 */
package com.lorretra.niyajia.fragment.model;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorretra.niyajia.R;
import com.lorretra.niyajia.ui.DataItem;
import com.lorretra.niyajia.ui.chart.SuperChart6;
import com.lorretra.niyajia.ui.circle.SuperCircle3;

public class UvFragment_ViewBinding<T extends UvFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled in here; unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  protected T target;

  /**
   * Must run on the UI thread, with source holding every id below. If an id is missing or its view
   * has another type, the lookup throws rather than leaving the field null. The quoted field name
   * in each call is what that error message reports.
   */
  @UiThread
  public UvFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scCircular = Utils.findRequiredViewAsType(source, R.id.sc_circular, "field 'scCircular'", SuperCircle3.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rlCircular = Utils.findRequiredViewAsType(source, R.id.rl_circular, "field 'rlCircular'", RelativeLayout.class);
    target.btMeasure = Utils.findRequiredViewAsType(source, R.id.bt_measure, "field 'btMeasure'", Button.class);
    target.dataItem1 = Utils.findRequiredViewAsType(source, R.id.data_item1, "field 'dataItem1'", DataItem.class);
    target.dataItem3 = Utils.findRequiredViewAsType(source, R.id.data_item3, "field 'dataItem3'", DataItem.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.scChart = Utils.findRequiredViewAsType(source, R.id.sc_chart, "field 'scChart'", SuperChart6.class);
    target.tvAddr = Utils.findRequiredViewAsType(source, R.id.tv_addr, "field 'tvAddr'", TextView.class);
    target.tvTempetature = Utils.findRequiredViewAsType(source, R.id.tv_tempetature, "field 'tvTempetature'", TextView.class);
    target.ivWeather = Utils.findRequiredViewAsType(source, R.id.iv_weather, "field 'ivWeather'", ImageView.class);
    // The field ivUvInfo binds to id iv_uv_more, and lvSp below binds to ll_sp, so field names and
    // ids do not always match; check both sides when renaming either.
    target.ivUvInfo = Utils.findRequiredViewAsType(source, R.id.iv_uv_more, "field 'ivUvInfo'", ImageView.class);
    target.lvSp = Utils.findRequiredViewAsType(source, R.id.ll_sp, "field 'lvSp'", LinearLayout.class);
    target.ivSp = Utils.findRequiredViewAsType(source, R.id.iv_sp, "field 'ivSp'", ImageView.class);
    target.tvSp = Utils.findRequiredViewAsType(source, R.id.tv_sp, "field 'tvSp'", TextView.class);
    target.ivHat = Utils.findRequiredViewAsType(source, R.id.iv_hat, "field 'ivHat'", ImageView.class);
    target.ivSg = Utils.findRequiredViewAsType(source, R.id.iv_sg, "field 'ivSg'", ImageView.class);
    target.ivUv = Utils.findRequiredViewAsType(source, R.id.iv_uv, "field 'ivUv'", ImageView.class);
    target.llUvTip = Utils.findRequiredViewAsType(source, R.id.ll_uv_tip, "field 'llUvTip'", LinearLayout.class);
    target.llUvTipNor = Utils.findRequiredViewAsType(source, R.id.ll_uv_tip_nor, "field 'llUvTipNor'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version, so these fields still get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call finds target already null and fails loudly instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.scCircular = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvHint = null;
    target.rlCircular = null;
    target.btMeasure = null;
    target.dataItem1 = null;
    target.dataItem3 = null;
    target.llData = null;
    target.ivBg = null;
    target.scChart = null;
    target.tvAddr = null;
    target.tvTempetature = null;
    target.ivWeather = null;
    target.ivUvInfo = null;
    target.lvSp = null;
    target.ivSp = null;
    target.tvSp = null;
    target.ivHat = null;
    target.ivSg = null;
    target.ivUv = null;
    target.llUvTip = null;
    target.llUvTipNor = null;

    // Cleared last so the binding no longer keeps the fragment reachable, and so any later unbind
    // call hits the check above.
    this.target = null;
  }
}
