/*
 * Collects a card name, optional validity dates and, for locks whose type is "0", a typed
 * 8-character card number, then adds or edits a lock card through HTTP requests. Typed cards go
 * straight to ADD_CARD or MODIFY_CARD. For other locks, adding first runs a Bluetooth exchange:
 * connect or reuse the pooled connection, send the key frame, poll for a card read, send its
 * validity range, and post ADD_BLE_CARD with the index the lock returns. The mode field decides
 * which request is sent and how requestCallback reports its result. The flags connecting,
 * responded and submitting are shared by the handlers and Bluetooth callbacks, so repeated lock
 * frames do not start duplicate connections or requests.
 */
package com.melleza.lockapp.controller.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LockProtocol;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.DateTimePicker;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Expects intent extras "bean" (a DeviceBean), "type" ("add", or any other value for edit) and,
 * when editing, "bean1" (the CardInfo being changed).
 */
public class AddCardActivity extends BaseActivity  implements io.javac.ManyBlue.callback.listener.BleConnectListener2,io.javac.ManyBlue.callback.listener.BleConnectListener {
	
	@BindView(R.id.titlelayout)
	RelativeLayout titlelayout;
	@BindView(R.id.leftlayout)
	LinearLayout leftlayout;
	@BindView(R.id.rightlayout)
	LinearLayout rightlayout;
	@BindView(R.id.tvicname)
	EditText tvicname;
	@BindView(R.id.next)
	ImageView next;
	@BindView(R.id.starttimelayout)
	RelativeLayout starttimelayout;
	@BindView(R.id.tvstarttime)
	TextView tvstarttime;
	@BindView(R.id.next1)
	ImageView next1;
	@BindView(R.id.endtimelayout)
	RelativeLayout endtimelayout;
	@BindView(R.id.tvendtime)
	TextView tvendtime;
	@BindView(R.id.tvcardseri)
	EditText tvcardseri;
	@BindView(R.id.next2)
	ImageView next2;
	@BindView(R.id.alltime)
	ToggleButton alltime;
	@BindView(R.id.btnsure)
	Button btnsure;
	@BindView(R.id.btnleft)
	Button btnleft;
	@BindView(R.id.btnright)
	Button btnright;
	@BindView(R.id.btnopertaion)
	Button btnopertaion;
	@BindView(R.id.btnRight)
	TextView btnRight;
	@BindView(R.id.tvtitle)
	TextView tvtitle;
	@BindView(R.id.next4)
	ImageView next4;
	@BindView(R.id.cardserilayout)
	RelativeLayout cardserilayout;
	
	
	/**
	 * Each flag records whether its field is non-empty. The text watchers keep them current, and
	 * submit() reads the flags instead of the views.
	 */
	boolean hasName=false;
	boolean hasStartTime=false;
	boolean hasEndTime=false;
	boolean hasCardNo=false;
	DeviceBean bean;
	private DateTimePicker datePicker;
	/**
	 * True when the lock type is "0": the card number is typed by hand and must be 8 characters.
	 * False means the lock reads the card over Bluetooth.
	 */
	boolean cardNoTyped=false;
	/**
	 * 0 for add and 1 for edit. It is set from the "type" extra and again by each submit method,
	 * so requestCallback knows which result message to show.
	 */
	int mode;
	int pickerTarget=0;//0表示开始时间，1表示结束时间
	CardInfo cardInfo;
	
	@Override
	protected void initConfig() {
		noTitleBar=true;
		layoutId=R.layout.activity_add_card;
	}
	
