/*
 * Shows a date-and-time chooser in an AlertDialog built from five LoopView wheels whose ranges
 * stay between a start and an end moment. The selection lives in values, one int per field from
 * year down to minute. Each wheel's listener writes its own field and then calls refresh on the
 * fields below it. refresh recomputes their ranges from startValues, endValues and the days in the
 * chosen month, clamps the values, and rebuilds or moves those wheels. The updating flag stops the
 * callbacks that refresh itself causes from starting another pass, and OK formats values with the
 * pattern for the listener.
 */
package com.melleza.lockapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.melleza.lockapp.view.loopview.LoopView;
import com.melleza.lockapp.view.loopview.OnItemSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A dialog of LoopView wheels (year, month, day, and hour and minute for YMDHM) limited to
 * start..end, both parsed with the pattern. It starts on start and keeps its selection between
 * shows. OK reports the selection formatted with the pattern.
 */
public class DateTimePicker {

    public interface DateSelectListener {
        void onDateSelected(String formatted);
    }

    public enum PickerType {
        YMD, YMDHM
    }

    /**
     * Indexes into every per-field array, ordered from the largest unit down, so refresh can treat
     * all lower indexes as the fields above.
     */
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int FIELDS = 5;

    private final DateSelectListener listener;
    private final SimpleDateFormat format;
    // Month values are 1-12 throughout.
    private final int[] startValues = new int[FIELDS];
    private final int[] endValues = new int[FIELDS];
    /**
     * The current selection; it starts as startValues and always ends inside the range refresh
     * computes for each field.
     */
    private final int[] values = new int[FIELDS];
    // The value of index 0 and the last value of each wheel.
    private final int[] mins = new int[FIELDS];
    private final int[] maxs = new int[FIELDS];
    private final LoopView[] wheels = new LoopView[FIELDS];
    private final AlertDialog dialog;
    private PickerType pickerType;
    /**
     * True while refresh runs: LoopView.setItems and setCurrentPosition report to the listener at
     * once, and without this each report would start a nested refresh.
     */
    private boolean updating;

