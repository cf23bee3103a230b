/*
 * Attaches the password field and the getCode button from the layout to a PermanentFragment, and
 * detaches them on unbind.
 */
package com.melleza.lockapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

/**
 * Binds only the fields; getCode's listener is set in PermanentFragment.initData, so unbind
 * has no listener to clear.
 */
public class PermanentFragment_ViewBinding implements Unbinder {
  private PermanentFragment target;

  @UiThread
  public PermanentFragment_ViewBinding(PermanentFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.editpwd = Utils.findRequiredViewAsType(source, R.id.editpwd, "field 'editpwd'", EditText.class);
    target.getCode = Utils.findRequiredViewAsType(source, R.id.getCode, "field 'getCode'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermanentFragment target = this.target;
    // unbind works only once: target is nulled right after this check, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editpwd = null;
    target.getCode = null;
  }
}