	/**
	 * All four requests share this callback. A null or empty response only closes the dialog. In
	 * add mode, code 0 returns RESULT_OK and closes the screen; any other code keeps the form open
	 * and clears submitting, so a later index frame from the lock can post again.
	 */
	HttpCallback requestCallback =new HttpCallback(){
		@Override
		public void onSuccess(String response) {
			dismissProgress();
			if(response==null||response.equals("")){
				return;
			}
			Log.e("dfc","<string------->"+response);
			if(mode==0){
				BaseResponse baseResponse=JsonParser.getInstance().fromJson(response, BaseResponse.class);
				if(baseResponse.getCode()==0){
					ToastUtil.show(AddCardActivity.this, R.string.tips_add_success);
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					ToastUtil.show(AddCardActivity.this, R.string.tips_add_failed);
				}
				submitting=false;

			}else if(mode==1){
				BaseResponse baseResponse=JsonParser.getInstance().fromJson(response, BaseResponse.class);
				if(baseResponse.getCode()==0){
					ToastUtil.show(AddCardActivity.this, R.string.tips_modify_success);
				}else{
					ToastUtil.show(AddCardActivity.this, R.string.tips_modify_failed);
				}
			}
		}

		@Override
		public void onJsonResponse(JSONObject response) {
		}

		@Override
		public void onError(VolleyError error) {
			Log.e("dfc","error----->"+error.getMessage());
			ToastUtil.show(AddCardActivity.this, R.string.connect_failed_tips);
			dismissProgress();
			// Clearing submitting on failure lets the next card-index frame from the lock post the
			// add request again.
			submitting=false;
		}

		@Override
		public void onStatus(int status) {
			// Status 1 is handled like a finished request: the dialog closes, and both connecting
			// (through dismissProgress) and submitting are cleared.
			if(status==1){
				dismissProgress();
				submitting=false;
			}
		}
	};
	/**
	 * The button background follows the same rule as submit(): the card number is required only
	 * when cardNoTyped, and start and end times only when the alltime toggle is off. Keep both
	 * places in sync. The background only changes appearance, because submit() checks again.
	 */
	private void initTextWatcher() {
		// Each of the four watchers updates only its own flag, then re-evaluates the whole rule,
		// because any field may be the last one filled in.
		tvicname.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					hasName=true;
				}else{
					hasName=false;
				}
				if(cardNoTyped){
					if(alltime.isChecked()){
						if(hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}else{
					if(alltime.isChecked()){
						if(hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		tvstarttime.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					hasStartTime=true;
				}else{
					hasStartTime=false;
				}
				if(cardNoTyped){
					if(alltime.isChecked()){
						if(hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}else{
					if(alltime.isChecked()){
						if(hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
		tvendtime.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					hasEndTime=true;
				}else{
					hasEndTime=false;
				}
				if(cardNoTyped){
					if(alltime.isChecked()){
						if(hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}else{
					if(alltime.isChecked()){
						if(hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			
		});
		tvcardseri.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if(s.length()>0){
					hasCardNo=true;
				}else{
					hasCardNo=false;
				}
				if(cardNoTyped){
					if(alltime.isChecked()){
						if(hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName&&hasCardNo){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}else{
					if(alltime.isChecked()){
						if(hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}else{
						if(hasStartTime&&hasEndTime&&hasName){
							btnsure.setBackgroundResource(R.drawable.btnback_selector);
						}else{
							btnsure.setBackgroundResource(R.drawable.btn_register_background1);
						}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});
	}
	
	@Override
	protected void initData() {
		// Not cancellable, so the user cannot dismiss it during a request or Bluetooth exchange;
		// in this class it is closed only through dismissProgress().
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		bean=(DeviceBean) getIntent().getSerializableExtra("bean");
		
		// Watchers are attached before the edit fields are filled, so the setText calls below fire
		// them and set hasName, hasStartTime and hasEndTime from the stored card.
		initTextWatcher();
		// The "type" extra must be present. "add" selects mode 0; any other value selects edit
		// mode, which also needs the "bean1" CardInfo.
		if(getIntent().getStringExtra("type").equals("add")){
			mode=0;
			tvtitle.setText(R.string.addcard);
		}else{
			mode=1;
			tvtitle.setText(R.string.editcard);
			cardInfo=(CardInfo) getIntent().getSerializableExtra("bean1");
			tvicname.setText(cardInfo.getCardName());
			tvstarttime.setText(cardInfo.getStartTime());
			tvendtime.setText(cardInfo.getEndTime());
		}
		// Lock type "0" means the card number is typed; every other type hides that row and reads
		// the card through the lock instead.
		if(bean.getLockType().equals("0")){
			cardNoTyped=true;
		}else{
			cardNoTyped=false;
		}
		if(cardNoTyped){
			cardserilayout.setVisibility(View.VISIBLE);
		}else{
			cardserilayout.setVisibility(View.GONE);
		}
		// Checked means permanent validity: the date rows are hidden, submit() stops requiring
		// them, and the requests send no dates from them.
		alltime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					starttimelayout.setVisibility(View.GONE);
					endtimelayout.setVisibility(View.GONE);
				}else{
					starttimelayout.setVisibility(View.VISIBLE);
					endtimelayout.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}
	
	@OnClick({R.id.btnleft,R.id.btnsure,R.id.leftlayout,R.id.starttimelayout,R.id.endtimelayout})
	protected void onClickView(View v){
		switch(v.getId()){
		case R.id.btnleft:
		case R.id.leftlayout:
			finish();
			break;
		case R.id.btnsure:
			submit();
			break;
		case R.id.starttimelayout:
			pickerTarget=0;
			showTimePicker();
			break;
		case R.id.endtimelayout:
			pickerTarget=1;
			showTimePicker();
			break;
		default:break;
		}
	}
	
	/**
	 * Does nothing when a required field is empty. The rule matches the button background set in
	 * initTextWatcher().
	 */
	private void submit(){
			if(cardNoTyped){
				if(alltime.isChecked()){//永久有效
					if(hasName&&hasCardNo){
						submitCard();
					}
				}else{//限时有效
					if(hasStartTime&&hasEndTime&&hasName&&hasCardNo){
						submitCard();
					}
				}
			}else{
				if(alltime.isChecked()){//永久有效
					if(hasName){
						submitCard();
					}
				}else{
					if(hasStartTime&&hasEndTime&&hasName){
						submitCard();
					}
				}
			}
	}
	
	/**
	 * Example: typing "1234567" (7 characters) in add mode shows the format toast and sends
	 * nothing, while "12345678" goes to submitAddCard(). Editing skips the length check because
	 * the modify requests send no card number. For cards the lock reads, adding waits for the user
	 * to confirm the read-card prompt before connecting; editing changes only the name and dates
	 * on the server.
	 */
	private void submitCard(){
		if(cardNoTyped){
			if(mode==0){
				if(tvcardseri.getText().toString().length()==8){
					submitAddCard();
				}else{
					ToastUtil.show(AddCardActivity.this, R.string.tips_carderrorformat);
				}
			}else{
				submitModifyCard();
			}
		}else{
			if(mode==0){
				TipsDialogs.showExitDialog(AddCardActivity.this, R.string.tips_toreadcard, new TipsDialogs.OnTextConfirmListener() {
					
					@Override
					public void onTextConfirmed(String tag) {
						connectDevice();
					}
				});
			}else{
				submitModifyBleCard();
			}
		}
	}
	
	/**
	 * The picker is built once, with dates from today to 2030-12-31, and reused; only its title
	 * changes with pickerTarget.
	 */
	private void showTimePicker() {
		if(datePicker==null){
			
			datePicker = new DateTimePicker(this, new DateTimePicker.DateSelectListener(){

				@Override
				public void onDateSelected(String dateTime) {
					// pickerTarget is read when a date is selected, so the date goes into the row
					// whose layout was tapped last.
					if(pickerTarget==0){
						tvstarttime.setText(dateTime);
					}else{
						tvendtime.setText(dateTime);
					}
				}
			}, DateUtil.today(), "2030-12-31", "yyyy-MM-dd");
		}
		datePicker.setPickerType(DateTimePicker.PickerType.YMD);
		if(pickerTarget==0){
			datePicker.setTitle(getResources().getString(R.string.starttime));
		}else{
			datePicker.setTitle(getResources().getString(R.string.endtime));
		}
		datePicker.show();
	}
	
	/**
	 * Permanent cards send empty from and to values. Timed cards send the picked dates as
	 * millisecond strings, parsed with the same yyyy-MM-dd pattern the picker produces.
	 */
	private void submitAddCard() {
		mode=0;
		Map<String, String> params=new HashMap<String, String>();
		params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
		params.put("sn", bean.getSn());
		params.put("cardname", tvicname.getText().toString().trim());
		params.put("cardno", tvcardseri.getText().toString().trim());
		if(!alltime.isChecked()){
			params.put("from",""+DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd")));
			params.put("to",""+DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd")));
		}else{
			params.put("from","");
			params.put("to","");
		}
		HttpClient.request(AddCardActivity.this, ApiUrls.ADD_CARD, params, requestCallback, this,true);
	}
	
	/**
	 * Called once the lock reports the index where it stored the card. cardNo is the 8-character
	 * number from the lock's read, not from the text field. innerId is the frame byte widened to
	 * int with Java sign extension, so 0x85 arrives as -123. For permanent cards, from and to are
	 * left out.
	 */
	private void submitAddBleCard(int innerId) {
		mode=0;
		Map<String, String> params=new HashMap<String, String>();
		params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
		params.put("sn", bean.getSn());
		params.put("cardname", tvicname.getText().toString().trim());
		params.put("cardno", cardNo);
		params.put("innerId", ""+innerId);
		if(!alltime.isChecked()){
			params.put("from",""+DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd")));
			params.put("to",""+DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd")));
		}
		HttpClient.request(AddCardActivity.this, ApiUrls.ADD_BLE_CARD, params, requestCallback, this,true);
	}
	
	/**
	 * Shows the dialog itself. cardId from the edited CardInfo identifies the card, and the dates
	 * are left out when the card is permanent.
	 */
	private void submitModifyCard() {
		mode=1;
		loadingDialog.show();
		Map<String, String> params=new HashMap<String, String>();
		params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
		params.put("sn", bean.getSn());
		params.put("cardid", cardInfo.getCardId());
		params.put("cardname", tvicname.getText().toString().trim());
		if(!alltime.isChecked()){
			params.put("from",""+DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd")));
			params.put("to",""+DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd")));
		}
		HttpClient.request(AddCardActivity.this, ApiUrls.MODIFY_CARD, params, requestCallback, this,true);
	}
	
	/**
	 * Same parameters as submitModifyCard(), sent to the Bluetooth-card endpoint; editing needs no
	 * traffic with the lock.
	 */
	private void submitModifyBleCard() {
		mode=1;
		loadingDialog.show();
		Map<String, String> params=new HashMap<String, String>();
		params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
		params.put("sn", bean.getSn());
		params.put("cardid", cardInfo.getCardId());
		params.put("cardname", tvicname.getText().toString().trim());
		if(!alltime.isChecked()){
			params.put("from",""+DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd")));
			params.put("to",""+DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd")));
		}
		HttpClient.request(AddCardActivity.this, ApiUrls.MODIFY_BLE_CARD, params, requestCallback, this,true);
	}
	
	/**
	 * Stops connectDevice() from starting a second attempt while one is running. It is cleared by
	 * dismissProgress(), so every path that closes the dialog also allows a new attempt.
	 */
	boolean connecting=false;
	private void dismissProgress(){
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
		connecting=false;
	}
	/**
	 * If the pool already holds a connection for this serial, the key frame is written at once.
	 * Otherwise connect() starts, and connectHandler writes the key frame later, after
	 * notifications are enabled.
	 */
	private void connectDevice(){
		
		Log.e("dfc","connect22222222222");
		if(connecting){
			return;
		}
		connecting=true;
		loadingDialog.show();
		if(io.javac.ManyBlue.connection.BleConnectionPool.connections.containsKey(bean.getSn())){
			io.javac.ManyBlue.BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()),bean.getSn());
		}else{
			io.javac.ManyBlue.BleManager.connect(bean.getSn(), bean.getSn());
		}
	}
	
	@Override
	public void onWriteResult(boolean status,Object tag) {
		Log.e("dfc","指令发送状态:"+status);
	}

	@Override
	public void onDataReceived(io.javac.ManyBlue.bean.BleResponse response, Object tag) {
		// Every notification frame is passed to handleBleResponse(), which chooses what to do from
		// the frame's bytes.
		handleBleResponse(response.getData());
	}

	@Override
	public void onConnectionStateChanged(boolean connected, Object tag) {
		// Only a disconnect is acted on; a successful connection continues through service
		// discovery and onNotifyEnabled().
		if(!connected){
			ToastUtil.show(this, R.string.tips_connectblefailed);
			dismissProgress();
		}
	}

	@Override
	public void onDeviceFound(BluetoothDevice device) {
		
	}

	@Override
	public void onReadData(io.javac.ManyBlue.bean.BleResponse response, Object tag) {
	}

	@Override
	public void onScanFinished(List<BluetoothDevice> devices) {
	}

	@Override
	public void onNotifyEnabled(boolean status,Object tag) {
		// The key frame is not written here; connectHandler writes it 200 ms after notifications
		// are turned on.
		if(status){
			io.javac.ManyBlue.BleManager.setMode(2, tag);
			connectHandler.sendEmptyMessageDelayed(0, 200);
		}
	}

	@Override
	public void onServicesDiscovered(List<BluetoothGattService> gattServices,Object tag) {
		// Gives the library the service, notify, write and descriptor UUIDs to use for this
		// device's connection.
		io.javac.ManyBlue.bean.BleCommand command=new io.javac.ManyBlue.bean.BleCommand();
		command.setServiceUuid(BleUuids.SERVICE_UUID);
		command.setNotifyUuid(BleUuids.NOTIFY_UUID);
		command.setWriteUuid(BleUuids.WRITE_UUID);
		command.setDescriptorUuid(BleUuids.DESCRIPTOR_UUID);
		io.javac.ManyBlue.BleManager.setCommand(command, tag);
	}
	/**
	 * Runs once a second after a poll frame while no card has been read. Trace: the first message
	 * fires at 1 s with retryCount 0 and re-posts itself. retryCount reaches 20 on the 21st
	 * firing, about 21 s after the poll, and then the attempt ends with the failure toast. A card
	 * read removes pending messages and sets responded, which ends the chain.
	 */
	Handler timeoutHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(!responded){
				if(retryCount==20){
					//重试20次仍无响应，视为超时
					dismissProgress();
					ToastUtil.show(AddCardActivity.this, R.string.tips_add_failed);
					retryCount=0;
				}else{
					timeoutHandler.sendEmptyMessageDelayed(1, 1000);
					retryCount++;
				}
			}else{
				retryCount=0;
			}
		}
		
	};
	
	/**
	 * responded is set by a card-read frame. retryCount counts the timeout re-posts and returns to
	 * 0 when the chain ends.
	 */
	boolean responded=false;
	int retryCount=0;
	
	/**
	 * Bytes 8 to 11 of the card-read frame are sent back unchanged. Example, if both dates parse
	 * in the same time zone: a start of 2018-01-02 is 86,400,000 ms after the base, so
	 * startMinutes = 86400000/1000/60 = 1440; an end of 2018-01-03 gives 2880.
	 */
	private void sendTimeParams(byte[] data) {
		long startDatetime = DateUtil.dateToMillis(tvstarttime.getText().toString().trim());
		long endDatetime = DateUtil.dateToMillis(tvendtime.getText().toString().trim());
		long lockEpoch = DateUtil.parseDateTime("2018-01-01 00:00:00");
		//在蓝牙有效期：开始时间/结束时间发给锁端需要从2018-01-01 00:00:00开始计时，单位分钟！！！
		long startMinutes=(startDatetime-lockEpoch)/1000/60;
		long endMinutes=(endDatetime-lockEpoch)/1000/60;
		io.javac.ManyBlue.BleManager.write(LockProtocol.buildRangeFrame(false,data[8], data[9], data[10],data[11], startMinutes, endMinutes), bean.getSn());
	}
	/**
	 * Chooses a branch from byte 5 and byte 6 of each frame. For the card-info reply, a value of 1
	 * in byte 1 ends the attempt with the failure toast.
	 */
	private void handleBleResponse(byte[] data){
		Log.e("dfc","<--buflength--->"+LockProtocol.toSpacedHex(data));
		if(data[5]==0x10){//IC卡控制
			if(data[6]==0x41){//IC卡信息模式
				if(data[1]==1){//失败
					dismissProgress();
					ToastUtil.show(AddCardActivity.this, R.string.tips_add_failed);
				}else{
					// The poll frame and the timeout chain start only in add mode.
					if(mode==0){
						io.javac.ManyBlue.BleManager.write(LockProtocol.buildPollFrame(), bean.getSn());
						// A new read: no card read yet, so the first one counts as new. Starts the
						// timeout polling that stops once responded is set.
						responded=false;
						cardNo=null;
						timeoutHandler.sendEmptyMessageDelayed(1, 1000);
					}
				}
			}
		}else if(data[5]==0x02){//锁控制
			if(data[6]==0x46){//读取索引或卡状态
				// Only 12-byte frames are parsed as a card read; other frames with this command
				// are ignored.
				if(data.length==12){
					// Once the add request is posted, any further card reads are ignored until the
					// request's outcome clears submitting.
					if(submitting){//已提交则忽略
						return;
					}
					timeoutHandler.removeMessages(1);
					responded=true;
					// parseCardNo must return at least 8 characters, because only the last 8 are
					// kept: "0012345678" becomes "12345678". A range frame is written only when
					// cardNo is still null or differs from the parsed number.
					String parsedCardNo=LockProtocol.parseCardNo(data);
					if(cardNo!=null&&!cardNo.equals(parsedCardNo)){//与上次读到的卡号不同，说明遇到了新卡
						cardNo=parsedCardNo.substring(parsedCardNo.length()-8,parsedCardNo.length());
						if(!alltime.isChecked()){//限时
							sendTimeParams(data);
						}else{//永久
							// For a permanent card, the range frame is sent with the first flag
							// true and both minute values set to 0.
							io.javac.ManyBlue.BleManager.write(LockProtocol.buildRangeFrame(true,data[8], data[9], data[10],data[11], 0, 0), bean.getSn());
						}
					}else if(cardNo==null){//首次卡号为null时读到，表示新卡
						cardNo=parsedCardNo.substring(parsedCardNo.length()-8,parsedCardNo.length());
						if(!alltime.isChecked()){//限时
							sendTimeParams(data);
						}else{//永久
							io.javac.ManyBlue.BleManager.write(LockProtocol.buildRangeFrame(true,data[8], data[9], data[10],data[11], 0, 0), bean.getSn());
						}
					}
				}
					
			}else if(data[6]==0x47){//添加索引或卡状态控制
				if(data[7]==-1){//索引数量已达上限
					dismissProgress();
					ToastUtil.show(AddCardActivity.this, R.string.tips_iccardcountlimit);
				}else{
					if(submitting){//已提交则忽略
						return;
					}
					// Set before the request so later card or index frames cannot post a second
					// add; requestCallback clears it when the add fails.
					submitting=true;
					submitAddBleCard(data[8]);
				}
			}
		}
	}
	
	/**
	 * Writes the key frame each time it runs. While the pooled connection for this serial reports
	 * not connected, it runs again 10 s later.
	 */
	Handler connectHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("dfc","handler--------->");
			io.javac.ManyBlue.BleManager.write(LockProtocol.buildKeyFrameAlt(bean.getKey()),bean.getSn());
			
			if(!io.javac.ManyBlue.connection.BleConnectionPool.get(bean.getSn()).isConnected()){//仍未连接则稍后重发
				connectHandler.sendEmptyMessageDelayed(0, 10000);
			}
		}
	};
	/**
	 * The last 8 characters of the card the lock read. It is reset to null before each poll, so
	 * the next read counts as a new card.
	 */
	String cardNo;
	/**
	 * True from the moment ADD_BLE_CARD is posted until requestCallback sees a failed add, an
	 * error or status 1. While it is true, card-read and index frames are ignored.
	 */
	boolean submitting=false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		connectHandler.removeCallbacksAndMessages(null);
	}

}
