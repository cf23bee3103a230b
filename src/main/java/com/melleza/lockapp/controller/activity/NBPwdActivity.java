/*
 * Shows a tabbed screen for sending passwords to the device passed in the intent under "bean".
 * initVariables hides the base title and picks the layout. initViews then creates four fragments,
 * each holding that DeviceBean, and pairs them with titles from a string array in PwdPagerAdapter.
 * It links the ViewPager to the SlidingTabLayout. The back button and its left layout close the
 * screen.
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
import com.melleza.lockapp.controller.fragment.OffLineFragment;
import com.melleza.lockapp.controller.fragment.SinglePwdFragment;
import com.melleza.lockapp.controller.fragment.TimePwdFragment;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NBPwdActivity extends BaseFragmentActivity {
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
        noTitle = true;
        layoutId = R.layout.activity_nbpwd;
    }

    @Override
    protected void initViews() {
        tvtitle.setText(R.string.sendpwd);

        // getSerializableExtra returns null when the intent has no "bean" extra, and the value is
        // handed as is to every fragment below.
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("bean");
        // Titles and fragments are matched by index, so the array must list four titles in the
        // same order as the fragments added below.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.sendnbtimearray));
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(TimePwdFragment.newInstance("", deviceBean));
        fragments.add(OffLineFragment.newInstance("", deviceBean));
        fragments.add(SinglePwdFragment.newInstance("", deviceBean));
        // Only the custom fragment receives "nb" as its first argument; the other three receive an
        // empty string.
        fragments.add(CustomFragment.newInstance("nb",deviceBean));
        pagerAdapter = new PwdPagerAdapter(getSupportFragmentManager(), titles, fragments);
        // With a limit equal to the tab count, no page is dropped when swiping. For example, four
        // titles give a limit of 4, so all four fragments stay loaded.
        viewpager.setOffscreenPageLimit(titles.size());
        viewpager.setAdapter(pagerAdapter);
        slidinglayout.setViewPager(viewpager);


    }

    @Override
    protected void initData() {

    }


    /**
     * Both ids finish the activity, so a tap on the button or anywhere in its surrounding layout
     * acts as back.
     */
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
