/*
 * Lists and manages temporary viewing passwords for one lock, passed in as a DeviceBean intent
 * extra, and shares new codes by SMS. Server calls all go through HttpClient into the single
 * shared callback. Each request first sets requestType, and the callback uses that field to decide
 * how to parse the reply and what to do next. Locks without a gateway id are also driven directly
 * over Bluetooth: connect or reuse a link, send the key frame, then react to the lock's replies in
 * handleReceivedData. Because requestType, selectedPosition, password and the validity window are
 * plain fields, one operation is expected to finish before the next starts.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.adapter.PwdAdapter;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.PwdInfo;
import com.melleza.lockapp.model.PwdListResponse;
import com.melleza.lockapp.model.PasswordRequest;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the Bluetooth listener, so connection, notify and data callbacks for the
 * lock arrive here as well as HTTP replies.
 */
public class SeeHousePwdActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {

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

    @BindView(R.id.seehousepwdlistview)
    SwipeMenuListView seehousepwdlistview;

    /**
     * Wraps pwdList directly, so clearing or removing entries in that list followed by
     * notifyDataSetChanged is how the rows change.
     */
    PwdAdapter<PwdInfo> pwdAdapter;
    /**
     * Holds only records of type "3" from the password list reply; its size is checked against the
     * limit of 10 before adding.
     */
    List<PwdInfo> pwdList = new ArrayList<>();
    DeviceBean bean;
    int selectedPosition = -1;

    /**
     * Collects records of type "4" from each list reply; entries are appended on every refresh and
     * the list is not cleared.
     */
    List<PwdInfo> offlinePwdList = new ArrayList<>();

    String password;
    /**
     * Picks the "type" value sent with the offline password request: "1" when true, "0" when
     * false.
     */
    boolean newVersion = true;
    boolean resumed = false;
    /**
     * Validity window in epoch milliseconds; validTo is always set to validFrom plus 3,600,000 ms,
     * which is one hour.
     */
    long validFrom;
    long validTo;

