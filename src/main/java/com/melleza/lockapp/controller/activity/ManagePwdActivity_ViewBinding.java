/*
 * Connects ManagePwdActivity's view fields to the views in its layout and sends clicks on three of
 * them to the activity's onClickView. The constructor finds each view by id under the source view,
 * casts it to the field's type and assigns it to the target. Three of those views also get a
 * debouncing click listener and are kept in fields of this class. unbind later clears every target
 * field and detaches those listeners, and it can run only once per instance.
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

public class ManagePwdActivity_ViewBinding implements Unbinder {
  private ManagePwdActivity target;

  /**
   * Kept only so unbind can detach the click listener, as are the two fields below.
   */
  private View viewBtnleft;

  private View viewLeftlayout;

  private View viewBtnRight;

  @UiThread
  public ManagePwdActivity_ViewBinding(ManagePwdActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity
    // hierarchy; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManagePwdActivity_ViewBinding(final ManagePwdActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener.
    View view;
    // Fails when no view has this id, and the description string names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    viewBtnleft = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap runs
    // onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    viewLeftlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    // R.id.btnRight is a different id from R.id.btnright above; only this TextView gets a click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onClickView'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.managepwdlistview = Utils.findRequiredViewAsType(source, R.id.managepwdlistview, "field 'managepwdlistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagePwdActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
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
    target.managepwdlistview = null;

    // Detaching the listeners means the views no longer reach the activity through the anonymous
    // listener classes.
    viewBtnleft.setOnClickListener(null);
    viewBtnleft = null;
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
  }
}
