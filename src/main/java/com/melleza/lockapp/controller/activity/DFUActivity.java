/*
 * Scans for nearby Bluetooth LE devices, lets the user pick one, downloads a firmware zip with the
 * system DownloadManager and then flashes it to the picked device through the Nordic DFU library.
 * initData starts a five-second batched scan whose results fill the list. A tap stops the scan,
 * stores selectedDevice and enqueues the download, and a broadcast receiver keyed to that download
 * id calls startDfu when it completes. DfuService then reports progress to progressListener, which
 * drives the shared loadingDialog. The resumed flag, kept by onResume and onPause, decides whether
 * a completion or error is shown at once or held in dfuCompletedPending and pendingError until the
 * next onResume.
 */
package com.melleza.lockapp.controller.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.adapter.LeLockAdapter;
import com.melleza.lockapp.controller.dfu.DfuService;
import com.melleza.lockapp.protocol.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DFUActivity extends BaseActivity {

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
    @BindView(R.id.dfulistview)
    ListView dfulistview;
    /**
     * Created in initData over the devices list. startScan calls clearDevices on it, so it must
     * exist before the first scan starts.
     */
    LeLockAdapter deviceAdapter;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Built when the activity is constructed, so it posts to the main thread; it only carries the
     * scan timeout.
     */
    private final Handler handler = new Handler();
    /**
     * How long a scan runs: startScan posts a stop this many milliseconds (5 s) after starting.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;

    /**
     * Set only by a list tap. startDfu reads its address and name, so a DFU can only follow a tap.
     */
    BluetoothDevice selectedDevice;

    /**
     * startDfu resets zipMode, firmwarePath and firmwareUri each time before filling them again.
     */
    private int zipMode;
    private String firmwareUrl;
    private String firmwarePath;
    private Uri firmwareUri;

    // Since Android 10 the download manager writes only under a standard public directory.
    String localZipPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/myDownLoad/1.zip";
    String downloadUrl = "https://firmware.example/download/1.zip";

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_dfu;
    }


    @Override
    protected void initData() {
        tvtitle.setText(R.string.update);
        requestLocationPermission();

        if (!isBluetoothEnabled())
            requestEnableBluetooth();

        // The adapter shares the devices field, which is declared further down but is initialised
        // along with the other fields before initData runs.
        deviceAdapter = new LeLockAdapter(this, devices, 1);
        dfulistview.setAdapter(deviceAdapter);
        // Shown with an empty message until the first scan batch arrives; onBatchScanResults
        // dismisses it.
        loadingDialog.setMessage("");
        loadingDialog.show();
        startScan();
        dfulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops the scan before the download so the radio is not scanning while the device
                // is flashed. The item is cast straight to BluetoothDevice, so the adapter must
                // hold BluetoothDevice items.
                stopScan();
                selectedDevice = (BluetoothDevice) deviceAdapter.getItem(position);
                startDownload(getApplicationContext(), downloadUrl);
            }
        });

        // Pairs with the unregister call in onDestroy; without that call the listener would
        // outlive the activity.
        DfuServiceListenerHelper.registerProgressListener(DFUActivity.this, progressListener);
    }

    List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Guards stopScan so the scanner is stopped only once, whether the stop comes from the
     * timeout, a list tap or onDestroy.
     */
    boolean scanning = false;
    /**
     * At most one receiver is registered at a time. registerDownloadReceiver replaces it and
     * onDestroy unregisters it.
     */
    BroadcastReceiver downloadReceiver;

    private ScanCallback scanCallback = new ScanCallback() {
        // Left empty because the report delay set in startScan delivers results through
        // onBatchScanResults instead.
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Every batch dismisses the dialog again and hands the whole batch to the adapter, so
            // the list is refreshed about once a second while the scan runs.
            loadingDialog.dismiss();
            deviceAdapter.updateResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
        }
    };

    private void startScan() {
        // The permission request is asynchronous, so the scan below starts without waiting for the
        // user's answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Toast.makeText(this, R.string.ble_need_location, Toast.LENGTH_LONG).show();
            }
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
        deviceAdapter.clearDevices();
        BluetoothLeScannerCompat bluetoothLeScanner = BluetoothLeScannerCompat.getScanner();
        // The 1000 ms report delay makes the scanner collect results and deliver them as one list
        // per second. Hardware batching is turned off, so the batching is done by the compat
        // library.
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000L)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        // An empty filter list means no filtering: every advertising device is reported.
        bluetoothLeScanner.startScan(new ArrayList<>(), scanSettings, scanCallback);
        scanning = true;
        // Example: if the user taps a device 2 s in, scanning is already false when this runs at 5
        // s, so it does nothing.
        handler.postDelayed(() -> {
            if (scanning) stopScan();
        }, SCAN_TIMEOUT_MS);
    }

    private void stopScan() {
        if (scanning) {
            BluetoothLeScannerCompat bluetoothLeScanner = BluetoothLeScannerCompat.getScanner();
            bluetoothLeScanner.stopScan(scanCallback);
            scanning = false;
        }
    }

    /**
     * Deletes the previous zip, enqueues a fresh download and registers a receiver for its id.
     * Flashing starts only when that receiver fires.
     */
    public void startDownload(Context context, String url) {
        loadingDialog.show();
        // localZipPath and the request destination (public Downloads plus myDownLoad/1.zip) name
        // the same file, so startDfu looks where the download lands.
        File oldZip = new File(localZipPath);
        // Removing the old file first matters because startDfu only checks that the file exists.
        // Without this, a failed download could still lead to flashing the older zip.
        if (oldZip.exists()) {
            oldZip.delete();
        }
        //1.创建下载路径
        Log.e("dfc", "111111111");
        Uri uri = Uri.parse(url);

        //2.创建下载管理器
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
        //3.创建下载任务
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 允许在移动网络和WiFi下下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //下载文件的文件名称
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "myDownLoad/1.zip");
        //是否在下载管理界面显示
        request.setVisibleInDownloadsUi(false);//表示不显示
        //是否允许扫描
        request.allowScanningByMediaScanner();
        //设置通知栏的标题
        request.setTitle(getResources().getString(R.string.tips_downloadfile));
        //是否在下载管理界面显示
        request.setVisibleInDownloadsUi(false);//表示不显示
        //4.添加进下载队列，并返回下载id
        long downloadId = downloadManager.enqueue(request);
        Log.e("dfc", "555555------>" + downloadId);


        //5. 由于没有通知回调，所以这里需要动态注册一个广播接收者来接收下载完成的广播
        registerDownloadReceiver(downloadId);
    }

    private void registerDownloadReceiver(final long downloadId) {
        //下载完成所发广播的监听
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Replaces any earlier receiver, so only the newest download can trigger a DFU.
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Yields -1 when the intent carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Completions for any other download id are ignored.
                if (id == downloadId) {
                    //6.下载完成后自动开始固件升级
                    startDfu();
                }
            }
        };
        registerReceiver(downloadReceiver, intentFilter);
    }

    /**
     * Flashes localZipPath to selectedDevice. It stops with a toast if the file is missing and
     * otherwise hands the job to DfuService.
     */
    private void startDfu() {
        zipMode = 0;
        firmwarePath = null;
        firmwareUri = null;
        String filePath = localZipPath;
        File file = new File(filePath);
        // The completion broadcast does not prove the file is there, so a missing file ends the
        // flow here.
        if (!file.exists()) {
            ToastUtil.show(this, R.string.tips_nofile);
            return;
        }
        firmwarePath = filePath;
        // Addresses the target by the picked device's address and keeps its name for the DFU
        // process.
        DfuServiceInitiator starter = new DfuServiceInitiator(selectedDevice.getAddress())
                .setDeviceName(selectedDevice.getName())
                .setKeepBond(false)
                .setForceDfu(false)
                .setPacketsReceiptNotificationsEnabled(false)
                .setPacketsReceiptNotificationsValue(12)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);

        // zipMode was set to 0 above, so setZip always runs here. firmwareUri stays null and the
        // library reads the zip from firmwarePath.
        if (zipMode == 0) {
            starter = starter.setZip(firmwareUri, firmwarePath);
        }
        // Starts DfuService. From here on, all progress reaches this screen through
        // progressListener.
        starter.start(DFUActivity.this, DfuService.class);
    }

    private boolean resumed = false;
    private boolean dfuCompletedPending = false; // flag signalizing that onDfuCompleted was called when the activity was paused
    /**
     * Holds the last error message that arrived while paused; a later error overwrites an earlier
     * one. onResume shows and clears it.
     */
    private String pendingError;

    /**
     * Runs for each DFU stage and turns it into text on loadingDialog or a toast. Only completion
     * and errors look at resumed.
     */
    private final DfuProgressListener progressListener = new DfuProgressListener() {

        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.i("TEST", "onDeviceConnecting: " + deviceAddress);
            loadingDialog.updateMessage(getResources().getString(R.string.dfu_status_connecting));
        }

        @Override
        public void onDeviceConnected(final String deviceAddress) {
            Log.i("TEST", "onDeviceConnected: " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.i("TEST", "onDfuProcessStarting: " + deviceAddress);
            loadingDialog.updateMessage(getResources().getString(R.string.dfu_status_starting));
        }

        @Override
        public void onDfuProcessStarted(final String deviceAddress) {
            Log.i("TEST", "onDfuProcessStarted: " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.i("TEST", "onEnablingDfuMode: " + deviceAddress);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            Log.i("TEST", "onProgressChanged: " + deviceAddress + "百分比" + percent + ",speed " + speed + ",avgSpeed " + avgSpeed + ",currentPart " + currentPart + ",partTotal " + partsTotal);

            // Example: currentPart 1 and partsTotal 2 format dfu_status_uploading_part with 1 and
            // 2. percent and the speeds go only to the log.
            String message = getResources().getString(R.string.dfu_status_uploading_part, currentPart, partsTotal);
            loadingDialog.updateMessage(message);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.i("TEST", "onFirmwareValidating: " + deviceAddress);
            loadingDialog.updateMessage(getResources().getString(R.string.dfu_status_validating));
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.i("TEST", "onDeviceDisconnecting: " + deviceAddress);
            // The dialog closes as soon as the device starts disconnecting, before the final
            // outcome is known.
            loadingDialog.dismiss();
        }

        @Override
        public void onDeviceDisconnected(final String deviceAddress) {
            Log.i("TEST", "onDeviceDisconnected: " + deviceAddress);
            loadingDialog.dismiss();
            ToastUtil.show(DFUActivity.this, R.string.dfu_status_disconnecting);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.i("TEST", "onDfuCompleted: " + deviceAddress);
            // While the activity is in the foreground, it dismisses the dialog, shows the toast
            // and cancels the DfuService notification 200 ms later. Otherwise it only sets the
            // flag that onResume handles.
            if (resumed) {
                new Handler().postDelayed(() -> {
                    loadingDialog.dismiss();
                    ToastUtil.show(DFUActivity.this, R.string.dfu_status_completed);

                    // cancel the DFU notification
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(DfuService.NOTIFICATION_ID);
                }, 200);
            } else {
                // Save that the DFU process has finished
                dfuCompletedPending = true;
            }
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            Log.i("TEST", "onDfuAborted: " + deviceAddress);
            // Unlike completion and errors, an abort is shown the same way whether or not the
            // activity is resumed.
            new Handler().postDelayed(() -> {
                loadingDialog.dismiss();
                ToastUtil.show(DFUActivity.this, R.string.dfu_status_aborted);

                // cancel the DFU notification
                final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(DfuService.NOTIFICATION_ID);
            }, 200);
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.e("TEST", "onError: " + deviceAddress + ",message:" + message);

            if (resumed) {
                // The error text comes from the DFU library message and is shown as is.
                loadingDialog.dismiss();
                // activity is in the foreground: show the error right away and cancel the notification
                ToastUtil.show(DFUActivity.this, message);
                new Handler().postDelayed(() -> {
                    final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(DfuService.NOTIFICATION_ID);
                }, 200);
            } else {
                // save the error to show it later
                pendingError = message;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Shows any outcome that arrived while paused. A completion and an error can both be
        // pending, and then both toasts are shown.
        if (dfuCompletedPending)
            ToastUtil.show(this, R.string.dfu_status_completed);
        if (pendingError != null)
            ToastUtil.show(this, "" + pendingError);
        // Cancels the notification and clears both pending values, so each outcome is shown only
        // once.
        if (dfuCompletedPending || pendingError != null) {
            final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(DfuService.NOTIFICATION_ID);
            dfuCompletedPending = false;
            pendingError = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan, then releases the download receiver and the DFU listener
        // registered earlier.
        stopScan();
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
    }


    @OnClick({R.id.btnleft, R.id.leftlayout})
    protected void onClickView(View view) {
        // Both the back button and its surrounding layout close the screen.
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
        }
    }

    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