    // 0:请求密码列表   1:删除某个密码   2:新增看房密码    3:清空密码   4:新增离线密码
    int requestType = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_see_house_pwd;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        tvtitle.setText(R.string.seehousepwd);
        bean = (DeviceBean) getIntent().getSerializableExtra("bean");
        btnright.setVisibility(View.GONE);

        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.add);

        // Gives every row one red "delete" swipe action 90 dp wide; its clicks are handled in
        // setupMenuListener.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());

                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dp2px(SeeHousePwdActivity.this, 90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.delete));

                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        seehousepwdlistview.setMenuCreator(creator);
        pwdAdapter = new PwdAdapter<>(this, pwdList);

        seehousepwdlistview.setAdapter(pwdAdapter);

        setupMenuListener();

        // Loads the list as soon as the screen is built, with the loading dialog shown until the
        // callback or onStatus hides it.
        requestPwdList();
    }

    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnRight})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:

                finish();
                break;

            case R.id.btnRight:

                // The add button is refused once 10 viewing passwords are listed.
                if (pwdList.size() >= 10) {
                    ToastUtil.show(this, R.string.tips_seehousepwd_length);
                } else {

                    if (bean.getVersion() != null && !bean.getVersion().equals("")) {

                        // Strips the dots and then the first character to get a number. For
                        // example, "V1.3.0" becomes "V130", then "130", which is at least 130, so
                        // newVersion is true. A string without dots keeps its digits after the
                        // first character.
                        String tmp = bean.getVersion().replace(".", "");
                        String version = tmp.substring(1, tmp.length());
                        // If the remaining text has non-digits, parseInt throws. A null or empty
                        // version skips this check and leaves newVersion at its previous value.
                        if (!version.equals("") && Integer.parseInt(version) >= 130) {
                            Log.e("dfc", "sssss------------>" + version);
                            newVersion = true;
                        } else {
                            newVersion = false;
                        }
                    }
                    Log.e("dfc", "<------version---->" + (bean.getVersion() != null));
                    // Adding fetches a server-issued offline password instead of creating one on
                    // the device.
                    requestHistoryPwds();
                }
                break;
        }
    }

    /**
     * Generates a random six-digit code, starts the window now, and shows a dialog; confirming
     * sets the end one hour later and dispatches the add.
     */
    private void showAddPwdDialog() {
        validFrom = System.currentTimeMillis();
        password = generateRandomPwd();
        StringBuffer buffer = new StringBuffer().append(getResources().getString(R.string.tips_seehousepwd))
                .append(password + "\r\n")
                .append(getResources().getString(R.string.tips_seehousepwd2));
        TipsDialogs.showConfirmDialog(this, buffer.toString(), getResources().getString(R.string.add), new TipsDialogs.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestType = 2;
                Log.e("dfc", DateUtil.formatDateTime(validFrom));
                validTo = validFrom + 3600 * 1000;
                dispatchAddPwd();
            }
        });
    }

    /**
     * With a gateway id, the add goes to the server as an order; without one, it goes through a
     * direct Bluetooth connection.
     */
    private void dispatchAddPwd() {
        if (bean.getGatewayId() != null && !bean.getGatewayId().equals("")) {
            requestAddPwd();
        } else {
            connectDevice();
        }
    }

    private void requestAddPwd() {
        requestType = 2;

        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("id", bean.getId());
        // Order code 4 carries the lock key, a name built from the serial number, the window start
        // and end in milliseconds as decimal strings, and the generated password.
        map.put("order", LockProtocol.buildJsonRequest(4, bean.getKey(), "DoDo-" + bean.getSerialNo(), "",
                "" + validFrom, "" + validTo, password, ""));

        HttpClient.request(this, ApiUrls.orderUrl, map, callback, this, true);
    }

    /**
     * Sends order code 6 with "0" as its last argument. A successful reply (requestType 3) then
     * triggers requestDeletePwd for the selected row.
     */
    private void requestClearPwds() {
        requestType = 3;

        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("id", bean.getId());
        map.put("order", LockProtocol.buildJsonRequest(6, bean.getKey(), "DoDo-" + bean.getSerialNo(), "",
                "", "", "", "0"));

        HttpClient.request(this, ApiUrls.orderUrl, map, callback, this, true);
    }

    /**
     * Needs selectedPosition to point at a valid row, because it is read without a range check.
     * The result arrives as requestType 1 and removes that row.
     */
    private void requestDeletePwd() {

        PwdInfo info = pwdAdapter.getItem(selectedPosition);

        requestType = 1;

        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("id", bean.getId());
        map.put("order",
                LockProtocol.buildJsonRequest(6, bean.getKey(),
                        bean.getName(), "", "",
                        "", "", info.getInnerId()));

        HttpClient.request(this, ApiUrls.orderUrl, map, callback, this, true);
    }

    private String generateRandomPwd() {

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            // Each digit is drawn from 0 to 9, and digits are concatenated as text, so leading
            // zeros stay. For example, "047193" is possible, out of 1,000,000 codes.
            buffer.append(new SecureRandom().nextInt(10));
        }

        return buffer.toString();
    }

    /**
     * Stores the swiped row in selectedPosition so later steps and replies know which password to
     * remove.
     */
    private void setupMenuListener() {
        seehousepwdlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu,
                          int index) {
                Log.e("dfc", "position-------->" + position);
                selectedPosition = position;
                requestType = 1;

                // No gateway id (null or empty) takes the direct server delete by record id.
                if (bean.getGatewayId() == null || bean.getGatewayId().equals("")) {
                    PwdInfo info = pwdAdapter.getItem(position);
                    requestDeleteById(info);
                } else {
                    // Gateway locks go through two server steps: an order-6 request with "0", then
                    // an order-6 request with the row's inner id.
                    requestClearPwds();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Deletes the record on the server by its own id and the lock's sn. The reply is read as
     * requestType 1 and removes selectedPosition from the list.
     */
    private void requestDeleteById(PwdInfo info) {

        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("passwordid", "" + info.getId());
        map.put("sn", bean.getSn());

        HttpClient.request(this, ApiUrls.deletePwdUrl, map, callback, this, true);
    }

    /**
     * The reply is split by record type in the callback; pwdList is cleared first, so repeated
     * calls do not duplicate rows.
     */
    private void requestPwdList() {
        requestType = 0;

        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn", bean.getSn());

        HttpClient.request(this, ApiUrls.pwdListUrl, map, callback, this, true);
    }

    /**
     * Asks the server for a one-hour offline password starting now. pwdtype is always "3", and
     * type follows newVersion.
     */
    private void requestHistoryPwds() {
        validFrom = System.currentTimeMillis();
        validTo = validFrom + 3600 * 1000;
        loadingDialog.show();
        requestType = 4;

        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn", bean.getSn());
        map.put("fromtime", DateUtil.formatDateTime(validFrom));
        // Appending ":59:59" to the hour-level form of validTo pushes the requested end to the
        // last second of that hour. For example, a start at 10:20 gives validTo at 11:20 and an
        // end of 11:59:59.
        map.put("totime", DateUtil.formatToHour(validTo) + ":59:59");
        if (newVersion) {
            map.put("type", "1");
        } else {
            map.put("type", "0");
        }
        map.put("pwdtype", "3");

        HttpClient.request(this, ApiUrls.offlinePwdUrl, map, callback, this, true);
    }

    /**
     * Registers on the server the password the lock just stored, with the slot number the lock
     * reported as innerId. times is 255, the timeout is 5000, and from/to are validFrom and
     * validTo formatted as date-time strings.
     */
    private void uploadPwd(String innerid) {

        requestType = 2;

        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn", bean.getSn());
        map.put("type", "3");
        map.put("password", password);
        map.put("deviceid", bean.getId());
        map.put("innerId", "" + innerid);
        map.put("timeout", "5000");
        map.put("times", "255");
        map.put("from", "" + DateUtil.formatDateTime(validFrom));
        map.put("to", "" + DateUtil.formatDateTime(validTo));

        HttpClient.request(this, ApiUrls.sendPwdUrl, map, callback, this, true);
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every HTTP request in this screen shares this callback. The reply is interpreted by whatever
     * requestType holds when it arrives, and an empty or null body does nothing beyond hiding the
     * loading dialog.
     */
    HttpCallback callback = new HttpCallback() {

        @Override
        public void onSuccess(String response) {
            hideLoading();
            if (response != null && !response.equals("")) {
                Log.e("dfc", "<string------->" + response);
                if (requestType == 0) {
                    PwdListResponse pwdRes = JsonParser.getInstance().fromJson(response, PwdListResponse.class);
                    if (pwdRes.getCode() == 0) {
                        pwdList.clear();

                        // Only types "3" and "4" are kept; records of any other type are dropped.
                        for (PwdInfo info : pwdRes.getData()) {
                            if (info.getType().equals("3")) {
                                pwdList.add(info);
                            }

                            if (info.getType().equals("4")) {
                                offlinePwdList.add(info);
                            }
                        }
                        pwdAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(SeeHousePwdActivity.this, R.string.tips_add_failed);
                    }
                } else if (requestType == 1) {
                    BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (baseResponse.getCode() == 0) {
                        // Removes the row by the stored index after a code 0 reply. On both
                        // success and failure, the index is reset to -1 afterwards.
                        pwdList.remove(selectedPosition);
                        pwdAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(SeeHousePwdActivity.this, R.string.tips_delete_failed);
                    }
                    selectedPosition = -1;
                } else if (requestType == 2) {

                    StringBuffer buffer = new StringBuffer().append(getResources().getString(R.string.tips_seehouse));
                    TipsDialogs.showConfirmDialog(SeeHousePwdActivity.this, buffer.toString(),
                            getResources().getString(R.string.sure),
                            new TipsDialogs.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    StringBuffer buffer = new StringBuffer()
                                            .append(getResources().getString(R.string.tips_seehousepwd))
                                            .append(password + "\r\n")
                                            .append(getResources().getString(R.string.tips_seehousepwd2));

                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                    intent.putExtra("sms_body", buffer.toString());
                                    startActivity(intent);
                                }
                            });

                    // After showing the SMS prompt, the list is reloaded. pwdUploaded is reset so
                    // the next Bluetooth add can upload again.
                    hideLoading();
                    requestPwdList();
                    pwdUploaded = false;

                } else if (requestType == 3) {
                    // A successful first step of the gateway delete chains straight into deleting
                    // the selected row's inner id.
                    requestDeletePwd();
                } else if (requestType == 4) {
                    PasswordRequest resp = JsonParser.getInstance().fromJson(response, PasswordRequest.class);
                    if (resp.getCode() == 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(getResources().getString(R.string.tips_seehousepwd));
                        buffer.append(resp.getPassword() + "\r\n");
                        buffer.append(getResources().getString(R.string.validtime) + DateUtil.formatToMinute(validFrom) + "\r\n");
                        // The message shows the start to the minute and the end as the hour of
                        // validTo plus ":59", which matches the end time sent in the request.
                        buffer.append(getResources().getString(R.string.overtime) + DateUtil.formatToHour(validTo) + ":59\r\n");

                        final String smsBody = buffer.toString();

                        // Confirming opens the SMS app with the built text; the list is refreshed
                        // whether or not the user sends it.
                        TipsDialogs.showConfirmExtraDialog(SeeHousePwdActivity.this, buffer.toString(), "", new TipsDialogs.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                                intent.putExtra("sms_body", smsBody);
                                startActivity(intent);
                            }
                        });

                        hideLoading();
                        requestPwdList();
                    } else {
                        ToastUtil.show(SeeHousePwdActivity.this, R.string.tips_getoffline_failed);
                    }
                }
            }
        }

        @Override
        public void onJsonResponse(JSONObject response) {

        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(SeeHousePwdActivity.this, R.string.connect_failed_tips);
            hideLoading();
        }

        @Override
        public void onStatus(int status) {
            // Status 1 only closes the loading dialog; other status values are ignored.
            if (status == 1) {
                hideLoading();
            }
        }
    };

    /**
     * A lock already in the connection pool, keyed by sn, gets the key frame at once. Otherwise a
     * connection is opened using sn both as the address and as the extra tag. The key frame is
     * then sent by the handler after notifications are enabled.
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

    /**
     * Dispatches on byte 5 and byte 6 of the lock's reply and uses requestType to decide the next
     * frame. The reply must be at least 7 bytes long, and 9 bytes for the 'D' branch.
     */
    private void handleReceivedData(byte[] data) {
        Log.e("dfc", "<--buflength--->" + LockProtocol.toSpacedHex(data));
        if (data[5] == (byte) 0x10) {
            if (data[6] == (byte) 'A') {
                // Byte 1 equal to 1 ends the exchange with an "add failed" toast; any other value
                // moves on to the operation-specific frame.
                if (data[1] == 1) {
                    hideLoading();
                    ToastUtil.show(this, R.string.tips_add_failed);

                } else {
                    // For a delete, the row's inner id string is parsed and cast to one byte, so
                    // ids above 127 wrap to negative bytes.
                    if (requestType == 1) {
                        PwdInfo info = pwdAdapter.getItem(selectedPosition);
                        BleManager.write(
                                LockProtocol.buildCodeFrameB((byte) Integer
                                        .parseInt(info.getInnerId())),
                                bean.getSn());
                    } else if (requestType == 2) {
                        sendTimedPwd();
                    }
                }

            }
        } else if (data[5] == (byte) 0x02) {
            // 'E' means the device step of the delete is done, and the record is then removed on
            // the server by id.
            if (data[6] == (byte) 'E') {
                PwdInfo info = pwdAdapter.getItem(selectedPosition);
                requestDeleteById(info);
            } else if (data[6] == (byte) 'D') {
                Log.e("dfc", "<------------->" + data.length);

                // A value of 0xFF in byte 8 stops the add with the count-limit toast. Any other
                // value is the slot number passed on, in signed decimal, as the inner id.
                if (data[8] == (byte) 0xFF) {
                    hideLoading();
                    ToastUtil.show(this, R.string.tips_pwdcountlimit);

                } else {

                    // The pwdUploaded flag lets only the first 'D' reply upload the password, so a
                    // repeated notification does not register it twice.
                    if (!pwdUploaded) {
                        pwdUploaded = true;
                        uploadPwd("" + data[8]);
                    }
                }
            }
        }
    }

    private void sendTimedPwd() {
        String initValidFrom = "2018-01-01 00:00:00";
        long interval = 60;
        long baseTime = DateUtil.parseDateTime(initValidFrom);

        // Converts the start into whole minutes since the fixed base date. For example, a start
        // exactly one day after the base gives 1440.
        long datePeriod = (validFrom - baseTime) / 1000 / 60;
        // The end is 6 × 60 = 360 minutes after the start. For example, 1440 becomes 1800.
        long dateOverPeriod = datePeriod + (interval * 6);

        Log.e("dfc", "<ddd----->" + DateUtil.formatDateTime(baseTime + 60L * datePeriod * 1000L));

        LockProtocol.buildScheduleFrame(false, password, datePeriod, dateOverPeriod);

        // The frame holds the password and both minute offsets; the lock's 'D' reply then drives
        // uploadPwd.
        BleManager.write(LockProtocol.buildScheduleFrame(false, password, datePeriod, dateOverPeriod), bean.getSn());

    }

    @Override
    public void onScanFinished(List<BluetoothDevice> devices) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onDataReceived(BleResponse bleResponse, Object extra) {
        handleReceivedData(bleResponse.getData());
    }

    @Override
    public void onConnectionStateChanged(boolean connectStatus, Object extra) {
        // Only a lost or failed connection is acted on; a successful connect waits for service
        // discovery and notify callbacks.
        if (!connectStatus) {
            ToastUtil.show(this, R.string.tips_connectblefailed);
            hideLoading();
        }
    }

    boolean pwdUploaded = false;
    /**
     * Each message writes the key frame to the lock. While the pooled connection still reports not
     * connected, it reschedules itself every 10 seconds; it needs an entry for sn in the pool.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("dfc", "handler--------->");
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()),
                    bean.getSn());

            // keep resending the key frame until the connection reports ready
            if (!(BleConnectionPool.get(bean.getSn()).isConnected())) {
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };

    @Override
    public void onWriteResult(boolean sendSuccess, Object extra) {
        Log.e("dfc", "指令发送状态:" + sendSuccess);
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> bluetoothGattServices, Object extra) {
        BleCommand command = new BleCommand();
        command.setServiceUuid(BleUuids.SERVICE_UUID);
        command.setWriteUuid(BleUuids.WRITE_UUID);
        command.setNotifyUuid(BleUuids.NOTIFY_UUID);
        command.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
        // Points the library at the lock's service, write, notify and descriptor UUIDs for the
        // connection identified by extra.
        BleManager.setCommand(command, extra);
    }

    @Override
    public void onReadData(BleResponse response, Object extra) {

    }

    @Override
    public void onNotifyEnabled(boolean enable, Object extra) {
        if (enable) {
            // Once notifications are on, the mode is set to 2 and the first key frame is sent 200
            // ms later through the handler.
            BleManager.setMode(2, extra);

            handler.sendEmptyMessageDelayed(0, 200);
        }
    }
}
