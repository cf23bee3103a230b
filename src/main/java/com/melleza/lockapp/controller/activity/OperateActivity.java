/*
 * Lists the operation log of the device passed in the intent and lets the user delete entries by
 * swiping. initData builds the swipe delete menu, binds OperateAdapter to the shared records list,
 * and starts loadRecords. The list request and the delete request share responseCallback. The
 * requestType field tells that callback which reply it is handling, so only one request should be
 * pending at a time. A delete records its row in selectedPosition and removes it locally only when
 * the server answers with code 0.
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
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.adapter.OperateAdapter;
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

public class OperateActivity extends BaseActivity {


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
    @BindView(R.id.rzlistview)
    SwipeMenuListView rzlistview;


    DeviceBean deviceBean;

    /**
     * The adapter holds this same list object, so the list is edited in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<OperationLog> records = new ArrayList<>();
    OperateAdapter adapter;
    /**
     * -1 means no delete is pending. A swipe sets it, and each delete reply resets it.
     */
    int selectedPosition = -1;
    int requestType = 0;//0,获取操作日志,1,删除

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_operate;
    }

    @Override
    protected void initData() {
        // The dialog cannot be cancelled by the user, so it stays up until one of the callbacks
        // dismisses it.
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.tips_load_message));
        loadingDialog.setCancelable(false);

        tvtitle.setText(R.string.operationrz);

        deviceBean = (DeviceBean) getIntent().getSerializableExtra("bean");

        // The creator adds a single delete item, which is why the click listener ignores the index
        // and always treats a menu click as a delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // dp2px converts 90 dp into pixels for the current screen, so the button keeps the
                // same physical width across densities.
                deleteItem.setWidth(DensityUtil.dp2px(OperateActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        rzlistview.setMenuCreator(creator);

        adapter = new OperateAdapter(this, records);
        rzlistview.setAdapter(adapter);

        initMenu();

        loadRecords();
    }

    private void initMenu() {
        rzlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is saved before the request because the reply handler needs it to
                // remove the right row.
                selectedPosition = position;
                OperationLog log = adapter.getItem(position);
                deleteRecord(log);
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
            default:
                break;
        }
    }

    private void deleteRecord(OperationLog log) {
        requestType = 1;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        // Concatenating with an empty string turns the id into text; for example, id 42 is sent as
        // "42".
        map.put("id", "" + log.getId());
        HttpClient.request(this, ApiUrls.DELETE_OPERATION_LOG, map, responseCallback, this, true);
    }


    private void loadRecords() {
        // requestType must be set before the request is sent, since the reply is read according to
        // its value at arrival.
        requestType = 0;
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("deviceid", deviceBean.getId());
        map.put("type", "");
        HttpClient.request(this, ApiUrls.OPERATION_LOG_LIST, map, responseCallback, this, true);
    }

    HttpCallback responseCallback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            dismissLoading();
            // Null or empty bodies are ignored, leaving both records and selectedPosition as they
            // were.
            if (t != null && !t.equals("")) {
                Log.e("dfc", "<string------->" + t);
                if (requestType == 0) {
                    OperationLogResponse res = JsonParser.getInstance().fromJson(t, OperationLogResponse.class);
                    // Any code other than 0 shows a failure toast and keeps the rows already
                    // displayed.
                    if (res.getCode() == 0) {
                        // Clearing before addAll replaces the contents. For example, a reply with
                        // 5 entries leaves exactly 5 rows, whatever was shown before.
                        records.clear();
                        records.addAll(res.getOplogList());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(OperateActivity.this, R.string.tips_add_failed);
                    }
                } else if (requestType == 1) {
                   BaseResponse res= JsonParser.getInstance().fromJson(t,BaseResponse.class);
                    if(res.getCode()==0){
                        // Removes by the saved index. For example, swiping row 2 and receiving
                        // code 0 drops records.get(2) and then redraws the list.
                        records.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    }
                   // Reset after every delete reply, whether or not the server accepted it.
                   selectedPosition = -1;
                }
            }
        }

        @Override
        public void onJsonResponse(JSONObject json) {

        }

        @Override
        public void onError(VolleyError error) {
           // A network error shows a toast and closes the dialog; the list is left unchanged.
           ToastUtil.show(OperateActivity.this,R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // A status of 1 also closes the dialog.
            if (status == 1) {
               dismissLoading();
            }
        }
    };


    /**
     * The null check covers calls made before initData has created the dialog.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


}
