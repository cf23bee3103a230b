/*
 * Connects a SinglePwdFragment to its layout. The constructor finds each required view under
 * source and stores it in the fragment field of the same name. For the code button, both time rows
 * and the submit button, it also installs a debouncing listener that forwards to onClickView.
 * Those four views are held here so that unbind can detach their listeners after nulling all seven
 * fragment fields; unbind throws if it is called a second time.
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

public class SinglePwdFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses the null value to detect a repeated call.
   */
  private SinglePwdFragment target;

  /**
   * Each held view is one of the four clickable ones, kept only so unbind can remove its listener.
   */
  private View view2131296588;

  private View view2131296392;

  private View view2131296330;

  private View view2131296416;

  @UiThread
  public SinglePwdFragment_ViewBinding(final SinglePwdFragment target, View source) {
    this.target = target;

    View view;
    // The text fields get no click listener here. Their text watchers are added in the fragment's
    // initData.
    target.editpwd = Utils.findRequiredViewAsType(source, R.id.editpwd, "field 'editpwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'onClickView'");
    target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", Button.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvstarttime = Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
    target.starttimelayout = Utils.castView(view, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    target.tvendtime = Utils.findRequiredViewAsType(source, R.id.tvendtime, "field 'tvendtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.endtimelayout, "field 'endtimelayout' and method 'onClickView'");
    target.endtimelayout = Utils.castView(view, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
    // The layout id is btnsetpwd2 while the field is btnsetpwd, so renaming one does not rename
    // the other.
    view = Utils.findRequiredView(source, R.id.btnsetpwd2, "field 'btnsetpwd' and method 'onClickView'");
    target.btnsetpwd = Utils.castView(view, R.id.btnsetpwd2, "field 'btnsetpwd'", Button.class);
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SinglePwdFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing this.target before anything else means a second call hits the check above instead
    // of touching the fragment again.
    this.target = null;

    target.editpwd = null;
    target.getCode = null;
    target.tvstarttime = null;
    target.starttimelayout = null;
    target.tvendtime = null;
    target.endtimelayout = null;
    target.btnsetpwd = null;

    // Detaching the listeners stops clicks from reaching a fragment whose view fields are now
    // null.
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
  }
}
