/*
 * Fetches the signed-in user's group list with the session token, stores the raw reply in
 * userPrefs, and shows one pager page and one tab per group; when a fetch fails, it rebuilds the
 * same pages from the stored reply. onResume calls loadGroups, whose reply reaches groupCallback;
 * the callback first ends the load, which may start a queued one, and then hands the parsed
 * branches to showGroups or falls back to showCachedGroups. The lists groups, titles and fragments
 * are kept index-aligned, and a non-null pagerAdapter marks that pages already exist. The two
 * header slots open the add screens with the current page's group id.
 */
package com.melleza.lockapp.controller.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.controller.activity.InputAddActivity;
import com.melleza.lockapp.controller.activity.ShowAddTypeActivity;
import com.melleza.lockapp.controller.adapter.PwdPagerAdapter;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.GroupEntryBean;
import com.melleza.lockapp.model.GroupLockListResponse;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The user's groups, one LockFragment page each. The list is fetched on every resume, so it is
 * fresh after a lock was added, changed or deleted elsewhere; when the server cannot be reached
 * the last list fetched is shown with the offline notice.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Request codes for the add screens. The returns are not told apart by code; onResume
     * refetches the list whichever screen comes back.
     */
    static final int REQUEST_ADD_BLE = 101;
    static final int REQUEST_ADD_SN = 102;

    /**
     * True when the list shown came from the server, false when it is the cached copy.
     * LockFragment passes it on to LockDetailsActivity, which then blocks the management screens.
     */
    public static boolean isOnline = false;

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
    @BindView(R.id.tvofflinetips)
    TextView tvofflinetips;

    /**
     * Index-aligned with titles and fragments: titles.get(i) is the tab label of groups.get(i).
     * showGroups clears and refills both in place.
     */
    List<GroupEntryBean> groups = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    /**
     * The LockFragment pages; page i shows groups.get(i).
     */
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Null until showGroups first builds pages. Once set, it tells showGroups that old pages exist
     * and must be updated or removed.
     */
    PwdPagerAdapter pagerAdapter;
    /**
     * Set while a list request runs. A fetch asked for meanwhile (leaving and coming back at once)
     * is made when that request ends, as its reply may be older than the ask.
     */
    boolean loading = false;
    /**
     * Cleared whenever a request starts, so several asks during one request give only one extra
     * fetch.
     */
    boolean reloadWanted = false;

    HttpCallback groupCallback = new HttpCallback() {
        @Override
        public void onSuccess(String json) {
            // Called before parsing, so the flag is cleared on every path. If a reload was queued
            // it starts here, and this reply is still shown until that one replaces it.
            loadEnded();
            GroupLockListResponse response = parse(json);
            // An unreadable reply counts as no reply.
            if (response == null) {
                showCachedGroups();
                return;
            }
            // Only code 0 is stored as the cache. Any other code leaves the pages and isOnline as
            // they were and only shows a toast.
            if (response.getCode() == 0) {
                // LockSetActivity reads this same text back as a GroupListBean.
                AppInitializer.userPrefs.putString(AppConstants.GROUP_LIST, json);
                isOnline = true;
                if (isViewReady()) {
                    tvofflinetips.setVisibility(View.GONE);
                    showGroups(json, response.getBranches());
                }
            } else if (isViewReady()) {
                ToastUtil.show(getActivity(), R.string.screen_load_locks_failed);
            }
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }

        @Override
        public void onStatus(int status) {
            // Status 1 is treated like a network error: the load ends and the stored list is
            // shown.
            if (status == 1) {
                loadEnded();
                showCachedGroups();
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadEnded();
            showCachedGroups();
        }
    };

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_home;
    }

    @Override
    protected void initViews(View rootView) {
        tvtitle.setText(R.string.screen_home_title);
        // Left: add by serial number; right: add over Bluetooth.
        btnleft.setVisibility(View.GONE);
        btnopertaion.setVisibility(View.VISIBLE);
        btnopertaion.setText(R.string.inputadd);
        // The left button is wide here, so the title is centred in the room between it and the right one.
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, R.id.btnopertaion);
        titleParams.addRule(RelativeLayout.LEFT_OF, R.id.rightlayout);
        tvtitle.setLayoutParams(titleParams);
        tvtitle.setGravity(Gravity.CENTER);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.add);

        View.OnClickListener addBySerial = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddScreen(InputAddActivity.class, REQUEST_ADD_SN);
            }
        };
        // The layout and the button inside it both carry the listener, so a tap anywhere in the
        // slot opens the screen.
        leftlayout.setOnClickListener(addBySerial);
        btnopertaion.setOnClickListener(addBySerial);

        View.OnClickListener addByBle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAddScreen(ShowAddTypeActivity.class, REQUEST_ADD_BLE);
            }
        };
        rightlayout.setOnClickListener(addByBle);
        btnRight.setOnClickListener(addByBle);
    }

    @Override
    protected void initData() {
        // The list is fetched in onResume, which follows at once.
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also covers the returns from the add screens and from LockDetailsActivity, which
        // LockFragment starts for result without handling it.
        loadGroups();
    }

    private void openAddScreen(Class<?> screen, int requestCode) {
        Intent intent = new Intent(getActivity(), screen);
        // The group id is null before any list has been shown, or when the list is empty.
        intent.putExtra("groupid", currentGroupId());
        startActivityForResult(intent, requestCode);
    }

    /**
     * The id of the group on the current page, or null when there is none.
     */
    private String currentGroupId() {
        int position = viewpager.getCurrentItem();
        // getCurrentItem gives 0 even when there are no pages, so this bound check is what turns
        // an empty list into null.
        if (position >= 0 && position < groups.size()) {
            return groups.get(position).getId();
        }
        return null;
    }

    private void loadGroups() {
        // Example: resume 1 starts fetch A. The user leaves and returns at once, so resume 2 finds
        // loading true and only sets reloadWanted. When A's reply arrives, loadEnded starts fetch
        // B, whose reply then replaces A's pages.
        if (loading) {
            reloadWanted = true;
            return;
        }
        loading = true;
        reloadWanted = false;
        Map<String, String> params = new HashMap<>();
        // The token is read again on every fetch, so a new login takes effect on the next resume.
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        HttpClient.request(getActivity(), ApiUrls.GROUP_LOCK_LIST, params, groupCallback, this, true);
    }

    private void loadEnded() {
        loading = false;
        if (reloadWanted) {
            loadGroups();
        }
    }

    /**
     * Shows the list last stored by a successful fetch, with the offline notice.
     */
    private void showCachedGroups() {
        // Cleared before the view check, so LockFragment sees the offline state even when nothing
        // can be redrawn.
        isOnline = false;
        if (!isViewReady()) {
            return;
        }
        tvofflinetips.setVisibility(View.VISIBLE);
        String cached = AppInitializer.userPrefs.getString(AppConstants.GROUP_LIST);
        GroupLockListResponse response = parse(cached);
        // When no readable list has been stored yet, the pages stay as they are and only the
        // connection toast shows.
        if (response == null) {
            ToastUtil.show(getActivity(), R.string.connect_failed_tips);
            return;
        }
        showGroups(cached, response.getBranches());
    }

    private GroupLockListResponse parse(String json) {
        // Any exception becomes null, which every caller treats as an unreadable reply.
        try {
            return JsonParser.getInstance().fromJson(json, GroupLockListResponse.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private boolean isViewReady() {
        // A reply can arrive after the fragment has left its activity or before its views are
        // bound; both cases make this false.
        return isAdded() && viewpager != null;
    }

    /**
     * One page per group. With the same number of groups the pages are updated in place;
     * otherwise they are replaced.
     *
     * @param groupsJson the group list JSON, which each page hands on to LockDetailsActivity
     */
    private void showGroups(String groupsJson, List<GroupEntryBean> list) {
        // A null list gives zero groups and so zero pages.
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        titles.clear();
        for (GroupEntryBean group : groups) {
            String name = StringUtils.valueOf(group.getName());
            // A group stored under exactly that name is shown with the localized R.string.all
            // label; every other name is shown as it comes.
            titles.add(name.equals("全部") ? getString(R.string.all) : name);
        }

        // Example: 3 groups before and 3 now keeps the three LockFragments and gives each its new
        // index, JSON and group. 3 before and 4 now rebuilds all four pages.
        if (pagerAdapter != null && fragments.size() == groups.size()) {
            for (int i = 0; i < groups.size(); i++) {
                ((LockFragment) fragments.get(i)).refreshData(i, groupsJson, groups.get(i));
            }
            pagerAdapter.notifyDataSetChanged();
        } else {
            // Read before setAdapter(null), which moves the pager back to page 0.
            int current = viewpager.getCurrentItem();
            if (pagerAdapter != null) {
                // The pager finds its pages again by position, so the old ones must go before
                // pages for other groups can take their places.
                viewpager.setAdapter(null);
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                for (Fragment fragment : fragments) {
                    // Pages the pager never instantiated have no fragment manager and are skipped.
                    if (fragment.getFragmentManager() != null) {
                        transaction.remove(fragment);
                    }
                }
                // Committed at once so the old pages are gone before the new adapter asks the
                // manager for pages at the same positions. The AllowingStateLoss form does not
                // throw when a reply lands after the host has saved its state.
                transaction.commitNowAllowingStateLoss();
            }
            fragments.clear();
            for (int i = 0; i < groups.size(); i++) {
                fragments.add(LockFragment.newInstance(i, groupsJson, groups.get(i)));
            }
            pagerAdapter = new PwdPagerAdapter(getChildFragmentManager(), titles, fragments);
            viewpager.setAdapter(pagerAdapter);
            // Example: on page 2 with 5 groups and 4 now, page 2 is kept. With 2 groups now, the
            // pager stays on page 0.
            if (current < fragments.size()) {
                viewpager.setCurrentItem(current, false);
            }
        }
        // Called on both paths, so the tab strip is rebuilt from the new titles.
        slidinglayout.setViewPager(viewpager);
    }
}
