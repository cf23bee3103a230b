/*
 * Looks up the views of InputAddActivity by id under a root view, stores them in the activity's
 * fields, and sends clicks on btnleft, leftlayout and btnadd to the activity's onClickView. The
 * constructor must run after the activity's content is in place, because each lookup is required
 * and fails when the id is absent. unbind reverses the work: it nulls every field it set and
 * removes the three click listeners, and it may be called only once per binding.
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

public class InputAddActivity_ViewBinding implements Unbinder {
    private InputAddActivity target;
    /**
     * The three clickable views are kept here as well as in the target, so unbind can still remove
     * their listeners after the target's fields are nulled.
     */
    private View viewBtnleft;
    private View viewLeftlayout;
    private View viewBtnadd;

    @UiThread
    public InputAddActivity_ViewBinding(InputAddActivity target) {
        // Uses the window's decor view as the root, so ids anywhere in the activity's window are
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InputAddActivity_ViewBinding(final InputAddActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views are fetched as a plain View first and cast afterwards, so the same
        // reference can be saved and given a listener; the quoted text names the field and method
        // in the error raised when the id is missing or the type is wrong.
        view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
        target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
        viewBtnleft = view;
        // The debouncing listener collapses rapid repeated taps on any of the bound views into a
        // single onClickView call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);
        view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onClickView'");
        target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
        viewLeftlayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
        target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
        target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
        target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
        target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", ImageView.class);
        target.editname = Utils.findRequiredViewAsType(source, R.id.editname, "field 'editname'", EditText.class);
        target.next1 = Utils.findRequiredViewAsType(source, R.id.next1, "field 'next1'", ImageView.class);
        target.editsn = Utils.findRequiredViewAsType(source, R.id.editsn, "field 'editsn'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnadd, "field 'btnadd' and method 'onClickView'");
        target.btnadd = Utils.castView(view, R.id.btnadd, "field 'btnadd'", Button.class);
        viewBtnadd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InputAddActivity target = this.target;
        // A second unbind fails loudly instead of silently doing nothing; target is cleared before
        // the fields so that any repeated call hits this check.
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
        target.editname = null;
        target.next1 = null;
        target.editsn = null;
        target.btnadd = null;

        // Listeners are detached through the saved references, since target.btnleft and the other
        // fields were just set to null.
        viewBtnleft.setOnClickListener(null);
        viewBtnleft = null;
        viewLeftlayout.setOnClickListener(null);
        viewLeftlayout = null;
        viewBtnadd.setOnClickListener(null);
        viewBtnadd = null;
    }
}
