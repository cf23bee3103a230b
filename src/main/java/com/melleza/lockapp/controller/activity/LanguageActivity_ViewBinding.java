/*
 * Binds LanguageActivity's title bar, the three language rows and their labels from a root view
 * into the activity's fields. It routes clicks on btnleft, leftlayout, systemLayout, cnLayout and
 * enlayout to onClickView, which decides what to do by view id. Each lookup is required, so
 * construction must happen once the activity's layout is set, or it throws. unbind nulls every
 * bound field and removes the five listeners, and calling it twice throws.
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

public class LanguageActivity_ViewBinding implements Unbinder {
    private LanguageActivity target;
    /**
     * References to the five clickable views, kept so unbind can remove their listeners after the
     * activity's own fields are cleared.
     */
    private View viewBtnleft;
    private View viewLeftlayout;
    private View viewSystemLayout;
    private View viewCnLayout;
    private View viewEnlayout;

    @UiThread
    public LanguageActivity_ViewBinding(LanguageActivity target) {
        // Binds against the decor view, covering the whole window of the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
        this.target = target;

        View view;
        // For clickable views the lookup returns a plain View that is cast separately, because
        // that same View is stored and given the listener.
        view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onClickView'");
        target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
        viewBtnleft = view;
        // Every clickable view calls the same onClickView; the activity's switch on getId tells
        // the back controls apart from the three language rows.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // Views with no click handling are found and cast in one step.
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
        // The three row layouts carry the click handlers for language selection; their text views,
        // bound below, only receive labels.
        view = Utils.findRequiredView(source, R.id.systemLayout, "field 'systemLayout' and method 'onClickView'");
        target.systemLayout = Utils.castView(view, R.id.systemLayout, "field 'systemLayout'", RelativeLayout.class);
        viewSystemLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cnLayout, "field 'cnLayout' and method 'onClickView'");
        target.cnLayout = Utils.castView(view, R.id.cnLayout, "field 'cnLayout'", RelativeLayout.class);
        viewCnLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.enlayout, "field 'enlayout' and method 'onClickView'");
        target.enlayout = Utils.castView(view, R.id.enlayout, "field 'enlayout'", RelativeLayout.class);
        viewEnlayout = view;
        // As with the other rows, the debouncing listener collapses quick repeated taps into one
        // onClickView call, so one tap on a row triggers a single locale change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickView(v);
            }
        });
        // These are the labels that refreshTexts rewrites after a locale switch.
        target.systemtext = Utils.findRequiredViewAsType(source, R.id.systemtext, "field 'systemtext'", TextView.class);
        target.cntext = Utils.findRequiredViewAsType(source, R.id.cntext, "field 'cntext'", TextView.class);
        target.entext = Utils.findRequiredViewAsType(source, R.id.entext, "field 'entext'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageActivity target = this.target;
        // Guards against a repeated unbind; target is nulled first, so the next call fails here.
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
        target.systemLayout = null;
        target.cnLayout = null;
        target.enlayout = null;
        target.systemtext = null;
        target.cntext = null;
        target.entext = null;

        // Listeners are removed through the saved references rather than the target's fields,
        // which were nulled above.
        viewBtnleft.setOnClickListener(null);
        viewBtnleft = null;
        viewLeftlayout.setOnClickListener(null);
        viewLeftlayout = null;
        viewSystemLayout.setOnClickListener(null);
        viewSystemLayout = null;
        viewCnLayout.setOnClickListener(null);
        viewCnLayout = null;
        viewEnlayout.setOnClickListener(null);
        viewEnlayout = null;
    }
}
