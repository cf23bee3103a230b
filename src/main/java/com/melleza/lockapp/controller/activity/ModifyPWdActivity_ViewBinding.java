/*
 * Connects a ModifyPWdActivity to the views of its layout and later breaks that link. The
 * constructor finds each required view by id and stores it in the matching activity field. Clicks
 * on btnleft and btnsure are sent to the activity's onClickView through debouncing listeners.
 * unbind must follow construction exactly once; it nulls every field it set and detaches both
 * listeners.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class ModifyPWdActivity_ViewBinding implements Unbinder {
  private ModifyPWdActivity target;

  /**
   * Kept only so unbind can remove the click listener, because the activity's btnleft field is
   * nulled before that happens.
   */
  private View btnleftView;

  private View btnsureView;

  @UiThread
  public ModifyPWdActivity_ViewBinding(ModifyPWdActivity target) {
    // The window's decor view is the search root, so each id may sit anywhere in the activity's
    // whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPWdActivity_ViewBinding(final ModifyPWdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once when the id is absent instead of returning null. The
    // description string names the field and the method for that failure message.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // DebouncingOnClickListener filters rapid repeat taps before they reach doClick, so a fast
    // double tap does not run onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    target.leftlayout = Utils.findRequiredViewAsType(source, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.editoldpwd = Utils.findRequiredViewAsType(source, R.id.editoldpwd, "field 'editoldpwd'", EditText.class);
    target.editnewpwd = Utils.findRequiredViewAsType(source, R.id.editnewpwd, "field 'editnewpwd'", EditText.class);
    // btnsure needs both a field and a click method, so the view is found once, cast into the
    // field, then given the listener.
    view = Utils.findRequiredView(source, R.id.btnsure, "field 'btnsure' and method 'onClickView'");
    target.btnsure = Utils.castView(view, R.id.btnsure, "field 'btnsure'", Button.class);
    btnsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPWdActivity target = this.target;
    // The first call nulls target, so a second call throws. Callers must unbind only once.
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
    target.editoldpwd = null;
    target.editnewpwd = null;
    target.btnsure = null;

    // Listeners are removed through the stored views because the activity's own fields are already
    // null at this point.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    btnsureView.setOnClickListener(null);
    btnsureView = null;
  }
}
