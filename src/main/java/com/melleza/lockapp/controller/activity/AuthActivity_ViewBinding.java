/*
 * Connects AuthActivity's view fields and click handlers to a view tree and later disconnects
 * them. The constructor looks up each id under source, casts it and stores it on the target's
 * field. The six clickable views are also kept here, each with a debounced listener that forwards
 * to onClickView. unbind nulls every field and removes those listeners, and may run only once.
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
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class AuthActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private AuthActivity target;

  /**
   * These references exist only so unbind can detach the click listeners.
   */
  private View btnleftView;
  private View leftlayoutView;
  private View starttimelayoutView;
  private View endtimelayoutView;
  private View btnauthView;
  private View btnauthuserView;

  @UiThread
  public AuthActivity_ViewBinding(AuthActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthActivity_ViewBinding(final AuthActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing. The description string names the field and
    // method, so the error says which binding broke.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not run onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views with no click handler are looked up and cast in one call, and no reference is kept
    // here.
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    leftlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.editaccount = Utils.findRequiredViewAsType(source, R.id.editaccount, "field 'editaccount'", EditText.class);
    target.next1 = Utils.findRequiredViewAsType(source, R.id.next1, "field 'next1'", ImageView.class);
    target.tvstarttime = Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
    target.starttimelayout = Utils.castView(view, R.id.starttimelayout, "field 'starttimelayout'", RelativeLayout.class);
    starttimelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.manageauthlayout = Utils.findRequiredViewAsType(source, R.id.manageauthlayout, "field 'manageauthlayout'", RelativeLayout.class);
    target.next2 = Utils.findRequiredViewAsType(source, R.id.next2, "field 'next2'", ImageView.class);
    target.tvendtime = Utils.findRequiredViewAsType(source, R.id.tvendtime, "field 'tvendtime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.endtimelayout, "field 'endtimelayout' and method 'onClickView'");
    target.endtimelayout = Utils.castView(view, R.id.endtimelayout, "field 'endtimelayout'", RelativeLayout.class);
    endtimelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnauth, "field 'btnauth' and method 'onClickView'");
    target.btnauth = Utils.castView(view, R.id.btnauth, "field 'btnauth'", Button.class);
    btnauthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnauthuser, "field 'btnauthuser' and method 'onClickView'");
    target.btnauthuser = Utils.castView(view, R.id.btnauthuser, "field 'btnauthuser'", TextView.class);
    btnauthuserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Any id missing from the layout makes construction fail, so the layout must contain every id
    // used here.
    target.authbutton = Utils.findRequiredViewAsType(source, R.id.authbutton, "field 'authbutton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the guard above holds even if a later step
    // throws.
    this.target = null;

    target.btnleft = null;
    target.btnopertaion = null;
    target.leftlayout = null;
    target.btnright = null;
    target.btnRight = null;
    target.rightlayout = null;
    target.tvtitle = null;
    target.titlelayout = null;
    target.editaccount = null;
    target.next1 = null;
    target.tvstarttime = null;
    target.starttimelayout = null;
    target.manageauthlayout = null;
    target.next2 = null;
    target.tvendtime = null;
    target.endtimelayout = null;
    target.btnauth = null;
    target.btnauthuser = null;
    target.authbutton = null;

    // Detaching the listeners stops a late click from reaching an activity whose fields are
    // already null.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    starttimelayoutView.setOnClickListener(null);
    starttimelayoutView = null;
    endtimelayoutView.setOnClickListener(null);
    endtimelayoutView = null;
    btnauthView.setOnClickListener(null);
    btnauthView = null;
    btnauthuserView.setOnClickListener(null);
    btnauthuserView = null;
  }
}
