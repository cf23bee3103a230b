/*
 * Hosts two tab fragments in one container and switches between them as the two radio buttons are
 * checked. initViews creates both fragments and adds them in one transaction with the settings tab
 * hidden, so the home tab is what shows first. initData then hooks each radio button to showTab,
 * which hides one fragment and shows the other. The fragment fields are shared by both steps, so
 * initViews must run before any button changes state.
 */
package com.melleza.lockapp.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.fragment.HomeFragment;
import com.melleza.lockapp.controller.fragment.SetFragment;

/**
 * The two tabs: HomeFragment (RadioButton0) and SetFragment (RadioButton1), both added to
 * realtabcontent once and switched with show/hide so each keeps its state.
 */
public class MainActivity extends BaseFragmentActivity {

    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;
    @BindView(R.id.RadioButton0)
    RadioButton RadioButton0;
    @BindView(R.id.RadioButton1)
    RadioButton RadioButton1;

    HomeFragment homeFragment;
    SetFragment setFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs are built anew on every creation (a recreate after a language change too).
        // Restored copies of the fragments would sit beside the new ones.
        super.onCreate(null);
    }

    @Override
    protected void initVariables() {
        // noTitle and layoutId are inherited settings; layoutId names the layout that holds the
        // container and both radio buttons bound above.
        noTitle = true;
        layoutId = R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        homeFragment = new HomeFragment();
        setFragment = new SetFragment();
        // Both fragments are added rather than swapped in with replace, so both stay alive and
        // afterwards only their visibility changes.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.realtabcontent, homeFragment)
                .add(R.id.realtabcontent, setFragment)
                .hide(setFragment)
                .commit();
    }

    @Override
    protected void initData() {
        RadioButton0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change to unchecked is ignored, so each switch runs a single transaction,
                // started by the button that became checked.
                if (isChecked) {
                    showTab(homeFragment, setFragment);
                }
            }
        });
        RadioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showTab(setFragment, homeFragment);
                }
            }
        });
    }

    private void showTab(Fragment shown, Fragment hidden) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(hidden).show(shown);
        // A switch that happens after the activity's state is saved goes through without an
        // exception; it is just not kept in that saved state.
        transaction.commitAllowingStateLoss();
    }
}
