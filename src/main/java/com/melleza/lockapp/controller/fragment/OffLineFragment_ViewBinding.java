/*
 * Wires an OffLineFragment to its layout: the constructor finds the password field, the two time
 * labels, the two time layouts and the set-password button in the given root view and stores them
 * in the fragment's fields. Clicks on both layouts and on the button all go to target.onClickView,
 * which receives the clicked view so it can tell them apart. unbind undoes all of this and may run
 * only once.
 */
package com.melleza.lockapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class OffLineFragment_ViewBinding implements Unbinder {
  private OffLineFragment target;

  /**
   * view1 to view3 keep the three clickable views so that unbind can detach their listeners after
   * the fragment's fields are nulled.
   */
  private View view1;

  private View view2;

  private View view3;

  @UiThread
  public OffLineFragment_ViewBinding(final OffLineFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // and the quoted text names the member in that error.
    target.editpwd = Utils.findRequiredViewAsType(source, R.id.editpwd, "field 'editpwd'", EditText.class);
    target.tvstarttime = Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
    target.starttimelayout = Utils.castView(view, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
    view1 = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap reaches onClickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvendtime = Utils.findRequiredViewAsType(source, R.id.tvendtime, "field 'tvendtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.endtimelayout, "field 'endtimelayout' and method 'onClickView'");
    target.endtimelayout = Utils.castView(view, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnsetpwd1, "field 'btnsetpwd' and method 'onClickView'");
    target.btnsetpwd = Utils.castView(view, R.id.btnsetpwd1, "field 'btnsetpwd'", Button.class);
    view3 = view;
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
    OffLineFragment target = this.target;
    // Because this.target is nulled just below, a second unbind call hits this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editpwd = null;
    target.tvstarttime = null;
    target.starttimelayout = null;
    target.tvendtime = null;
    target.endtimelayout = null;
    target.btnsetpwd = null;

    // Detaching the listeners stops the anonymous listeners, which capture target, from keeping
    // the fragment reachable through the views.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
