/*
 * Base for the app's activities. onCreate calls initConfig so a subclass can set layoutId and
 * noTitleBar, then requests the window feature, inflates the layout, binds annotated views with
 * ButterKnife, creates a non-cancelable loading dialog and finally calls initData. A layoutId left
 * at 0 skips all of that, including initData. Between onStart and onStop the activity is
 * registered on the BLE event bus, and events reach the subclass only if it implements
 * BleListener. The remaining methods are helpers for the keyboard, input errors, location
 * permission, tips, SMS and Bluetooth checks.
 */
package com.melleza.lockapp.controller.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.devspark.appmsg.AppMsg;
import com.melleza.lockapp.R;
import com.melleza.lockapp.view.LoadingDialog;

import io.javac.ManyBlue.BleEventBus;
import io.javac.ManyBlue.BleManager;
import io.javac.ManyBlue.bean.BleEvent;
import io.javac.ManyBlue.callback.listener.BleListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

abstract public class BaseActivity extends AppCompatActivity {
    /**
     * Must be set in initConfig; 0 makes onCreate stop right after super.onCreate.
     */
    public int layoutId;
    /**
     * Not assigned in this class; setTitleRes ignores calls while it is null.
     */
    protected TextView titleView;
    protected Button leftButton;
    protected Button rightButton;
    protected LoadingDialog loadingDialog;
    /**
     * Request code sent with the location permission request; results come back in
     * onRequestPermissionsResult under this value.
     */
    public static final int LOCATION_PERMISSION_REQUEST_CODE = 0x10;
    /**
     * Defaults to true; a subclass sets it false in initConfig to get FEATURE_CUSTOM_TITLE
     * instead.
     */
    protected boolean noTitleBar = true;

    abstract protected void initConfig();

    abstract protected void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        if (layoutId == 0) {
            return;
        } else {
            // requestWindowFeature has to come before setContentView, which is why initConfig runs
            // first.
            if (!noTitleBar) {
                requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);// 自定义标题
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
            }
            setContentView(layoutId);
            // 为资源注解映射成员变量
            ButterKnife.bind(this);
            // Created after binding and before initData, so initData can show it or replace it.
            loadingDialog = new LoadingDialog(BaseActivity.this);
            loadingDialog.setCancelable(false);
            // 初始化数据
            initData();
        }
    }

    /**
     * 自动显示对应titleID的标题名称
     */
    protected void setTitleRes(int titleId) {
        if (titleView != null)
            titleView.setText(titleId);
    }

    /**
     * 键盘隐藏<br>view为空时使用当前获得焦点的控件
     */
    public void hideInputPanel(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Returns early when the input method manager reports no active input.
        boolean isOpen = inputManager.isActive();
        if (!isOpen)
            return;
        if (view == null)
            view = getCurrentFocus();
        if (view == null)
            return;
        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void showInputError(TextInputLayout layout, String error) {
        layout.setError(error);
        // Focusable flags are set before requestFocus, which does nothing on a view that can't
        // take focus.
        layout.getEditText().setFocusable(true);
        layout.getEditText().setFocusableInTouchMode(true);
        layout.getEditText().requestFocus();
    }

    protected void requestLocationPermission() {
        // Only asks when coarse location isn't granted, but then requests coarse and fine
        // together.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial, so the explanation toast shows and the request still
            // goes out.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so BLE events arrive only while the
        // activity is visible.
        BleEventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BleEventBus.getInstance().unregister(this);
    }

    /**
     * Delivered on the main thread, so listeners may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBleEvent(BleEvent event) {
        // Only subclasses implementing BleListener forward the event. Others drop it
        // silently.
        if (this instanceof BleListener) {
            BleManager.dispatch((BleListener) this, event);
        }
    }

    /**
     * 隐藏键盘
     *
     * @param view
     */
    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showTip(Object msg) {
        // Shown for 1000 ms in the titleback colour and centered vertically; msg is turned into
        // text with toString, so null throws.
        final AppMsg.Style style = new AppMsg.Style(1000, R.color.titleback);
        final AppMsg toast = AppMsg.makeText(this, msg.toString(), style);
        toast.setLayoutGravity(Gravity.CENTER_VERTICAL);
        toast.show();
    }

    protected boolean isBleSupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * 发送短信
     *
     * @param mobile 手机号码
     * @param body   正文
     */
    public void sendSms(String mobile, String body) {
        // Numbers failing isGlobalPhoneNumber are ignored without feedback; otherwise the
        // messaging app opens with the body prefilled under sms_body.
        if (PhoneNumberUtils.isGlobalPhoneNumber(mobile)) {
            final Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
            it.putExtra("sms_body", body);
            startActivity(it);
        }
    }

    public void finishIfBleUnsupported() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            // finish only schedules closing; code after this call in the caller still runs.
            finish();
        }
    }

    public boolean isBluetoothEnabled() {
        final BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager.getAdapter();
        // A device with no Bluetooth adapter counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    public void requestEnableBluetooth() {
        final Intent request = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Uses request code 0; the user's answer comes back through onActivityResult.
        startActivityForResult(request, 0);
    }
}
