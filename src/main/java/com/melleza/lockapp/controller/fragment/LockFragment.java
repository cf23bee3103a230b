package com.melleza.lockapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.controller.activity.LockDetailsActivity;
import com.melleza.lockapp.controller.adapter.LockAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.GroupEntryBean;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.TipsDialogs;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the locks of one group. Tapping a lock opens its details, or offers deletion when its
 * temporary authorization has expired.
 */
public class LockFragment extends BaseFragment {

    int pageIndex;
    String message;
    GroupEntryBean group;

    LockAdapter lockAdapter;

    @BindView(R.id.locklistview)
    SwipeMenuListView locklistview;

    List<DeviceBean> lockItems = new ArrayList<>();
    /**
     * Stays -1 until an item is tapped. A successful delete removes the row at this index.
     */
    int selectedIndex = -1;

    /**
     * The arguments are stored in a Bundle so the fragment can be recreated from them. The group
     * bean is stored with putSerializable.
     */
    public static LockFragment newInstance(int pageIndex, String message, GroupEntryBean group) {
        LockFragment locksFragment = new LockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", pageIndex);
        bundle.putString("msg", message);
        bundle.putSerializable("bean", group);
        locksFragment.setArguments(bundle);
        return locksFragment;
    }

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_lock;
    }

    @Override
    protected void initViews(View layoutView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageIndex = bundle.getInt("type");
            message = bundle.getString("msg");
            group = (GroupEntryBean) bundle.getSerializable("bean");
        }

        // The list is cleared first so that rebuilding the view does not duplicate rows. This
        // needs a "bean" argument, because group comes only from it.
        lockItems.clear();
        lockItems.addAll(group.getLocks());
        lockAdapter = new LockAdapter<>(getActivity(), lockItems);
        locklistview.setAdapter(lockAdapter);
    }

    public void refreshData(int pageIndex, String message, GroupEntryBean group) {
        this.pageIndex = pageIndex;
        this.message = message;
        this.group = group;

        // The stored arguments are also updated, so a later view rebuild shows this group instead
        // of the first one.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.putInt("type", pageIndex);
            bundle.putString("msg", message);
            bundle.putSerializable("bean", group);
        }

        // Before initViews the adapter does not exist yet. initViews then fills the list from the
        // group set here.
        if (lockAdapter != null){
            lockItems.clear();
            lockItems.addAll(group.getLocks());
            lockAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initData() {
        locklistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is remembered for the delete response, which removes this row.
                selectedIndex = position;
                DeviceBean bean = (DeviceBean) lockAdapter.getItem(position);
                openDetails(bean);
            }
        });
    }

    private void openDetails(DeviceBean balElementBean) {
        boolean isTemp = false;

        // Non-empty auth info marks a temporary authorization. getAuthEndTime() is parsed as a
        // long and compared with DateUtil.now(), so both must use the same unit.
        if (!TextUtils.isEmpty(balElementBean.getAuthInfo())) {
            isTemp = true;
            // An expired authorization is offered for deletion instead of opening the details
            if (DateUtil.now() > Long.parseLong(balElementBean.getAuthEndTime())) {
                confirmDelete(balElementBean);
                return;
            }
        }

        Intent intent = new Intent(getActivity(), LockDetailsActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("auth", isTemp);
        // LockDetailsActivity reads 1 as offline, so 1 is sent while the list is not online.
        if (!HomeFragment.isOnline) {
            intent.putExtra("internet", 1);
        } else {
            intent.putExtra("internet", 0);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", balElementBean);
        intent.putExtras(bundle);
        // Request code 103 identifies this launch when the result comes back.
        startActivityForResult(intent, 103);
    }

    private void confirmDelete(final DeviceBean deviceBean) {
        TipsDialogs.showExitDialog(getActivity(), R.string.tips_auth_timemoutdelete, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String password) {
                // The text passed to the listener is not used. Confirming always deletes.
                deleteLock(deviceBean);
            }
        });
    }

    private void deleteLock(DeviceBean deviceBean) {
        Map<String, String> bodyParams = new HashMap<>();
        // The stored token is sent as it came. The sn identifies which lock to delete.
        bodyParams.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        bodyParams.put("sn", deviceBean.getSn());

        HttpClient.request(getActivity(),
                ApiUrls.deleteLockUrl, bodyParams, requestListener, getActivity(), true);
    }

    HttpCallback requestListener = new HttpCallback() {

        @Override
        public void onStatus(int code) {
            if (code == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onSuccess(String json) {
            dismissLoading();
            if (json == null || json.equals("")) {

            } else {
                BaseResponse response = JsonParser.getInstance().fromJson(json, BaseResponse.class);
                // Code 0 means the delete succeeded. The row removed, from the list and from the
                // page's group, is the most recently tapped one, not necessarily the lock the
                // request named.
                if (response.getCode() == 0) {
                    if (lockItems.size() > selectedIndex) {
                        group.getLocks().remove(lockItems.remove(selectedIndex));
                        lockAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            ToastUtil.show(getActivity(), R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }
    };

    private void dismissLoading() {
    }
}
