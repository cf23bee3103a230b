/*
 * Wires AddCardActivity's view fields to the views in its layout and sends clicks on five of those
 * views to the activity's onClickView. The constructor looks up each view by id inside a source
 * view and casts it to the field's widget type. For the clickable views it also keeps the view, so
 * that unbind can detach the listener later. unbind must run once, after binding: it nulls every
 * bound field on the activity and clears the five listeners, and a second call throws.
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

public class AddCardActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while bound; unbind sets this to null and uses null to detect a
   * repeated call.
   */
  private AddCardActivity target;

  /**
   * Clickable views are kept here because unbind nulls the activity's own fields first, yet the
   * listeners still have to be removed afterwards.
   */
  private View btnleftView;

  private View leftlayoutView;

  private View starttimelayoutView;

  private View endtimelayoutView;

  private View btnsureView;

  @UiThread
  public AddCardActivity_ViewBinding(AddCardActivity target) {
    // With no source given, the lookup searches the window's decor view, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCardActivity_ViewBinding(final AddCardActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the layout lacks the id, and the
    // description string names both the field and the click method in that error.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // The debouncing listener drops a repeated click that arrives before the first one is handled,
    // then passes the view to onClickView so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views with no click handling are found and cast in one call and are not kept in a field of
    // this class.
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
    target.tvicname = Utils.findRequiredViewAsType(source, R.id.tvicname, "field 'tvicname'", EditText.class);
    target.alltime = Utils.findRequiredViewAsType(source, R.id.alltime, "field 'alltime'", ToggleButton.class);
    target.next1 = Utils.findRequiredViewAsType(source, R.id.next1, "field 'next1'", ImageView.class);
    target.tvstarttime = Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
    // The start and end time rows are clickable layouts rather than buttons, so they are cast to
    // RelativeLayout and still routed to onClickView.
    view = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
    target.starttimelayout = Utils.castView(view, R.id.starttimelayout, "field 'starttimelayout'", RelativeLayout.class);
    starttimelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.btnsure, "field 'btnsure' and method 'onClickView'");
    target.btnsure = Utils.castView(view, R.id.btnsure, "field 'btnsure'", Button.class);
    btnsureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.next4 = Utils.findRequiredViewAsType(source, R.id.next4, "field 'next4'", ImageView.class);
    target.tvcardseri = Utils.findRequiredViewAsType(source, R.id.tvcardseri, "field 'tvcardseri'", EditText.class);
    target.cardserilayout = Utils.findRequiredViewAsType(source, R.id.cardserilayout, "field 'cardserilayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local and nulling the field before any other work makes a second
    // unbind throw instead of clearing the fields again.
    AddCardActivity target = this.target;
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
    target.tvicname = null;
    target.alltime = null;
    target.next1 = null;
    target.tvstarttime = null;
    target.starttimelayout = null;
    target.next2 = null;
    target.tvendtime = null;
    target.endtimelayout = null;
    target.btnsure = null;
    target.next4 = null;
    target.tvcardseri = null;
    target.cardserilayout = null;

    // Each listener is an anonymous class that captures the activity, so removing it stops these
    // views from keeping the activity reachable after unbind.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    starttimelayoutView.setOnClickListener(null);
    starttimelayoutView = null;
    endtimelayoutView.setOnClickListener(null);
    endtimelayoutView = null;
    btnsureView.setOnClickListener(null);
    btnsureView = null;
  }
}
