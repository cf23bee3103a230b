/*
 * Both overloads end in the CharSequence one, which checks the calling thread's Looper and either
 * shows the toast at once or posts it. The resource overload resolves its text on the caller's
 * thread first.
 */
package com.melleza.lockapp.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. A null context (a fragment already detached) shows nothing; a call off the main
 * thread is posted to it.
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getText(resId));
    }

    public static void show(final Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
