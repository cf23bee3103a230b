/*
 * Links an OperateActivity to its views. The constructor finds each required id under the source
 * view and casts it into the activity field, including the SwipeMenuListView. Clicks on btnleft
 * and on leftlayout go to onClickView through debouncing listeners. unbind undoes this once,
 * nulling each field and removing both listeners.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

public class OperateActivity_ViewBinding implements Unbinder {
  private OperateActivity target;

  private View btnleftView;

  /**
   * Kept so unbind can remove leftlayout's click listener after the activity field is nulled.
   */
  private View leftlayoutView;

  @UiThread
  public OperateActivity_ViewBinding(OperateActivity target) {
    // The search starts from the decor view, so ids anywhere in the window's tree are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperateActivity_ViewBinding(final OperateActivity target, View source) {
    this.target = target;

    View view;
    // A missing btnleft makes binding fail here, with a message naming both the field and
    // onClickView.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    // leftlayout shares onClickView with the button, and the activity finishes for either id.
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    leftlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    // The list view must be a SwipeMenuListView, or the cast fails during binding rather than in
    // initData.
    target.rzlistview = Utils.findRequiredViewAsType(source, R.id.rzlistview, "field 'rzlistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OperateActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnleft = null;
    target.btnopertaion = null;
    target.leftlayout = null;
    target.btnright = null;
    target.btnRight = null;
    target.rightlayout = null;
    target.tvtitle = null;
    target.titlelayout = null;
    target.rzlistview = null;

    // Cleared through the stored views because the activity's fields are already null here.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
  }
}
