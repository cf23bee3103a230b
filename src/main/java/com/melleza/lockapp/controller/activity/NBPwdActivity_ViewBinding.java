/*
 * Links an NBPwdActivity to its views. Each required id is found under the source view and cast
 * into the matching activity field, including the SlidingTabLayout and the ViewPager. Clicks on
 * btnleft and on leftlayout both reach onClickView through debouncing listeners. unbind reverses
 * this once, nulling every field and removing both listeners.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.SlidingTabLayout;

public class NBPwdActivity_ViewBinding implements Unbinder {
  private NBPwdActivity target;

  private View btnleftView;

  /**
   * Held so unbind can detach leftlayout's listener after the activity field has been nulled.
   */
  private View leftlayoutView;

  @UiThread
  public NBPwdActivity_ViewBinding(NBPwdActivity target) {
    // The decor view serves as the root, so lookups cover the activity's full view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NBPwdActivity_ViewBinding(final NBPwdActivity target, View source) {
    this.target = target;

    View view;
    // btnleft backs both a field and a click method, which is why it is found and cast in two
    // steps rather than with findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    // leftlayout gets the same onClickView handler as the button, so the wider left area also
    // triggers the back action.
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
    // A missing id or a view of another type fails here, during binding, rather than later when
    // initViews uses the field.
    target.slidinglayout = Utils.findRequiredViewAsType(source, R.id.slidinglayout, "field 'slidinglayout'", SlidingTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NBPwdActivity target = this.target;
    // target is nulled below, so a repeated unbind throws instead of running twice.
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
    target.slidinglayout = null;
    target.viewpager = null;

    // The stored views are used because the activity's fields were already cleared above.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
  }
}
