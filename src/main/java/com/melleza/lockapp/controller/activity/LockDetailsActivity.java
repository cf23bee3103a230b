/*
 * Shows one lock's detail screen and runs its open, close and up/down actions either over
 * Bluetooth or through the server. initData reads the lock bean and flags from the launching
 * intent, then picks the visible controls by lock type and authorization. A click sets
 * operationMode, then writes a frame to a lock already in the ManyBlue connection pool, which is
 * keyed by sn, or else connects to it. After connecting, onServicesDiscovered sets the UUIDs,
 * onNotifyEnabled schedules the key frame through handler, and handleBleData answers each lock
 * reply with the next frame chosen by operationMode. Every server request reports to
 * requestCallback, whose message depends on operationMode and isUpDirection when the reply
 * arrives.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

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

/**
 * Every Bluetooth call here names the lock by its sn, which is both the connect target and the key
 * in BleConnectionPool.connections. The listener overrides below receive the connection, notify
 * and data events.
 */
public class LockDetailsActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {

    /**
     * True only when the lock type is exactly "0". Such locks hide the member-password entry,
     * ignore its click, and open NBPwdActivity instead of SendPwdActivity for sending passwords.
     */
    boolean isNbLock = false;
    @BindView(R.id.btnleft)
    Button btnleft;
    @BindView(R.id.titlelayout)
    RelativeLayout titlelayout;
    @BindView(R.id.btnright)
    Button btnright;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.sendpwd)
    TextView sendpwd;
    @BindView(R.id.managecard)
    TextView managecard;
    @BindView(R.id.managepwd)
    TextView managepwd;
    @BindView(R.id.managepwdlayout)
    RelativeLayout managepwdlayout;
    @BindView(R.id.managefinger)
    TextView managefinger;
    @BindView(R.id.managefingerlayout)
    LinearLayout managefingerlayout;
    @BindView(R.id.managefingerlayout1)
    RelativeLayout managefingerlayout1;
    @BindView(R.id.lockset)
    TextView lockset;
    @BindView(R.id.shouquan)
    TextView shouquan;
    @BindView(R.id.shouquan1)
    TextView shouquan1;
    @BindView(R.id.operationrz)
    TextView operationrz;
    @BindView(R.id.operationrz1)
    TextView operationrz1;
    @BindView(R.id.btnopertaion)
    Button btnopertaion;
    @BindView(R.id.operationlayout)
    LinearLayout operationlayout;
    @BindView(R.id.authloglayout)
    RelativeLayout authloglayout;
    @BindView(R.id.authloglayout1)
    RelativeLayout authloglayout1;
    @BindView(R.id.linearlayout1)
    LinearLayout linearlayout1;
    @BindView(R.id.bluemsglayout)
    LinearLayout bluemsglayout;
    @BindView(R.id.opendoor)
    TextView opendoor;
    @BindView(R.id.bluetooth)
    TextView bluetooth;
    @BindView(R.id.power)
    TextView power;
    @BindView(R.id.managecardlayout)
    RelativeLayout managecardlayout;
    @BindView(R.id.up)
    TextView up;
    @BindView(R.id.down)
    TextView down;
    @BindView(R.id.leftlayout)
    LinearLayout leftlayout;
    @BindView(R.id.rightlayout)
    LinearLayout rightlayout;
    @BindView(R.id.carlayout)
    LinearLayout carlayout;
    @BindView(R.id.shouquanrz)
    TextView shouquanrz;
    @BindView(R.id.shouquanrz1)
    TextView shouquanrz1;
    @BindView(R.id.onekeyopenlayout)
    RelativeLayout onekeyopenlayout;
    @BindView(R.id.caroperationlayout)
    LinearLayout caroperationlayout;
    @BindView(R.id.tvtitle)
    TextView tvtitle;
    @BindView(R.id.seehousepwd)
    TextView seehousepwd;
    /**
     * Raw "msg" extra from the launching intent, passed on unchanged to LockSetActivity.
     */
    String message;
    /**
     * Read from the "bean" extra and dereferenced at once in initData, so the screen needs it;
     * only onDestroy checks it for null.
     */
    DeviceBean lockBean;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Comes from the "internet" extra and is 0 when absent. The value 1 makes every open*
     * navigation method show the offline tip and stay on this screen.
     */
    private int internetFlag;
    /**
     * Comes from the "auth" extra. Together with auth type "2" it hides the management controls,
     * and it is forwarded to AuthActivity, ListCradActivity and LockSetActivity.
     */
    private boolean isAuth;

    /**
     * Set in initData: 0 for other types, 1 for a type containing "2", 2 for a type containing
     * "3", and 3 when authorized with auth type "2", which overrides the earlier value.
     */
    int viewMode = 0;

    /**
     * Follows onResume and onPause, so the connection-failure toast appears only while the screen
     * is in the foreground.
     */
    boolean isResumed = false;

    boolean unusedFlag = false;


    /**
     * Set true when connectAndOpen starts, and set false after handleBleData writes the mode-1
     * status frame.
     */
    boolean isDoorBusy = false;

    //断开全部连接时为 true,用于屏蔽连接失败提示
    boolean isReconnecting = false;

    // 0:开关锁 1:开锁 2:向下 3:向上
    int operationMode = 0;

    /**
     * Set by the 0x41 reply: false after a mode-2 (down) step and true after a mode-3 (up) step.
     * requestCallback reads it to choose the open or close message for type "3" locks, and
     * sendUpDownCommand reads it to choose the next mode.
     */
    boolean isUpDirection = false;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_lock_details;
    }

    @Override
    @RequiresApi(api = 18)
    protected void initData() {
        // Not cancelable, so it closes only through the dismissLoading calls on the Bluetooth and
        // server paths.
        loadingDialog = new LoadingDialog(LockDetailsActivity.this);
        loadingDialog.setCancelable(false);

        message = getIntent().getStringExtra("msg");
        lockBean = (DeviceBean) this.getIntent().getSerializableExtra("bean");
        internetFlag = getIntent().getIntExtra("internet", 0);
        Log.e("dfc", "internet------->" + internetFlag);

        tvtitle.setText(lockBean.getName());

        // Placeholder reading until a power reply arrives and updatePowerLevel rewrites the text
        // and the icon.
        power.setText(getResources().getString(R.string.power) + "100%");

        if (lockBean.getVersion() != null) {
            Log.e("dfc", "version--------->" + lockBean.getVersion());
        }

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Both early returns, this one and the one when Bluetooth is off, skip everything below.
        // The lock-type layout, the auth hiding and the finger switch are then not applied, and
        // the views keep the visibility the layout file gives them.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return;
        }

        requestLocationPermission();

        //判断蓝牙是否处于打开状态
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.ble_close, Toast.LENGTH_SHORT).show();
            return;
        }

        // setBounds is required because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing for a drawable whose bounds are
        // empty.
        Drawable drawable = getResources().getDrawable(R.mipmap.ble2);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        //使用代码设置图片
        bluetooth.setCompoundDrawables(null, drawable, null, null);//画在上边

        // equals, not contains, so only the exact type "0" counts as an NB lock. A null lock type
        // would throw here.
        if (lockBean.getLockType().equals("0")) {
            isNbLock = true;
            seehousepwd.setVisibility(View.GONE);
        } else {
            isNbLock = false;
            seehousepwd.setVisibility(View.VISIBLE);
        }

        // This uses contains, so any type string holding a "3" takes the car branch before the "2"
        // check. The car layout replaces the one-key, Bluetooth info and operation rows.
        if (lockBean.getLockType().contains("3")) {
            carlayout.setVisibility(View.VISIBLE);
            onekeyopenlayout.setVisibility(View.GONE);
            bluemsglayout.setVisibility(View.GONE);
            operationlayout.setVisibility(View.GONE);
            caroperationlayout.setVisibility(View.VISIBLE);
            seehousepwd.setVisibility(View.INVISIBLE);
            viewMode = 2;
        } else {
            // A type containing "2" shows the fingerprint row together with the one-key and
            // Bluetooth info rows.
            if (lockBean.getLockType().contains("2")) {
                managefingerlayout.setVisibility(View.VISIBLE);
                carlayout.setVisibility(View.GONE);
                operationlayout.setVisibility(View.VISIBLE);
                caroperationlayout.setVisibility(View.GONE);
                onekeyopenlayout.setVisibility(View.VISIBLE);
                bluemsglayout.setVisibility(View.VISIBLE);
                seehousepwd.setVisibility(View.GONE);
                viewMode = 1;
            } else {
                // Any other type leaves the one-key and Bluetooth info rows as the layout defines
                // them.
                carlayout.setVisibility(View.GONE);
                operationlayout.setVisibility(View.VISIBLE);
                caroperationlayout.setVisibility(View.GONE);
                viewMode = 0;
            }

        }

        isAuth = getIntent().getBooleanExtra("auth", false);
        String authType = lockBean.getAuthType();
        // This applies only when the screen was launched with auth true and the auth type is "2";
        // authType is read without a null check. Types "0", "1" and "2" hide the management rows,
        // and other types hide only the second log row. INVISIBLE keeps a row's space, while GONE
        // removes it.
        if (isAuth && authType.equals("2")) {
            if (lockBean.getLockType().equals("0") || lockBean.getLockType().equals("1") || lockBean.getLockType().equals("2")) {
                linearlayout1.setVisibility(View.GONE);
                authloglayout.setVisibility(View.INVISIBLE);
                managepwdlayout.setVisibility(View.INVISIBLE);

                managefingerlayout.setVisibility(View.GONE);
            } else {
                authloglayout1.setVisibility(View.GONE);
            }
            viewMode = 3;
        }

        // A build-wide switch that hides the fingerprint entry whatever the lock type.
        if (AppConstants.HIDE_FINGER) {
            managefinger.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        isResumed = true;
    }

    /**
     * 重新通过sn连接开关锁
     */
    private void connectAndOpen() {
        // The power button uses this when no timed open is set. It goes straight to mode 1, so the
        // key reply writes the status frame and skips the power query that reconnectAndOpen makes.
        loadingDialog.show();
        // Six open connections is the limit all three senders use. At that count every connection
        // is dropped first, and while isReconnecting is true a failure callback shows no toast.
        if (BleConnectionPool.connections.size() >= 6) {
            isReconnecting = true;
            BleManager.disconnectAll();
        }
        try {
            // Called from a click, this blocks the UI thread for 500 ms every time, even when
            // nothing was disconnected. The other two senders sleep only when the pool was full.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared right after the pause, so any failure callback that arrives later shows its
        // toast again.
        isReconnecting = false;
        isDoorBusy = true;
        operationMode = 1;
        // The sn is the key in the connection pool. If the lock is already connected the frame is
        // written at once. Otherwise the write happens later through onServicesDiscovered,
        // onNotifyEnabled, the handler's key frame and the reply handled in handleBleData.
        if (BleConnectionPool.connections.containsKey(lockBean.getSn())) {
            BleManager.write(LockProtocol.buildStatusFrame(), lockBean.getSn());
        } else {
            BleManager.connect(lockBean.getSn(), lockBean.getSn());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (lockBean != null) {
            // Drops this lock's connection from the pool when the screen is destroyed.
            BleManager.disconnect(lockBean.getSn());
        }
        // Removing all messages stops the 5 s key-frame retry, so handler cannot write after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);

        isResumed = false;
    }

    private void dismissLoading() {
        // The null check covers calls made before initData has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 重新连接开锁
     */
    private void reconnectAndOpen() {
        // Opens over Bluetooth for types "1", "2" and "3" when the lock is not remote. The chain
        // is: the key frame, then the 0x41 reply asks for power, then the power reply switches to
        // mode 1 and writes the status frame.
        loadingDialog.show();
        // The 1.5 s wait happens only when the pool was full, unlike the fixed pause in
        // connectAndOpen.
        if (BleConnectionPool.connections.size() >= 6) {//连接满了
            isReconnecting = true;
            BleManager.disconnectAll();

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isReconnecting = false;
        // Mode 0 makes the lock's reply ask for power; the power reply then opens.
        operationMode = 0;

        if (BleConnectionPool.connections.containsKey(lockBean.getSn())) {
            // If the lock is already connected, the key frame goes out now and the lock's 0x41
            // reply continues the chain. Otherwise it connects, and onNotifyEnabled schedules the
            // same key frame.
            BleManager.write(LockProtocol.buildKeyFrameAlt(lockBean.getKey()), lockBean.getSn());
        } else {
            Log.e("dfc", "1111111111111111111111111");
            BleManager.connect(lockBean.getSn(), lockBean.getSn());
        }
    }

    //往锁发送指令
    private void sendControlCommand() {
        // Same connect-or-write step as reconnectAndOpen, but it keeps the operationMode the
        // caller set, 2 for down or 3 for up, so the 0x41 reply picks the direction frame.
        loadingDialog.show();
        if (BleConnectionPool.connections.size() >= 6) {//连接满了
            isReconnecting = true;
            BleManager.disconnectAll();

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        isReconnecting = false;

        if (BleConnectionPool.connections.containsKey(lockBean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(lockBean.getKey()), lockBean.getSn());
        } else {
            Log.e("dfc", "1111111111111111111111111");
            BleManager.connect(lockBean.getSn(), lockBean.getSn());
        }
    }

    private void sendUpDownCommand() {
        // The direction alternates. True picks mode 2, whose 0x41 reply sets isUpDirection false,
        // so the next call picks mode 3, whose reply sets it true again.
        if (isUpDirection) {
            operationMode = 2;
            sendControlCommand();
        } else {
            operationMode = 3;
            sendControlCommand();
        }

    }

    private void emptyHook() {

    }

    private void handleBleData(byte[] data) {
        // Reading indexes 5 to 7 needs a frame of at least 8 bytes. Each byte widens to int before
        // it is compared, so 0x0010 is 16 and (byte) 0xff is -1.
        Log.e("dfc", "<--buflength--->" + LockProtocol.toSpacedHex(data));

        // Group 0x10 replies, told apart by data[6]. Codes 0x55 and 0x5A carry a result flag in
        // data[7], and 0x41 answers the key frame.
        if (data[5] == 0x0010) {
            if (data[6] == 0x0055) {
                // When data[7] is 0xff, it records the open on the server, sends the lock the
                // current time in milliseconds as text, and closes the dialog.
                if (data[7] == (byte) 0xff) {
                    syncTime();
                    BleManager.write(LockProtocol.buildDateTimeFrame(System.currentTimeMillis() + ""), lockBean.getSn());
                    dismissLoading();
                } else {
                    // For names containing ddcw or DDCW, a result other than 0xff only blanks the
                    // dialog message and leaves the dialog open. Other names take the same path as
                    // 0xff.
                    if (lockBean.getName().contains("ddcw") || lockBean.getName().contains("DDCW")) {
                        loadingDialog.setMessage("");
                    } else {
                        syncTime();
                        BleManager.write(LockProtocol.buildDateTimeFrame(System.currentTimeMillis() + ""), lockBean.getSn());
                        dismissLoading();
                    }
                }
                Log.e("dfc", "<------------dispalay--------->");
            } else if (data[6] == 0x005A) {
                // For code 0x5A, 0xff records the open and closes the dialog without sending a
                // time frame. Any other value leaves the dialog open with an empty message.
                if (data[7] == (byte) 0xff) {
                    syncTime();
                    dismissLoading();
                } else {
                    loadingDialog.setMessage("");
                }
                Log.e("dfc", "<------------dispalay--------->");
            } else if (data[6] == 0x0041) {
                // On this reply the next step depends on operationMode, which the click handlers
                // set before connecting. Mode 0 asks for power (its reply opens), 1 opens, 2 sends
                // down and 3 sends up. When data[1] is 1, only the dialog is closed.
                if (data[1] == 0x1) {
                    dismissLoading();
                } else {
                    if (operationMode == 0) {
                        sendPowerQuery();
                    } else if (operationMode == 1) {
                        BleManager.write(LockProtocol.buildStatusFrame(), lockBean.getSn());
                        isDoorBusy = false;
                    } else if (operationMode == 2) {
                        isUpDirection = false;
                        Log.e("dfc", "<------------dispalay--down------->");
                        BleManager.write(LockProtocol.buildInfoFrame(), lockBean.getSn());
                    } else if (operationMode == 3) {
                        isUpDirection = true;
                        Log.e("dfc", "<------------dispalay--up-1111------>");
                        BleManager.write(LockProtocol.buildStatusFrame(), lockBean.getSn());
                    }
                }
            }
        } else if ((data[5] == 0x0002) && (data[6] == 0x0058)) {
            // This branch handles the power reply, type 0x02 with code 0x58. data[8] holds the
            // level and is skipped when the frame has fewer than 9 bytes.
            Log.e("dfc", "<--powerbuflength--->" + LockProtocol.toSpacedHex(data));
            if (data.length >= 9) {
                // data[8] is a signed byte, so a level above 127 arrives negative and falls into
                // the lowest band. Example: 0x37 is 55, which gives the power2 icon and the text
                // ending in 55%.
                updatePowerLevel(data[8]);
            }
            dismissLoading();
            // Only the mode-0 chain from reconnectAndOpen goes on: it moves to mode 1 and writes
            // the status frame, so a later power reply only updates the display.
            if (operationMode == 0) {
                operationMode = 1;
                BleManager.write(LockProtocol.buildStatusFrame(), lockBean.getSn());
            }
        }
    }

    /**
     * The bands are 20 wide: under 20 uses power0, 20 to 39 power1, 40 to 59 power2, 60 to 79
     * power3, and 80 or more power4. The text appends the raw value and a percent sign.
     */
    private void updatePowerLevel(int powerLevel) {
        if (powerLevel < 20) {
            Drawable drawable = getResources().getDrawable(R.mipmap.power0);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //使用代码设置图片
            power.setCompoundDrawables(null, drawable, null, null);//画在上边
        } else if (powerLevel >= 20 && powerLevel < 40) {
            Drawable drawable = getResources().getDrawable(R.mipmap.power1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //使用代码设置图片
            power.setCompoundDrawables(null, drawable, null, null);//画在上边
        } else if (powerLevel >= 40 && powerLevel < 60) {
            Drawable drawable = getResources().getDrawable(R.mipmap.power2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //使用代码设置图片
            power.setCompoundDrawables(null, drawable, null, null);//画在上边
        } else if (powerLevel >= 60 && powerLevel < 80) {
            Drawable drawable = getResources().getDrawable(R.mipmap.power3);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //使用代码设置图片
            power.setCompoundDrawables(null, drawable, null, null);//画在上边
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.power4);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //使用代码设置图片
            power.setCompoundDrawables(null, drawable, null, null);//画在上边
        }

        power.setText(getResources().getString(R.string.power) + powerLevel + "%");
    }

    private void sendPowerQuery() {
        // handleBleData handles its 0x58 reply and updates the power display from it.
        BleManager.write(LockProtocol.buildPowerFrame(), lockBean.getSn());
    }

    /**
     * Posts an open record to OPEN_RECORD with the session token, type "1" and the lock id. The
     * reply goes to requestCallback, which shows a message only if operationMode is not 1 at that
     * moment.
     */
    private void syncTime() {
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("type", "1");
        params.put("deviceid", lockBean.getId());

        HttpClient.request(LockDetailsActivity.this, ApiUrls.OPEN_RECORD, params, requestCallback, LockDetailsActivity.this, true);
    }

    /**
     * 遥控锁开关门
     */
    private void sendRemoteOrder() {
        // This does not set operationMode, so requestCallback judges the reply by whatever mode
        // the last action left. With the initial 0, a code-0 reply shows the open message, or the
        // close message for a type "3" lock whose isUpDirection is false.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", lockBean.getId());
        // Command 1 with the lock key and the prefixed serial number; the remaining five fields
        // are empty.
        params.put("order", LockProtocol.buildJsonRequest(1, lockBean.getKey(), "DoDo-" + lockBean.getSerialNo(), "", "", "", "", ""));

        HttpClient.request(LockDetailsActivity.this, ApiUrls.REMOTE_ORDER, params, requestCallback, LockDetailsActivity.this, true);
    }

    /**
     * 遥控锁定时开关门
     */
    private void sendTimedOrder() {
        // Mode 1 makes requestCallback return before parsing, so a timed order shows no success
        // message. The fourth field is the current time in milliseconds.
        operationMode = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", lockBean.getId());
        params.put("order", LockProtocol.buildJsonRequest(3, lockBean.getKey(), lockBean.getName(), System.currentTimeMillis() + "", "", "", "", ""));

        HttpClient.request(LockDetailsActivity.this, ApiUrls.REMOTE_ORDER, params, requestCallback, LockDetailsActivity.this, true);
    }

    private void showOpenResult(boolean isopen) {
        if (isopen) {
            // OPEN_TIPS_TYPE "1" gives a toast. A null or any other value shows a confirm dialog
            // whose button adds no action.
            String tipsType = AppInitializer.userPrefs.getString(AppConstants.OPEN_TIPS_TYPE);
            if (tipsType != null && tipsType.equals("1")) {
                ToastUtil.show(LockDetailsActivity.this, R.string.tips_opendoor_success);
            } else {
                TipsDialogs.showSureOnlyDialog(LockDetailsActivity.this, getResources().getString(R.string.tips_opendoor_success), "", new TipsDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        } else {
            // requestCallback reaches this only for type "3" locks when isUpDirection is false.
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_closedoor_success);
        }
    }

    @Override
    public void onConnectionStateChanged(boolean isconnectsuccess, Object obj) {
        Log.e("dfc", "<---------->" + isconnectsuccess);
        // Only failures are handled here; a successful connection moves on through
        // onServicesDiscovered. The failure toast is hidden during a pool reset and while the
        // screen is paused, but the dialog always closes.
        if (!isconnectsuccess) {
            if (!isReconnecting) {
                if (this.isResumed) {
                    ToastUtil.show(LockDetailsActivity.this, R.string.tips_connectblefailed);
                }
            }
            dismissLoading();
        }
    }

    @Override
    public void onScanFinished(List<BluetoothDevice> list) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> list, Object obj) {
        Log.e("dfc", "22222222222222222");
        // Tells the library which service and characteristics to use for writing, for
        // notifications and for enabling them through the descriptor, on the connection identified
        // by obj.
        BleCommand cmd = new BleCommand();
        cmd.setServiceUuid(BleUuids.SERVICE_UUID);
        cmd.setWriteUuid(BleUuids.WRITE_UUID);
        cmd.setNotifyUuid(BleUuids.NOTIFY_UUID);
        cmd.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);

        BleManager.setCommand(cmd, obj);
    }

    @Override
    public void onReadData(BleResponse response, Object obj) {
    }

    @Override
    public void onWriteResult(boolean iswritesuccess, Object obj) {
        Log.e("dfc", "指令发送状态:" + iswritesuccess);
    }

    @Override
    public void onDataReceived(BleResponse response, Object obj) {
        handleBleData(response.getData());
    }

    @Override
    public void onNotifyEnabled(boolean issuccess, Object obj) {
        if (issuccess) {
            Log.e("dfc", "3333333333333333333333");
            // After passing mode 2 to the library for this connection, it sends the key frame
            // through handler 200 ms later instead of in this callback.
            BleManager.setMode(2, obj);
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    /**
     * A single handler for every bound clickable view. The lock actions set operationMode before
     * anything is sent, because the replies read it.
     */
    @OnClick({R.id.btnleft, R.id.lockset, R.id.sendpwd, R.id.managecard, R.id.managefinger, R.id.managepwd,
            R.id.opendoor, R.id.operationrz, R.id.operationrz1, R.id.power, R.id.up, R.id.down,
            R.id.shouquan, R.id.shouquan1, R.id.seehousepwd, R.id.shouquanrz, R.id.shouquanrz1, R.id.leftlayout})
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnleft://关闭界面
            case R.id.leftlayout://关闭界面
                finish();
                break;
            case R.id.seehousepwd://查看成员密码
                // For NB locks the member-password page never opens, although initData already
                // hides its entry for them.
                if(!isNbLock) {
                    openSeeHousePwd();
                }
                break;
            case R.id.lockset://设置
                openLockSet();
                break;
            case R.id.sendpwd://发送密码
                openSendPwd();
                break;
            case R.id.managefinger://管理指纹
                openFingerList();
                break;
            case R.id.managepwd://管理密码
                openManagePwd();
                break;
            case R.id.shouquan://授权
            case R.id.shouquan1:
                openAuth();
                break;
            case R.id.shouquanrz://授权日志
            case R.id.shouquanrz1:
                openAuthLog();
                break;
            case R.id.managecard://管理卡
                openCardList();
                break;
            case R.id.operationrz://历史操作记录
            case R.id.operationrz1:
                openOperate();
                break;
            case R.id.opendoor:
                // Types other than "1", "2" and "3" open through the server by sn. Those three use
                // the remote order when isRemote is "1", and Bluetooth otherwise.
                if (!lockBean.getLockType().equals("1") && !lockBean.getLockType().equals("2") && !lockBean.getLockType().equals("3")) {
                    requestOpenDoor();
                } else {
                    Log.e("dfc", (lockBean.getIsRemote() == null) + "<---------->" + "1".equals(lockBean.getIsRemote()));
                    // A null isRemote counts as not remote, so the lock is opened over Bluetooth.
                    if (lockBean.getIsRemote() != null && lockBean.getIsRemote().equals("1")) {
                        //这里走远程开锁接口
                        sendRemoteOrder();
                    } else {
                        reconnectAndOpen();
                    }
                }
                break;
            case R.id.power:
                // A non-empty timedOpen sends the timed server order. Otherwise connectAndOpen
                // opens the lock over Bluetooth.
                if (lockBean.getTimedOpen() != null && !lockBean.getTimedOpen().equals("")) {
                    sendTimedOrder();
                } else {
                    connectAndOpen();
                }
                break;
            case R.id.up:
                // Once the lock answers the key frame, mode 3 writes the up step and mode 2 the
                // down step.
                operationMode = 3;
                sendControlCommand();
                break;
            case R.id.down:
                operationMode = 2;
                sendControlCommand();
                break;
            default:
                break;
        }
    }

    /**
     * 开门
     */
    private void requestOpenDoor() {
        // Opens through the server by sn, for lock types other than "1", "2" and "3". Mode 1 keeps
        // requestCallback from showing a message for its reply.
        operationMode = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", lockBean.getSn());

        HttpClient.request(LockDetailsActivity.this, ApiUrls.OPEN_DOOR, params, requestCallback, LockDetailsActivity.this, true);
    }

    private void openFingerList() {
        // Every navigation method shares this offline check: when internetFlag is 1, it shows the
        // tip instead of opening the page.
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, ListFingerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openSendPwd() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent;
        // NB locks use a different password page; both pages get the same bean extra.
        if(isNbLock) {
            intent = new Intent(this, NBPwdActivity.class);
        } else {
            intent = new Intent(this, SendPwdActivity.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openManagePwd() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, ManagePwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openAuth() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, AuthActivity.class);
        intent.putExtra("auth", isAuth);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openAuthLog() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, AuthLogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openCardList() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, ListCradActivity.class);
        intent.putExtra("auth", isAuth);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openOperate() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, OperateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openSeeHousePwd() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, SeeHousePwdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void openLockSet() {
        if (internetFlag == 1) {
            ToastUtil.show(LockDetailsActivity.this, R.string.tips_offline1);
            return;
        }
        Intent intent = new Intent(this, LockSetActivity.class);
        intent.putExtra("msg", message);
        intent.putExtra("auth", isAuth);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", lockBean);
        intent.putExtras(bundle);
        // Request code 101 is the only one onActivityResult acts on.
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // A canceled or other result leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }


        // An OK result from lock settings also closes this screen and returns OK to the activity
        // that started it.
        if (requestCode == 101) {
            setResult(RESULT_OK);
            finish();
        }


    }

    /**
     * Built with the no-argument constructor while the activity's fields are set up, so it uses
     * the main thread's looper. Each message writes the key frame; the first message comes from
     * onNotifyEnabled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("dfc", "handler--------->");
            BleManager.write(LockProtocol.buildKeyFrameAlt(lockBean.getKey()), lockBean.getSn());
            // The key frame is written again every 5 s for as long as the pool entry reports not
            // connected and the screen is not destroyed.
            if (!BleConnectionPool.get(lockBean.getSn()).isConnected()) {
                handler.sendEmptyMessageDelayed(0, 5000);
            }
        }
    };

    /**
     * One callback serves OPEN_RECORD, REMOTE_ORDER and OPEN_DOOR. It cannot tell which request
     * replied, so it relies on operationMode and isUpDirection.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            Log.e("dfc", "result---->" + result);
            // An empty body has nothing to parse, and the dialog is already closed.
            if (result == null || result.equals("")) {
                return;
            }

            // Mode 1 is set by connectAndOpen, the power reply after reconnectAndOpen, sendTimedOrder
            // and requestOpenDoor. For those, any server reply ends here without a toast.
            if (operationMode == 1) {
                return;
            }

            // A code other than 0 ends here without any message.
            BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
            if (baseResponse.getCode() != 0) {
                return;
            }
            // Type "3" locks report direction: up shows the open message and down the close
            // message. Every other type shows the open message.
            if (lockBean.getLockType().contains("3")) {
                if (isUpDirection) {
                    showOpenResult(true);

                } else {
                    showOpenResult(false);

                }
            } else {
                showOpenResult(true);

            }

        }

        @Override
        public void onError(VolleyError volleyError) {

        }

        @Override
        public void onStatus(int status) {
            // Status 1 also closes the dialog; other status values are ignored.
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }
    };

}
