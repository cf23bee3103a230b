/*
 * Settings screen for one lock, passed in the "bean" extra. It shows the lock's name, serial,
 * group and version, and lets the user rename the lock, move it to another group or gateway, set
 * its time, start the update flow that ends in DFUActivity, open remote control, or delete it.
 * Every server call goes through HttpClient with the single requestCallback, which chooses its
 * branch from the operationType value set by the request sent most recently. Bluetooth work starts
 * in connectToLock, and the ManyBlue callbacks then register the lock's UUIDs, set the mode and
 * write the key frame from the handler. handleResponse reads each reply and uses pendingAction to
 * pick the frame to send next: reset, date and time, boot, card code or hash. Deleting a lock that
 * has cards walks cardList one card at a time, alternating a lock write with a server delete, and
 * then revokes the permission.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.Branch;
import com.melleza.lockapp.model.CardInfo;
import com.melleza.lockapp.model.CardListBean;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.GatewayBean;
import com.melleza.lockapp.model.GatewayListBean;
import com.melleza.lockapp.model.GroupListBean;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoopPickerPopup;
import com.melleza.lockapp.view.TipsDialogs;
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

public class LockSetActivity extends BaseActivity implements LoopPickerPopup.OnItemPickedListener, BleConnectListener,
        BleConnectListener2 {

    @BindView(R.id.tvtitle)
    TextView tvtitle;
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.btnright)
    Button btnright;
    @BindView(R.id.tvaccount)
    TextView tvaccount;
    /**
     * Lock being configured, read from the "bean" extra in initData; most requests and Bluetooth
     * writes take its id, sn, key or serial number from here.
     */
    DeviceBean deviceBean;
    @BindView(R.id.next1)
    ImageView next1;
    @BindView(R.id.btnleft)
    Button btnleft;
    @BindView(R.id.btnopertaion)
    Button btnopertaion;
    @BindView(R.id.tvxlh)
    TextView tvxlh;
    @BindView(R.id.next2)
    ImageView next2;
    @BindView(R.id.leftlayout)
    LinearLayout leftlayout;

    @BindView(R.id.remoteresult)
    TextView remoteresult;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.rightlayout)
    LinearLayout rightlayout;

    @BindView(R.id.appversion)
    TextView appversion;
    @BindView(R.id.next5)
    ImageView next5;
    @BindView(R.id.titlelayout)
    RelativeLayout titlelayout;
    @BindView(R.id.locknamelayout)
    RelativeLayout locknamelayout;
    @BindView(R.id.next4)
    ImageView next4;
    @BindView(R.id.grouplayout)
    RelativeLayout grouplayout;
    @BindView(R.id.next3)
    ImageView next3;
    @BindView(R.id.timelayout)
    RelativeLayout timelayout;
    @BindView(R.id.updatelayout)
    RelativeLayout updatelayout;
    @BindView(R.id.dellocklayout)
    RelativeLayout dellocklayout;
    @BindView(R.id.groupname)
    TextView groupname;
    @BindView(R.id.remotecontrollayout)
    RelativeLayout remotecontrollayout;
    @BindView(R.id.locksetlayout)
    LinearLayout locksetlayout;
    @BindView(R.id.gatewaylayout)
    RelativeLayout gatewaylayout;
    @BindView(R.id.gatewayname)
    TextView gatewayname;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Selects the requestCallback branch for the next server reply: 0 delete lock, 1 rename, 2
     * change group, 3 revoke permission, 4 card list, 5 delete card, 6 time order or gateway
     * change, 7 gateway list. One field serves every request, so the value set last decides how a
     * reply is read.
     */
    int operationType = 0;
    /**
     * Group list JSON cached in user preferences under GROUP_LIST, and its parsed form below; the
     * branches feed both the group label in initData and the group picker.
     */
    String groupListJson;
    GroupListBean groupList;

    LoopPickerPopup pickerPopup;

    /**
     * Bluetooth task to run when handleResponse sees the lock's answer to the key frame: 0 reset
     * frame for deletion, 1 date and time, 2 boot frame, 3 code of the current card, 4 hash frame.
     */
    int pendingAction = 0;

    /**
     * Set only by the reply to fetchGatewayList, so it stays null if that request was skipped or
     * has not answered; the gateway row then shows tips_nogateway.
     */
    private GatewayListBean gatewayList;
    /**
     * Cards returned by the card list request; cardIndex points at the one being removed.
     */
    List<CardInfo> cardList = new ArrayList<CardInfo>();

    /**
     * Which list the picker is showing, so onItemPicked knows how to read the chosen position: 0
     * groups, 1 gateways.
     */
    int pickerTarget = 0;
    /**
     * True when the lock type is "0"; such locks hide the time, update and gateway rows and are
     * deleted by a server call alone, with no Bluetooth step.
     */
    boolean isLocalLock = false;
    /**
     * Set by the update row so that the next Bluetooth disconnect opens DFUActivity instead of
     * showing a connection-failed toast.
     */
    boolean updateRequested = false;
    /**
     * Name typed in the rename dialog, held until the rename reply succeeds and it is copied into
     * tvaccount.
     */
    String newName;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_lock_set;
    }

    /**
     * Runs with the views already bound. The loading dialog cannot be cancelled by the user, so it
     * closes only through dismissLoading or a direct dismiss.
     */
    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.set);
        groupListJson = AppInitializer.userPrefs.getString(AppConstants.GROUP_LIST);
        deviceBean = (DeviceBean) getIntent().getSerializableExtra("bean");
        groupList = JsonParser.getInstance().fromJson(groupListJson, GroupListBean.class);
        if (deviceBean != null) {
            tvaccount.setText(deviceBean.getName());
            // An empty serial number falls back to the sn; for example serial "" with sn "AB12"
            // shows "AB12".
            if (deviceBean.getSerialNo().equals("")) {

                tvxlh.setText(deviceBean.getSn());

            } else {
                tvxlh.setText(deviceBean.getSerialNo());
            }

            // Looks for the branch whose id equals the lock's group id; with no match groupName
            // stays "" and the label falls back to the defaultgroup string. A branch named "全部" is
            // shown with the localized all string instead.
            String groupName = "";
            for (Branch branch : groupList.getBranches()) {
                if (branch.getId().equals(deviceBean.getGroupId())) {
                    groupName = branch.getName();
                    break;
                }
            }
            if (groupName.equals("全部")) {
                groupName = getResources().getString(R.string.all);
            }
            groupname.setText(groupName.equals("") ? getResources().getString(R.string.defaultgroup) : groupName);
            if (deviceBean.getVersion() != null) {
                appversion.setText(deviceBean.getVersion());
            }
        }

        // The auth extra together with permission "2" hides the update and gateway rows even when
        // the lock type would show them.
        boolean isAuth = getIntent().getBooleanExtra("auth", false);
        String permission = deviceBean.getPermission();


        // Only lock type "0" counts as local; any other value shows the time, update and gateway
        // rows.
        if (deviceBean.getLockType().equals("0")) {
            isLocalLock = true;
        } else {
            isLocalLock = false;
        }
        timelayout.setVisibility(isLocalLock ? View.GONE : View.VISIBLE);
        updatelayout.setVisibility(isLocalLock ? View.GONE : View.VISIBLE);
        gatewaylayout.setVisibility(isLocalLock ? View.GONE : View.VISIBLE);


        if (isAuth && permission.equals("2")) {

            updatelayout.setVisibility(View.GONE);
            gatewaylayout.setVisibility(View.GONE);

        }


        // The gateway list is fetched once here so it is ready when the gateway row is tapped;
        // with SKIP_GATEWAY_FETCH set, gatewayList stays null.
        if (!AppConstants.SKIP_GATEWAY_FETCH) {
            fetchGatewayList();
        }

    }

    /**
     * One handler for the tappable rows and the back controls; each case opens a dialog or picker,
     * or starts a server or Bluetooth task.
     */
    @OnClick({R.id.btnleft, R.id.dellocklayout, R.id.leftlayout, R.id.gatewaylayout, R.
            id.grouplayout, R.id.locknamelayout, R.id.remotecontrollayout, R.id.timelayout, R.id.updatelayout})
    protected void onClickView(View view) {
        switch (view.getId()) {
            // A lock with no syncTime value gets the time over Bluetooth; any non-empty value
            // sends the time order through the server instead.
            case R.id.timelayout:
                if (deviceBean.getSyncTime() == null || deviceBean.getSyncTime().equals("")) {               //////判断蓝牙连接方式
                    connectForTime();
                } else {
                    requestTimeOrder();
                }
                break;
            case R.id.updatelayout:
                // Raised before the permission check so that the next Bluetooth disconnect opens
                // DFUActivity.
                updateRequested = true;
                requestUpdatePermission();
                break;
            case R.id.remotecontrollayout:
                openRemoteControl();
                break;
            case R.id.locknamelayout:
                showNickEditDialog();
                break;
            case R.id.grouplayout:
                // pickerTarget is set before the picker shows, and the names are built in branch
                // order, so the picked position maps straight back into groupList's branches.
                pickerTarget = 0;
                List<String> groupNameList = new ArrayList<>();
                for (Branch branch : groupList.getBranches()) {
                    if (branch.getName().equals("全部")) {
                        groupNameList.add(getResources().getString(R.string.all));
                    } else {
                        groupNameList.add(branch.getName());
                    }
                }
                showPicker(groupNameList);
                break;
            case R.id.gatewaylayout:
                // Gateway names are listed in gatewayList order; a null list, or a null or empty
                // gateways list, only shows tips_nogateway.
                pickerTarget = 1;
                if (gatewayList == null) {
                    ToastUtil.show(this, R.string.tips_nogateway);
                    return;
                }
                if (gatewayList.getGateways() == null || gatewayList.getGateways().size() <= 0) {
                    ToastUtil.show(this, R.string.tips_nogateway);
                    return;
                }
                List<String> list = new ArrayList<>();
                for (GatewayBean g : gatewayList.getGateways()) {
                    list.add(g.getName());
                }
                showPicker(list);
                break;
            case R.id.dellocklayout:
                confirmDelete();
                break;
            case R.id.leftlayout:
            case R.id.btnleft:
                finish();
                break;
        }
    }

    /**
     * Opens remote control for this lock with request code 101, passing the lock under the same
     * "bean" key this screen reads.
     */
    private void openRemoteControl() {
        Intent intent = new Intent(this, RemoteControlActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("bean", deviceBean);
        intent.putExtras(b);
        startActivityForResult(intent, 101);
    }

    /**
     * Prefills the dialog with the current name; the confirmed text is stored in newName before
     * the rename request so the success branch can show it.
     */
    private void showNickEditDialog() {
        TipsDialogs.showNoteDialog(this, R.string.tips_inputnickname, R.string.modifynick, tvaccount.getText().toString().trim(), false, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String content) {
                newName = content;
                renameLock(content);
            }
        });
    }


    /**
     * Creates a fresh popup on every call and anchors it at the bottom centre of locksetlayout.
     */
    private void showPicker(List<String> items) {

        pickerPopup = new LoopPickerPopup(this, items); //加载定制的PopupWindow

        pickerPopup.showAtLocation((View) findViewById(R.id.locksetlayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//显示效果
    }


    /**
     * pendingAction 4 makes handleResponse write the hash frame once the lock answers the key
     * frame.
     */
    private void connectForHash() {
        if (ensureBluetoothReady()) {
            pendingAction = 4;
            connectToLock();
        }
    }

    /**
     * On Android 6.0 and later, storage permission is asked for first; the boot connect then runs
     * at once if already granted, or from onRequestPermissionsResult with request code 1001.
     */
    private void requestUpdatePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
            } else {
                connectForBoot();
            }
        } else {
            connectForBoot();
        }
    }

    /**
     * Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE, the first
     * permission requested; a denial only shows a toast and leaves updateRequested set.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                connectForBoot();
            } else {
                Toast.makeText(this, R.string.no_required_permission, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * pendingAction 2 makes handleResponse write the boot frame after the lock answers the key
     * frame.
     */
    private void connectForBoot() {
        if (ensureBluetoothReady()) {
            pendingAction = 2;
            connectToLock();
        }
    }

    /**
     * Server path for setting the time: no Bluetooth connection is opened; the order JSON goes
     * through SEND_ORDER and its reply is handled by the operationType 6 branch.
     */
    private void requestTimeOrder() {
        pendingAction = 1;

        loadingDialog.show();
        operationType = 6;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("id", deviceBean.getId());
        params.put("order",
                LockProtocol.buildJsonRequest(2, deviceBean.getKey(), "DoDo-" + deviceBean.getSerialNo(), System.currentTimeMillis() + "", "", "", "", ""));

        HttpClient.request(this, ApiUrls.SEND_ORDER, params, requestCallback, this, true);

    }

    /**
     * pendingAction 1 makes handleResponse write a date and time frame built from the current
     * milliseconds.
     */
    private void connectForTime() {

        if (ensureBluetoothReady()) {
            pendingAction = 1;
            connectToLock();
        }
    }

    /**
     * Shared callback for every server request on this screen; the branch that runs depends on
     * operationType at the moment the reply arrives.
     */
    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onStatus(int status) {
            // Status 1 closes the loading dialog; for other values the onSuccess branches close
            // it.
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }

        @Override
        public void onSuccess(String result) {
            // A null or empty body is ignored, so the loading dialog stays up unless onStatus
            // closed it.
            if (result == null || result.equals("")) {
                return;
            }
            Log.e("dfc", operationType + "<----lockersetstring------->" + result);
            // Delete-lock reply: code 0 sets deletedLock, returns RESULT_OK to the caller and
            // finishes, and onDestroy then disconnects the lock. Code 21 and every other code show
            // the same tips_delete_failed toast.
            if (operationType == 0) {
                dismissLoading();
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_success);
                    deletedLock = true;
                    setResult(RESULT_OK);
                    finish();
                } else if (baseResponse.getCode() == 21) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_failed);
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_failed);
                }

                // Cleared after every delete reply, so a later lock reply can start a server
                // delete again.
                deleteRequested = false;
            } else if (operationType == 1) {        ///修改门锁的名字
                dismissLoading();
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_success);
                    tvaccount.setText(newName);
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_failed);
                }
            } else if (operationType == 2) {      ///修改门锁的组名字
                dismissLoading();
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_success);
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_failed);
                }
            } else if (operationType == 3) { //   删除指定的门锁
                dismissLoading();
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_success);
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_failed);
                }
            } else if (operationType == 4) {         ///查询所有的NFC卡
                // Card list reply: with no cards the permission is revoked at once; otherwise the
                // cards are copied into cardList and removed one by one from index 0.
                CardListBean bean = JsonParser.getInstance().fromJson(result, CardListBean.class);
                if (bean.getCode() == 0) {
                    Log.e("dfc", "bean.getCardlist().size()------>" + bean.getCardList().size());
                    if (bean.getCardList().size() == 0) {
                        removeCardPermission();
                    } else {
                        cardList.clear();
                        cardList.addAll(bean.getCardList());
                        cardIndex = 0;
                        //开始蓝牙连接，并删除所有的NFC用户
                        processNextCard();
                    }
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_delete_failed);
                }
            } else if (operationType == 5) {                //删除指定的卡
                // Any reply here advances the walk, whatever its code; for example, with 3 cards,
                // indexes 0 and 1 step on to the next card, while index 2, the last, revokes the
                // permission and resets cardIndex to 0.
                if (cardIndex == cardList.size() - 1) {
                    removeCardPermission();
                    cardIndex = 0;
                } else {
                    cardIndex++;
                    processNextCard();
                }
            } else if (operationType == 6) {

                dismissLoading();
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_success);
                } else {
                    ToastUtil.show(LockSetActivity.this, R.string.tips_modify_failed);
                }
            } else if (operationType == 7) {

                // Stored without touching the loading dialog, since fetchGatewayList sends this
                // request without showing it.
                gatewayList = JsonParser.getInstance().fromJson(result, GatewayListBean.class);
            }
        }

        // A network failure shows one toast, closes the dialog and clears deleteRequested whatever
        // operationType is; a card walk stops at the current card because nothing calls
        // processNextCard.
        @Override
        public void onError(VolleyError volleyError) {
            ToastUtil.show(LockSetActivity.this, R.string.connect_failed_tips);
            dismissLoading();
            deleteRequested = false;
        }
    };

    /**
     * Shares operationType 6 with the time order, so its reply shows the modify success or failure
     * toast.
     */
    private void updateGateway(String gid) {
        loadingDialog.show();
        operationType = 6;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("deviceid", deviceBean.getId());
        params.put("gateid", gid);
        HttpClient.request(this, ApiUrls.UPDATE_GATEWAY, params, requestCallback, this, true);

    }

    /**
     * Revokes the permission on this device, sending id "0" and the lock's own permission value;
     * the reply goes to branch 3, which shows the delete toasts.
     */
    private void removeCardPermission() {
        operationType = 3;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("deviceid", deviceBean.getId());
        params.put("id", "0");
        params.put("permission", deviceBean.getPermission());
        HttpClient.request(this, ApiUrls.REMOVE_PERMISSION, params, requestCallback, this, true);
    }

    /**
     * Removes one card on the server; handleResponse calls it after the lock answers the card code
     * frame, and its reply advances cardIndex.
     */
    private void deleteCard(String cardId) {
        operationType = 5;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("cardid", cardId);
        params.put("sn", deviceBean.getSn());
        HttpClient.request(this, ApiUrls.DELETE_CARD, params, requestCallback, this, true);
    }


    /**
     * Picks the delete path from the permission string and the lock type. Permission "1" deletes a
     * local lock on the server and asks through showDelAuthDialog otherwise; "2" revokes the
     * permission; any other value deletes a local lock on the server or, when Bluetooth is ready,
     * asks through showDelLockDialog.
     */
    private void confirmDelete() {

        if (deviceBean.getPermission() != null && (deviceBean.getPermission().equals("1") || deviceBean.getPermission().equals("2"))) {
            if (deviceBean.getPermission().equals("1")) {
                TipsDialogs.showExitDialog(this, R.string.tips_delmanagerlock, new TipsDialogs.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirmed(String content) {
                        if (isLocalLock) {
                            loadingDialog.show();
                            deleteLock();
                        } else {
                            showDelAuthDialog();
                        }
                    }
                });
            } else if (deviceBean.getPermission().equals("2")) {
                TipsDialogs.showExitDialog(this, R.string.tips_delmanagerlock1, new TipsDialogs.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirmed(String content) {
                        loadingDialog.show();
                        removeCardPermission();
                    }
                });
            }
        } else {


            if (isLocalLock) {
                TipsDialogs.showExitDialog(this, R.string.tips_dellock, new TipsDialogs.OnTextConfirmListener() {
                    @Override
                    public void onTextConfirmed(String content) {
                        loadingDialog.show();
                        deleteLock();
                    }
                });
            } else {
                // Bluetooth is checked before the dialog, because the cancel choice in
                // showDelLockDialog connects to the lock.
                if (ensureBluetoothReady()) {
                    TipsDialogs.showExitDialog(this, R.string.tips_dellock, new TipsDialogs.OnTextConfirmListener() {
                        @Override
                        public void onTextConfirmed(String content) {
                            showDelLockDialog();
                        }
                    });
                }
            }
        }
    }

    /**
     * "sure" revokes the permission directly; any other answer first lists the cards on this lock
     * so each can be removed over Bluetooth and on the server before the permission is revoked.
     */
    private void showDelAuthDialog() {
        TipsDialogs.showSureCancelDialog(this, R.string.tips_delauthshow, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String content) {
                if (content.equals("sure")) {
                    loadingDialog.show();
                    removeCardPermission();
                } else {
                    queryCardList();
                }
            }
        });
    }

    /**
     * Asks for the cards on this lock with permission "1"; branch 4 of the reply starts the card
     * walk.
     */
    private void queryCardList() {
        loadingDialog.show();
        operationType = 4;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", deviceBean.getSn());
        params.put("permission", "1");
        HttpClient.request(this, ApiUrls.CARD_LIST, params, requestCallback, this, true);
    }

    /**
     * "sure" deletes on the server only; any other answer sets pendingAction 0 and connects, so
     * the lock is sent the reset frame, and a later reply with byte 5 equal to 0x10 and byte 6
     * equal to 0x58 calls deleteLock.
     */
    private void showDelLockDialog() {
        TipsDialogs.showSureCancelDialog(LockSetActivity.this, R.string.tips_dellockshow, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String content) {
                if (content.equals("sure")) {
                    loadingDialog.show();
                    deleteLock();
                } else {
                    pendingAction = 0;
                    Log.e("dfc", "<--delete---------->");
                    connectToLock();
                }
            }
        });
    }

    /**
     * Removes the lock by sn, and branch 0 reads the reply. The dialog callers show the loading
     * dialog first; the call from handleResponse does not.
     */
    private void deleteLock() {
        operationType = 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", deviceBean.getSn());
        HttpClient.request(this, ApiUrls.DELETE_LOCK, params, requestCallback, this, true);
    }

    /**
     * The parameter shadows the newName field; the field was already set by the dialog, and branch
     * 1 reads that field on success.
     */
    private void renameLock(String newName) {
        operationType = 1;      ///修改名字
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", deviceBean.getSn());
        params.put("name", newName);
        HttpClient.request(this, ApiUrls.UPDATE_LOCK_INFO, params, requestCallback, this, true);
    }

    /**
     * onItemPicked updates the group label right after this call, so the label shows the new group
     * even if the request fails.
     */
    private void changeGroup(String groupId) {
        operationType = 2;      ///修改组名字
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", deviceBean.getSn());
        params.put("groupid", groupId);
        HttpClient.request(this, ApiUrls.UPDATE_LOCK_INFO, params, requestCallback, this, true);
    }

    /**
     * Sent without the loading dialog; branch 7 only stores the parsed list.
     */
    private void fetchGatewayList() {
        operationType = 7;
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        HttpClient.request(this, ApiUrls.GATEWAY_LIST, params, requestCallback, this, true);
    }

    /**
     * Position in cardList of the card being removed; starts at -1 and is set to 0 when a
     * non-empty card list arrives.
     */
    int cardIndex = -1;
    /**
     * True while connectWithDelay has dropped all links and is waiting.
     */
    boolean sleeping = false;


    /**
     * Stops the walk once cardIndex runs past the list; with a valid index it connects so the lock
     * can be sent that card's code.
     */
    private void processNextCard() {
        if (cardIndex < cardList.size()) {
            connectWithDelay();
        }
    }

    //添加延迟
    private void connectWithDelay() {
        // pendingAction 3 makes the next key answer write the code of cardList[cardIndex]. With 6
        // or more pooled connections, all are dropped first. The thread then blocks for 1500 ms
        // before making the same write-or-connect choice as connectToLock, but without showing the
        // dialog.
        pendingAction = 3;
        if (BleConnectionPool.connections.size() >= 6) {
            sleeping = true;
            BleManager.disconnectAll();
        }
        try {
            Thread.sleep(1500);   ///1.5秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sleeping = false;

        if (BleConnectionPool.connections.containsKey(deviceBean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(deviceBean.getKey()), deviceBean.getSn());
        } else {
            BleManager.connect(deviceBean.getSn(), deviceBean.getSn());
        }

    }

    //隐藏加载效果
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    //判断是否支持低功耗蓝牙，及是否开启了蓝牙功能
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public boolean ensureBluetoothReady() {
        // Checks run in order: BLE support, an adapter from BluetoothManager, then whether the
        // adapter is enabled. Each failure shows a toast and returns false, so callers do nothing;
        // on success the adapter is kept in bluetoothAdapter.
        if (!BleManager.isBleSupported(this)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, R.string.ble_close, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void connectToLock() {
        Log.e("dfc", "connect22222222222");

        if (loadingDialog != null) {
            loadingDialog.show();
        }
        // A pooled connection for this sn only needs the key frame again; otherwise connect gets
        // the sn for both arguments, the same key later used to write and to look the link up in
        // BleConnectionPool.
        if (BleConnectionPool.connections.containsKey(deviceBean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(deviceBean.getKey()), deviceBean.getSn());
        } else {
            BleManager.connect(deviceBean.getSn(), deviceBean.getSn());
        }
    }


    /**
     * Set only after a successful server delete; onDestroy then drops the Bluetooth link for this
     * sn.
     */
    boolean deletedLock = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (deletedLock) {
            BleManager.disconnect(deviceBean.getSn());
        }
        deletedLock = false;
        // Removes queued key resends so the handler does not write to the lock after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onWriteResult(boolean isSuccess, Object o) {
        Log.e("dfc", "指令发送状态:" + isSuccess);
    }

    @Override
    public void onDataReceived(BleResponse response, Object o) {
        handleResponse(response.getData());
    }

    @Override
    public void onConnectionStateChanged(boolean isConnected, Object o) {

        if (!isConnected) {
            if (updateRequested) {
                dismissLoading();
                Intent intent = new Intent(this, DFUActivity.class);
                startActivity(intent);
                updateRequested = false;
            } else {
                if (!deleteRequested) {
                    ToastUtil.show(this, R.string.tips_connectblefailed);
                }
                dismissLoading();

            }
        }
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services, Object o) {
        BleCommand command = new BleCommand();
        command.setServiceUuid(BleUuids.SERVICE_UUID);
        command.setWriteUuid(BleUuids.WRITE_UUID);
        command.setNotifyUuid(BleUuids.NOTIFY_UUID);
        command.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);

        // Registers the lock's service, write, notify and descriptor UUIDs under the same
        // tag o that the connection callbacks receive.
        BleManager.setCommand(command, o);
    }

    @Override
    public void onNotifyEnabled(boolean isEnable, Object o) {
        if (isEnable) {
            // Once notifications are on, mode 2 is set for this tag, and the handler writes the
            // first key frame 200 ms later.
            BleManager.setMode(2, o);
            handler.sendEmptyMessageDelayed(0, 200);
        }
    }

    // Resends the key to the lock every 10 s until the connection reports ready or the screen closes
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e("dfc", "handler--------->");
            BleManager.write(LockProtocol.buildKeyFrameAlt(deviceBean.getKey()), deviceBean.getSn());

            // The key frame is written first; the next resend is queued only while the pooled
            // connection for this sn reports not connected.
            if (!BleConnectionPool.get(deviceBean.getSn()).isConnected()) {
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };
    /**
     * Makes sure a lock reply starts deleteLock only once; each delete reply and each network
     * error clear it.
     */
    boolean deleteRequested = false;

    /**
     * Replies are read by position: byte 5 picks the group and byte 6 the case, with byte 1 also
     * checked in the first case. Frames shorter than 7 bytes are dropped before any index is read.
     */
    private void handleResponse(byte[] value) {
        if (value == null || value.length < 7) {
            return;
        }
        Log.e("dfc", "<--ddddbuflength--->" + LockProtocol.toHex(value));

        if (value[5] == 0x10) {
            if (value[6] == 0x41) {
                // When byte 1 is 1, the loading dialog just closes; any other value sends the
                // frame for the pending task.
                if (value[1] == 1) {
                    dismissLoading();
                } else {
                    if (pendingAction == 0) {
                        // While a delete is under way, further replies of this kind do not resend
                        // the reset frame.
                        if (deleteRequested) {
                            return;
                        }

                        Log.e("dfc", "<---------deleteeeeee---->");
                        BleManager.write(LockProtocol.buildResetFrame(), deviceBean.getSn());
                    } else if (pendingAction == 1) {
                        BleManager.write(LockProtocol.buildDateTimeFrame(System.currentTimeMillis() + ""), deviceBean.getSn());
                    } else if (pendingAction == 2) {
                        BleManager.write(LockProtocol.buildBootFrame(), deviceBean.getSn());
                    } else if (pendingAction == 3) {
                        Log.e("dfc", "<---------sssaaaaaadddgbevdsvdsvdd---->");
                        // The card number string is parsed as an int for the code frame; a
                        // non-numeric number throws NumberFormatException here.
                        BleManager.write(LockProtocol.buildCodeFrame(Integer.parseInt(cardList.get(cardIndex).getCardNumber())), deviceBean.getSn());
                    } else if (pendingAction == 4) {
                        BleManager.write(LockProtocol.buildHashFrame(), deviceBean.getSn());
                    }
                }
            } else if (value[6] == 0x58) {
                Log.e("dfc", "<------------->" + value.length);
                if (deleteRequested) {
                    return;
                }
                deleteRequested = true;
                deleteLock();
            }
        } else if (value[5] == 0x02) {
            Log.e("dfc", "<--update1111--->" + LockProtocol.toHex(value));
            if (value[6] == 0x41) {

                dismissLoading();
                ToastUtil.show(this, "设置时间成功");
            } else if (value[6] == 0x48) {
                Log.e("dfc", "<---------abdsjdlsjdoshfasonshh---->");
                // Removes the current card on the server; the reply to that request moves the walk
                // forward.
                deleteCard(cardList.get(cardIndex).getCardId());
            } else if (value[6] == 0x63) {

                dismissLoading();
                Log.e("dfc", "<--ddddbuflength0x63--->" + LockProtocol.toHex(value));

                // Byte 7 holds the payload length and the payload starts at byte 8. For example, a
                // 12-byte frame with byte 7 equal to 3 copies bytes 8 to 10, while a length of 5
                // is more than the 4 bytes left, so the frame is dropped. Negative lengths are
                // dropped too.
                if (value.length < 8) {
                    return;
                }
                int dataLength = value[7];
                if (dataLength < 0 || dataLength > value.length - 8) {
                    return;
                }
                byte[] data = new byte[dataLength];
                System.arraycopy(value, 8, data, 0, dataLength);
                Log.e("dfc", "<--ddddbuflength0x63sss--->" + LockProtocol.bytesToChars(data));
            }
        } else if (value[5] == 0x01) {
            Log.e("dfc", "<--update--->" + LockProtocol.toHex(value));
            if (value[6] == 0x41) {

                dismissLoading();
            }
        }
    }

    @Override
    public void onScanFinished(List<BluetoothDevice> deviceList) {

    }

    @Override
    public void onReadData(BleResponse response, Object o) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice mDevice) {

    }

    /**
     * The picker reports the chosen position as a string; for example "2" selects the third entry
     * of whichever list pickerTarget chose.
     */
    @Override
    public void onItemPicked(String item) {
        if (pickerPopup != null) {
            pickerPopup.dismiss();
        }
        int position = Integer.parseInt(item);

        // The label changes right after the request is sent, without waiting for its reply.
        if (pickerTarget == 0) {
            changeGroup(groupList.getBranches().get(position).getId());
            String name = groupList.getBranches().get(position).getName();
            groupname.setText(name.equals("全部") ? getResources().getString(R.string.all) : name);
        } else if (pickerTarget == 1) {
            updateGateway(gatewayList.getGateways().get(position).getId());
            gatewayname.setText(gatewayList.getGateways().get(position).getName());
        }

    }
}
