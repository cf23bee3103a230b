// Stand-in, written for this project, for an outside styled-notice library that cannot be had.
package com.b.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short notice: the text in white on a coloured box, shown as a Toast.
 */
public class a {
    private final Context context;
    private final String text;
    private final a_2 style;
    private int textSizeSp = 14;

    /** Look of a notice: how long it shows (ms) and its background colour resource. */
    public static class a_2 {
        final int duration;
        final int colorRes;

        public a_2(int duration, int colorRes) {
            this.duration = duration;
            this.colorRes = colorRes;
        }
    }

    private a(Context context, String text, a_2 style) {
        this.context = context;
        this.text = text;
        this.style = style;
    }

    public static a a(Context context, String text, a_2 style) {
        return new a(context, text, style);
    }

    /** Text size, in sp. */
    public a c(int sizeSp) {
        textSizeSp = sizeSp;
        return this;
    }

    public void a() {
        final TextView view = new TextView(context);
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setBackgroundColor(ContextCompat.getColor(context, style.colorRes));
        final Toast toast = new Toast(context);
        toast.setView(view);
        // A Toast shows for one of two fixed lengths; the long one is about 3.5 s.
        toast.setDuration(style.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
    }
}
