/*
 * Binds a MainActivity's content frame and its two radio buttons to fields through ButterKnife,
 * and clears them in unbind. No click listeners are attached here.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the widget type differs, so the layout must
    // contain all three views.
    target.realtabcontent = Utils.findRequiredViewAsType(source, R.id.realtabcontent, "field 'realtabcontent'", FrameLayout.class);
    target.RadioButton0 = Utils.findRequiredViewAsType(source, R.id.RadioButton0, "field 'RadioButton0'", RadioButton.class);
    target.RadioButton1 = Utils.findRequiredViewAsType(source, R.id.RadioButton1, "field 'RadioButton1'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated call throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.realtabcontent = null;
    target.RadioButton0 = null;
    target.RadioButton1 = null;
  }
}
