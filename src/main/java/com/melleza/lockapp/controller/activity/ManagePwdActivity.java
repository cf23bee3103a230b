/*
 * Loads the lock's password list from the server on start and lets the user delete a row from its
 * swipe menu. requestPwdList and deletePwd each set requestType and show the loading dialog before
 * sending. The single callback dismisses the dialog and picks the parser by requestType: a list
 * reply replaces pwdList, and a delete reply removes deletingPwd from it. pwdList is the adapter's
 * own list, so every change to it is followed by notifyDataSetChanged.
 */
package com.melleza.lockapp.controller.activity;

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
import com.melleza.lockapp.controller.adapter.PwdAdapter;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.PwdInfo;
import com.melleza.lockapp.model.PwdListResponse;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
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
 * Lists every password the server holds for the lock in the "bean" extra and deletes one from
 * the swipe menu: straight on the server when the lock has no gateway, otherwise through a
 * gateway order (type 6 with the password's lock slot). One shared callback reads each reply by
 * requestType, so only one request may be in flight.
 */
public class ManagePwdActivity extends BaseActivity {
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
    @BindView(R.id.managepwdlistview)
    SwipeMenuListView managepwdlistview;

    /**
     * Reads from pwdList, so its rows change only when this activity edits that list and then
     * notifies the adapter.
     */
    PwdAdapter<PwdInfo> pwdAdapter;
    List<PwdInfo> pwdList = new ArrayList<>();
    /**
     * The lock from the intent: its sn names it in both requests, and its gateway id, id, key and
     * serial number choose and fill the delete path.
     */
    DeviceBean bean;
    /**
     * The row being deleted, kept until its reply arrives; null when none.
     */
    PwdInfo deletingPwd;

    // 0: password list   1: delete one password
    int requestType = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_manage_pwd;
    }

    @Override
    protected void initData() {
        tvtitle.setText(R.string.pc_managepwd);
        // The extra must be present, because requestPwdList and deletePwd read bean without a null
        // check.
        bean = (DeviceBean) getIntent().getSerializableExtra("bean");
        btnright.setVisibility(View.GONE);
        // Nothing in the app gives this screen a title-bar action, so it stays hidden.
        btnRight.setVisibility(View.GONE);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // A single delete item, 90 dp wide, so index 0 is the only index onMenuItemClick
                // can receive, and the listener ignores it.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtil.dp2px(ManagePwdActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        managepwdlistview.setMenuCreator(creator);
        pwdAdapter = new PwdAdapter<>(this, pwdList);
        managepwdlistview.setAdapter(pwdAdapter);
        managepwdlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes pwdList, so the row passed on is the very object that the
                // delete reply later removes.
                deletePwd(pwdAdapter.getItem(position));
            }
        });

        // The list starts empty and fills only when this first reply arrives.
        requestPwdList();
    }

    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnRight})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The session token saved under KEY_SESSION, read afresh for every request.
     */
    private String token() {
        return AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION);
    }

    private void requestPwdList() {
        // Set before sending, so the callback parses the reply as a list.
        requestType = 0;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", token());
        map.put("sn", bean.getSn());
        HttpClient.request(this, ApiUrls.pwdListUrl, map, callback, this, true);
    }

    private void deletePwd(PwdInfo info) {
        // Kept so the success reply knows which row to drop; List.remove matches it by equals, and
        // the object came from pwdList itself.
        deletingPwd = info;
        requestType = 1;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", token());
        // With no gateway id the server deletes the password by its id and names the lock by sn.
        // With a gateway the request carries an order for the lock instead and names it by bean's
        // id.
        if (StringUtils.isEmpty(bean.getGatewayId())) {
            map.put("passwordid", StringUtils.valueOf(info.getId()));
            map.put("sn", bean.getSn());
            HttpClient.request(this, ApiUrls.deletePwdUrl, map, callback, this, true);
        } else {
            // The gateway passes the order on to the lock, which frees the slot innerId.
            map.put("id", bean.getId());
            // Only the key, the name made from "DoDo-" and the serial number, and the slot are
            // filled; the four empty arguments are passed as blank strings.
            map.put("order", LockProtocol.buildJsonRequest(6, bean.getKey(), "DoDo-" + bean.getSerialNo(),
                    "", "", "", "", StringUtils.valueOf(info.getInnerId())));
            HttpClient.request(this, ApiUrls.orderUrl, map, callback, this, true);
        }
    }

    private void hideLoading() {
        // The dialog belongs to the base activity, so this checks it exists before dismissing it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            hideLoading();
            // An empty reply leaves the list and deletingPwd as they are; the dialog has already
            // been dismissed.
            if (response == null || response.equals("")) {
                return;
            }
            Log.e("dfc", "<string------->" + response);
            // The type of the most recent request decides the parser. Code 0 means success for
            // both kinds of reply; any other code shows a failure toast and leaves the list
            // unchanged.
            if (requestType == 0) {
                PwdListResponse pwdRes = JsonParser.getInstance().fromJson(response, PwdListResponse.class);
                if (pwdRes.getCode() == 0) {
                    // The list is replaced rather than appended to, so a reload never duplicates
                    // rows; a null data field leaves the list empty.
                    pwdList.clear();
                    if (pwdRes.getData() != null) {
                        pwdList.addAll(pwdRes.getData());
                    }
                    pwdAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(ManagePwdActivity.this, R.string.pc_tips_load_failed);
                }
            } else if (requestType == 1) {
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    pwdList.remove(deletingPwd);
                    pwdAdapter.notifyDataSetChanged();
                    ToastUtil.show(ManagePwdActivity.this, R.string.tips_delete_success);
                } else {
                    ToastUtil.show(ManagePwdActivity.this, R.string.tips_delete_failed);
                }
                // Cleared after success and after failure alike, so no row stays marked once its
                // reply is in.
                deletingPwd = null;
            }
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }

        @Override
        public void onStatus(int status) {
            // Only status 1 dismisses the dialog here; other values leave it showing.
            if (status == 1) {
                hideLoading();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network failure only shows a toast; pwdList and deletingPwd keep their values.
            ToastUtil.show(ManagePwdActivity.this, R.string.connect_failed_tips);
            hideLoading();
        }
    };
}
