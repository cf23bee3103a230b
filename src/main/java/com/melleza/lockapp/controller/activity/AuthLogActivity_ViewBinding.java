/*
 * Looks up the views of an AuthLogActivity layout by id, stores them in the activity's fields and
 * sends clicks on btnleft and leftlayout to onClickView; unbind undoes both.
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

public class AuthLogActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call detects it and throws.
   */
  private AuthLogActivity target;

  /**
   * Saved so unbind can still remove the click listener after the activity's field has been
   * cleared; viewLeftlayout plays the same role for the other clickable view.
   */
  private View viewBtnleft;

  private View viewLeftlayout;

  @UiThread
  public AuthLogActivity_ViewBinding(AuthLogActivity target) {
    // Searches from the window's decor view, so each bound id must exist somewhere in the
    // activity's content or construction throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthLogActivity_ViewBinding(final AuthLogActivity target, View source) {
    this.target = target;

    View view;
    // Found and cast in two steps because the raw view is also kept and given a listener; the
    // description string appears in the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    viewBtnleft = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has run
    // again, so a quick double tap reaches onClickView once.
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
    target.authrzlistview = Utils.findRequiredViewAsType(source, R.id.authrzlistview, "field 'authrzlistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthLogActivity target = this.target;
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
    target.authrzlistview = null;

    // Listeners come off the saved views, since the activity fields were nulled just above.
    viewBtnleft.setOnClickListener(null);
    viewBtnleft = null;
    viewLeftlayout.setOnClickListener(null);
    viewLeftlayout = null;
  }
}
