/*
 * Enrolls a fingerprint on a lock in three steps: it asks the server for a finger id, writes that
 * id to the lock over Bluetooth, and once the lock confirms, reports the named finger back to the
 * server. One HTTP callback serves both requests, and the shared mode field tells it which request
 * answered: 0 for the id request, 1 for the report. Bluetooth replies arrive through
 * onDataReceived and are parsed by handleBleResponse, which drives the next step. Two handlers
 * pace the exchange: one resends the key frame while the device is not connected, and the other
 * times out the lock's reply.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.FingerIdResponse;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import io.javac.ManyBlue.BleManager;
import io.javac.ManyBlue.bean.BleCommand;
import io.javac.ManyBlue.bean.BleResponse;
import io.javac.ManyBlue.callback.listener.BleConnectListener;
import io.javac.ManyBlue.callback.listener.BleConnectListener2;
import io.javac.ManyBlue.connection.BleConnectionPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddFingerActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {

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
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.tvfingername)
    EditText tvfingername;
    @BindView(R.id.btnsure)
    Button btnsure;

    /**
     * The starting intent must carry a DeviceBean under "bean"; every request and Bluetooth call
     * reads its sn, which is also the connection-pool key and both arguments to connect.
     */
    DeviceBean bean;
    /**
     * True while the name field holds a non-blank name; it sets the submit button's look and gates
     * the click on it.
     */
    boolean nameEntered = false;
    int unusedCounter = 0;


    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_add_finger;
    }

    @Override
    protected void initData() {
        // The dialog cannot be cancelled by the user, so it closes only when the code calls
        // dismissLoading.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        bean = (DeviceBean) getIntent().getSerializableExtra("bean");
        tvtitle.setText(R.string.addfinger);
        tvfingername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The name is trimmed when sent, so a name made only of spaces does not count.
                if (s.toString().trim().length() > 0) {
                    nameEntered = true;
                } else {
                    nameEntered = false;
                }
                updateSubmitButton();
            }
        });
    }

    /**
     * Only the background drawable changes; the button stays enabled, and onClickView ignores the
     * click while no name is entered.
     */
    private void updateSubmitButton() {
        if (nameEntered) {
            btnsure.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnsure.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.btnleft, R.id.btnsure, R.id.leftlayout})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btnsure:
                if (nameEntered) {
                    // The dialog shown here stays up through the whole Bluetooth exchange, until
                    // the report answers or a step fails.
                    requestFingerId();
                }
                break;


        }
    }

    private void sendAddFingerInfo(String innerId) {
        // Setting mode before the request makes the shared callback parse the reply as a
        // BaseResponse and finish the screen on code 0.
        mode = 1;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", bean.getSn());
        params.put("name", tvfingername.getText().toString().trim());
        // innerId is the value the server returned for the id request, the same number written to
        // the lock in the id-set frame.
        params.put("innerId", "" + innerId);
        HttpClient.request(this, ApiUrls.ADD_FINGER, params, callback, this, true);
    }

    private void requestFingerId() {
        // Mode 0 makes onSuccess parse the reply as a FingerIdResponse and go on to connectDevice.
        mode = 0;
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", bean.getSn());
        HttpClient.request(this, ApiUrls.GET_FINGER_ID, params, callback, this, true);
    }

    private void connectDevice() {
        Log.e("dfc", "connect22222222222");
        // With a pooled connection already present, the key frame is written at once; otherwise it
        // is written later from connectHandler, after the services are set and notifications are
        // enabled.
        if (BleConnectionPool.connections.containsKey(bean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
            Log.e("dfc", "connect33333333333");
        } else {
            Log.e("dfc", "connect4444444444444");
            BleManager.connect(bean.getSn(), bean.getSn());// 用mac作为标识
        }
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject result) {

        }

        @Override
        public void onSuccess(String result) {

            // A null or empty body is ignored, and the dialog is not dismissed.
            if (result != null && !result.equals("")) {
                if (mode == 0) {
                    Log.e("dfc", "<---addfingerstring---------->" + result);
                    FingerIdResponse response = JsonParser.getInstance().fromJson(result, FingerIdResponse.class);
                    if (response.getCode() == 0) {
                        // Stored for handleBleResponse, which parses it as an int when it builds
                        // the id-set frame.
                        innerId = response.getInnerId();
                        connectDevice();
                    } else {
                        dismissLoading();
                        ToastUtil.show(AddFingerActivity.this, R.string.tips_add_failed);
                    }

                } else if (mode == 1) {
                    // The guard is cleared whatever the result, here and on a failed request, so a
                    // failed report can be sent again on the next success frame from the lock.
                    adding = false;
                    dismissLoading();
                    BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                    Log.e("dfc", "addfingerover--------->" + response.getCode());
                    if (response.getCode() == 0) {
                        ToastUtil.show(AddFingerActivity.this, R.string.tips_add_success);
                        // RESULT_OK tells the calling screen that a finger was added.
                        AddFingerActivity.this.setResult(RESULT_OK);
                        AddFingerActivity.this.finish();

                    } else {
                        ToastUtil.show(AddFingerActivity.this, R.string.tips_add_failed);
                    }
                }
            }

        }

        @Override
        public void onError(VolleyError error) {
            adding = false;
            ToastUtil.show(AddFingerActivity.this, R.string.connect_failed_tips);
            dismissLoading();

        }

        @Override
        public void onStatus(int status) {
            switch (status) {
                // Status 1 from HttpClient clears the guard and closes the dialog; other statuses
                // are ignored.
                case 1:
                    adding = false;
                    dismissLoading();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set just before each request by requestFingerId or sendAddFingerInfo; since one callback
     * serves both, a reply that arrives after mode has changed is parsed as the newer kind.
     */
    int mode = 0;
    /**
     * Blocks a second report while one is in progress; cleared whenever the report finishes,
     * errors, or gets status 1.
     */
    boolean adding = false;

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    int timeoutCounter = 0;
    /**
     * Cleared when the id-set frame is sent and set when the lock's 0x02/0x62 reply arrives; the
     * polling stops once it is true.
     */
    boolean responseReceived = false;

    // Polls once a second; dismisses the loading dialog after 30 seconds without a reply.
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!responseReceived) {
                // Trace: the first message, 1 s after the id-set frame, sees 0 and reschedules;
                // the counter reaches 30 on the 31st message, about 31 s in, and then the dialog
                // closes with no further retry.
                if (timeoutCounter == 30) {
                    dismissLoading();
                    timeoutCounter = 0;
                } else {
                    timeoutHandler.sendEmptyMessageDelayed(1, 1000);
                    timeoutCounter++;
                }
            } else {
                timeoutCounter = 0;
            }


        }
    };

    // Sends the key frame and retries while the device is not connected.
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("dfc", "handler--------->");
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
            // Each pass writes the frame first and then checks the connection, so the loop ends on
            // the first pass that finds the device connected and otherwise re-arms every 10 s.
            if (!BleConnectionPool.get(bean.getSn()).isConnected()) {
                connectHandler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };


    /**
     * Reads fixed byte offsets, so a frame must hold at least 7 bytes, or 8 for the 0x02 branch;
     * other values in bytes 5 and 6 are ignored.
     */
    private void handleBleResponse(byte[] buf) {
        Log.e("dfc", "<--buflength--->" + LockProtocol.toSpacedHex(buf));
        if (buf[5] == 0x10) {

            if (buf[6] == 0x41) {
                // When byte 1 is 0x01, the exchange stops and only the dialog is closed; any other
                // value goes on to write the id.
                if (buf[1] == 0x01) {
                    dismissLoading();
                } else {
                    Log.e("dfc", "<--sendaddfinger--->" + LockProtocol.toSpacedHex(LockProtocol.buildIdSetFrame(Integer.parseInt(innerId))));
                    // Integer.parseInt throws if innerId is not a decimal integer, so this step
                    // depends on the server returning a numeric id.
                    BleManager.write(LockProtocol.buildIdSetFrame(Integer.parseInt(innerId)), bean.getSn());
                    timeoutCounter = 0;
                    responseReceived = false;
                    // Starts the timeout polling for the lock's reply to the id-set frame.
                    timeoutHandler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        } else if (buf[5] == 0x02) {
            if (buf[6] == 0x62) {
                // Removing the pending poll first keeps the timeout from closing the dialog while
                // the report request is running.
                timeoutHandler.removeMessages(1);
                responseReceived = true;
                // 0xff in byte 7 is the only failure value checked; any other value counts as
                // success.
                if (buf[7] == (byte) 0xff) {
                    dismissLoading();
                    ToastUtil.show(this, R.string.tips_add_failed);
                } else {
                    ToastUtil.show(this,LockProtocol.toSpacedHex(buf)+ "<-----addfingerid-------->" + adding);
                    // Report the finger to the server only once.
                    if (adding) {
                        return;
                    }
                    adding = true;
                    sendAddFingerInfo(innerId);
                }

            }
        }

    }

    String innerId;

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onDataReceived(BleResponse response, Object tag) {
        handleBleResponse(response.getData());
    }

    @Override
    public void onReadData(BleResponse response, Object tag) {

    }

    @Override
    public void onConnectionStateChanged(boolean isConnected, Object tag) {
        // A disconnect only closes the dialog; any retry already queued in connectHandler stays
        // pending.
        if (!isConnected) {
            dismissLoading();
        }
    }

    @Override
    public void onWriteResult(boolean success, Object tag) {

    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services, Object tag) {
        // Tells the library which service and characteristics to use for the connection identified
        // by tag, which is the sn passed to connect.
        BleCommand bleCommand = new BleCommand();
        bleCommand.setServiceUuid(BleUuids.SERVICE_UUID);
        bleCommand.setNotifyUuid(BleUuids.NOTIFY_UUID);
        bleCommand.setWriteUuid(BleUuids.WRITE_UUID);
        bleCommand.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
        BleManager.setCommand(bleCommand, tag);
    }

    @Override
    public void onNotifyEnabled(boolean opened, Object tag) {
        if (opened) {
            // After notifications are on, the key frame is sent 200 ms later through
            // connectHandler instead of right away.
            BleManager.setMode(2, tag);
            connectHandler.sendEmptyMessageDelayed(0, 200);
        }

    }

    @Override
    public void onScanFinished(List<BluetoothDevice> list) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending key-frame retries so they do not write to the lock after the screen is
        // gone.
        connectHandler.removeCallbacksAndMessages(null);
    }
}
