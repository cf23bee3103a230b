/*
 * Binds TimePwdFragment's view fields to views found in the given root and routes clicks on the
 * four clickable views to onClickView, and unbind undoes all of it. The constructor looks up each
 * id with ButterKnife's required-view helpers, which throw if an id is missing or the view has the
 * wrong type. It keeps the clickable views in fields so that unbind can detach their listeners.
 * After unbind the target's view fields are null, and a second unbind throws.
 */
package com.melleza.lockapp.controller.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

public class TimePwdFragment_ViewBinding implements Unbinder {
    private TimePwdFragment target;

    /**
     * One field for each clickable view, kept only so unbind can clear its listener.
     */
    private View view2131296416;

    private View view2131296588;

    private View view2131296392;

    private View view2131296330;

    @UiThread
    public TimePwdFragment_ViewBinding(final TimePwdFragment target, View source) {
        this.target = target;

        View view;
        target.editpwd = Utils.findRequiredViewAsType(source, R.id.editpwd, "field 'editpwd'", EditText.class);
        view = Utils.findRequiredView(source, R.id.getCode, "field 'getCode' and method 'onClickView'");
        target.getCode = Utils.castView(view, R.id.getCode, "field 'getCode'", Button.class);
        view2131296416 = view;
        // DebouncingOnClickListener drops clicks that come in quick succession, so a rapid double
        // tap calls onClickView only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.tvstarttime =Utils.findRequiredViewAsType(source, R.id.tvstarttime, "field 'tvstarttime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.starttimelayout, "field 'starttimelayout' and method 'onClickView'");
        target.starttimelayout = Utils.castView(view, R.id.starttimelayout, "field 'starttimelayout'", LinearLayout.class);
        view2131296588 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        target.tvendtime =Utils.findRequiredViewAsType(source, R.id.tvendtime, "field 'tvendtime'", TextView.class);
        view = Utils.findRequiredView(source, R.id.endtimelayout, "field 'endtimelayout' and method 'onClickView'");
        target.endtimelayout = Utils.castView(view, R.id.endtimelayout, "field 'endtimelayout'", LinearLayout.class);
        view2131296392 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnsetpwd2, "field 'btnsetpwd' and method 'onClickView'");
        target.btnsetpwd = Utils.castView(view, R.id.btnsetpwd2, "field 'btnsetpwd'", Button.class);
        view2131296330 = view;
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
        TimePwdFragment target = this.target;
        // target also marks whether the binding is live: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields lets the fragment let go of its views once they are destroyed.
        target.editpwd = null;
        target.getCode = null;
        target.tvstarttime = null;
        target.starttimelayout = null;
        target.tvendtime = null;
        target.endtimelayout = null;
        target.btnsetpwd = null;

        // Removing the listeners means the views no longer hold references to the fragment.
        view2131296416.setOnClickListener(null);
        view2131296416 = null;
        view2131296588.setOnClickListener(null);
        view2131296588 = null;
        view2131296392.setOnClickListener(null);
        view2131296392 = null;
        view2131296330.setOnClickListener(null);
        view2131296330 = null;
    }
}
