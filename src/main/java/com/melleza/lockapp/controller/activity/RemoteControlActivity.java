/*
 * Screen that turns a device's remote-opening setting on or off. The device arrives as the
 * serializable extra "bean", and initData sets state from its isRemote value and labels btnOpen to
 * match. A click on btnOpen shows the loading dialog and posts the session token, the serial
 * number and the opposite of the current state to the remote-control endpoint. requestCallback
 * flips state and the label only when the reply has code 0. loadingDialog is assigned in initData,
 * so clicks must come after it.
 */
package com.melleza.lockapp.controller.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.FingerIdResponse;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 远程操作
 */
public class RemoteControlActivity extends BaseActivity {

	@BindView(R.id.btnleft)
	Button btnleft;
	@BindView(R.id.leftlayout)
	LinearLayout leftlayout;
	@BindView(R.id.btnRight)
	TextView btnRight;
	@BindView(R.id.rightlayout)
	LinearLayout rightlayout;
    @BindView(R.id.tvtitle)
    TextView tvtitle;
	@BindView(R.id.titlelayout)
	RelativeLayout titlelayout;
    @BindView(R.id.btnright)
    Button btnright;
    @BindView(R.id.btnopertaion)
    Button btnopertaion;
	@BindView(R.id.btnOpen)
	Button btnOpen;

	/**
	 * Read from the "bean" extra and dereferenced at once in initData, so the starting intent must
	 * carry it.
	 */
	DeviceBean deviceBean;

	/** Remote opening as last set: 0 off, 1 on. */
	int state = 0;

	/**
	 * Selects how onSuccess parses the reply. sendRemoteCommand always sets 0.
	 */
	int operationType; // 0 修改 1 添加
	@Override
	protected void initConfig() {
		noTitleBar = true;
		layoutId = R.layout.activity_remote_control;
	}

	@Override
	protected void initData() {
		tvtitle.setText(R.string.remoteoperation);
		loadingDialog = new LoadingDialog(RemoteControlActivity.this);
		loadingDialog.setCancelable(false);

		deviceBean = (DeviceBean) getIntent().getSerializableExtra("bean");
		// null, empty and "0" all count as off. Any other value, such as "1" or "2", sets state to
		// 1 and labels the button close.
		if(deviceBean.getIsRemote() == null || deviceBean.getIsRemote().equals("") || deviceBean.getIsRemote().equals("0")){
			btnOpen.setText(R.string.open);
		}else{
			state = 1;
			btnOpen.setText(R.string.close);
		}
	}

	@OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnOpen})
	protected void onClickView(View view){
		switch (view.getId()){
			case R.id.btnleft:
			case R.id.leftlayout:
				finish();
				break;
			case R.id.btnOpen:
				sendRemoteCommand();
				break;
			default:
				break;
		}
	}

	HttpCallback requestCallback = new HttpCallback() {
		@Override
		public void onSuccess(String json) {
			// A null or empty body leaves the dialog showing unless onStatus reports type 1.
			if (json != null && !json.equals("")) {
				Log.e("dfc", "<---addfingerstring---------->" + json);
				if (operationType == 0) {
					// Code 0 confirms the change. With state 0, a reply of 0 makes state 1 and the
					// label close.
					FingerIdResponse response = JsonParser.getInstance().fromJson(json, FingerIdResponse.class);
					if (response.getCode() == 0) {
						hideLoading();
						// 1 - state swaps 0 and 1, which holds only while state stays in that
						// range.
						state = 1 - state;
						btnOpen.setText(state == 0 ? R.string.open : R.string.close);
						ToastUtil.show(RemoteControlActivity.this,
								R.string.tips_modify_success);

					} else {
						// On a non-zero code the state and label stay as they were, so the next
						// click sends the same request again.
						hideLoading();
						ToastUtil.show(RemoteControlActivity.this,
								R.string.tips_modify_failed);
					}
				} else if (operationType == 1) {
					hideLoading();
					BaseResponse response = JsonParser.getInstance().fromJson(json,
							BaseResponse.class);
					if (response.getCode() == 0) {
						ToastUtil.show(RemoteControlActivity.this,
								R.string.tips_add_success);
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtil.show(RemoteControlActivity.this,
								R.string.tips_add_failed);
					}
					adding = false;
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			// A network failure leaves state unchanged and closes the dialog after the toast.
			ToastUtil.show(RemoteControlActivity.this,
					R.string.connect_failed_tips);

			hideLoading();
		}

		@Override
		public void onStatus(int status) {
			if (status == 1) {
				hideLoading();
			}
		}

		@Override
		public void onJsonResponse(JSONObject jsonObject) {

		}
	};

	boolean adding = false;
	private void sendRemoteCommand(){
		operationType = 0;
		// Shown before the request. Since it is not cancelable, it stays over the screen until the
		// callback hides it.
		loadingDialog.show();
		Map<String, String> map = new HashMap<>();
		// The stored token is sent as it came.
		map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
		// The serial number comes from the bean passed in, so the request targets the device that
		// opened this screen.
		map.put("sn", deviceBean.getSn());
		// Sends the opposite of the current state: off sends "1" and on sends "0".
		if(state == 0){
			map.put("isremote", "1");
		}else{
			map.put("isremote", "0");
		}
		// The reply reaches requestCallback, which reads operationType, set just above to 0.
		HttpClient.request(RemoteControlActivity.this, ApiUrls.REMOTE_CONTROL,
				map, requestCallback, RemoteControlActivity.this, true);
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
