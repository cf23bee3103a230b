/*
 * Static helpers that build and immediately show styled AlertDialogs from custom layouts, and
 * report button presses through small listener interfaces. Each helper creates the dialog,
 * inflates its layout and wires buttons that dismiss the dialog before calling the listener. It
 * then calls show(), and only after that sets the inflated view as content, so the view replaces
 * the AlertDialog's own layout. The message dialogs are made non-cancelable, leaving only their
 * buttons to close them. The helpers that take a title resource clear input-blocking window flags
 * so the soft keyboard can appear.
 */
package com.melleza.lockapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melleza.lockapp.R;

public class TipsDialogs {

	public interface OnConfirmListener {
		public void onConfirm();
	};

	/**
	 * Receives either entered text or a fixed marker string, depending on which helper uses it.
	 */
	public interface OnTextConfirmListener {
		public void onTextConfirmed(String text);
	}

	public interface OnDualResultListener {

		public void onDualResult(String result1, String result2);
	}

	/**
	 * buildConfirmDialog already shows the dialog, so the two methods behave the same.
	 */
	public static AlertDialog showConfirmDialog(Context context, String msg, String title,
			final OnConfirmListener listener) {

		return buildConfirmDialog(context, msg, title, listener);
	}

	public static AlertDialog buildConfirmDialog(Context context, String msg, String title,
			final OnConfirmListener listener) {

		// The builder's message is replaced once setContentView installs the custom view; msg
		// reaches the user through dialogcontent.
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.setMessage(msg).create();

		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsdialog, null);
		TextView content = (TextView) view.findViewById(R.id.dialogcontent);
		content.setText(msg);

		// sure is bound to sureexit, the confirming button. The dialog is dismissed
		// before the listener runs, and a null listener is allowed.
		TextView sure = (TextView) view.findViewById(R.id.sureexit);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		View exit = view.findViewById(R.id.cancelexit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		dialog.setContentView(view);
		// Applied after showing: back press and outside touch no longer close the dialog, only its
		// buttons.
		dialog.setCancelable(false);

		return dialog;

	}

	/**
	 * Same wiring as the confirm dialog, but it uses layout_tipsdialog6 and has a single
	 * confirming button.
	 */
	public static AlertDialog showSureOnlyDialog(Context context, String msg, String title,
			final OnConfirmListener listener) {

		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.setMessage(msg).create();

		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsdialog6, null);
		TextView content = (TextView) view.findViewById(R.id.dialogcontent);
		content.setText(msg);

		TextView sure = (TextView) view.findViewById(R.id.sureexit);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		dialog.show();

		dialog.setContentView(view);
		dialog.setCancelable(false);

		return dialog;

	}

	/**
	 * Same wiring as buildConfirmDialog; only the layout, layout_tipsdialog2, differs.
	 */
	public static AlertDialog showConfirmExtraDialog(Context context, String msg, String title,
			final OnConfirmListener listener) {

		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.setMessage(msg).create();

		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsdialog2, null);
		TextView content = (TextView) view.findViewById(R.id.dialogcontent);
		content.setText(msg);

		TextView sure = (TextView) view.findViewById(R.id.sureexit);
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});

		View exit = view.findViewById(R.id.cancelexit);
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		dialog.setContentView(view);
		dialog.setCancelable(false);

		return dialog;

	}

	/**
	 * title and hintResId are string resource ids, since setText(int) and setHint(int) resolve
	 * resources; defaultValue prefills the field.
	 */
	public static AlertDialog showNoteDialog(Context context, int hintResId, int title, String defaultValue,
			boolean cancelable, final OnTextConfirmListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.create();
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsnotedialog, null);
		TextView tvTitleValue = (TextView) view.findViewById(R.id.tvtitle);
		tvTitleValue.setText(title);
		final EditText note = (EditText) view.findViewById(R.id.dialognote);
		note.setHint(hintResId);
		note.setText(defaultValue);

		TextView sure = (TextView) view.findViewById(R.id.surenote);
		TextView exit = (TextView) view.findViewById(R.id.cancelnote);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					// Passes the field's current text, which may be empty.
					listener.onTextConfirmed(note.getText().toString());
				}
			}
		});

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own layout has no text field, which
		// keeps the keyboard away from the EditText in the custom view. Clearing the flag, then
		// requesting a visible input state, lets the keyboard open.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(view);

		return dialog;
	}

	/**
	 * A title-only dialog: confirm reports an empty string, and cancel just closes it without a
	 * callback.
	 */
	public static AlertDialog showExitDialog(Context context, int title,
			final OnTextConfirmListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.create();
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsexitdialog, null);
		TextView tvTitleValue = (TextView) view.findViewById(R.id.tvtitle);
		tvTitleValue.setText(title);

		TextView sure = (TextView) view.findViewById(R.id.surenote);
		TextView exit = (TextView) view.findViewById(R.id.cancelnote);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onTextConfirmed("");
				}
			}
		});

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Cancelability is left at the builder default here, unlike the message dialogs.
		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(view);

		return dialog;
	}

	public static AlertDialog showSureCancelDialog(Context context, int title,
			final OnTextConfirmListener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style)
				.create();
		View view = LayoutInflater.from(context).inflate(R.layout.layout_tipsdialog1, null);
		// The title resource goes into dialogcontent, the body text view of this layout.
		TextView tvTitleValue = (TextView) view.findViewById(R.id.dialogcontent);
		tvTitleValue.setText(title);

		TextView sure = (TextView) view.findViewById(R.id.sureexit);
		TextView exit = (TextView) view.findViewById(R.id.cancelexit);

		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					// Unlike the other helpers, both buttons report after dismissing: "sure" for
					// confirm and "cancel" for the other button.
					listener.onTextConfirmed("sure");
				}
			}
		});

		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onTextConfirmed("cancel");
				}
			}
		});

		dialog.show();
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.setContentView(view);

		return dialog;
	}

}
