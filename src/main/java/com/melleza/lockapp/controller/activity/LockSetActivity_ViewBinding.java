/*
 * Uses ButterKnife to bind the views of a LockSetActivity to its fields and to send clicks on nine
 * of them to its onClickView method. The constructor looks up each view by resource id under a
 * root view, casts it to the field's widget type and stores it on the activity. The nine clickable
 * views also get a debouncing listener, and a reference to each is kept here. unbind nulls every
 * activity field, detaches those nine listeners and drops the kept references. It must run after
 * construction, and a second call throws.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class LockSetActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a repeated unbind is
   * detected.
   */
  private LockSetActivity target;

  /**
   * Kept only so unbind can remove the click listener again. The other View fields below do the
   * same for their clickable layouts.
   */
  private View btnleftView;

  private View leftlayoutView;

  private View locknamelayoutView;

  private View grouplayoutView;

  private View gatewaylayoutView;

  private View updatelayoutView;

  private View timelayoutView;

  private View dellocklayoutView;

  private View remotecontrollayoutView;

  @UiThread
  public LockSetActivity_ViewBinding(LockSetActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set or
    // the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockSetActivity_ViewBinding(final LockSetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source. The description string
    // names the field and the method in that error message.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    // castView throws if the found view is not a Button, so the layout's widget type must match
    // the field's declared type.
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // Every bound click goes to the same onClickView with the clicked view, so that method must
    // tell the nine views apart by that argument. The debouncing wrapper suppresses a further
    // click that arrives before a re-enable step it posts has run on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the cast
    // in one call and keeps no reference here.
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    leftlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    // btnRight is a separate TextView field with its own id, distinct from the btnright Button
    // bound just above.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
    target.tvaccount = Utils.findRequiredViewAsType(source, R.id.tvaccount, "field 'tvaccount'", TextView.class);
    // Bound as a RelativeLayout, so the whole row receives the click, not just a child view.
    view = Utils.findRequiredView(source, R.id.locknamelayout, "field 'locknamelayout' and method 'onClickView'");
    target.locknamelayout = Utils.castView(view, R.id.locknamelayout, "field 'locknamelayout'", RelativeLayout.class);
    locknamelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    target.next1 = Utils.findRequiredViewAsType(source, R.id.next1, "field 'next1'", ImageView.class);
    target.tvxlh = Utils.findRequiredViewAsType(source, R.id.tvxlh, "field 'tvxlh'", TextView.class);
    target.next2 = Utils.findRequiredViewAsType(source, R.id.next2, "field 'next2'", ImageView.class);
    target.appversion = Utils.findRequiredViewAsType(source, R.id.appversion, "field 'appversion'", TextView.class);
    target.gatewayname = Utils.findRequiredViewAsType(source, R.id.gatewayname, "field 'gatewayname'", TextView.class);
    target.next3 = Utils.findRequiredViewAsType(source, R.id.next3, "field 'next3'", ImageView.class);
    target.groupname = Utils.findRequiredViewAsType(source, R.id.groupname, "field 'groupname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grouplayout, "field 'grouplayout' and method 'onClickView'");
    target.grouplayout = Utils.castView(view, R.id.grouplayout, "field 'grouplayout'", RelativeLayout.class);
    grouplayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.gatewaylayout, "field 'gatewaylayout' and method 'onClickView'");
    target.gatewaylayout = Utils.castView(view, R.id.gatewaylayout, "field 'gatewaylayout'", RelativeLayout.class);
    gatewaylayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.updatelayout, "field 'updatelayout' and method 'onClickView'");
    target.updatelayout = Utils.castView(view, R.id.updatelayout, "field 'updatelayout'", RelativeLayout.class);
    updatelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.timelayout, "field 'timelayout' and method 'onClickView'");
    target.timelayout = Utils.castView(view, R.id.timelayout, "field 'timelayout'", RelativeLayout.class);
    timelayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dellocklayout, "field 'dellocklayout' and method 'onClickView'");
    target.dellocklayout = Utils.castView(view, R.id.dellocklayout, "field 'dellocklayout'", RelativeLayout.class);
    dellocklayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // Plain lookups with no listener. Their values are only set on the activity and cleared again
    // in unbind.
    target.next4 = Utils.findRequiredViewAsType(source, R.id.next4, "field 'next4'", ImageView.class);
    target.next5 = Utils.findRequiredViewAsType(source, R.id.next5, "field 'next5'", ImageView.class);
    target.remoteresult = Utils.findRequiredViewAsType(source, R.id.remoteresult, "field 'remoteresult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remotecontrollayout, "field 'remotecontrollayout' and method 'onClickView'");
    target.remotecontrollayout = Utils.castView(view, R.id.remotecontrollayout, "field 'remotecontrollayout'", RelativeLayout.class);
    remotecontrollayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickView(clicked);
      }
    });
    // Last lookup. If any earlier required view is missing, the constructor throws before reaching
    // this, and the activity is left with only some fields set.
    target.locksetlayout = Utils.findRequiredViewAsType(source, R.id.locksetlayout, "field 'locksetlayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSetActivity target = this.target;
    // A second call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets so the check above rejects any later call.
    this.target = null;

    // Nulling each view field drops the activity's hold on the view tree. The activity must not
    // use these fields after unbind.
    target.btnleft = null;
    target.btnopertaion = null;
    target.leftlayout = null;
    target.btnright = null;
    target.btnRight = null;
    target.rightlayout = null;
    target.tvtitle = null;
    target.titlelayout = null;
    target.next = null;
    target.tvaccount = null;
    target.locknamelayout = null;
    target.next1 = null;
    target.tvxlh = null;
    target.next2 = null;
    target.appversion = null;
    target.gatewayname = null;
    target.next3 = null;
    target.groupname = null;
    target.grouplayout = null;
    target.gatewaylayout = null;
    target.updatelayout = null;
    target.timelayout = null;
    target.dellocklayout = null;
    target.next4 = null;
    target.next5 = null;
    target.remoteresult = null;
    target.remotecontrollayout = null;
    target.locksetlayout = null;

    // Removing the listener cuts the path from the view to the anonymous listener, which captures
    // the activity. A view that outlives the activity then no longer holds it.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    locknamelayoutView.setOnClickListener(null);
    locknamelayoutView = null;
    grouplayoutView.setOnClickListener(null);
    grouplayoutView = null;
    gatewaylayoutView.setOnClickListener(null);
    gatewaylayoutView = null;
    updatelayoutView.setOnClickListener(null);
    updatelayoutView = null;
    timelayoutView.setOnClickListener(null);
    timelayoutView = null;
    dellocklayoutView.setOnClickListener(null);
    dellocklayoutView = null;
    remotecontrollayoutView.setOnClickListener(null);
    remotecontrollayoutView = null;
  }
}
