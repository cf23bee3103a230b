/*
 * Manages the fingerprints enrolled on one lock: it loads their list from the server, lets the
 * user rename or delete an entry through a swipe menu, and opens the add screen. Renaming goes
 * straight to the server. Deleting goes through the lock first: connectDevice writes a key frame
 * (connecting first if needed), the lock's replies arrive in handleResponse, and only after the
 * lock acknowledges the removal is the server asked to delete the record. The shared int operation
 * tells both the HTTP callback and the frame handler which action is running, while selectedIndex,
 * deleteRequested and fromAddFinger carry state between the dialogs, the Bluetooth callbacks and
 * the network reply.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melleza.lockapp.BleUuids;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.adapter.FingerAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.FingerInfo;
import com.melleza.lockapp.model.FingerListResponse;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;
import com.melleza.lockapp.view.swipe.SwipeMenu;
import com.melleza.lockapp.view.swipe.SwipeMenuCreator;
import com.melleza.lockapp.view.swipe.SwipeMenuItem;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

import io.javac.ManyBlue.BleManager;
import io.javac.ManyBlue.bean.BleCommand;
import io.javac.ManyBlue.bean.BleResponse;
import io.javac.ManyBlue.callback.listener.BleConnectListener;
import io.javac.ManyBlue.callback.listener.BleConnectListener2;
import io.javac.ManyBlue.connection.BleConnectionPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both listener interfaces so that connection, notification and data events for the
 * lock can be handled as callbacks on this activity.
 */
public class ListFingerActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {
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
    @BindView(R.id.fingerlistview)
    SwipeMenuListView fingerlistview;
    @BindView(R.id.add)
    Button add;
    @BindView(R.id.del)
    Button del;
    @BindView(R.id.clear)
    Button clear;

    FingerAdapter adapter;
    /**
     * Backing list of the adapter; it is changed in place (clear, addAll, remove) and then
     * notifyDataSetChanged is called, so assigning a new list here would detach it from the
     * adapter.
     */
    List<FingerInfo> fingers = new ArrayList<>();

    /**
     * Lock passed in the "bean" extra; its serial is sent as the server's sn parameter and also
     * serves as the key in the Bluetooth connection pool, and its key builds the key frame.
     */
    DeviceBean bean;
    /**
     * Row position chosen for deletion, -1 meaning none; set from the swipe menu, read by
     * deleteFinger and handleResponse, reset after the server's delete reply.
     */
    int selectedIndex = -1;

