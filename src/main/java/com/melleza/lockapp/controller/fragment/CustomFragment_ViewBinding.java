/*
 * Binds the views of a CustomFragment's layout to the fragment's fields and routes clicks on four
 * of them to its onClickView method. The constructor looks up each view by id in the given root
 * view, stores it on the target, and attaches click listeners. unbind reverses this by nulling the
 * target's fields and detaching the listeners. unbind must follow the constructor and may run only
 * once per binding.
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

public class CustomFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, so it also marks that the
   * bindings have been cleared.
   */
  private CustomFragment target;

  /**
   * The four clickable views are kept here so unbind can still detach their listeners after the
   * target's fields have been nulled.
   */
  private View getCodeView;
  private View starttimeLayoutView;
  private View endtimeLayoutView;
  private View btnSetPwd2View;

  @UiThread
  public CustomFragment_ViewBinding(final CustomFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type fails at bind time, and
    // the quoted description names the field in that error.
    target.editpwd = Utils.findRequiredViewAsType(source, R.id.editpwd, "field 'editpwd'", EditText.class);
    View getCodeSource = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'onClickView'");
    target.getCode = Utils.castView(getCodeSource, R.id.getCode, "field 'getCode'", Button.class);
    getCodeView = getCodeSource;
    // All four listeners call the same onClickView, so that method must use the passed view to
    // tell the sources apart; the debouncing listener drops rapid repeat clicks.
    getCodeSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickView(view);
      }
    });
    target.editusetime = Utils.findRequiredViewAsType(source, R.id.editusetime, "field 'editusetime'", EditText.class);
    target.usetimelayout = Utils.findRequiredViewAsType(source, R.id.usetimelayout, "field 'usetimelayout'", LinearLayout.class);
    target.tvstarttime = Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
    View starttimeSource = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
    target.starttimelayout = Utils.castView(starttimeSource, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
    starttimeLayoutView = starttimeSource;
    starttimeSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickView(view);
      }
    });
    target.tvendtime = Utils.findRequiredViewAsType(source, R.id.tvendtime, "field 'tvendtime'", TextView.class);
    View endtimeSource = Utils.findRequiredView(source, R.id.endtimelayout, "field 'endtimelayout' and method 'onClickView'");
    target.endtimelayout = Utils.castView(endtimeSource, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
    endtimeLayoutView = endtimeSource;
    endtimeSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickView(view);
      }
    });
    View btnSetPwd2Source = Utils.findRequiredView(source, R.id.btnsetpwd2, "field 'btnsetpwd2' and method 'onClickView'");
    target.btnsetpwd2 = Utils.castView(btnSetPwd2Source, R.id.btnsetpwd2, "field 'btnsetpwd2'", Button.class);
    btnSetPwd2View = btnSetPwd2Source;
    btnSetPwd2Source.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickView(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomFragment target = this.target;
    // A second unbind finds target already null and throws instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editpwd = null;
    target.getCode = null;
    target.editusetime = null;
    target.usetimelayout = null;
    target.tvstarttime = null;
    target.starttimelayout = null;
    target.tvendtime = null;
    target.endtimelayout = null;
    target.btnsetpwd2 = null;

    // Removing the listeners stops these views from calling back into a fragment whose fields are
    // now null.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    starttimeLayoutView.setOnClickListener(null);
    starttimeLayoutView = null;
    endtimeLayoutView.setOnClickListener(null);
    endtimeLayoutView = null;
    btnSetPwd2View.setOnClickListener(null);
    btnSetPwd2View = null;
  }
}
