/*
 * Connects a SetFragment to its inflated layout. The constructor looks up each required view under
 * source and stores it in the fragment field of the same name. For five row layouts it also
 * installs a click listener that forwards to the fragment's onViewClick. Those five rows are held
 * in this object's own fields so that unbind can detach their listeners after nulling every
 * fragment field. Construction must come before unbind, and unbind can succeed only once per
 * instance.
 */
package com.melleza.lockapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.CircleImageView;

public class SetFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets it to null, and that is how a second unbind
   * call is detected.
   */
  private SetFragment target;

  /**
   * Each held view below is one of the five clickable rows, kept only so unbind can remove its
   * listener.
   */
  private View view2131297061;

  private View view2131297037;

  private View view2131297041;

  private View view2131297031;

  private View view2131296999;

  /**
   * Must run on the UI thread after the layout has been inflated into source; a required id that
   * is absent, or that holds another view type, makes the lookup throw, so the layout and these
   * field types must match.
   */
  @UiThread
  public SetFragment_ViewBinding(final SetFragment target, View source) {
    this.target = target;

    View view;
    target.headimage = Utils.findRequiredViewAsType(source, R.id.headimage, "field 'headimage'", CircleImageView.class);
    target.tvphone = Utils.findRequiredViewAsType(source, R.id.tvphone, "field 'tvphone'", TextView.class);
    target.tvaccount = Utils.findRequiredViewAsType(source, R.id.tvaccount, "field 'tvaccount'", TextView.class);
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    // The row is looked up as a plain View and then cast for the field, so the same object can be
    // both stored for unbind and given a listener; the debouncing listener drops a click that
    // follows another too closely, and all five rows route to one onViewClick, which must tell
    // them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.personlayout, "field 'personlayout' and method 'onViewClick'");
    target.personlayout = Utils.castView(view, R.id.personlayout, "field 'personlayout'", RelativeLayout.class);
    view2131297061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fendianlayout, "field 'fendianlayout' and method 'onViewClick'");
    target.fendianlayout = Utils.castView(view, R.id.fendianlayout, "field 'fendianlayout'", RelativeLayout.class);
    view2131297037 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gatewaylayout, "field 'gatewaylayout' and method 'onViewClick'");
    target.gatewaylayout = Utils.castView(view, R.id.gatewaylayout, "field 'gatewaylayout'", RelativeLayout.class);
    view2131297041 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exitlayout, "field 'exitlayout' and method 'onViewClick'");
    target.exitlayout = Utils.castView(view, R.id.exitlayout, "field 'exitlayout'", RelativeLayout.class);
    view2131297031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.btnleft = Utils.findRequiredViewAsType(source, R.id.btnleft, "field 'btnleft'", Button.class);
    target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
    target.leftlayout = Utils.findRequiredViewAsType(source, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
    target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
    // Distinct from btnright above: the two ids differ only in letter case and are bound to a
    // Button and a TextView respectively.
    target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
    target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
    target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
    target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.languagelayout, "field 'languagelayout' and method 'onViewClick'");
    target.languagelayout = Utils.castView(view, R.id.languagelayout, "field 'languagelayout'", RelativeLayout.class);
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    // The toggle is only bound here; any listener for it has to be set by the fragment itself.
    target.tipsbutton = Utils.findRequiredViewAsType(source, R.id.tipsbutton, "field 'tipsbutton'", ToggleButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so this.target can be cleared before the fields are, which marks the
    // binder as used even if a later step throws.
    SetFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.headimage = null;
    target.tvphone = null;
    target.tvaccount = null;
    target.tips = null;
    target.personlayout = null;
    target.fendianlayout = null;
    target.gatewaylayout = null;
    target.exitlayout = null;
    target.btnleft = null;
    target.btnopertaion = null;
    target.leftlayout = null;
    target.btnright = null;
    target.btnRight = null;
    target.rightlayout = null;
    target.tvtitle = null;
    target.titlelayout = null;
    target.languagelayout = null;
    target.tipsbutton = null;

    // Removing the listeners stops the rows from calling back into a fragment that no longer holds
    // its views; the held references are then dropped as well.
    view2131297061.setOnClickListener(null);
    view2131297061 = null;
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
    view2131297041.setOnClickListener(null);
    view2131297041 = null;
    view2131297031.setOnClickListener(null);
    view2131297031 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
  }
}