    public DateTimePicker(Context context, DateSelectListener listener, String start, String end, String pattern) {
        this.listener = listener;
        format = new SimpleDateFormat(pattern, Locale.US);
        // A null or unparsable start falls back to the current time, and an end that is missing,
        // unparsable or before start becomes start, so the range always holds at least one moment.
        Calendar startCal = parse(start);
        if (startCal == null) {
            startCal = Calendar.getInstance();
        }
        Calendar endCal = parse(end);
        if (endCal == null || endCal.before(startCal)) {
            endCal = (Calendar) startCal.clone();
        }
        toValues(startCal, startValues);
        toValues(endCal, endValues);
        System.arraycopy(startValues, 0, values, 0, FIELDS);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // 16dp converted to pixels.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        for (int i = 0; i < FIELDS; i++) {
            final int field = i;
            wheels[i] = new LoopView(context);
            wheels[i].setListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    onWheelSelected(field, index);
                }
            });
            // Wheels share the width by weight, with the year wheel getting 1.4 shares against 1
            // for the others.
            layout.addView(wheels[i], new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, i == YEAR ? 1.4f : 1f));
        }
        // The first pass rebuilds every wheel, because each wheel is still empty and so reports
        // position -1.
        updating = true;
        refresh(YEAR);
        updating = false;

        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (DateTimePicker.this.listener != null) {
                            DateTimePicker.this.listener.onDateSelected(getSelectedText());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Hour and minute wheels show only when the pattern has an H or an m, e.g. "yyyy-MM-dd
        // HH:mm"; the uppercase M of a month does not count.
        setPickerType(pattern.contains("H") || pattern.contains("m") ? PickerType.YMDHM : PickerType.YMD);
    }

    public void setPickerType(PickerType pickerType) {
        this.pickerType = pickerType;
        int visibility = pickerType == PickerType.YMDHM ? View.VISIBLE : View.GONE;
        wheels[HOUR].setVisibility(visibility);
        wheels[MINUTE].setVisibility(visibility);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void show() {
        dialog.show();
    }

    private Calendar parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static void toValues(Calendar calendar, int[] target) {
        target[YEAR] = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based; adding 1 keeps the 1-12 rule of these arrays.
        target[MONTH] = calendar.get(Calendar.MONTH) + 1;
        target[DAY] = calendar.get(Calendar.DAY_OF_MONTH);
        target[HOUR] = calendar.get(Calendar.HOUR_OF_DAY);
        target[MINUTE] = calendar.get(Calendar.MINUTE);
    }

    private void onWheelSelected(int field, int index) {
        if (updating) {
            return;
        }
        // Index to value: with mins[YEAR] 2023 and index 2 the year becomes 2025. Only the fields
        // below are refreshed, since their ranges depend on this one.
        values[field] = mins[field] + index;
        updating = true;
        refresh(field + 1);
        updating = false;
    }

    /**
     * Recomputes the range of every wheel from the field on, since it depends on the fields above,
     * and keeps each value inside it.
     */
    private void refresh(int fromField) {
        for (int field = fromField; field < FIELDS; field++) {
            // A field is bounded by start only while every field above equals start, and likewise
            // for end. Example: start 2023-05-20, end 2025-02-10; year 2025 allows months 1-2,
            // 2025-02 allows days 1-10, and 2024 allows months 1-12.
            boolean atStart = true;
            boolean atEnd = true;
            for (int k = 0; k < field; k++) {
                atStart &= values[k] == startValues[k];
                atEnd &= values[k] == endValues[k];
            }
            int min = atStart ? startValues[field] : lowest(field);
            int max = atEnd ? endValues[field] : highest(field);
            // Clamping keeps an old value inside the new range, e.g. day 31 becomes 29 after
            // switching to February 2024.
            values[field] = Math.max(min, Math.min(max, values[field]));
            LoopView wheel = wheels[field];
            // With an unchanged range and a filled wheel, only the position moves and the rows are
            // kept; an empty wheel reports -1, so it always goes to the rebuild branch.
            if (min == mins[field] && max == maxs[field] && wheel.getCurrentPosition() >= 0) {
                if (wheel.getCurrentPosition() != values[field] - min) {
                    wheel.setCurrentPosition(values[field] - min);
                }
            } else {
                mins[field] = min;
                maxs[field] = max;
                List<String> items = new ArrayList<>();
                for (int v = min; v <= max; v++) {
                    items.add(field == YEAR ? String.valueOf(v) : String.format(Locale.US, "%02d", v));
                }
                // Must come before setItems, which moves the wheel to the init position and
                // reports it.
                wheel.setInitPosition(values[field] - min);
                wheel.setItems(items);
            }
        }
    }

    private int lowest(int field) {
        switch (field) {
            case MONTH:
            case DAY:
                return 1;
            case HOUR:
            case MINUTE:
                return 0;
            default:
                return startValues[YEAR];
        }
    }

    private int highest(int field) {
        switch (field) {
            case MONTH:
                return 12;
            case DAY:
                // Days in the selected month, e.g. 29 for 2024-02. Year and month are already
                // clamped, because refresh handles fields in index order.
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(values[YEAR], values[MONTH] - 1, 1);
                return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            case HOUR:
                return 23;
            case MINUTE:
                return 59;
            default:
                return endValues[YEAR];
        }
    }

    private String getSelectedText() {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes every field, so seconds are 0, and for YMD hour and minute are too, before
        // formatting.
        calendar.clear();
        if (pickerType == PickerType.YMDHM) {
            calendar.set(values[YEAR], values[MONTH] - 1, values[DAY], values[HOUR], values[MINUTE]);
        } else {
            calendar.set(values[YEAR], values[MONTH] - 1, values[DAY]);
        }
        return format.format(calendar.getTime());
    }
}
