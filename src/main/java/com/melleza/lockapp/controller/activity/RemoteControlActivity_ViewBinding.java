/*
 * Binds the nine RemoteControlActivity view fields by looking up each id in the source view and
 * casting it to the field's type. Three of them, btnleft, leftlayout and btnOpen, get debounced
 * click listeners that forward to onClickView. The one-argument constructor searches the window's
 * decor view, so it must run after the content view is set. Those three views are kept here so
 * unbind can remove their listeners after it nulls the activity fields. A second unbind throws.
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
 * 远程操作页面的视图绑定
 */
public class RemoteControlActivity_ViewBinding implements Unbinder {

	/**
	 * Cleared by unbind, and a null value makes any later unbind throw.
	 */
	private RemoteControlActivity target;

	private View btnleftView;
	private View leftlayoutView;
	private View btnOpenView;

	@UiThread
	public RemoteControlActivity_ViewBinding(RemoteControlActivity target) {
		// Looks up ids across the whole window through its decor view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RemoteControlActivity_ViewBinding(final RemoteControlActivity target,
			View source) {
		this.target = target;

		View view;
		// Throws if btnleft is missing from the layout, so the bind fails at once instead of
		// leaving a null field.
		view = Utils.findRequiredView(source,
				R.id.btnleft,
				"field 'btnleft' and method 'onClickView'");
		target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'",
				Button.class);
		btnleftView = view;
		// Repeat clicks that arrive while the debounce is still blocked are dropped, so leaving
		// the screen runs once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
		target.btnopertaion = Utils.findRequiredViewAsType(source, R.id.btnopertaion,
				"field 'btnopertaion'", Button.class);
		view = Utils.findRequiredView(source,
				R.id.leftlayout,
				"field 'leftlayout' and method 'onClickView'");
		target.leftlayout = Utils.castView(view, R.id.leftlayout, "field 'leftlayout'",
				LinearLayout.class);
		leftlayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClickView(v);
			}
		});
		target.btnright = Utils.findRequiredViewAsType(source, R.id.btnright, "field 'btnright'",
				Button.class);
		// btnright and btnRight are distinct ids bound to distinct fields, a Button and a
		// TextView.
		target.btnRight = Utils.findRequiredViewAsType(source, R.id.btnRight, "field 'btnRight'",
				TextView.class);
		target.rightlayout = Utils.findRequiredViewAsType(source, R.id.rightlayout, "field 'rightlayout'",
				LinearLayout.class);
		target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'",
				TextView.class);
		target.titlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'titlelayout'",
				RelativeLayout.class);
		// btnOpen's clicks lead to sendRemoteCommand through onClickView.
		view = Utils.findRequiredView(source,
				R.id.btnOpen,
				"field 'btnOpen' and method 'onClickView'");
		target.btnOpen = Utils.castView(view, R.id.btnOpen, "field 'btnOpen'",
				Button.class);
		btnOpenView = view;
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
		RemoteControlActivity target = this.target;
		// Throws before anything is cleared, so a repeated unbind fails loudly.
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
		target.btnOpen = null;

		// Listeners are detached through the stored views, since the activity fields are already
		// null.
		btnleftView.setOnClickListener(null);
		btnleftView = null;
		leftlayoutView.setOnClickListener(null);
		leftlayoutView = null;
		btnOpenView.setOnClickListener(null);
		btnOpenView = null;
	}
}
