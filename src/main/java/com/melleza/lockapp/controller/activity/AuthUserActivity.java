/*
 * Lists the users of the lock passed in the "bean" extra, lets one be swiped away, and returns a
 * tapped user to the caller under the "bean" result key. One HttpCallback serves every request, so
 * each request method sets requestType before sending and onSuccess parses the reply by that
 * value. Removing a user either deletes it at once or, after the dialog's non-"sure" answer, first
 * fetches the user's cards and clears them one at a time: a BLE key frame (or a connect that ends
 * in one), a code frame with the card number once the lock answers, a server card deletion, then
 * the next card. After the last card, or when there are none, the user itself is deleted.
 * selectedPosition, cardList and cardIndex carry this sequence across the HTTP and BLE callbacks.
 */
package com.melleza.lockapp.controller.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.melleza.lockapp.controller.adapter.AuthUserAdapter;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.CardInfo;
import com.melleza.lockapp.model.CardListBean;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.DeviceUserInfo;
import com.melleza.lockapp.model.DeviceUserQuery;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthUserActivity extends BaseActivity implements io.javac.ManyBlue.callback.listener.BleConnectListener2,
    io.javac.ManyBlue.callback.listener.BleConnectListener {
  /**
   * Device from the "bean" extra; its id, sn, key and permission feed every request and BLE write.
   */
  DeviceBean bean;
  /**
   * Backs the adapter and is cleared and refilled in place rather than replaced, so the adapter
   * keeps seeing the same list.
   */
  List<DeviceUserInfo> userList = new ArrayList<>();
  /**
   * Cards of the user being removed, filled by the card query and walked by cardIndex.
   */
  List<CardInfo> cardList = new ArrayList<>();
  @BindView(R.id.authuserlistview)
  SwipeMenuListView authuserlistview;

  AuthUserAdapter adapter;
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
  @BindView(R.id.leftlayout)
  LinearLayout leftlayout;
  int retryCount = 0;
  @BindView(R.id.btnleft)
  Button btnleft;
  @BindView(R.id.btnopertaion)
  Button btnopertaion;

  int requestType = 0;  //0:get authusers   1:delete auth user  2:get user cards  3;delete cards
  boolean isAuth;  //为true时查询权限为1的用户，否则查询权限为2的用户
  /**
   * Row picked from the swipe menu; the delete reply removes that index from userList, and the
   * card sequence reads the user back from it. Set to -1 after any delete reply.
   */
  int selectedPosition;

  /**
   * A null or empty body returns early and leaves the loading dialog as it is.
   */
  HttpCallback callback = new HttpCallback() {

    @Override
    public void onSuccess(String result) {
      if (result == null || result.equals("")) {
        return;
      }
      Log.e("dfc", "<string------->" + result);

      if (requestType == 0) {
        hideLoading();
        final DeviceUserQuery response = JsonParser.getInstance().fromJson(result, DeviceUserQuery.class);
        // Only a code of 0 replaces the list; other codes keep the rows already shown.
        if (response.getCode() == 0) {
          userList.clear();
          userList.addAll(response.getConds());
          adapter.notifyDataSetChanged();
        }
      } else if (requestType == 1) {
        hideLoading();
        final BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
        if (response.getCode() == 0) {
          Log.e("dfc", "selecpos----<>" + selectedPosition);
          // Removes the row locally instead of reloading, so the index must still point at the
          // swiped user when the reply arrives.
          userList.remove(selectedPosition);
          adapter.notifyDataSetChanged();
          ToastUtil.show(AuthUserActivity.this, R.string.tips_modify_success);
          selectedPosition = -1;
        } else {
          ToastUtil.show(AuthUserActivity.this, R.string.tips_delete_failed);
          selectedPosition = -1;
        }
      } else if (requestType == 2) {
        // On success this branch leaves the loading dialog up for the whole card sequence.
        final CardListBean response = JsonParser.getInstance().fromJson(result, CardListBean.class);
        if (response.getCode() == 0) {
          // No cards means the user can be deleted straight away; otherwise cardIndex restarts at
          // 0 and the BLE sequence begins with the first card.
          if (response.getCardList().size() == 0) {
            deleteUser(adapter.getItem(selectedPosition));
          } else {
            cardList.clear();
            cardList.addAll(response.getCardList());
            cardIndex = 0;
            sendNextCard();
          }
        } else {
          hideLoading();
          ToastUtil.show(AuthUserActivity.this, R.string.tips_delete_failed);
        }
      } else if (requestType == 3) {
        // Each confirmed card deletion moves to the next card. With 3 cards, the responses at
        // index 0 and 1 advance. The one at index 2 deletes the user and resets the index. A
        // refused deletion ends the sequence and keeps the user.
        if (JsonParser.getInstance().fromJson(result, BaseResponse.class).getCode() != 0) {
          hideLoading();
          ToastUtil.show(AuthUserActivity.this, R.string.tips_delete_failed);
        } else if (cardIndex == cardList.size() - 1) {
          deleteUser(adapter.getItem(selectedPosition));
          cardIndex = 0;
        } else {
          cardIndex = cardIndex + 1;
          sendNextCard();
        }
      }
    }

    @Override
    public void onJsonResponse(JSONObject result) {

    }

    @Override
    public void onError(VolleyError error) {
      ToastUtil.show(AuthUserActivity.this, R.string.connect_failed_tips);
      hideLoading();
    }

    @Override
    public void onStatus(int state) {
      // Only state 1 dismisses the dialog; other states leave it up.
      if (state == 1) {
        hideLoading();
      }

    }
  };
  boolean busy = false;
  /**
   * Index into cardList of the card being cleared; advanced only by a confirmed card deletion.
   */
  int cardIndex = 0;

  @Override
  protected void initConfig() {
    // With noTitleBar true, BaseActivity requests FEATURE_NO_TITLE before inflating this layout.
    noTitleBar = true;
    layoutId = R.layout.activity_auth_user;
  }

  @Override
  protected void initData() {
    // Replaces the dialog BaseActivity created, again non-cancelable, so the back key can't
    // dismiss it while the card sequence runs.
    loadingDialog = new LoadingDialog(AuthUserActivity.this);
    loadingDialog.setCancelable(false);
    tvtitle.setText(R.string.authusersee);
    bean = (DeviceBean) getIntent().getSerializableExtra("bean");
    isAuth = getIntent().getBooleanExtra("auth", false);
    final SwipeMenuCreator creator = new SwipeMenuCreator() {

      @Override
      public void create(SwipeMenu menu) {
        final SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
        delItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
        delItem.setWidth(DensityUtil.dp2px(AuthUserActivity.this, 90));
        delItem.setTitle(getResources().getString(R.string.delete));
        delItem.setTitleSize(16);
        delItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(delItem);
      }
    };
    authuserlistview.setMenuCreator(creator);
    adapter = new AuthUserAdapter(AuthUserActivity.this, userList);
    authuserlistview.setAdapter(adapter);
    setupListeners();
    // Called after the adapter is set so the reply's notifyDataSetChanged reaches the list.
    loadAuthUsers();
  }

  private void setupListeners() {
    authuserlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

      @Override
      public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        Log.e("dfc", "postion--------->" + position);
        // Stored before confirmDelete because the later replies act on this position rather than
        // on the info object passed along.
        selectedPosition = position;
        confirmDelete(adapter.getItem(position));

      }
    });
    authuserlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Hands the tapped user back under the same "bean" key used for the incoming device.
        setResult(RESULT_OK, new Intent().putExtra("bean", adapter.getItem(position)));
        finish();
      }
    });
  }

  @OnClick({R.id.btnleft, R.id.leftlayout})
  protected void onClickView(View view) {
    switch (view.getId()) {
      case R.id.btnleft:
      case R.id.leftlayout:
        finish();
        break;
    }

  }

  private void confirmDelete(final DeviceUserInfo info) {
    // Permission "1" on the device skips the dialog and deletes the user without showing the
    // loading dialog first.
    if (bean.getPermission() != null && bean.getPermission().equals("1")) {
      deleteUser(info);
    } else {
      TipsDialogs.showSureCancelDialog(AuthUserActivity.this, R.string.tips_delauthshow,
          new TipsDialogs.OnTextConfirmListener() {

            @Override
            public void onTextConfirmed(String text) {
              // "sure" deletes only the user; any other answer from the dialog takes the
              // card-clearing path first.
              if (text.equals("sure")) {
                loadingDialog.show();
                deleteUser(info);
              } else {
                Log.e("dfc", "<--delete---------->");
                loadUserCards(info);
              }

            }
          });
    }
  }

  private void deleteUser(final DeviceUserInfo info) {
    Log.e("dfc", bean.getPermission() + "<--------ddddd----->" + info.getPermission());
    requestType = 1;
    final Map<String, String> params = new HashMap<>();
    params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
    params.put("deviceid", bean.getId());
    params.put("id", info.getId());
    params.put("permission", bean.getPermission());
    // createuserid here comes from the user's createUserId field, while the card query sends the
    // user's userId under that key.
    params.put("createuserid", info.getCreateUserId());
    params.put("userId", info.getUserId());
    HttpClient.request(this, ApiUrls.DELETE_AUTH_USER, params, callback, this, true);
  }

  private void loadAuthUsers() {
    requestType = 0;
    loadingDialog.show();
    final Map<String, String> params = new HashMap<>();
    params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
    params.put("deviceid", bean.getId());
    if (isAuth) {
      params.put("permission", "1");
    } else {
      params.put("permission", "2");
    }
    HttpClient.request(this, ApiUrls.GET_AUTH_USERS, params, callback, this, true);
  }

  private void loadUserCards(DeviceUserInfo info) {
    loadingDialog.show();
    requestType = 2;
    final Map<String, String> params = new HashMap<>();
    params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
    params.put("sn", bean.getSn());
    // Cards are queried by the lock's sn with permission fixed to "1".
    params.put("permission", "1");
    params.put("createuserid", info.getUserId());
    HttpClient.request(this, ApiUrls.GET_CARDS, params, callback, this, true);
  }

  private void deleteCard(String cardid) {

    // No loading dialog is shown here; the one from loadUserCards stays up across the whole card
    // sequence.
    requestType = 3;
    final Map<String, String> params = new HashMap<>();
    params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
    params.put("cardid", cardid);
    params.put("sn", bean.getSn());
    HttpClient.request(this, ApiUrls.DELETE_CARD, params, callback, this, true);
  }

  private void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  private void sendNextCard() {
    // Does nothing once cardIndex has run past the list. cardPending is cleared so the lock's next
    // reply may send this card's code frame.
    if (cardIndex < cardList.size()) {
      cardPending = false;
      sendBleCommand();
    }
  }

  private void sendBleCommand() {
    // 连接数过多时先断开全部连接
    if (io.javac.ManyBlue.connection.BleConnectionPool.connections.size() >= 6) {
      busy = true;
      io.javac.ManyBlue.BleManager.disconnectAll();
    }
    // The 1.5 s wait runs before every send, whether or not connections were dropped just above.
    try {
      Thread.sleep(1500);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    busy = false;
    // With the lock already in the pool the key frame is written at once; otherwise connect starts
    // the chain onServicesDiscovered, onNotifyEnabled, handler, which writes the same key frame.
    if (io.javac.ManyBlue.connection.BleConnectionPool.connections.containsKey(bean.getSn())) {
      io.javac.ManyBlue.BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
    } else {
      io.javac.ManyBlue.BleManager.connect(bean.getSn(), bean.getSn());
    }
  }

  /**
   * True only between onResume and onPause; the card's code frame goes out only while this screen
   * is in the foreground.
   */
  boolean resumed = false;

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

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops pending key-frame resends so the handler stops writing to the lock once the activity
    // is gone.
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Set once this card's code frame has gone out, so further matching replies for the same card,
   * such as those after a 10 s key-frame resend, don't send it again.
   */
  boolean cardPending = false;

  private void handleBleResponse(byte[] response) {
    // Bytes 1, 5 and 6 are read below, so frames shorter than 7 bytes are ignored.
    if (response == null || response.length < 7) {
      return;
    }
    if (response[5] == 0x10) {
      if (response[6] == 0x41) {
        // In this reply, byte 1 equal to 0x01 ends the sequence with a failure toast; any other
        // value lets the card code be sent.
        if (response[1] == 0x01) {
          hideLoading();
          ToastUtil.show(AuthUserActivity.this, R.string.tips_delete_failed);
        } else {
          if (resumed) {
            if (cardPending) {
              return;
            }
            cardPending = true;
            // Integer.parseInt throws NumberFormatException if the card number isn't a plain
            // decimal int.
            io.javac.ManyBlue.BleManager.write(LockProtocol.buildCodeFrame(Integer.parseInt(cardList.get(cardIndex).getCardNumber())),
                bean.getSn());
          }
        }
      }
    } else if (response[5] == 0x02) {
      if (response[6] == 0x48) {
        // The lock's 0x02/0x48 reply triggers the server-side deletion, whose reply then advances
        // cardIndex in the callback.
        deleteCard(cardList.get(cardIndex).getCardId());
      }
    }
  }

  Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      Log.e("dfc", "handler--------->");
      io.javac.ManyBlue.BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()), bean.getSn());
      // Resends the key frame every 10 s until isConnected() on this sn's entry is true. The first
      // run comes 200 ms after onNotifyEnabled(true).
      if (!io.javac.ManyBlue.connection.BleConnectionPool.get(bean.getSn()).isConnected()) {
        handler.sendEmptyMessageDelayed(0, 10000);
      }
    }

  };

  @Override
  public void onWriteResult(boolean success, Object tag) {
    Log.e("dfc", "指令发送状态:" + success);
  }

  @Override
  public void onDataReceived(io.javac.ManyBlue.bean.BleResponse response, Object tag) {
    // The tag is ignored; every notified frame goes to handleBleResponse.
    handleBleResponse(response.getData());
  }

  @Override
  public void onDeviceFound(BluetoothDevice device) {

  }

  @Override
  public void onScanFinished(List<BluetoothDevice> devices) {

  }

  @Override
  public void onConnectionStateChanged(boolean success, Object tag) {
    // Only a failed connection is reported; on success the flow continues in onServicesDiscovered.
    if (!success) {
      ToastUtil.show(AuthUserActivity.this, R.string.tips_connectblefailed);
      hideLoading();
    }
  }

  @Override
  public void onReadData(io.javac.ManyBlue.bean.BleResponse response, Object tag) {

  }

  @Override
  public void onServicesDiscovered(List<BluetoothGattService> gattServices, Object tag) {


    // Tells the library which service and characteristics to use for writes and notifications on
    // the connection identified by tag.
    io.javac.ManyBlue.bean.BleCommand command = new io.javac.ManyBlue.bean.BleCommand();
    command.setServiceUuid(BleUuids.SERVICE_UUID);
    command.setWriteUuid(BleUuids.WRITE_UUID);
    command.setNotifyUuid(BleUuids.NOTIFY_UUID);
    command.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
    io.javac.ManyBlue.BleManager.setCommand(command, tag);

  }

  @Override
  public void onNotifyEnabled(boolean success, Object tag) {
    if (success) {
      // Mode 2 is set before the first key frame goes out 200 ms later through the handler.
      io.javac.ManyBlue.BleManager.setMode(2, tag);
      handler.sendEmptyMessageDelayed(0, 200L);
    }
  }
}
