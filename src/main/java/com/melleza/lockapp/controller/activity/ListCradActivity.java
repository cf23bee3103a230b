/*
 * Shows the lock's card list fetched from the server and removes a card, either on the server
 * alone or, for Bluetooth locks, on the lock first through a short frame exchange. One
 * HttpCallback serves both requests and branches on requestType, so each request sets that field
 * before it is sent. deletingCard marks a delete in progress: the BLE callbacks, the resend
 * handler and the HTTP callback check or clear it, and a failure clears it so that late replies
 * are ignored. BLE callbacks arrive for every pooled connection, so each one first checks that its
 * tag is this lock's sn.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.CardInfo;
import com.melleza.lockapp.model.CardListBean;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.protocol.DensityUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.swipe.SwipeMenu;
import com.melleza.lockapp.view.swipe.SwipeMenuCreator;
import com.melleza.lockapp.view.swipe.SwipeMenuItem;
import com.melleza.lockapp.view.swipe.SwipeMenuListView;

import io.javac.ManyBlue.BleManager;
import io.javac.ManyBlue.bean.BleCommand;
import io.javac.ManyBlue.bean.BleResponse;
import io.javac.ManyBlue.callback.listener.BleConnectListener;
import io.javac.ManyBlue.callback.listener.BleConnectListener2;
import io.javac.ManyBlue.connection.BleConnection;
import io.javac.ManyBlue.connection.BleConnectionPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cards of the lock in the "bean" extra. "add" and a row tap open AddCardActivity; the swipe
 * menu deletes a card. On a Bluetooth lock (lockType other than "0") the card is first removed
 * from the lock: key frame (10/01) → 10/41, then the card number (02/08) → 02/48, and only then
 * on the server. An NB lock (lockType "0") keeps its cards on the server alone.
 */
public class ListCradActivity extends BaseActivity implements BleConnectListener, BleConnectListener2 {
    /**
     * Request codes for AddCardActivity; onActivityResult decides whether to reload depending on
     * which one returns.
     */
    private static final int REQUEST_ADD = 101;
    private static final int REQUEST_EDIT = 102;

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
    @BindView(R.id.cardlistview)
    SwipeMenuListView cardlistview;

    /**
     * The lock from the "bean" extra. Its sn is the request parameter, the BLE address and the
     * connection tag, and its key goes into every key frame.
     */
    DeviceBean bean;
    /**
     * Filled in place by the list reply; CardAdapter reads this very list object.
     */
    List<CardInfo> cardList = new ArrayList<>();
    CardAdapter adapter;

    // 0: card list   1: delete card on the server
    int requestType = 0;
    /**
     * The card being deleted, from the swipe until the server replies; null when none.
     */
    CardInfo deletingCard;
    /**
     * The lock may answer a frame more than once: each step is sent only once per delete.
     */
    boolean codeSent = false;
    /**
     * Set once the 02/48 reply has started the server delete. After that, a lost link or a failed
     * write no longer counts as a failure.
     */
    boolean serverDeleteSent = false;

    /**
     * A success, a server refusal, status 1 and a network error each clear deletingCard, so a new
     * swipe can start.
     */
    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            dismissLoading();
            // An empty body leaves the list and any pending delete as they are.
            if (response == null || response.equals("")) {
                return;
            }
            Log.e("dfc", "<string------->" + response);
            if (requestType == 0) {
                CardListBean cards = JsonParser.getInstance().fromJson(response, CardListBean.class);
                // Code 0 means success. The list is replaced in place, and a null card list leaves
                // it empty.
                if (cards.getCode() == 0) {
                    cardList.clear();
                    if (cards.getCardList() != null) {
                        cardList.addAll(cards.getCardList());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(ListCradActivity.this, R.string.pc_tips_load_failed);
                }
            } else if (requestType == 1) {
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                if (baseResponse.getCode() == 0) {
                    // Removes the object the swipe took from cardList, so the row disappears
                    // without a reload.
                    cardList.remove(deletingCard);
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(ListCradActivity.this, R.string.tips_delete_success);
                } else {
                    ToastUtil.show(ListCradActivity.this, R.string.tips_delete_failed);
                }
                deletingCard = null;
            }
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }

