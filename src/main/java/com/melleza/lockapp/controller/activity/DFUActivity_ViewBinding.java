/*
 * Connects DFUActivity's fields to views in its layout and later releases them. The constructor
 * finds each required view by id under the source view, casts it to the field's type and assigns
 * it. btnleft and leftlayout also get debounced click listeners that forward to onClickView, and
 * those two views are kept so unbind can detach their listeners. unbind nulls every field and
 * listener and refuses to run twice.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class DFUActivity_ViewBinding implements Unbinder {
    private DFUActivity target;

    private View btnLeftView;

    private View leftLayoutView;

    @UiThread
    public DFUActivity_ViewBinding(DFUActivity activity) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public DFUActivity_ViewBinding(final DFUActivity target, View source) {
        this.target = target;

        // The description string is used in the error raised when the view is missing from the
        // layout.
        View btnLeft = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
        target.btnleft = Utils.castView(btnLeft, R.id.btnleft, "field 'btnleft'", Button.class);
        btnLeftView = btnLeft;
        btnLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
        View leftLayout = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
        target.leftlayout = Utils.castView(leftLayout, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
        leftLayoutView = leftLayout;
        leftLayout.setOnClickListener(new DebouncingOnClickListener() {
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
        target.dfulistview = Utils.findRequiredViewAsType(source, R.id.dfulistview, "field 'dfulistview'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DFUActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first, so a second unbind call fails at the null check above.
        this.target = null;

        target.btnleft = null;
        target.btnopertaion = null;
        target.leftlayout = null;
        target.btnright = null;
        target.btnRight = null;
        target.rightlayout = null;
        target.tvtitle = null;
        target.titlelayout = null;
        target.dfulistview = null;

        // The listeners are removed as well as the fields, so the views no longer hold a reference
        // back to the activity.
        this.btnLeftView.setOnClickListener(null);
        this.btnLeftView = null;
        this.leftLayoutView.setOnClickListener(null);
        this.leftLayoutView = null;
    }
}
