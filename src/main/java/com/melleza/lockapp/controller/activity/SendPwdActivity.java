/*
 * Shows four password-issuing pages for one lock in a view pager with a sliding tab strip, plus a
 * back button. initViews reads the lock from the intent and builds one fragment per page type,
 * each with that lock in its arguments. PwdPagerAdapter pairs the fragments by index with the
 * titles of R.array.sendpwdarray, and slidinglayout then follows the pager. initData has nothing
 * left to do.
 */
package com.melleza.lockapp.controller.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.adapter.PwdPagerAdapter;
import com.melleza.lockapp.controller.fragment.CustomFragment;
import com.melleza.lockapp.controller.fragment.PermanentFragment;
import com.melleza.lockapp.controller.fragment.SinglePwdFragment;
import com.melleza.lockapp.controller.fragment.TimePwdFragment;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Password tabs for locks that are not NB (lockType other than "0"): permanent, time, single-use
 * and custom, all for the device passed in the "bean" extra.
 */
public class SendPwdActivity extends BaseFragmentActivity {
    @BindView(R.id.btnleft)
    Button btnleft;
    @BindView(R.id.btnopertaion)
    Button btnopertaion;
    @BindView(R.id.leftlayout)
    LinearLayout leftlayout;
    @BindView(R.id.btnright)
    Button btnright;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.rightlayout)
    LinearLayout rightlayout;
    @BindView(R.id.tvtitle)
    TextView tvtitle;
    @BindView(R.id.titlelayout)
    RelativeLayout titlelayout;
    @BindView(R.id.slidinglayout)
    SlidingTabLayout slidinglayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    PwdPagerAdapter pagerAdapter;

    DeviceBean deviceBean;

    @Override
    protected void initVariables() {
        // These are inherited settings; layoutId must name the layout that holds the views bound
        // above, because initViews uses them.
        noTitle = true;
        layoutId = R.layout.activity_send_pwd;
    }

    @Override
    protected void initViews() {
        tvtitle.setText(R.string.sendpwd);

        // Every page gets this same lock; if the extra is missing, each page is built with null
        // for it.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("bean");
        // Titles and fragments are paired by index: permanent, time, single-use, custom.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.sendpwdarray));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(PermanentFragment.newInstance("", deviceBean));
        fragments.add(TimePwdFragment.newInstance("", deviceBean));
        fragments.add(SinglePwdFragment.newInstance("", deviceBean));
        fragments.add(CustomFragment.newInstance("", deviceBean));
        // R.array.sendpwdarray must hold at least four strings, or getPageTitle fails with an
        // index error for any page past its end.
        pagerAdapter = new PwdPagerAdapter(getSupportFragmentManager(), titles, fragments);
        // Keeps every page alive, so switching tabs does not lose what was typed.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(pagerAdapter);
        // The strip is attached only after the pager has its adapter.
        slidinglayout.setViewPager(viewpager);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btnleft, R.id.leftlayout})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            default:
                break;
        }
    }
}
