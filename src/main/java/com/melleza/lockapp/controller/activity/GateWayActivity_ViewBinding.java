/*
 * Binds GateWayActivity's title bar and swipe list to its fields and sends clicks on btnleft,
 * leftlayout and btnRight to target.onViewClick. The constructor finds each id under the source
 * view and casts it to the field's type. It keeps the three clickable views so unbind can detach
 * their DebouncingOnClickListener instances. unbind clears the target first, so a second call
 * throws, then nulls the nine fields and removes the three listeners.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

public class GateWayActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and that null check is what rejects a second unbind.
   */
  private GateWayActivity target;

  private View btnleftView;

  private View leftlayoutView;

  private View btnRightView;

  @UiThread
  public GateWayActivity_ViewBinding(GateWayActivity target) {
    // Searching from the decor view lets ids anywhere in the activity's window be found, including
    // the title-bar views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GateWayActivity_ViewBinding(final GateWayActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onViewClick'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // btnopertaion is bound without a click handler, so taps on it never reach onViewClick.
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onViewClick'");
    target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    leftlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // btnright and btnRight differ only in letter case and are separate ids: the first binds a
    // Button with no handler, the second a TextView that forwards clicks.
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClick'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    // The list field is cast to SwipeMenuListView, so the view with this id in the layout must be
    // of that class for binding to succeed.
    target.gatewaylistview = Utils.findRequiredViewAsType(source, R.id.gatewaylistview, "field 'gatewaylistview'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GateWayActivity target = this.target;
    // Checked before anything is cleared, so a repeated unbind fails at once instead of calling
    // methods on nulled view fields.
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
    target.gatewaylistview = null;

    // Listeners are removed through the stored references, because the matching target fields were
    // already set to null above.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
