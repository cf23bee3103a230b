/*
 * Wires the views of a lock details screen into fields of a LockDetailsActivity and routes their
 * clicks back to it, using ButterKnife's helper calls. The constructor looks up each view by
 * resource id under a root view, casts it to the field's widget type and stores it on the
 * activity. Eighteen of those views also get a debouncing click listener that forwards to the
 * activity's onViewClick. The binding keeps its own references to those eighteen views, so that
 * unbind, which may run only once, can detach their listeners and null every field it set on the
 * activity.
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

/**
 * Implements Unbinder so the owner can release every binding made here with a single unbind call.
 */
public class LockDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released, and unbind uses that to reject a second call.
     */
    private LockDetailsActivity target;

    /**
     * Each of these View fields mirrors an activity field that has a click listener. They are kept
     * here, rather than read back from the activity, because unbind nulls the activity fields
     * before it detaches the listeners.
     */
    private View btnleft;
    private View leftlayout;
    private View power;
    private View opendoor;
    private View sendpwd;

    private View shouquan;
    private View managecard;
    private View managepwd;
    private View shouquanrz;

    private View operationrz;
    private View seehousepwd;
    private View lockset;
    private View managefinger;

    private View up;
    private View down;
    private View shouquan1;
    private View shouquanrz1;
    private View operationrz1;

    /**
     * Binds against the window's decor view, so every id must be found somewhere in the activity's
     * full window hierarchy. The window content must already be set, or the required lookups
     * throw.
     */
    @UiThread
    public LockDetailsActivity_ViewBinding(LockDetailsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LockDetailsActivity_ViewBinding(final LockDetailsActivity target, View source) {
        this.target = target;

        // Reused scratch reference: each clickable view is fetched once as a plain View, then cast
        // for the activity field and also kept untyped in this binding for later listener removal.
        View view;

        // The description string plays no part in the lookup. It only goes into the exception
        // message when R.id.btnleft is absent, naming both the field and the click method that
        // needed the view.
        view = Utils.findRequiredView(source, R.id.btnleft, "field 'btnleft' and method 'onViewClick'");
        // castView checks that the found view is a Button and throws an error naming the field if
        // it is some other widget, instead of letting a bare ClassCastException surface.
        target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'", Button.class);
        btnleft = view;

        // DebouncingOnClickListener drops further clicks until its re-enable, posted to the main
        // thread, has run, so a fast double tap reaches onViewClick once. All eighteen clickable
        // views call the same onViewClick, so it must branch on the clickedView it receives to
        // know which one was tapped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        // Views bound only as fields, like this one, get no listener and no private copy, so
        // unbind only nulls the activity field.
        target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion, "field 'btnopertaion'", Button.class);

        view = Utils.findRequiredView(source, R.id.leftlayout, "field 'leftlayout' and method 'onViewClick'");
        target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'", LinearLayout.class);
        leftlayout = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'", Button.class);
        // Distinct from btnright just above: the two ids and the two activity fields differ only
        // in letter case, and this one is bound as a TextView rather than a Button.
        target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'", TextView.class);
        target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'", LinearLayout.class);
        target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'", TextView.class);
        target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'", RelativeLayout.class);
        target.bluetooth = Utils.findRequiredViewAsType(source, R.id.bluetooth, "field 'bluetooth'", TextView.class);

        // power, opendoor and sendpwd follow the same steps as btnleft but are cast to TextView;
        // the debounced listener works on any View subclass.
        view = Utils.findRequiredView(source, R.id.power, "field 'power' and method 'onViewClick'");
        target.power = Utils.castView(view, R.id.power, "field 'power'", TextView.class);
        power = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.opendoor, "field 'opendoor' and method 'onViewClick'");
        target.opendoor = Utils.castView(view, R.id.opendoor, "field 'opendoor'", TextView.class);
        opendoor = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.sendpwd, "field 'sendpwd' and method 'onViewClick'");
        target.sendpwd = Utils.castView(view, R.id.sendpwd, "field 'sendpwd'", TextView.class);
        sendpwd = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.shouquan, "field 'shouquan' and method 'onViewClick'");
        target.shouquan = Utils.castView(view, R.id.shouquan, "field 'shouquan'", TextView.class);
        shouquan = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.managecard, "field 'managecard' and method 'onViewClick'");
        target.managecard = Utils.castView(view, R.id.managecard, "field 'managecard'", TextView.class);
        managecard = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.managepwd, "field 'managepwd' and method 'onViewClick'");
        target.managepwd = Utils.castView(view, R.id.managepwd, "field 'managepwd'", TextView.class);
        managepwd = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.shouquanrz, "field 'shouquanrz' and method 'onViewClick'");
        target.shouquanrz = Utils.castView(view, R.id.shouquanrz, "field 'shouquanrz'", TextView.class);
        shouquanrz = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.operationrz, "field 'operationrz' and method 'onViewClick'");
        target.operationrz = Utils.castView(view, R.id.operationrz, "field 'operationrz'", TextView.class);
        operationrz = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.seehousepwd, "field 'seehousepwd' and method 'onViewClick'");
        target.seehousepwd = Utils.castView(view, R.id.seehousepwd, "field 'seehousepwd'", TextView.class);
        seehousepwd = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.lockset, "field 'lockset' and method 'onViewClick'");
        target.lockset = Utils.castView(view, R.id.lockset, "field 'lockset'", TextView.class);
        lockset = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.managefinger, "field 'managefinger' and method 'onViewClick'");
        target.managefinger = Utils.castView(view, R.id.managefinger, "field 'managefinger'", TextView.class);
        managefinger = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        // Containers bound only for the activity to read. Each declared type must match the
        // layout, for instance LinearLayout here but RelativeLayout for authloglayout on the next
        // line.
        target.linearlayout1 = Utils.findRequiredViewAsType(source, R.id.linearlayout1, "field 'linearlayout1'", LinearLayout.class);
        target.authloglayout = Utils.findRequiredViewAsType(source, R.id.authloglayout, "field 'authloglayout'", RelativeLayout.class);
        target.authloglayout1 = Utils.findRequiredViewAsType(source, R.id.authloglayout1, "field 'authloglayout1'", RelativeLayout.class);
        target.managepwdlayout = Utils.findRequiredViewAsType(source, R.id.managepwdlayout, "field 'managepwdlayout'", RelativeLayout.class);

        view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onViewClick'");
        target.up = Utils.castView(view, R.id.up, "field 'up'", TextView.class);
        up = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onViewClick'");
        target.down = Utils.castView(view, R.id.down, "field 'down'", TextView.class);
        down = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        target.carlayout = Utils.findRequiredViewAsType(source, R.id.carlayout, "field 'carlayout'", LinearLayout.class);
        target.bluemsglayout = Utils.findRequiredViewAsType(source, R.id.bluemsglayout, "field 'bluemsglayout'", LinearLayout.class);
        target.onekeyopenlayout = Utils.findRequiredViewAsType(source, R.id.onekeyopenlayout, "field 'onekeyopenlayout'", RelativeLayout.class);
        target.managefingerlayout = Utils.findRequiredViewAsType(source, R.id.managefingerlayout, "field 'managefingerlayout'", LinearLayout.class);

        // shouquan1, shouquanrz1 and operationrz1 are separate views from shouquan, shouquanrz and
        // operationrz, with their own ids, yet all six send their clicks to the same onViewClick.
        view = Utils.findRequiredView(source, R.id.shouquan1, "field 'shouquan1' and method 'onViewClick'");
        target.shouquan1 = Utils.castView(view, R.id.shouquan1, "field 'shouquan1'", TextView.class);
        shouquan1 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.shouquanrz1, "field 'shouquanrz1' and method 'onViewClick'");
        target.shouquanrz1 = Utils.castView(view, R.id.shouquanrz1, "field 'shouquanrz1'", TextView.class);
        shouquanrz1 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.operationrz1, "field 'operationrz1' and method 'onViewClick'");
        target.operationrz1 = Utils.castView(view, R.id.operationrz1, "field 'operationrz1'", TextView.class);
        operationrz1 = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });

        // Last lookups: if any of these ids is missing, the exception is thrown after every click
        // listener above has already been attached.
        target.caroperationlayout = Utils.findRequiredViewAsType(source, R.id.caroperationlayout, "field 'caroperationlayout'", LinearLayout.class);
        target.operationlayout = Utils.findRequiredViewAsType(source, R.id.operationlayout, "field 'operationlayout'", LinearLayout.class);
        target.managecardlayout = Utils.findRequiredViewAsType(source, R.id.managecardlayout, "field 'managecardlayout'", RelativeLayout.class);
        target.managefingerlayout1 = Utils.findRequiredViewAsType(source, R.id.managefingerlayout1, "field 'managefingerlayout1'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local first, so it can be nulled at once yet still be used
        // below to clear the activity's fields.
        LockDetailsActivity target = this.target;
        // A second call finds the field already null and stops here with an IllegalStateException
        // before touching any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field the constructor set lets the activity drop its references to the old
        // view tree. Any activity code that reads these fields after unbind gets null.
        target.btnleft = null;
        target.btnopertaion = null;
        target.leftlayout = null;
        target.btnright = null;
        target.btnRight = null;
        target.rightlayout = null;
        target.tvtitle = null;
        target.titlelayout = null;
        target.bluetooth = null;
        target.power = null;
        target.opendoor = null;
        target.sendpwd = null;
        target.shouquan = null;
        target.managecard = null;
        target.managepwd = null;
        target.shouquanrz = null;
        target.operationrz = null;
        target.seehousepwd = null;
        target.lockset = null;
        target.managefinger = null;
        target.linearlayout1 = null;
        target.authloglayout = null;
        target.authloglayout1 = null;
        target.managepwdlayout = null;
        target.up = null;
        target.down = null;
        target.carlayout = null;
        target.bluemsglayout = null;
        target.onekeyopenlayout = null;
        target.managefingerlayout = null;
        target.shouquan1 = null;
        target.shouquanrz1 = null;
        target.operationrz1 = null;
        target.caroperationlayout = null;
        target.operationlayout = null;
        target.managecardlayout = null;
        target.managefingerlayout1 = null;

        // Listeners are removed as well as the references. Each anonymous listener captured the
        // constructor's target parameter, so a surviving view could otherwise still reach the
        // activity through it. These calls rely on the private fields still being non-null, which
        // the guard above ensures by allowing only one unbind.
        btnleft.setOnClickListener(null);
        btnleft = null;
        leftlayout.setOnClickListener(null);
        leftlayout = null;
        power.setOnClickListener(null);
        power = null;
        opendoor.setOnClickListener(null);
        opendoor = null;
        sendpwd.setOnClickListener(null);
        sendpwd = null;
        shouquan.setOnClickListener(null);
        shouquan = null;
        managecard.setOnClickListener(null);
        managecard = null;
        managepwd.setOnClickListener(null);
        managepwd = null;
        shouquanrz.setOnClickListener(null);
        shouquanrz = null;
        operationrz.setOnClickListener(null);
        operationrz = null;
        seehousepwd.setOnClickListener(null);
        seehousepwd = null;
        lockset.setOnClickListener(null);
        lockset = null;
        managefinger.setOnClickListener(null);
        managefinger = null;
        up.setOnClickListener(null);
        up = null;
        down.setOnClickListener(null);
        down = null;
        shouquan1.setOnClickListener(null);
        shouquan1 = null;
        shouquanrz1.setOnClickListener(null);
        shouquanrz1 = null;
        operationrz1.setOnClickListener(null);
        operationrz1 = null;
    }
}
