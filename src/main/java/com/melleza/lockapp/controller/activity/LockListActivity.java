/*
 * Scans for Bluetooth LE locks whose names match the kind chosen by the caller, then pairs a
 * selected lock and registers it with a server-side group. queryLockInfo fetches the lock's key,
 * data blocks and entries from the server, and a good reply connects to the lock. Once
 * notifications are on, a status query starts a reply-driven exchange in handleLockResponse, where
 * each lock reply causes the next frame to be written. The lock's reported version goes to
 * addLockToGroup, whose reply opens the naming screen. The shared HTTP callback uses mode to tell
 * which request answered, and busy blocks a second query until the current one ends.
 */
package com.melleza.lockapp.controller.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.melleza.lockapp.BleUuids;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.adapter.LeLockAdapter;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.PwdList;
import com.melleza.lockapp.model.PwdList.PwdItem;
import com.melleza.lockapp.protocol.DateUtil;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements both ManyBlue listener interfaces, so scan results, connection events and lock
 * replies all arrive on this instance; the fields below hold the state of one pairing at a time.
 */
public class LockListActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {

    private static final long SCAN_TIMEOUT_MS = 40000;
    List<BluetoothDevice> devices = new ArrayList<>();
    LeLockAdapter lockAdapter;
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
    @BindView(R.id.locklistview)
    ListView locklistview;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Records whether scanning was last started or stopped through setScanning; the search button
     * reads it to decide which way to toggle.
     */
    private boolean scanning;
    /**
     * Bluetooth address of the lock being paired; it is also the connection tag passed to
     * BleManager and the target of every frame written.
     */
    private String deviceSn;
    private String deviceName;
    String groupId;
    /**
     * Lock kind from the launching intent, compared as "1", "2" or "3"; it picks the device-name
     * filter and chooses branches in the pairing exchange.
     */
    String type;
    private Handler handler;
    String lockType;
    String pendingSn;
    String pendingName;
    /**
     * Server data for the lock being paired: key, hex block data and auth data taken from the
     * reply's last item, plus the remaining items.
     */
    PwdList lockInfo;
    /**
     * 0 while the lock query is outstanding, 1 once addLockToGroup has been sent; requestCallback
     * branches on it.
     */
    int mode = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_lock_list;
    }

    /**
     * The list adapter is bound before the enabled check, and scanning starts only once location
     * permission is known; below Android 6.0 no runtime permission is requested.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void initData() {
        if (!isBleSupported()) {
            finish();
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.blelocklist);
        btnright.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.serach);
        groupId = getIntent().getStringExtra("groupid");
        type = getIntent().getStringExtra("type");
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        lockAdapter = new LeLockAdapter(this, devices, 0);
        locklistview.setAdapter(lockAdapter);
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.ble_close, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setScanning(true);
            // The loading dialog closes after 40 seconds unless a matching device or the end of
            // the scan dismisses it sooner.
            loadingDialog.showWithTimeout(40000);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            setScanning(true);
            loadingDialog.showWithTimeout(40000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the location request code is handled.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            // An empty result array counts as a denial, so no scan starts.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Log.e("dfc", "22333333444445555556666777");
                Toast.makeText(this, R.string.no_required_permission, Toast.LENGTH_SHORT).show();
            } else {
                Log.e("dfc", "1111111111111222222222");
                setScanning(true);
                loadingDialog.showWithTimeout(40000);
            }
        }
    }

    /**
     * Keeps the flag, the BleManager scan and the button label (pause while scanning, search
     * otherwise) in step.
     */
    private void setScanning(boolean enable) {
        if (enable) {
            scanning = true;
            BleManager.startScan();
            btnRight.setText(R.string.pause);
            return;
        }
        scanning = false;
        BleManager.stopScan();
        btnRight.setText(R.string.serach);
    }

    @OnClick({R.id.leftlayout, R.id.btnRight, R.id.btnleft})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                return;
            case R.id.btnRight:
                if (scanning) {
                    setScanning(false);
                    return;
                } else {
                    setScanning(true);
                    return;
                }
            default:
                return;
        }
    }

    /**
     * mac is both the address and the tag passed to connect, so listener callbacks receive it back
     * as object; an existing pooled connection skips straight to the status query.
     */
    public void connectDevice(String mac) {
        if (BleConnectionPool.connections.containsKey(mac)) {
            Log.e("dfc", "connect222222223333333333");
            BleManager.write(LockProtocol.buildStatusQuery(), mac);
            return;
        }
        Log.e("dfc", "conect4444333333------->" + mac);
        BleManager.connect(mac, mac);
    }

    /**
     * Does nothing while busy. Example: sn "aa:bb:cc:dd:ee:ff" sends mac "AABBCCDDEEFF". busy
     * stays set until an error, a failing reply, a connection failure or the add reply clears it.
     */
    public void queryLockInfo(String sn, String name) {
        Log.e("dfc", "<--------sn-------->" + sn);
        if (!this.busy) {
            this.busy = true;
            this.scanning = false;
            setScanning(false);
            this.mode = 0;
            loadingDialog.show();
            this.deviceSn = sn;
            this.deviceName = name;
            Map<String, String> params = new HashMap<>();
            params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
            params.put("sn", sn);
            params.put("name", name);
            params.put("mac", sn.replace(":", "").toUpperCase());
            HttpClient.request(this, ApiUrls.queryLockUrl, params, this.requestCallback, this, true);
        }
    }

    /**
     * Called from handleLockResponse, with a version read from the lock or, for kind "3", a fixed
     * one; it sends deviceName stored by queryLockInfo, so it must follow that call.
     */
    public void addLockToGroup(String sn, String version) {
        this.mode = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", sn);
        params.put("name", this.deviceName);
        params.put("groupid", this.groupId);
        params.put("type", this.type);
        params.put("mac", sn.replace(":", "").toUpperCase());
        params.put("version", version);
        HttpClient.request(this, ApiUrls.addLockUrl, params, this.requestCallback, this, true);
    }

    /**
     * Shared by both requests; mode, set just before each request, decides how onSuccess reads the
     * reply.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onStatus(int status) {
            // Status 1 closes the dialog; any other status leaves it showing.
            if (status == 1) {
                LockListActivity.this.dismissProgress();
            }
        }

        @Override
        public void onJsonResponse(JSONObject json) {
        }

        @Override
        public void onSuccess(String result) {
            Log.e("dfc","<lockliststring--------->"+result);
            if (result != null && !result.equals("")) {
                if (LockListActivity.this.mode == 0) {
                    // Code 0 means success, and the last item is read as key, hex data and auth
                    // data rather than as an entry: items [e1, e2, k] leave lockInfo built from k
                    // with items [e1, e2].
                    PwdList pwdList = JsonParser.getInstance().fromJson(result, PwdList.class);
                    if (pwdList.getCode() == 0) {
                        if (LockListActivity.this.lockInfo != null) {
                            LockListActivity.this.lockInfo = null;
                        }
                        LockListActivity.this.lockInfo = new PwdList();
                        LockListActivity.this.lockInfo.setKey(((PwdItem) pwdList.getItems().get(pwdList.getItems().size() - 1)).getKey());
                        LockListActivity.this.lockInfo.setHexData(((PwdItem) pwdList.getItems().get(pwdList.getItems().size() - 1)).getHexData());
                        LockListActivity.this.lockInfo.setAuthData(((PwdItem) pwdList.getItems().get(pwdList.getItems().size() - 1)).getAuthData());
                        pwdList.getItems().remove(pwdList.getItems().size() - 1);
                        LockListActivity.this.lockInfo.setItems(pwdList.getItems());
                        LockListActivity.this.connectDevice(LockListActivity.this.deviceSn);
                    } else {
                        LockListActivity.this.dismissProgress();
                        // Code 121 gets its own message; every other non-zero code shows the
                        // generic one.
                        if (pwdList.getCode() == 121) {
                            ToastUtil.show(LockListActivity.this, R.string.tips_hadlock);
                        } else {
                            ToastUtil.show(LockListActivity.this, R.string.tips_nolock);
                        }
                        LockListActivity.this.busy = false;
                    }
                    // The transfer counters are reset after every query reply, so a later pairing
                    // starts from page 0 and block 0, gathers its entries again, with sending cleared.
                    LockListActivity.this.allPagesSent = false;
                    LockListActivity.this.listRequested = false;
                    LockListActivity.this.pageIndex = 0;
                    LockListActivity.this.blockIndex = 0;
                    LockListActivity.this.finished = false;
                    LockListActivity.this.sending = false;
                } else if (LockListActivity.this.mode == 1) {
                    // Any add reply ends the pairing, so busy is cleared whether the add succeeded
                    // or failed.
                    LockListActivity.this.dismissProgress();
                    LockListActivity.this.busy = false;
                    if (JsonParser.getInstance().fromJson(result, BaseResponse.class).getCode() == 0) {
                        ToastUtil.show(LockListActivity.this, R.string.tips_add_success);
                        // The lock is added under its Bluetooth name; the name screen lets the user change it.
                        Intent intent = new Intent(LockListActivity.this, AddLockNameActivity.class);
                        intent.putExtra("sn", LockListActivity.this.deviceSn);
                        intent.putExtra("name", LockListActivity.this.deviceName);
                        LockListActivity.this.startActivity(intent);
                        // RESULT_OK tells the caller a lock was added.
                        LockListActivity.this.setResult(RESULT_OK);
                        LockListActivity.this.finish();
                        return;
                    }
                    ToastUtil.show(LockListActivity.this, R.string.tips_add_failed);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A network failure in either mode ends the attempt and allows a new query.
            ToastUtil.show(LockListActivity.this, R.string.connect_failed_tips);
            LockListActivity.this.dismissProgress();
            LockListActivity.this.busy = false;
        }
    };
    /**
     * 1-based number of the entry frame last sent; 0 until reply 84 starts the entry run.
     */
    private int pageIndex = 0;
    /**
     * 1-based number of the 12-byte block of dataBuffer being sent; block 13 is the last.
     */
    private int blockIndex = 0;
    boolean allPagesSent = false;
    boolean finished = false;
    boolean listRequested = false;
    /**
     * Type-3 items, gathered once per pairing when reply 84 arrives.
     */
    List<PwdItem> lockEntries = new ArrayList<>();
    /**
     * 150 bytes make 12 full 12-byte blocks plus a 6-byte tail.
     */
    byte[] dataBuffer = new byte[150];
    /**
     * Set when group 16 code 87 arrives; while set, codes 85 and 87 of group 2 are ignored.
     */
    boolean sending = false;

    private void dismissProgress() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    // Each reply from the lock (group in reply[5], code in reply[6]) triggers the next step of the pairing sequence.
    private void handleLockResponse(byte[] reply) {
        // A reply under 7 bytes cannot hold both group and code, so it is dropped.
        if (reply == null || reply.length < 7) {
            return;
        }
        Log.e("dfc", "<--lokclist--->" + LockProtocol.toSpacedHex(reply));
        byte functionCode;
        if (reply[5] == 16) {
            functionCode = reply[6];
            if (functionCode == 86) {
                BleManager.write(LockProtocol.buildKeyFrame(this.lockInfo.getKey()), this.deviceSn);
            } else if (functionCode == 87) {
                // Setting sending here means a repeated 87 does not send the add request or the
                // alternate key frame again.
                if (this.sending) {
                    return;
                }
                this.sending = true;
                if (this.type.equals("3")) {
                    addLockToGroup(this.deviceSn, "V1.3.0");
                } else {
                    LockProtocol.buildKeyFrameAlt(this.lockInfo.getKey());
                    BleManager.write(LockProtocol.buildKeyFrameAlt(this.lockInfo.getKey()), this.deviceSn);
                }
            }
            // Code 65 of group 16 reaches this point; kind "1" gets the hash frame, kind "2" the
            // auth frame, and kind "3" nothing.
            if (functionCode != 65) {
                return;
            }
            if (this.type.equals("1")) {
                BleManager.write(LockProtocol.buildHashFrame(), this.deviceSn);
            } else if (this.type.equals("2")) {
                BleManager.write(LockProtocol.buildAuthFrame(), this.deviceSn);
            }
        } else if (reply[5] == 2) {
            if (reply[6] == 74) {
                // The current time in milliseconds is sent as a decimal string.
                BleManager.write(LockProtocol.buildDateTimeFrame(System.currentTimeMillis() + ""), this.deviceSn);
            } else if (reply[6] == 65) {
                // Blocks the calling thread for 20 ms before the burst of frames below.
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Every type-0 item gets its own frame, written back to back; codes 82 and 83 do
                // the same for types 1 and 2.
                for (PwdItem p : this.lockInfo.getItems()) {
                    if (p.getType() == 0) {
                        BleManager.write(LockProtocol.buildTimeFrame(p.getPwd()), this.deviceSn);
                    }
                }
            } else if (reply[6] == 82) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (PwdItem p : this.lockInfo.getItems()) {
                    if (p.getType() == 1) {
                        BleManager.write(LockProtocol.buildTimeFrameB(p.getPwd()), this.deviceSn);
                    }
                }
            } else if (reply[6] == 83) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (PwdItem p : this.lockInfo.getItems()) {
                    if (p.getType() == 2) {
                        BleManager.write(LockProtocol.buildTimeFrameC(p.getPwd()), this.deviceSn);
                    }
                }
            } else if (reply[6] == 84) {
                // A repeated 84 does not restart the run; listRequested is cleared only after the
                // next query reply.
                if (this.listRequested) {
                    return;
                }
                this.lockEntries.clear();
                for (PwdItem p : this.lockInfo.getItems()) {
                    if (p.getType() == 3) {
                        this.lockEntries.add(p);
                    }
                }
                this.listRequested = true;
                this.pageIndex++;
                sendNextEntry();
            } else if (reply[6] == 85) {
                if (this.sending) {
                    return;
                }
                // With 3 entries: 84 sends entry 1, and each 85 then sends entry 2, entry 3, and
                // at pageIndex 4 the page-20 frame; the next 85 finds 4 > 3 and starts the data
                // blocks at block 1. allPagesSent stops later 85 replies from restarting them.
                if (this.pageIndex <= this.lockEntries.size()) {
                    this.pageIndex++;
                    sendNextEntry();
                } else if (!this.allPagesSent) {
                    this.allPagesSent = true;
                    this.blockIndex = 1;
                    parseHexData(this.lockInfo.getHexData());
                }
            } else if (reply[6] == 87) {
                if (this.sending) {
                    return;
                }
                // After block 13 one ack frame is sent, guarded by finished; any earlier 87 sends
                // the next block.
                if (this.blockIndex == 13) {
                    if (!this.finished) {
                        this.finished = true;
                        BleManager.write(LockProtocol.buildAckFrame(), this.deviceSn);
                    }
                } else {
                    this.blockIndex++;
                    sendNextBlock();
                }
            } else if (reply[6] == 99) {
                if (reply.length < 8) {
                    return;
                }
                // The length comes from a signed byte, so values of 128 and above read as negative
                // and are rejected. For example, a 12-byte reply with reply[7] = 4 copies bytes 8 to
                // 11.
                int len = reply[7];
                if (len < 0 || len > reply.length - 8) {
                    return;
                }
                byte[] data = new byte[len];
                System.arraycopy(reply, 8, data, 0, len);
                addLockToGroup(this.deviceSn, LockProtocol.bytesToChars(data));
            } else if (reply[6] == 102) {
                if (reply.length < 8) {
                    return;
                }
                // Same length-prefixed layout as code 99, and it also ends in addLockToGroup.
                int len = reply[7];
                if (len < 0 || len > reply.length - 8) {
                    return;
                }
                byte[] data = new byte[len];
                System.arraycopy(reply, 8, data, 0, len);
                addLockToGroup(this.deviceSn, LockProtocol.bytesToChars(data));
            }
        }
    }

    // Decodes the hex string into dataBuffer, then sends the current block.
    private void parseHexData(String hex) {
        // Two characters make one byte: "0aff" fills dataBuffer[0] and [1] from 10 and 255.
        // Integer division skips an odd trailing character.
        int i = 0;
        while (i < hex.length() / 2) {
            String element = hex.substring(i * 2, (i * 2) + 2);
            this.dataBuffer[i] = LockProtocol.lowestByte(Integer.parseInt(element, 16));
            i++;
        }
        sendNextBlock();
    }

    // Sends dataBuffer in 12-byte blocks; blockIndex is 1-based.
    private void sendNextBlock() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Block 12: 150 > 144, so bytes 132 to 143 go. Block 13: 150 > 156 fails but 144 <= 150,
        // so the 6 bytes 144 to 149 go. From block 14 on, neither branch sends.
        if (this.dataBuffer.length > this.blockIndex * 12) {
            byte[] data = new byte[12];
            System.arraycopy(this.dataBuffer, (this.blockIndex - 1) * 12, data, 0, 12);
            BleManager.write(LockProtocol.buildPayloadFrame(this.blockIndex, data), this.deviceSn);
        } else if ((this.blockIndex - 1) * 12 <= this.dataBuffer.length) {
            byte[] data = new byte[(this.dataBuffer.length - ((this.blockIndex - 1) * 12))];
            System.arraycopy(this.dataBuffer, (this.blockIndex - 1) * 12, data, 0, this.dataBuffer.length - ((this.blockIndex - 1) * 12));
            BleManager.write(LockProtocol.buildPayloadFrame(this.blockIndex, data), this.deviceSn);
        }
    }

    // Start and end are passed as minutes since 2018-01-01, the end 360 minutes after the start.
    private void sendNextEntry() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // pageIndex 1 sends lockEntries[0], so each entry goes with its 1-based position.
        if (this.lockEntries.size() >= this.pageIndex) {
            // Whole minutes from the reference time to now; the window sent spans 360 minutes, six
            // hours.
            long globalMinute = (DateUtil.now() - DateUtil.parseDateTime("2018-01-01 00:00:00")) / 1000 / 60;
            BleManager.write(LockProtocol.buildLongRangeFrame(this.pageIndex, this.lockEntries.get(this.pageIndex - 1).getPwd(), globalMinute, globalMinute + 360), this.deviceSn);
        } else if (this.pageIndex > this.lockEntries.size()) {
            long globalMinute = (DateUtil.now() - DateUtil.parseDateTime("2018-01-01 00:00:00")) / 1000 / 60;
            // Page 20 carries the twentieth entry, or all F when the list is shorter.
            BleManager.write(LockProtocol.buildLongRangeFrame(20, this.lockEntries.size() >= 20 ? this.lockEntries.get(19).getPwd() : "", globalMinute, globalMinute + 360), this.deviceSn);
        }
    }

    /**
     * Guards queryLockInfo so that a second pairing cannot start while one is running.
     */
    boolean busy = false;
    /**
     * Writes one status query per message and, while the pool reports the lock as not connected,
     * schedules another 10 s later. It is built without a Looper, so it runs on the thread that
     * created the activity.
     */
    Handler statusResendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleManager.write(LockProtocol.buildStatusQuery(), LockListActivity.this.deviceSn);
            if (!BleConnectionPool.get(LockListActivity.this.deviceSn).isConnected()) {
                sendEmptyMessageDelayed(0, 10000);
            }
        }
    };
    static long lastSendTime = 0;

    @Override
    public void onWriteResult(boolean success, Object object) {
        // Keeps only the latest write outcome.
        this.writeSucceeded = success;
    }

    @Override
    public void onDataReceived(BleResponse bleResponse, Object object) {
        // Every notified reply goes into the pairing exchange.
        handleLockResponse(bleResponse.getData());
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        // Unnamed devices are ignored; a kind other than "1", "2" or "3" lists nothing.
        if (device.getName() != null) {
            if (this.type.equals("1")) {
                addMatchingDevice(device, "dodo", "DoDo");
            } else if (this.type.equals("2")) {
                addMatchingDevice(device, "ddzw", "DDZW");
            } else if (this.type.equals("3")) {
                addMatchingDevice(device, "ddcw", "DDCW");
            }
        }
    }

    private void addMatchingDevice(BluetoothDevice device, String keyword1, String keyword2) {
        // contains is case-sensitive, so both spellings are checked; the first match closes the
        // loading dialog so the list can be seen.
        if (!device.getName().contains(keyword1) && !device.getName().contains(keyword2)) {
            return;
        }
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        this.lockAdapter.addDevice(device);
    }

    @Override
    public void onScanFinished(List<BluetoothDevice> list) {
        if (this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        // Replaces the shown list with the list the scan reports when it ends.
        this.lockAdapter.updateDevices(list);
    }

    @Override
    public void onReadData(BleResponse bleResponse, Object object) {
    }

    boolean writeSucceeded = false;

    @Override
    public void onConnectionStateChanged(boolean success, Object object) {
        // Only failures are handled here; a successful connection goes on through service
        // discovery.
        if (!success) {
            ToastUtil.show(this, R.string.tips_connectblefailed);
            dismissProgress();
            this.busy = false;
        }
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> list, Object object) {
        // Sets the service and the write, notify and read characteristics on the connection tagged
        // object, which later writes and notifications use.
        BleCommand command = new BleCommand();
        command.setServiceUuid(BleUuids.SERVICE_UUID);
        command.setWriteUuid(BleUuids.WRITE_UUID);
        command.setNotifyUuid(BleUuids.NOTIFY_UUID);
        command.setReadUuid(BleUuids.READ_UUID);
        BleManager.setCommand(command, object);
    }

    @Override
    public void onNotifyEnabled(boolean enabled, Object object) {
        if (enabled) {
            // Once notifications are on, switch to write mode 2 and query status after 200 ms.
            BleManager.setMode(2, object);
            this.statusResendHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Scanning stops when the screen is destroyed, and so does the status query's resend.
        BleManager.stopScan();
        statusResendHandler.removeCallbacksAndMessages(null);
    }
}
