/*
 * Wires an AuthUserActivity to its layout: each bound view id is looked up, cast and stored in the
 * activity's field, and clicks on btnleft and leftlayout go to onClickView, which closes the
 * screen.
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

public class AuthUserActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null here makes any later unbind throw IllegalStateException.
   */
  private AuthUserActivity target;

  /**
   * Kept for unbind, which detaches listeners from these saved views rather than from the
   * activity's fields.
   */
  private View viewBtnleft;

  private View viewLeftlayout;

  @UiThread
  public AuthUserActivity_ViewBinding(AuthUserActivity target) {
    // The decor view is the search root, so a missing id fails here with an exception naming the
    // field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthUserActivity_ViewBinding(final AuthUserActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    viewBtnleft = view;
    // Debounced, so repeated clicks before the main thread runs again collapse into one
    // onClickView call.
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
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    // Cast to the custom SwipeMenuListView; a different view type under this id throws during
    // binding.
    target.authuserlistview = Utils.findRequiredViewAsType(source, R.id.authuserlistview, "field 'authuserlistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthUserActivity target = this.target;
    // The target is read into a local and cleared first, so its fields can still be nulled below
    // while a second call throws.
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
    target.authuserlistview = null;

    viewBtnleft.setOnClickListener(null);
    viewBtnleft = null;
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
  }
}