        @Override
        public void onStatus(int status) {
            // Status 1 ends the request like an error, but without a toast.
            if (status == 1) {
                dismissLoading();
                deletingCard = null;
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(ListCradActivity.this, R.string.connect_failed_tips);
            dismissLoading();
            deletingCard = null;
        }
    };

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_list_crad;
    }

    @Override
    protected void initData() {
        bean = (DeviceBean) getIntent().getSerializableExtra("bean");
        tvtitle.setText(R.string.icCard);
        btnright.setVisibility(View.GONE);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.add);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(DensityUtil.dp2px(ListCradActivity.this, 90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        cardlistview.setMenuCreator(creator);
        adapter = new CardAdapter(this, cardList);
        cardlistview.setAdapter(adapter);
        cardlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has one item, so index is ignored and any menu tap deletes the swiped
                // card.
                deleteCard(cardList.get(position));
            }
        });
        cardlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap opens the same editor in edit mode, with the card passed as "bean1".
                openEditCard(cardList.get(position));
            }
        });

        queryCardList();
    }

    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnRight})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btnRight:
                openAddCard();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the editor in add mode; only a RESULT_OK return reloads the list.
     */
    private void openAddCard() {
        Intent intent = new Intent(this, AddCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        intent.putExtra("type", "add");
        startActivityForResult(intent, REQUEST_ADD);
    }

    private void openEditCard(CardInfo card) {
        Intent intent = new Intent(this, AddCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        bundle.putSerializable("bean1", card);
        intent.putExtras(bundle);
        intent.putExtra("type", "edit");
        startActivityForResult(intent, REQUEST_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit is saved while AddCardActivity stays open and it returns no result, so the list
        // is reloaded after every edit; an add reloads only when it succeeded.
        if ((requestCode == REQUEST_ADD && resultCode == RESULT_OK) || requestCode == REQUEST_EDIT) {
            queryCardList();
        }
    }

    /**
     * The session token saved at login, or an empty string when none is stored.
     */
    private String token() {
        return AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION);
    }

    /**
     * Sets requestType before sending, so the shared callback parses the reply as a CardListBean.
     */
    private void queryCardList() {
        requestType = 0;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", token());
        params.put("sn", bean.getSn());
        params.put("permission", "1");
        HttpClient.request(this, ApiUrls.CARD_LIST, params, callback, this, true);
    }

    /**
     * Example: on lock type "0" the card goes straight to the server. On any other value, null
     * included, both once-only flags are reset and the BLE exchange starts.
     */
    private void deleteCard(CardInfo card) {
        // Set first, because both paths and every callback read it.
        deletingCard = card;
        if ("0".equals(bean.getLockType())) {
            deleteCardOnServer();
        } else {
            // Reset for each delete, so the key reply and the 02/48 reply each act once for this
            // card.
            codeSent = false;
            serverDeleteSent = false;
            connectDevice();
        }
    }

    /**
     * Needs deletingCard set. deleteCard sets it, and handleBleResponse returns early when it is
     * null.
     */
    private void deleteCardOnServer() {
        requestType = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", token());
        params.put("cardid", deletingCard.getCardId());
        params.put("sn", bean.getSn());
        HttpClient.request(this, ApiUrls.DELETE_CARD, params, callback, this, true);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Ends a Bluetooth delete that went wrong: the card stays listed.
     */
    private void bleFailed(int message) {
        dismissLoading();
        // Cancels both pending key-frame resends and the delayed connect, since both are queued on
        // this handler.
        handler.removeCallbacksAndMessages(null);
        // Cleared so that later BLE callbacks for this delete are ignored.
        deletingCard = null;
        ToastUtil.show(this, message);
    }

    private boolean isOwnTag(Object tag) {
        // A null tag never matches, so events without a tag are dropped.
        return tag != null && tag.equals(bean.getSn());
    }

    /**
     * A pooled connection to this lock gets the key frame at once; otherwise the key frame goes out
     * after connect, service discovery and notify enable. The sn is both the address and the tag.
     */
    private void connectDevice() {
        loadingDialog.show();
        // A pooled link gets a single key-frame write, with no resend loop started.
        if (BleConnectionPool.connections.containsKey(bean.getSn())) {
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
            return;
        }
        // Too many open links: drop them all and give the stack time to settle before connecting.
        if (BleConnectionPool.connections.size() >= 6) {
            BleManager.disconnectAll();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the connect if the delete ended during the wait.
                    if (deletingCard != null) {
                        BleManager.connect(bean.getSn(), bean.getSn());
                    }
                }
            }, 1500);
        } else {
            BleManager.connect(bean.getSn(), bean.getSn());
        }
    }

    private void handleBleResponse(byte[] data) {
        // Bytes 5 and 6 hold the command pair, so shorter frames are dropped. Replies that arrive
        // with no delete in progress are ignored, as are pairs other than 10/41 and 02/48.
        if (data == null || data.length < 7 || deletingCard == null) {
            return;
        }
        Log.e("dfc", "<--buflength--->" + LockProtocol.toSpacedHex(data));
        if (data[5] == 0x10 && data[6] == 0x41) {
            // Byte 1 equal to 1: the lock refused the key.
            if (data[1] == 0x01) {
                bleFailed(R.string.tips_delete_failed);
            } else if (!codeSent) {
                int cardNumber;
                try {
                    // Example: " 1234 " trims to 1234. A null, non-numeric or out-of-int-range
                    // number throws, and the delete ends before anything is written.
                    cardNumber = Integer.parseInt(deletingCard.getCardNumber().trim());
                } catch (RuntimeException e) {
                    bleFailed(R.string.tips_delete_failed);
                    return;
                }
                // Set before the write, so a duplicate 10/41 arriving meanwhile sends nothing.
                codeSent = true;
                BleManager.write(LockProtocol.buildCodeFrame(cardNumber), bean.getSn());
            }
        } else if (data[5] == 0x02 && data[6] == 0x48) {
            // 02/48 answers the card-number frame. The lock side is done, so the server delete
            // follows, once.
            if (!serverDeleteSent) {
                serverDeleteSent = true;
                // Stops the key-frame resend loop before the server step.
                handler.removeCallbacksAndMessages(null);
                deleteCardOnServer();
            }
        }
    }

    /**
     * Sends the key frame and resends it every 10 s while the link is still coming up.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
            BleConnection connection = BleConnectionPool.get(bean.getSn());
            // Reschedules only while a pooled connection exists but is not connected. A connected
            // or missing link ends the loop after this write.
            if (connection != null && !connection.isConnected()) {
                handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued resends and the delayed connect, so nothing writes after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onScanFinished(List<BluetoothDevice> devices) {

    }

    @Override
    public void onConnectionStateChanged(boolean connected, Object tag) {
        // A successful connect goes on in onServicesDiscovered.
        if (!connected && deletingCard != null && isOwnTag(tag) && !serverDeleteSent) {
            // Reached only for this lock's link while the delete is still on the lock side.
            bleFailed(R.string.tips_connectblefailed);
        }
    }

    @Override
    public void onServicesDiscovered(List<BluetoothGattService> services, Object tag) {
        if (!isOwnTag(tag)) {
            return;
        }
        // Names the service, the write and notify characteristics and the notify descriptor that
        // the library should use on this link.
        BleCommand command = new BleCommand();
        command.setServiceUuid(BleUuids.SERVICE_UUID);
        command.setWriteUuid(BleUuids.WRITE_UUID);
        command.setNotifyUuid(BleUuids.NOTIFY_UUID);
        command.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
        // Notifications must be on before the key frame goes out, or its reply would be missed.
        BleManager.setCommand(command, tag);
    }

    @Override
    public void onNotifyEnabled(boolean enabled, Object tag) {
        if (!isOwnTag(tag) || deletingCard == null) {
            return;
        }
        if (enabled) {
            BleManager.setMode(2, tag);
            // The first key frame goes out 200 ms after notifications are enabled. handleMessage
            // then resends it every 10 s while the link is not connected.
            handler.sendEmptyMessageDelayed(0, 200);
        } else {
            // Without notifications no reply could arrive, so the delete ends here.
            bleFailed(R.string.tips_connectblefailed);
        }
    }

    @Override
    public void onWriteResult(boolean success, Object tag) {
        Log.e("dfc", "指令发送状态:" + success);
        // A failed write on this lock's link ends the delete, unless the server step is already
        // running.
        if (!success && deletingCard != null && isOwnTag(tag) && !serverDeleteSent) {
            bleFailed(R.string.tips_connectblefailed);
        }
    }

    @Override
    public void onReadData(BleResponse response, Object tag) {

    }

    @Override
    public void onDataReceived(BleResponse response, Object tag) {
        if (isOwnTag(tag)) {
            handleBleResponse(response.getData());
        }
    }

    /**
     * Rows of the card list: the name, then the number and, for a time-limited card, its period.
     */
    static class CardAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;
        private final List<CardInfo> list;

        /**
         * Keeps the caller's list itself rather than a copy, so changes to cardList show after
         * notifyDataSetChanged.
         */
        CardAdapter(Context context, List<CardInfo> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CardInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one, and inflates the two-line platform
            // layout only otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            CardInfo card = getItem(position);
            TextView name = (TextView) convertView.findViewById(android.R.id.text1);
            TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
            String number = StringUtils.valueOf(card.getCardNumber());
            // Example: an unnamed card numbered 1234 shows 1234 as its title and again in the
            // detail line.
            name.setText(StringUtils.isEmpty(card.getCardName()) ? number : card.getCardName());
            String text = context.getString(R.string.pc_card_number, number);
            // The period is added only when both start and end times are present; one of them
            // alone adds nothing.
            if (!StringUtils.isEmpty(card.getStartTime()) && !StringUtils.isEmpty(card.getEndTime())) {
                text = text + "  " + context.getString(R.string.pc_card_period, card.getStartTime(), card.getEndTime());
            }
            detail.setText(text);
            return convertView;
        }
    }
}
