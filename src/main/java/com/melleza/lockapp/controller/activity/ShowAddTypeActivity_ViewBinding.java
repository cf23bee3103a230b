/*
 * ButterKnife binding for ShowAddTypeActivity: the constructor resolves every view the activity
 * declares under source, storing each in its field, and gives btnleft, leftlayout and the three
 * relativelayout rows debounced click listeners that all call onClickView. unbind may run at most
 * once; it nulls the activity's fields and removes those five listeners.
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

public class ShowAddTypeActivity_ViewBinding implements Unbinder {
  private ShowAddTypeActivity target;

  /**
   * These five View fields hold the click targets only so unbind can detach their listeners; the
   * activity's own fields are cleared separately.
   */
  private View btnleftView;

  private View leftlayoutView;

  private View relativelayout1View;

  private View relativelayout2View;

  private View relativelayout3View;

  @UiThread
  public ShowAddTypeActivity_ViewBinding(ShowAddTypeActivity target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowAddTypeActivity_ViewBinding(final ShowAddTypeActivity target, View source) {
    this.target = target;

    View view;
    // Click targets use findRequiredView then castView so the same View is both stored in the
    // field and given a listener; a missing ID throws IllegalStateException with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
    target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
    btnleftView = view;
    // Debounced: after one click, further clicks are ignored until a runnable posted on the view
    // re-enables them, so a fast double tap on a row opens only one LockListActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Views without a click handler are fetched and cast in one step, which also throws if the
    // view exists but has a different type.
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
    // Each row is a RelativeLayout routed to onClickView, where its ID selects lock type 1, 2 or
    // 3.
    view = Utils.findRequiredView(source, R.id.relativelayout1, "field 'relativelayout1' and method 'onClickView'");
    target.relativelayout1 = Utils.castView(view, R.id.relativelayout1, "field 'relativelayout1'", RelativeLayout.class);
    relativelayout1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout2, "field 'relativelayout2' and method 'onClickView'");
    target.relativelayout2 = Utils.castView(view, R.id.relativelayout2, "field 'relativelayout2'", RelativeLayout.class);
    relativelayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relativelayout3, "field 'relativelayout3' and method 'onClickView'");
    target.relativelayout3 = Utils.castView(view, R.id.relativelayout3, "field 'relativelayout3'", RelativeLayout.class);
    relativelayout3View = view;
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
    ShowAddTypeActivity target = this.target;
    // Nulling target before clearing anything makes a repeat call throw rather than clear fields
    // twice.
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
    target.relativelayout1 = null;
    target.relativelayout2 = null;
    target.relativelayout3 = null;

    // Listener removal uses this class's own View references, which stay valid after the
    // activity's fields are nulled above.
    btnleftView.setOnClickListener(null);
    btnleftView = null;
    leftlayoutView.setOnClickListener(null);
    leftlayoutView = null;
    relativelayout1View.setOnClickListener(null);
    relativelayout1View = null;
    relativelayout2View.setOnClickListener(null);
    relativelayout2View = null;
    relativelayout3View.setOnClickListener(null);
    relativelayout3View = null;
  }
}
