/*
 * Links BoFragment's view fields to the inflated layout. ButterKnife.bind in BoFragment.initView
 * creates this binding. Its constructor finds each view by id in the source view and stores it in
 * the matching field of the target. unbind later sets the same fields and the stored target to
 * null, and the null target is how a second unbind call is detected.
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
import com.lorretra.niyajia.ui.chart.SuperChart5;
import com.lorretra.niyajia.ui.circle.SuperCircle3;

public class BoFragment_ViewBinding<T extends BoFragment> implements Unbinder {
  /**
   * Holds the fragment whose fields are filled. It is null after unbind.
   */
  protected T target;

  /**
   * Runs on the UI thread because it reads the view hierarchy.
   */
  @UiThread
  public BoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted text names the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.scCircular = Utils.findRequiredViewAsType(source, R.id.sc_circular, "field 'scCircular'", SuperCircle3.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.rlCircular = Utils.findRequiredViewAsType(source, R.id.rl_circular, "field 'rlCircular'", RelativeLayout.class);
    target.btMeasure = Utils.findRequiredViewAsType(source, R.id.bt_measure, "field 'btMeasure'", Button.class);
    target.dataItem1 = Utils.findRequiredViewAsType(source, R.id.data_item1, "field 'dataItem1'", DataItem.class);
    target.dataItem2 = Utils.findRequiredViewAsType(source, R.id.data_item2, "field 'dataItem2'", DataItem.class);
    target.dataItem3 = Utils.findRequiredViewAsType(source, R.id.data_item3, "field 'dataItem3'", DataItem.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.ll_data, "field 'llData'", LinearLayout.class);
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'ivBg'", ImageView.class);
    target.rlHint = Utils.findRequiredViewAsType(source, R.id.rl_hint, "field 'rlHint'", RelativeLayout.class);
    target.tvStart = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'tvStart'", TextView.class);
    target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tv_end, "field 'tvEnd'", TextView.class);
    target.rlTime = Utils.findRequiredViewAsType(source, R.id.rl_time, "field 'rlTime'", RelativeLayout.class);
    target.scChart = Utils.findRequiredViewAsType(source, R.id.sc_chart, "field 'scChart'", SuperChart5.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to the old views, so a destroyed layout
    // is not kept alive through them.
    target.ivIcon = null;
    target.scCircular = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.tvHint = null;
    target.rlCircular = null;
    target.btMeasure = null;
    target.dataItem1 = null;
    target.dataItem2 = null;
    target.dataItem3 = null;
    target.llData = null;
    target.ivBg = null;
    target.rlHint = null;
    target.tvStart = null;
    target.tvEnd = null;
    target.rlTime = null;
    target.scChart = null;

    // Marks this binding as spent for the check above.
    this.target = null;
  }
}