    /**
     * One callback serves all three requests and branches on operation when the reply arrives, so
     * operation must still hold the value of the request in flight.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject response) {
        }

        @Override
        public void onSuccess(String response) {
            dismissLoading();
            Log.e("dfc", "<-------sssss-------->" + response);
            // An empty body ends here; the loading dialog has already been dismissed above.
            if (response == null || response.equals("")) {
                return;
            }

            if (operation == 0) {
                // The list is replaced only when the server returns code 0; any other code leaves
                // the rows shown unchanged.
                FingerListResponse allFinger = JsonParser.getInstance().fromJson(response, FingerListResponse.class);
                if (allFinger.getCode() == 0) {
                    fingers.clear();
                    fingers.addAll(allFinger.getData());
                    adapter.notifyDataSetChanged();
                }
            } else if (operation == 1) {
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_delete_success);
                    // Removes the same position that deleteFinger sent, which holds only while the
                    // list has not been reloaded in between.
                    fingers.remove(selectedIndex);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_delete_failed);
                }
                // This path clears the guard and the selection; a failed request clears the guard.
                // Until then, further delete frames from the lock are ignored.
                deleteRequested = false;
                selectedIndex = -1;
            }

            // The new name was already written into the row before the request, so a success only
            // needs a redraw.
            if (operation == 2) {
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_modify_success);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_modify_failed);
                }

            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            // Clearing the guard lets a later delete acknowledgement from the lock start a new
            // server request.
            deleteRequested = false;
            ToastUtil.show(ListFingerActivity.this, R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // Status 1 is handled like the end of a request: the delete guard is reset and the
            // dialog hidden.
            if (status == 1) {
                deleteRequested = false;
                dismissLoading();
            }
        }
    };

    @Override
    protected void initConfig() {
        // No title bar, and the fingerprint list layout as the screen's content.
        noTitleBar = true;
        layoutId = R.layout.activity_list_finger;

    }

    @Override
    protected void initData() {
        // Not cancelable, so the user cannot close it while a request or a Bluetooth exchange is
        // still pending.
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.tips_load_message));
        loadingDialog.setCancelable(false);

        // Must be read before queryFingerList at the end of this method, which uses the serial.
        bean = (DeviceBean) getIntent().getSerializableExtra("bean");
        tvtitle.setText(R.string.managefinger);
        btnright.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.add);

        // Each row gets two items; their order fixes the indexes used in setMenuItemListener: 0
        // renames, 1 deletes.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "rename" item
                SwipeMenuItem renoteItem = new SwipeMenuItem(
                        getApplicationContext());
                renoteItem.setBackground(new ColorDrawable(Color.parseColor("#C7C7C7")));
                // set item width
                renoteItem.setWidth(DensityUtil.dp2px(ListFingerActivity.this, 90));
                // set item title
                renoteItem.setTitle(getResources().getString(R.string.renote));
                // set item title fontsize
                renoteItem.setTitleSize(16);
                // set item title font color
                renoteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(renoteItem);
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(DensityUtil.dp2px(ListFingerActivity.this, 90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(16);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };

        fingerlistview.setMenuCreator(creator);

        // Created before queryFingerList runs, because the reply handler calls
        // notifyDataSetChanged on it.
        adapter = new FingerAdapter<>(this, fingers);
        fingerlistview.setAdapter(adapter);
        setMenuItemListener();
        queryFingerList();
    }

    private void setMenuItemListener() {
        fingerlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Final so the dialog callback below can change this row's name.
                final FingerInfo finger = (FingerInfo) adapter.getItem(position);
                if (index == 0) {
                    TipsDialogs.showNoteDialog(ListFingerActivity.this, R.string.intputfingername, R.string.lockfingername,
                            finger.getName(), false, new TipsDialogs.OnTextConfirmListener() {
                                @Override
                                public void onTextConfirmed(String text) {
                                    // The row's name changes locally before the server is asked.
                                    finger.setName(text);
                                    operation = 2;
                                    renameFinger(finger, text);
                                }
                            });
                } else if (index == 1) {
                    // Only records the row; nothing is sent until the password check and the
                    // confirmation both pass.
                    selectedIndex = position;
                    showPasswordDialog();
                }
            }
        });
    }

    /**
     * First step of a delete: password dialog, then showDeleteConfirm, then connectDevice.
     */
    private void showPasswordDialog() {
        TipsDialogs.OnTextConfirmListener textConfirmListener = new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                // The entered text must be the login password (its hash with the account must equal
                // the stored one). A mismatch only shows a toast and leaves selectedIndex set.
                if (AppInitializer.devicePrefs.getString(AppConstants.KEY_PASSWORD).equals(
                        StringUtils.hash(AppInitializer.devicePrefs.getString(AppConstants.KEY_ACCOUNT) + text))) {
                    showDeleteConfirm();
                } else {
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_password_noequre);
                }
            }
        };
        TipsDialogs.showNoteDialog(this, R.string.tips_pwd_hint, R.string.tips_inputloginpwd, "", false, textConfirmListener);
    }

    private void showDeleteConfirm() {
        TipsDialogs.showExitDialog(this, R.string.tips_delfingerornot, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String text) {
                // With operation 1, the lock's reply to the key frame leads handleResponse to send
                // the removal frame for selectedIndex.
                operation = 1;
                connectDevice();
            }
        });
    }

    /**
     * The add and clear buttons also start a Bluetooth exchange. With operation 0 the lock's
     * acknowledgement triggers no further write; with operation 2 it triggers a sync ack frame.
     */
    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnRight, R.id.add, R.id.del, R.id.clear})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btnRight:
                openAddFinger();
                break;
            case R.id.add:
                operation = 0;
                connectDevice();
                break;
            case R.id.del:
                // Deletes the row picked in the swipe menu; with none picked there is nothing to delete.
                if (selectedIndex < 0) break;
                operation = 1;
                connectDevice();
                break;
            case R.id.clear:
                operation = 2;
                connectDevice();
                break;
            default:
                break;
        }
    }

    private void renameFinger(FingerInfo finger, String name) {
        loadingDialog.show();
        // Set again here so the reply is read as a rename whatever path led to this call.
        operation = 2;
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", bean.getSn());
        params.put("fingerid", finger.getFingerId());
        params.put("name", name);
        HttpClient.request(ListFingerActivity.this, ApiUrls.RENAME_FINGER, params, requestCallback, this, true);
    }

    /**
     * Called from handleResponse once the lock confirms removal; the loading dialog is still
     * showing from connectDevice.
     */
    private void deleteFinger() {
        operation = 1;
        FingerInfo finger = (FingerInfo) adapter.getItem(selectedIndex);

        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", bean.getSn());
        params.put("fingerid", finger.getFingerId());
        HttpClient.request(ListFingerActivity.this, ApiUrls.DELETE_FINGER, params, requestCallback, this, true);
    }

    /**
     * Operation 0 makes requestCallback parse the reply as the full list.
     */
    private void queryFingerList() {
        loadingDialog.show();
        operation = 0;
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", bean.getSn());
        HttpClient.request(ListFingerActivity.this, ApiUrls.FINGER_LIST, params, requestCallback, this, true);
    }

    private void openAddFinger() {
        Intent addFinger = new Intent(this, AddFingerActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", bean);
        addFinger.putExtras(b);
        // Request code 101 is matched in onActivityResult to reload the list.
        startActivityForResult(addFinger, 101);
    }

    /**
     * Set on return from a successful add and never reset in this class; from then on, connection
     * failures no longer show a toast.
     */
    boolean fromAddFinger = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled add screen causes no reload.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            fromAddFinger = true;
            queryFingerList();
        }
    }

    int operation = 0; //0 查询，1 删除,2 重命名

    private void dismissLoading() {
        if (null != loadingDialog)
            loadingDialog.dismiss();
    }

    /**
     * Shows the loading dialog, then either writes the key frame on the pooled connection for this
     * serial or starts a connection. The serial is passed for both connect arguments, so the later
     * callbacks receive it as their obj or sn.
     */
    private void connectDevice() {
        Log.e("dfc", "connect22222222222");
        loadingDialog.show();
        if (BleConnectionPool.connections.containsKey(bean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
        } else {
            BleManager.connect(bean.getSn(), bean.getSn());
        }

    }

    @Override
    public void onWriteResult(boolean ret, Object obj) {
        Log.e("dfc", "指令发送状态:" + ret);
    }

    @Override
    public void onDataReceived(BleResponse response, Object obj) {
        // Only the raw payload is handled; the tag object is ignored.
        handleResponse(response.getData());

    }

    /**
     * Reads fixed offsets, so a frame must be at least 7 bytes long, and 8 when byte 6 is 0x63.
     * The lock's acknowledgement carries bytes 5 and 6 as 0x10 and 0x41; the replies to the
     * removal and clear commands carry 0x02 in byte 5.
     */
    private void handleResponse(byte[] buf) {
        Log.e("dfc", "<--buflength--->" + LockProtocol.toSpacedHex(buf));

        if (buf[5] == 0x10) {
            if (buf[6] == 0x41) {
                if (buf[1] == 0x01) { //error
                    dismissLoading();
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_delete_failed);
                } else {
                    // For a delete, the row's finger number string is parsed to an int (for
                    // example "3" gives buildIdGetFrame(3)). No frame is sent once the server
                    // delete is pending.
                    if (operation == 1) {
                        if (deleteRequested) return;
                        FingerInfo finger = (FingerInfo) adapter.getItem(selectedIndex);
                        BleManager.write(LockProtocol.buildIdGetFrame(Integer.parseInt(finger.getFingerNo())), bean.getSn());
                    } else if (operation == 2) {
                        BleManager.write(LockProtocol.buildSyncAckFrame(), bean.getSn());
                    }
                }
            }
        } else if (buf[5] == 0x02) {
            if (buf[6] == 0x63) { //删除指纹
                // The cast is needed because Java bytes are signed: 0xFF as an int is 255, which a
                // byte can never equal, while (byte) 0xFF is -1.
                if (buf[7] == (byte) 0xFF) { //error
                    dismissLoading();
                    ToastUtil.show(ListFingerActivity.this, R.string.tips_delete_failed);
                } else {
                    // The guard makes repeated removal frames produce a single server request.
                    if (deleteRequested) return;
                    deleteRequested = true;
                    deleteFinger();
                }

            } else if (buf[6] == 0x64) {
                dismissLoading();
                ToastUtil.show(ListFingerActivity.this, R.string.clearsuccess);
            }

        }
    }

    /**
     * True from the moment deleteFinger sends its request until the reply, an error or status 1
     * clears it.
     */
    boolean deleteRequested = false; //避免多次发送删除指令

    @Override
    public void onConnectionStateChanged(boolean state, Object obj) {
        // Only a lost or failed connection is handled here; a successful one continues through
        // onServicesDiscovered and onNotifyEnabled.
        if (!state) {
            // A failed connection never completes the exchange, so the dialog shown by
            // connectDevice must be closed here.
            if (!fromAddFinger)
                ToastUtil.show(ListFingerActivity.this, R.string.tips_connectblefailed);
            dismissLoading();
        }
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> gattServices, Object obj) {
        // Gives the library the service, write, notify and descriptor UUIDs for the connection
        // identified by obj.
        BleCommand c = new BleCommand();
        c.setServiceUuid(BleUuids.SERVICE_UUID);
        c.setWriteUuid(BleUuids.WRITE_UUID);
        c.setNotifyUuid(BleUuids.NOTIFY_UUID);
        c.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
        BleManager.setCommand(c, obj);
    }

    @Override
    public void onReadData(BleResponse response, Object obj) {
    }

    @Override
    public void onNotifyEnabled(boolean ret, Object sn) {
        if (ret) {
            // After notifications are on, the mode is set and the first key frame goes out 200 ms
            // later through pollHandler.
            BleManager.setMode(2, sn);
            pollHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
    }

    @Override
    public void onScanFinished(List<BluetoothDevice> scanedList) {
    }

    /***
     * 轮循消息
     */
    Handler pollHandler = new Handler() {
        // A Handler made without a Looper binds to the thread that built the activity, so this
        // runs there. It resends the key frame and reschedules itself every 10000 ms (10 s) until
        // the pooled connection reports it is connected.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("dfc", "handler--------->");
           BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
            // Rescheduling stops once the pooled connection for this serial reports it is
            // connected.
            if (!BleConnectionPool.get(bean.getSn()).isConnected()) {
                pollHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending poll messages so the handler stops writing after the activity is gone.
        pollHandler.removeCallbacksAndMessages(null);
    }
}
