/*
 * Shows a device's authorization log and deletes single entries through a swipe menu. initData
 * builds the menu, binds the adapter to authLogs and starts loading at once. A delete remembers
 * the swiped position, sends the entry's id, and removes the row only when the reply's code is 0.
 * Both requests share one callback, routed by requestType, which is set just before each request.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.adapter.AuthLogAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.OperationLog;
import com.melleza.lockapp.model.OperationLogResponse;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.swipe.SwipeMenu;
import com.melleza.lockapp.view.swipe.SwipeMenuCreator;
import com.melleza.lockapp.view.swipe.SwipeMenuItem;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授权日志界面
 */

public class AuthLogActivity extends BaseActivity {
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
    @BindView(R.id.authrzlistview)
    SwipeMenuListView authrzlistview;

    DeviceBean device;
    /**
     * The adapter is built on this same list. It must be changed in place and never reassigned, or
     * the adapter stops seeing updates.
     */
    List<OperationLog> authLogs = new ArrayList<>();
    AuthLogAdapter logAdapter;
    /**
     * -1 means no delete is pending. It is set on a swipe-menu click and reset after every delete
     * reply.
     */
    int pendingDeletePos = -1;
    /**
     * 0 for loading the list and 1 for deleting an entry. The shared callback uses it to pick the
     * response type.
     */
    int requestType = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_auth_log;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.tips_load_message));
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.shouquanrz);

        Intent intent = getIntent();
        device = (DeviceBean) intent.getSerializableExtra("bean");

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one delete item, 90dp wide, converted to pixels for the screen
                // density.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                deleteItem.setWidth(DensityUtil.dp2px(AuthLogActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        authrzlistview.setMenuCreator(creator);
        logAdapter = new AuthLogAdapter(this, authLogs);
        authrzlistview.setAdapter(logAdapter);
        initListeners();
        loadAuthLogs();
    }

    private void initListeners() {
        authrzlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                //删除日志
                pendingDeletePos = position;
                // The adapter item at the swiped position is the entry whose id is sent.
                deleteAuthLog(logAdapter.getItem(position));
            }
        });
    }

    @OnClick({R.id.btnleft, R.id.leftlayout})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    private void deleteAuthLog(OperationLog log) {
        requestType = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", log.getId() + "");
        HttpClient.request(this, ApiUrls.DELETE_AUTH_LOG, params, callback, this, true);
    }

    private void loadAuthLogs() {
        requestType = 0;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        // Sends the session token, the device's id and a fixed type value.
        params.put("deviceid", device.getId());
        params.put("type", "10");
        HttpClient.request(this, ApiUrls.AUTH_LOG_LIST, params, callback, this, true);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject json) {

        }

        @Override
        public void onSuccess(String response) {
            dismissLoading();
            // A null or empty reply only closes the dialog.
            if (response != null && !response.equals("")) {
                Log.e("dfc", "<string------->" + response);
                if (requestType == 0) {//查看已授权日志列表
                    OperationLogResponse logResponse = JsonParser.getInstance().fromJson(response, OperationLogResponse.class);
                    if (logResponse.getCode() == 0) {
                        // The list is cleared and refilled rather than replaced, keeping the
                        // adapter's reference valid.
                        authLogs.clear();
                        authLogs.addAll(logResponse.getOplogList());
                        logAdapter.notifyDataSetChanged();
                    } else {
                        // A load failure shows a message, but a failed delete below shows none.
                        ToastUtil.show(AuthLogActivity.this, R.string.tips_add_failed);
                    }
                } else if (requestType == 1) {//删除日志
                    BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (baseResponse.getCode() == 0){
                        // Removes by index. For example, swiping row 2 stores 2 and a code-0 reply
                        // runs authLogs.remove(2). Any other code leaves the row in place.
                        authLogs.remove(pendingDeletePos);
                        logAdapter.notifyDataSetChanged();
                    }
                    // Reset whatever the code, so the next swipe starts fresh.
                    pendingDeletePos = -1;
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(AuthLogActivity.this, R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // Only status 1 closes the dialog here; other statuses leave that to onSuccess or
            // onError.
            if (status == 1) {
                dismissLoading();
            }
        }
    };

    /**
     * Guards against the dialog not being created.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
