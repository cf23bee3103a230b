/*
 * Binds the views of ForgetPwdActivity's layout to its fields and sends clicks on six of them to
 * target.onViewClick. The constructor finds each view under the source view by resource id and
 * casts it to the field's type. For each clickable view it also keeps the view in a field of its
 * own and installs a DebouncingOnClickListener. unbind reverses this: it clears the target
 * reference first, so a second call throws, then nulls every bound field and detaches each stored
 * listener.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Set to the activity by the constructor and to null by unbind, which is how unbind detects a
   * repeated call.
   */
  private ForgetPwdActivity target;

  /**
   * The six view fields below are kept only so unbind can remove their click listeners, because
   * the activity's own fields are nulled separately.
   */
  private View btnleftView;

  private View leftlayoutView;

  private View clearView;

  private View showpassView;

  private View showpass1View;

  private View btnregisterView;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, for the error reported when this id
    // cannot be found under the source view.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onViewClick'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // Each handler passes the clicked view itself, so onViewClick must tell the six sources apart
    // by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onViewClick'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    leftlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Views without a click handler are found and cast in one call, and no separate reference to
    // them is kept.
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.editaccount = Utils.findRequiredViewAsType(source, R.id.editaccount, "field 'editaccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'clear' and method 'onViewClick'");
    target.clear = Utils.castView(view, R.id.clear, "field 'clear'", ImageView.class);
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.editpassword = Utils.findRequiredViewAsType(source, R.id.editpassword, "field 'editpassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.showpass, "field 'showpass' and method 'onViewClick'");
    target.showpass = Utils.castView(view, R.id.showpass, "field 'showpass'", ImageView.class);
    showpassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.editpasswordagain = Utils.findRequiredViewAsType(source, R.id.editpasswordagain, "field 'editpasswordagain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.showpass1, "field 'showpass1' and method 'onViewClick'");
    target.showpass1 = Utils.castView(view, R.id.showpass1, "field 'showpass1'", ImageView.class);
    showpass1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnregister, "field 'btnregister' and method 'onViewClick'");
    target.btnregister = Utils.castView(view, R.id.btnregister, "field 'btnregister'", Button.class);
    btnregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Throwing here, before anything is cleared, makes a second unbind fail loudly instead of
    // dereferencing view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnleft = null;
    target.leftlayout = null;
    target.tvtitle = null;
    target.editaccount = null;
    target.clear = null;
    target.editpassword = null;
    target.showpass = null;
    target.editpasswordagain = null;
    target.showpass1 = null;
    target.btnregister = null;

    // Listeners are removed through the stored view references, because the target's fields
    // pointing at the same views were nulled just above.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    showpassView.setOnClickListener(null);
    showpassView = null;
    showpass1View.setOnClickListener(null);
    showpass1View = null;
    btnregisterView.setOnClickListener(null);
    btnregisterView = null;
  }
}
