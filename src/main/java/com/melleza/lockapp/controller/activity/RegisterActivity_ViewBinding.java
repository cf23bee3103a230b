/*
 * Binds the ten RegisterActivity view fields by looking up each id in the source view and casting
 * it to the field's type. Six of them get debounced click listeners that forward to onViewClick,
 * matching the ids in that method's OnClick list. The one-argument constructor searches the
 * window's decor view, so the content view must already be set. Views with listeners are also
 * stored here, so unbind can remove those listeners after it nulls the activity fields. A second
 * unbind throws.
 */
package com.melleza.lockapp.controller.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melleza.lockapp.R;

/**
 * 注册页面的视图绑定
 */
public class RegisterActivity_ViewBinding implements Unbinder {

	/**
	 * Non-null between construction and unbind, and unbind checks it to refuse a second call.
	 */
	private RegisterActivity target;

	/**
	 * These six keep the views that got listeners, one per id in onViewClick's OnClick list, so
	 * unbind can detach them.
	 */
	private View btnleftView;
	private View leftlayoutView;
	private View clearView;
	private View showpassView;
	private View showpass1View;
	private View btnregisterView;

	@UiThread
	public RegisterActivity_ViewBinding(RegisterActivity target) {
		// Uses the decor view, so the lookup covers the whole inflated window layout.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public RegisterActivity_ViewBinding(final RegisterActivity target,
			View source) {
		this.target = target;

		View view;
		// Throws if the id is absent from source, so a layout without btnleft cannot bind at all.
		view = Utils.findRequiredView(source,
				R.id.btnleft,
				"field 'btnleft' and method 'onViewClick'");
		target.btnleft = Utils.castView(view, R.id.btnleft, "field 'btnleft'",
				Button.class);
		btnleftView = view;
		// The debounced listener drops clicks that come while it is still blocked from an earlier
		// one, so a double tap on register submits once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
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
		target.tvtitle = Utils.findRequiredViewAsType(source, R.id.tvtitle, "field 'tvtitle'",
				TextView.class);
		// The text fields need no listener here, since RegisterActivity adds its own text watchers
		// to them in initData.
		target.editaccount = Utils.findRequiredViewAsType(source, R.id.editaccount,
				"field 'editaccount'", EditText.class);
		// clear is both stored in its field and wired to onViewClick, which empties the account
		// text.
		view = Utils.findRequiredView(source,
				R.id.clear,
				"field 'clear' and method 'onViewClick'");
		target.clear = Utils.castView(view, R.id.clear, "field 'clear'",
				ImageView.class);
		clearView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.editpassword = Utils.findRequiredViewAsType(source, R.id.editpassword,
				"field 'editpassword'", EditText.class);
		view = Utils.findRequiredView(source,
				R.id.showpass,
				"field 'showpass' and method 'onViewClick'");
		target.showpass = Utils.castView(view, R.id.showpass, "field 'showpass'",
				ImageView.class);
		showpassView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		target.editpasswordagain = Utils.findRequiredViewAsType(source, R.id.editpasswordagain,
				"field 'editpasswordagain'", EditText.class);
		view = Utils.findRequiredView(source,
				R.id.showpass1,
				"field 'showpass1' and method 'onViewClick'");
		target.showpass1 = Utils.castView(view, R.id.showpass1, "field 'showpass1'",
				ImageView.class);
		showpass1View = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClick(v);
			}
		});
		// btnregister is bound last, and its clicks lead to submitRegister through onViewClick.
		view = Utils.findRequiredView(source,
				R.id.btnregister,
				"field 'btnregister' and method 'onViewClick'");
		target.btnregister = Utils.castView(view, R.id.btnregister, "field 'btnregister'",
				Button.class);
		btnregisterView = view;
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
		RegisterActivity target = this.target;
		// Throws before any field is touched, so the check must stay ahead of the clearing.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.btnleft = null;
		target.leftlayout = null;
		target.tvtitle = null;
		target.editaccount = null;
		target.clear = null;
		target.editpassword = null;
		target.showpass = null;
		target.editpasswordagain = null;
		target.showpass1 = null;
		target.btnregister = null;

		// Listeners are removed through the stored views, because the activity fields were nulled
		// above.
		btnleftView.setOnClickListener(null);
		btnleftView = null;
		leftlayoutView.setOnClickListener(null);
		leftlayoutView = null;
		clearView.setOnClickListener(null);
		clearView = null;
		showpassView.setOnClickListener(null);
		showpassView = null;
		showpass1View.setOnClickListener(null);
		showpass1View = null;
		btnregisterView.setOnClickListener(null);
		btnregisterView = null;
	}
}
