/*
 * Screen that lists branches and lets the user add, rename and delete them, through a title-bar
 * add button and a two-button swipe menu on each row. Each action shows a blocking loading dialog
 * and sends the session token and its fields to a branch endpoint. Before each send it sets
 * requestType, so the one shared callback knows how to parse the reply. A list reply replaces the
 * rows in place, an add success triggers a full reload, a delete success drops the row at
 * selectedPosition, and a rename success only refreshes the adapter. Network errors close the
 * dialog and show a connection toast.
 */
package com.melleza.lockapp.controller.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.melleza.lockapp.controller.adapter.BranchAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.Branch;
import com.melleza.lockapp.model.BranchListResponse;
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

public class BranchActivity extends BaseActivity {

    @BindView(R.id.btnleft)
    Button btnleft;
    @BindView(R.id.btnopertaion)
    Button btnopertaion;
    @BindView(R.id.leftlayout)
    LinearLayout leftlayout;
    @BindView(R.id.btnright)
    Button btnright;
    /**
     * Differs from btnright only by case: this TextView becomes the visible add action, while
     * btnright is hidden in initData.
     */
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.rightlayout)
    LinearLayout rightlayout;
    @BindView(R.id.tvtitle)
    TextView tvtitle;
    @BindView(R.id.titlelayout)
    RelativeLayout titlelayout;
    @BindView(R.id.housttypelistview)
    SwipeMenuListView housttypelistview;

    /**
     * Built over the same branches list instance, so edits to branches show up once
     * notifyDataSetChanged is called.
     */
    BranchAdapter adapter;
    List<Branch> branches = new ArrayList<>();

    // 0 = load list, 1 = delete, 2 = add, 3 = update; tells the shared callback which request answered
    int requestType = 0;
    /**
     * Row index of a pending delete. It is set when the delete button is tapped and reset to -1
     * after the delete reply; -1 means no delete is pending.
     */
    int selectedPosition = -1;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_branch;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // Non-cancelable, so the back key cannot close it; only dismissLoading closes it, from the
        // callback.
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.minebranch);
        btnright.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.add);
        // Every row gets two buttons in this order: rename at index 0, then delete at index 1. The
        // click listener relies on these indexes, so reordering the addMenuItem calls swaps the
        // actions.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create (SwipeMenu menu) {
                SwipeMenuItem secondaryItem = new SwipeMenuItem(
                        getApplicationContext());
                secondaryItem.setBackground(new ColorDrawable(Color.parseColor("#C7C7C7")));
                // 90dp is converted to pixels for the screen density, so the button keeps the same
                // physical width on any screen.
                secondaryItem.setWidth(DensityUtil.dp2px(BranchActivity.this, 90));
                secondaryItem.setTitle(getResources().getString(R.string.renote));
                secondaryItem.setTitleSize(16);
                secondaryItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(secondaryItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(DensityUtil.dp2px(BranchActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);

            }
        };

        housttypelistview.setMenuCreator(creator);
        adapter = new BranchAdapter<Branch>(this, branches);
        housttypelistview.setAdapter(adapter);

        // The listener is attached before the first fetch starts. loadBranches then fills the list
        // through the callback.
        setMenuItemClickListener();
        loadBranches();
    }

    private void setMenuItemClickListener() {
        housttypelistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick (int position, SwipeMenu menu, int index) {
                // Fetched through the adapter, which is backed by branches, so this is the same
                // object the list holds.
                final Branch branch = (Branch) adapter.getItem(position);
                if (index == 0) {
                    TipsDialogs.showNoteDialog(BranchActivity.this, R.string.tips_inputbranchname, R.string.branchname,
                            branch.getName(), false, new TipsDialogs.OnTextConfirmListener() {
                                @Override
                                public void onTextConfirmed(String text) {
                                    // The new name is written into the list item before the
                                    // request is sent. On success the callback only needs to
                                    // refresh the adapter for the row to show it.
                                    branch.setName(text);
                                    updateBranch(branch);
                                }
                            });
                } else if (index == 1) {
                    // The delete reply does not say which row it concerns, so the position is
                    // saved here for removal later.
                    selectedPosition = position;
                    deleteBranch(branch.getId());
                }
            }
        });
    }


    @OnClick({R.id.leftlayout, R.id.btnRight, R.id.btnleft})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.leftlayout:
            case R.id.btnleft:
                // RESULT_OK is returned whether or not any branch changed.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btnRight:
                showAddBranchDialog();
                break;
        }
    }

    private void showAddBranchDialog() {
        // The dialog opens with an empty name; the confirmed text is sent as-is to addBranch.
        TipsDialogs.showNoteDialog(this, R.string.tips_inputbarnchname, R.string.branchname,
                "", false, new TipsDialogs.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirmed(String text) {
                        addBranch(text);
                    }
                });
    }

    private void deleteBranch(String id) {
        loadingDialog.show();
        // Set before sending, so the shared callback parses the reply as a plain BaseResponse and
        // removes selectedPosition on success.
        requestType = 1;
        Map<String, String> params = new HashMap<String, String>();
        // Every request sends the stored token as it came.
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", id);
        HttpClient.request(this, ApiUrls.BRANCH_DELETE, params, requestCallback, this, true);
    }

    private void updateBranch(Branch branch) {
        loadingDialog.show();
        requestType = 3;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("name", branch.getName());
        // Sends both the edited name and the id, so the server can match the record.
        params.put("id", branch.getId());
        HttpClient.request(this, ApiUrls.BRANCH_UPDATE, params, requestCallback, this, true);
    }

    private void addBranch(String name) {
        loadingDialog.show();
        requestType = 2;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("name", name);
        HttpClient.request(this, ApiUrls.BRANCH_ADD, params, requestCallback, this, true);
    }

    /**
     * Runs once at startup and again after each successful add, because an add reply is only
     * checked for its code and carries no new item.
     */
    private void loadBranches() {
        loadingDialog.show();
        requestType = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        HttpClient.request(this, ApiUrls.BRANCH_LIST, params, requestCallback, this, true);
    }

    /**
     * One callback serves all four requests. It branches on requestType as it stands when the
     * reply arrives, not as it was when the request was sent.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onStatus (int status) {
            // Only status 1 closes the dialog here; other values leave it open until onSuccess or
            // onError closes it.
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onJsonResponse (JSONObject jObject) {

        }

        @Override
        public void onSuccess (String result) {
            dismissLoading();
            // A null or empty body is ignored after the dialog closes, and the list stays
            // unchanged.
            if (result != null && !result.equals("")) {
                if (requestType == 0) {
                    BranchListResponse listResponse = JsonParser.getInstance().fromJson(result,
                            BranchListResponse.class);
                    // A non-zero code leaves the current rows untouched and shows no message.
                    if (listResponse.getCode() == 0) {
                        // Clearing and refilling the list keeps the adapter's reference valid. For
                        // example, 3 rows shown and a reply of 5 items leaves exactly those 5
                        // rows.
                        branches.clear();
                        branches.addAll(listResponse.getData());
                        adapter.notifyDataSetChanged();
                    }
                } else if (requestType == 1) {
                    BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                    if (response.getCode() == 0) {
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_delete_success));
                        // Removes by index. For example, swiping the third row stored 2, so
                        // branches entry 2 is removed.
                        branches.remove(selectedPosition);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_delete_failed));
                    }
                    // Reset whether the delete succeeded or failed.
                    selectedPosition = -1;
                } else if (requestType == 2) {
                    BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                    if (response.getCode() == 0) {
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_add_success));
                        // Reloads the whole list; loadBranches sets requestType back to 0 for the
                        // next reply.
                        loadBranches();
                    } else {
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_add_failed));
                    }
                } else if (requestType == 3) {
                    BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                    if (response.getCode() == 0) {
                        // The name was already changed on the item before sending, so a redraw is
                        // enough.
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_modify_success));
                    } else {
                        ToastUtil.show(BranchActivity.this,
                                getResources().getString(R.string.tips_modify_failed));
                    }
                }

            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissLoading();
            ToastUtil.show(BranchActivity.this, getResources().getString(R.string.connect_failed_tips));
        }
    };

    /**
     * Guarded because loadingDialog is only assigned in initData.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
