/*
 * Binds AddFingerActivity's view fields to its layout and sends clicks on the back button, the
 * left layout and the submit button to onClickView. Each view is found by id in the source view
 * and cast to its field type. The three clickable views are also kept, so that unbind can detach
 * their listeners. unbind may run only once: it nulls every bound field on the activity, then
 * clears the three listeners, and a second call throws.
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

public class AddFingerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; unbind uses null to detect a repeated call.
   */
  private AddFingerActivity target;

  private View btnleftView;

  private View leftlayoutView;

  private View btnsureView;

  @UiThread
  public AddFingerActivity_ViewBinding(AddFingerActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFingerActivity_ViewBinding(final AddFingerActivity target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and click method if the layout lacks this id, rather
    // than leaving the field null.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // Every clickable view forwards to the same onClickView, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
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
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
    // The activity attaches its text watcher to this field in initData, so binding must happen
    // before initData runs.
    target.tvfingername = Utils.findRequiredViewAsType(source, R.id.tvfingername, "field 'tvfingername'", EditText.class);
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
    AddFingerActivity target = this.target;
    // Because target is nulled right after this check, a second call to unbind always reaches the
    // throw.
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
    target.next = null;
    target.tvfingername = null;
    target.btnsure = null;

    // The listeners capture the activity, so they are cleared to stop the views from keeping it
    // reachable after unbind.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    btnsureView.setOnClickListener(null);
    btnsureView = null;
  }
}
