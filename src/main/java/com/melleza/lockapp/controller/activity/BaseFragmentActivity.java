/*
 * Base FragmentActivity that runs a fixed setup order in onCreate: subclasses choose layoutId and
 * the title mode in initVariables, then set up views in initViews and load content in initData.
 */
package com.melleza.lockapp.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public abstract class BaseFragmentActivity extends FragmentActivity {
    protected int layoutId;
    protected boolean noTitle = false;
    protected TextView titleView;
    protected Button secondaryButton;
    protected Button primaryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initVariables();
        // If initVariables leaves layoutId at 0, setContentView, binding, initViews and initData
        // are all skipped.
        if(layoutId == 0) {
            return;
        }
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        if(!noTitle) {
            requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        setContentView(layoutId);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    protected void setTitleText(int titleRes) {
        // Does nothing unless a subclass has assigned titleView.
        if (titleView != null) {
            titleView.setText(titleRes);
        }
    }

    protected abstract void initVariables();

    protected abstract void initViews();

    protected abstract void initData();
}
