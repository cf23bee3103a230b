/*
 * Shows a centred loading indicator: an AlertDialog whose content is the inflated layout_loading
 * view, with an optional timeout. Each show closes any earlier dialog, then builds a new view,
 * handler and dialog through initView. A positive timeout starts a background thread that sleeps
 * and then posts a message to the handler, which dismisses the dialog and calls the
 * LoadingCallback. cancel, dismiss and the timeout share the timedOut flag and the thread
 * reference.
 */
package com.melleza.lockapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.protocol.StringUtils;

/**
 * 居中显示的loading
 */
public class LoadingDialog {

	/**
	 * 该接口用于处理dialog超时情况
	 */
	public interface LoadingCallback {

		/**
		 * 当dialog超时后的回调接口
		 */
		void onTimeout();

		/**
		 * dialog是否能被取消 ，该接口用于超时控制
		 * 
		 * @return 是否允许取消
		 */
		boolean canCancel();
	}

	/**
	 * Created in initView with the default Handler constructor, so timeout messages run on the
	 * Looper of the thread that called show, normally the UI thread.
	 */
	private LoadingHandler handler;
	private TimeoutThread timeoutThread;
	private int timeoutMillis;
	private boolean timedOut;
	private LoadingCallback callback;
	private String title;
	private String message;
	private Context context;
	private View loadingView;
	private AlertDialog dialog;
	private TextView messageView;
	private boolean cancelable;

	public LoadingDialog(Context context) {
		this.context = context;

		initView();
	};

	public LoadingDialog(Context context, Object msg) {
		this.context = context;
		this.message = StringUtils.valueOf(msg);

		initView();
	};

	public LoadingDialog setCancelable(boolean cancelable) {
		this.cancelable = cancelable;

		return this;
	}

	public void setMessage(Object msg) {
		updateMessage(msg);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCallback(LoadingCallback callback) {
		this.callback = callback;
	}

	public void updateMessage(Object msg) {
		message = StringUtils.valueOf(msg);

		messageView.setText(message);
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	private void initView() {
		handler = new LoadingHandler(this);
		loadingView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null);

		messageView = (TextView) loadingView.findViewById(R.id.loading_text);
		if (message != null) {
			messageView.setText(message);
		}
	}

	// 用于标识进度显示的对话框
	public LoadingDialog show() {
		return showWithTimeout(0);
	}

	// 用于需要控制超时的地方,处理超时后的逻辑必须首先实现LoadingCallback
	// @see LoadingCallback
	public LoadingDialog showWithTimeout(int timeoutMillis) {
		// A dialog still up from an earlier show closes, and its timeout with it.
		dismiss();
		// Example: showWithTimeout(3000) starts a thread that sleeps 3000 ms and then posts
		// message 1. A value of 0 or below starts no thread, so the dialog stays until it is
		// dismissed or cancelled.
		if (timeoutMillis > 0) {
			if (timeoutThread != null) {
				timeoutThread.interrupt();
			}

			timeoutThread = new TimeoutThread();
			timedOut = false;
			this.timeoutMillis = timeoutMillis;
			timeoutThread.start();
		}

		// A fresh view is needed each time because the previous loadingView already has the old
		// dialog as its parent.
		initView();

		dialog = new AlertDialog.Builder(context, R.style.loading_dialog_style).setCancelable(cancelable).create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
					if (!cancelable) {
						return false;
					}

					cancel();
					return true;
				}

				return false;
			}

		});

		dialog.show();

		// Set after show() so the loading layout replaces the AlertDialog's own layout, which is
		// installed when the dialog is shown.
		dialog.setContentView(loadingView);

		return this;
	}

	public void cancel() {
		// A callback whose canCancel returns false keeps the dialog up, even on back press;
		// dismiss has no such check.
		if (callback != null && !callback.canCancel()) {
			return;
		}

		// 如果之前启动了超时控制线程，则停止它
		if (timeoutThread != null) {
			timeoutThread.interrupt();
		}

		timedOut = false;

		if (dialog != null) {
			dialog.cancel();
		}
	}

	public void dismiss() {
		// 如果之前启动了超时控制线程，则停止它
		if (timeoutThread != null) {
			timeoutThread.interrupt();
		}

		timedOut = false;

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void handleTimeout() {
		if (dialog != null && !dialog.isShowing()) {
			return;
		}

		// Closing through dialog.dismiss rather than this.dismiss keeps timedOut true for
		// isTimedOut.
		timedOut = true;

		// 超时后，自动关闭
		if (dialog != null) {
			dialog.dismiss();
		}

		if (callback == null) {
			return;
		}

		callback.onTimeout();
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	private static class LoadingHandler extends Handler {
		LoadingDialog owner;

		public LoadingHandler(LoadingDialog owner) {
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			owner.handleTimeout();

			if (owner.title == null) {
				return;
			}
		}
	}

	private class TimeoutThread extends Thread {
		@Override
		public void run() {
			try {
				// An interrupt from cancel, dismiss or a new show ends the thread here without
				// posting, so no timeout is reported.
				Thread.sleep(timeoutMillis, 0);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			} catch (InterruptedException e) {
			}
		}
	};
}
