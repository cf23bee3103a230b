/*
 * Looks up each PersionActivity view by resource id inside a source view, casts it to the widget
 * type of the matching field and stores it there. It also attaches debounced click listeners to
 * four of those views, and all four forward to the activity's onViewClick. The one-argument
 * constructor searches the window's decor view, so it must run after the activity's content view
 * is set. The clickable views are also kept here, so unbind can detach their listeners after it
 * nulls all fourteen activity fields. unbind works once per binding.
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

/**
 * 个人信息页面的视图绑定
 */
public class PersionActivity_ViewBinding implements Unbinder {

	/**
	 * Set by the constructor and cleared first in unbind, so a null value is how a repeated unbind
	 * is detected.
	 */
	private PersionActivity target;

	/**
	 * These four hold the clickable views only so unbind can remove their listeners, because the
	 * activity's own fields are nulled before that step.
	 */
	private View btnleftView;
	private View leftlayoutView;
	private View nicklayoutView;
	private View modifypwdlayoutView;

	@UiThread
	public PersionActivity_ViewBinding(PersionActivity target) {
		// The decor view is the root of the whole window, so every bound id is searched in the
		// full inflated layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public PersionActivity_ViewBinding(final PersionActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if source has no view with this id, so a layout missing a bound
		// id fails at bind time, not later as a null field.
		view = Utils.findRequiredView(source,
				R.id.btnleft,
				"field 'btnleft' and method 'onViewClick'");
		// castView throws if the found view is not a Button, and the description string names the
		// field in that message.
		target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'",
				Button.class);
		btnleftView = view;
		// ButterKnife's DebouncingOnClickListener drops clicks that arrive while it is still
		// blocked from the previous one, so a fast double tap reaches onViewClick once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		// Views without a listener are found and cast in one call, and nothing keeps them beyond
		// the activity field.
		target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion,
				"field 'btnopertaion'", Button.class);
		view = Utils.findRequiredView(source,
				R.id.leftlayout,
				"field 'leftlayout' and method 'onViewClick'");
		target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'",
				LinearLayout.class);
		leftlayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'",
				Button.class);
		// btnright and btnRight are different ids bound to different fields, a Button and a
		// TextView, so the case of the name decides which one is meant.
		target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'",
				TextView.class);
		target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'",
				LinearLayout.class);
		target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'",
				TextView.class);
		target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'",
				RelativeLayout.class);
		target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'",
				ImageView.class);
		target.tvaccount = Utils.findRequiredViewAsType(source, R.id.tvaccount, "field 'tvaccount'",
				TextView.class);
		target.next2 = Utils.findRequiredViewAsType(source, R.id.next2, "field 'next2'",
				ImageView.class);
		target.tvnick = Utils.findRequiredViewAsType(source, R.id.tvnick, "field 'tvnick'",
				TextView.class);
		view = Utils.findRequiredView(source,
				R.id.nicklayout,
				"field 'nicklayout' and method 'onViewClick'");
		target.nicklayout = Utils.castView(view, R.id.nicklayout, "field 'nicklayout'",
				RelativeLayout.class);
		nicklayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		view = Utils.findRequiredView(source,
				R.id.modifypwdlayout,
				"field 'modifypwdlayout' and method 'onViewClick'");
		target.modifypwdlayout = Utils.castView(view, R.id.modifypwdlayout, "field 'modifypwdlayout'",
				RelativeLayout.class);
		modifypwdlayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		PersionActivity target = this.target;
		// Throws before anything is cleared, so a second call fails loudly instead of nulling
		// fields twice.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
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
		target.tvaccount = null;
		target.next2 = null;
		target.tvnick = null;
		target.nicklayout = null;
		target.modifypwdlayout = null;

		// Listeners are removed through the views kept here, since the activity fields were
		// already nulled above.
		btnleftView.setOnClickListener(null);
		btnleftView = null;
		leftlayoutView.setOnClickListener(null);
		leftlayoutView = null;
		nicklayoutView.setOnClickListener(null);
		nicklayoutView = null;
		modifypwdlayoutView.setOnClickListener(null);
		modifypwdlayoutView = null;
	}
}
