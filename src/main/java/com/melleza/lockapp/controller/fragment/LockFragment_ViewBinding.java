/*
 * Binds LockFragment's list field to the view with that id inside the given root, and nulls it
 * again on unbind, so the fragment keeps no reference to a destroyed view.
 */
package com.melleza.lockapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

public class LockFragment_ViewBinding implements Unbinder {
  private LockFragment target;

  @UiThread
  public LockFragment_ViewBinding(LockFragment target, View source) {
    this.target = target;

    target.locklistview = Utils.findRequiredViewAsType(source, R.id.locklistview, "field 'locklistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockFragment target = this.target;
    // Once target has been cleared, a second unbind fails here instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locklistview = null;
  }
}
