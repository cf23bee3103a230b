/*
 * Popup holding a LoopView wheel of the given strings, with cancel and confirm buttons, that
 * reports the picked position to the hosting activity. The wheel's selection callback stores the
 * index as text, and the confirm button passes it on through OnItemPickedListener. The activity
 * window is dimmed to half opacity when the popup is constructed and restored to full opacity on
 * dismiss.
 */
package com.melleza.lockapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.view.loopview.LoopView;
import com.melleza.lockapp.view.loopview.OnItemSelectedListener;

import java.util.List;

public class LoopPickerPopup extends PopupWindow {

    View popupView;
    TextView cancelButton;
    TextView sureButton;
    LoopView loopView;
    OnItemPickedListener listener;
    /**
     * Empty until the wheel reports a selection, so confirm does nothing before then; after a
     * selection it holds the index, for example "0" for the first item.
     */
    String selectedValue = "";

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel:
                    dismiss();
                    break;
                // Confirm forwards the value but leaves the popup open.
                case R.id.sure:
                    if(selectedValue != null && !selectedValue.equals("")) {
                        listener.onItemPicked(selectedValue);
                    }

                    break;
            }
        }
    };

    public LoopPickerPopup(final Activity activity, List<String> items) {
        super(activity);
        // The activity must implement OnItemPickedListener, or this cast throws
        // ClassCastException.
        listener = (OnItemPickedListener) activity;
        popupView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_loopview_pop, null);
        cancelButton = (TextView) popupView.findViewById(R.id.cancel);
        sureButton = (TextView) popupView.findViewById(R.id.sure);
        loopView = (LoopView) popupView.findViewById(R.id.loopView);
        cancelButton.setOnClickListener(clickListener);
        sureButton.setOnClickListener(clickListener);
        loopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                // The position, not the item string, is passed on; the caller maps it back to its
                // own list.
                selectedValue = index + "";
            }
        });
        loopView.setItems(items);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        this.setAnimationStyle(R.style.animpopup);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dimming happens as soon as the popup is constructed, not when it is shown; the dismiss
        // listener restores alpha 1.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        activity.getWindow().setAttributes(layoutParams);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                // Coordinates are in popupView space. A release above the top of layout_pop closes
                // the popup, and every touch is consumed.
                int top = popupView.findViewById(R.id.layout_pop).getTop();

                int y = (int) ev.getY();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }

                return true;
            }
        });

        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    public interface OnItemPickedListener{
        void onItemPicked(String pickedValue);
    }
}
