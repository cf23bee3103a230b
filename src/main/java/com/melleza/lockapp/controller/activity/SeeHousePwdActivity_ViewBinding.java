/*
 * Attaches the activity's title bar and list views to its annotated fields. It also routes clicks
 * on the back button, the back layout and the add text to onClickView through debouncing
 * listeners. unbind releases every field and listener so the activity can be released.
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

public class SeeHousePwdActivity_ViewBinding implements Unbinder {
  private SeeHousePwdActivity target;

  private View viewBtnleft;

  private View viewLeftlayout;

  private View viewBtnRight;

  /**
   * With no explicit source view, the activity's window decor view is used as the root to search
   * for views.
   */
  @UiThread
  public SeeHousePwdActivity_ViewBinding(SeeHousePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeeHousePwdActivity_ViewBinding(final SeeHousePwdActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout. The description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    viewBtnleft = view;
    // The debouncing listener ignores rapid repeat clicks, so a double tap on add does not start
    // two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    viewLeftlayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onClickView'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    viewBtnRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.seehousepwdlistview = Utils.findRequiredViewAsType(source, R.id.seehousepwdlistview, "field 'seehousepwdlistview'", SwipeMenuListView.class);
  }

  /**
   * Must be called once only; a second call finds target already null and throws
   * IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    SeeHousePwdActivity target = this.target;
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
    target.seehousepwdlistview = null;

    // Clearing the click listeners drops their references to the activity before the stored views
    // are released.
    viewBtnleft.setOnClickListener(null);
    viewBtnleft = null;
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
    viewBtnRight.setOnClickListener(null);
    viewBtnRight = null;
  }
}
