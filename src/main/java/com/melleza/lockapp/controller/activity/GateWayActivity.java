/*
 * Shows the signed-in user's gateways in a swipe list and lets the user add, rename or delete them
 * through server requests. initData builds the two-item swipe menu, attaches the adapter over
 * gatewayList and requests the list. Swipe actions and title-bar clicks lead to renameGateway,
 * deleteGateway or AddGatewayActivity. Every request sends the cached session token and shares one
 * callback, which picks how to read the reply from pendingAction, the value set by the request
 * sent last. A successful add returns through onActivityResult and triggers a fresh list load.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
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
import com.melleza.lockapp.controller.adapter.GateWayAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.GatewayBean;
import com.melleza.lockapp.model.GatewayListBean;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;
import com.melleza.lockapp.view.swipe.SwipeMenu;
import com.melleza.lockapp.view.swipe.SwipeMenuCreator;
import com.melleza.lockapp.view.swipe.SwipeMenuItem;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GateWayActivity extends BaseActivity {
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
    @BindView(R.id.gatewaylistview)
    SwipeMenuListView gatewaylistview;
    /**
     * Built over gatewayList, which onSuccess edits in place before each notifyDataSetChanged.
     */
    GateWayAdapter gatewayAdapter;
    List<GatewayBean> gatewayList = new ArrayList<>();
    /**
     * Row position of the pending delete. It is recorded at the swipe click, read when the delete
     * reply arrives and reset to -1 afterwards.
     */
    int selectedIndex;

    @Override
    protected void initConfig() {
        noTitleBar=true;
        layoutId=R.layout.activity_gate_way;
    }

    @Override
    protected void initData() {
        // Not cancelable, so the back key cannot close it while a request is outstanding; only
        // dismissLoading hides it.
        loadingDialog=new LoadingDialog(this,getResources().getString(R.string.tips_load_message));
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.icCard);
        btnright.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        tvtitle.setText(R.string.gateway);
        btnRight.setText(R.string.add);
        // Items are added in this order, so rename is menu index 0 and delete is index 1, the
        // values onMenuItemClick compares against.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem renameItem = new SwipeMenuItem(getApplicationContext());
                renameItem.setBackground(new ColorDrawable(Color.parseColor("#C7C7C7")));
                // Both menu buttons get the same width, 90 passed through DensityUtil.dp2px with
                // this activity as context.
                renameItem.setWidth(DensityUtil.dp2px(GateWayActivity.this, 90));
                renameItem.setTitle(GateWayActivity.this.getResources().getString(R.string.renote));
                renameItem.setTitleSize(16);
                renameItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(renameItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtil.dp2px(GateWayActivity.this, 90));
                deleteItem.setTitle(GateWayActivity.this.getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        gatewaylistview.setMenuCreator(creator);
        gatewayAdapter=new GateWayAdapter<>(this,gatewayList);
        gatewaylistview.setAdapter(gatewayAdapter);
        setListeners();
        // The list request starts only after the adapter and listeners are in place, so its reply
        // always has an adapter to notify.
        loadGateways();
    }

    private void setListeners() {
        gatewaylistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // The position is mapped back through the adapter, so position and gateway refer
                // to the same row.
                final GatewayBean gateway = (GatewayBean) gatewayAdapter.getItem(position);
                if (index == 0) {
                    TipsDialogs.showNoteDialog(GateWayActivity.this, R.string.intputgatename,R.string.lockgatename, gateway.getName(), false, new TipsDialogs.OnTextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String note) {
                            // The gateway object is renamed in place before the request, so a
                            // successful reply only has to redraw the adapter to show the new
                            // name.
                            gateway.setName(note);
                            renameGateway(gateway);
                        }
                    });
                } else if (index == 1) {
                    // Kept in a field because the reply handler removes the row by this index once
                    // the dialog and the request have completed.
                    selectedIndex = position;
                    confirmDelete(gateway.getId());
                }
            }
        });
    }

    @OnClick({R.id.btnleft,R.id.leftlayout, R.id.btnRight})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnRight:
                openAddGateway();
                break;
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    private void openAddGateway() {
        Intent intent = new Intent(this, AddGatewayActivity.class);
        // Request code 101 is the value onActivityResult checks before reloading the list.
        startActivityForResult(intent, 101);
    }

    private void renameGateway(GatewayBean gateway) {
        loadingDialog.show();
        pendingAction = ACTION_RENAME_GATEWAY;
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("name", gateway.getName());
        params.put("id", gateway.getId());
        HttpClient.request(this, ApiUrls.GATEWAY_RENAME, params, requestCallback, this, true);
    }

    /**
     * Selects the branch of requestCallback.onSuccess. Each request method sets it just before
     * sending, so a reply is read as the kind of request started last.
     */
    int pendingAction;
    private final static int ACTION_LIST = 0;
    private final static int ACTION_DELETE = 1;
    private final static int ACTION_RENAME_GATEWAY = 3;
    private final static int ACTION_ADD_GATEWAY = 2;

    private void loadGateways() {
        loadingDialog.show();
        pendingAction = ACTION_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        HttpClient.request(this, ApiUrls.GATEWAY_LIST, params, requestCallback, this,true);
    }
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject response) {
        }

        @Override
        public void onSuccess(String response) {
            // The dialog is hidden before the empty-body check, so it closes even when the body is
            // null or empty and nothing else happens.
            dismissLoading();
            Log.e("dfc","<-------sssss-------->"+response);
            if (response != null && !response.equals("")) {
                // List reply: code 0 replaces the contents of gatewayList in place, and any other
                // code leaves the shown list unchanged without a message.
                if (pendingAction == ACTION_LIST) {
                    GatewayListBean gateways = JsonParser.getInstance().fromJson(response, GatewayListBean.class);
                    if (gateways.getCode() == 0) {
                        gatewayList.clear();
                        gatewayList.addAll(gateways.getGateways());
                        gatewayAdapter.notifyDataSetChanged();
                    }
                }else if (pendingAction == ACTION_DELETE) {
                    // Delete reply: on code 0 the row is removed locally instead of reloading the
                    // whole list from the server.
                    BaseResponse res = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (res.getCode() == 0) {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_delete_success);
                        // Example: swiping the third row sets selectedIndex to 2 at the menu
                        // click, so this removes gatewayList element 2.
                        gatewayList.remove(selectedIndex);
                        gatewayAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_delete_failed);
                    }
                    selectedIndex=-1;
                }else if (pendingAction==ACTION_ADD_GATEWAY){
                    BaseResponse res = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (res.getCode() == 0) {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_add_success);
                        loadGateways();
                    }else {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_add_failed);
                    }
                }else if (pendingAction == ACTION_RENAME_GATEWAY) {
                    // Rename reply: the new name is already stored on the item, so success needs
                    // only a redraw and failure only a message.
                    BaseResponse res = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (res.getCode() == 0) {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_modify_success);
                        gatewayAdapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.show(GateWayActivity.this,R.string.tips_modify_failed);
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Network failures show a generic message and release the dialog, so the screen does
            // not stay blocked.
            ToastUtil.show(GateWayActivity.this,R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // Status 1 (no usable reply) dismisses the dialog.
            if (status==1){
                dismissLoading();
            }
        }

    };

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode!=RESULT_OK){
            return;
        }
        if (requestCode==101){
            loadGateways();
        }
    }

    private void confirmDelete(final String id) {
        Log.e("dfc","id------------>"+id);
        // The id is captured by the dialog's listener, and the delete request is sent only after
        // the user confirms.
        TipsDialogs.showExitDialog(this, R.string.tips_delgateway, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String s) {
                deleteGateway(id);
            }
        });
    }
    /**
     * Like the other requests, this one shows loadingDialog, so no other request starts before its
     * reply.
     */
    private void deleteGateway(String id) {
        loadingDialog.show();
        pendingAction = ACTION_DELETE;
        // Only the session token and the gateway id are sent, and the code in the reply decides
        // whether the row is removed.
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", id);
        HttpClient.request(this, ApiUrls.GATEWAY_DELETE, params, requestCallback, this,true);
    }
}
