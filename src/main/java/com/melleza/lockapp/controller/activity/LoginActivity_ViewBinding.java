/*
 * Uses ButterKnife to bind a LoginActivity's account and password inputs, its buttons and its
 * layouts to fields. Clicks on five of the views are routed to onViewClick. The constructor looks
 * up and casts each view by id, and the five clickable views get a debouncing listener, with their
 * references kept here. unbind clears the activity fields and those listeners, and a second call
 * throws.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private LoginActivity target;

  /**
   * This and the four View fields below are held only to detach their click listeners in unbind.
   */
  private View clearView;

  private View showpassView;

  private View tvforgetView;

  private View btnloginView;

  private View tvregisterView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not an EditText, which stops binding at that
    // point.
    target.editaccount = Utils.findRequiredViewAsType(source, R.id.editaccount, "field 'editaccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onViewClick'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    clearView = view;
    // onViewClick is shared by clear, showpass, tvforget, btnlogin and tvregister, so it must
    // branch on the view it receives. Debouncing drops a repeat click that arrives before the main
    // thread re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.editpassword = Utils.findRequiredViewAsType(source, R.id.editpassword, "field 'editpassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.showpass, "field 'showpass' and method 'onViewClick'");
    target.showpass = Utils.castView(view, R.id.showpass, "field 'showpass'", ImageView.class);
    showpassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvforget, "field 'tvforget' and method 'onViewClick'");
    target.tvforget = Utils.castView(view, R.id.tvforget, "field 'tvforget'", TextView.class);
    tvforgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnlogin, "field 'btnlogin' and method 'onViewClick'");
    target.btnlogin = Utils.castView(view, R.id.btnlogin, "field 'btnlogin'", Button.class);
    btnloginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvregister, "field 'tvregister' and method 'onViewClick'");
    target.tvregister = Utils.castView(view, R.id.tvregister, "field 'tvregister'", TextView.class);
    tvregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.layoutcontent = Utils.findRequiredViewAsType(source, R.id.layoutcontent, "field 'layoutcontent'", LinearLayout.class);
    // The field name activityLogin differs from the resource id activity_login, so the id passed
    // here, not the field name, decides which view is bound.
    target.activityLogin = Utils.findRequiredViewAsType(source, R.id.activity_login, "field 'activityLogin'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Rejects a second unbind rather than repeating the resets.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editaccount = null;
    target.clear = null;
    target.editpassword = null;
    target.showpass = null;
    target.tvforget = null;
    target.btnlogin = null;
    target.tvregister = null;
    target.layoutcontent = null;
    target.activityLogin = null;

    // Detaching each listener removes the captured reference from the view back to the activity.
    clearView.setOnClickListener(null);
    clearView = null;
    showpassView.setOnClickListener(null);
    showpassView = null;
    tvforgetView.setOnClickListener(null);
    tvforgetView = null;
    btnloginView.setOnClickListener(null);
    btnloginView = null;
    tvregisterView.setOnClickListener(null);
    tvregisterView = null;
  }
}
