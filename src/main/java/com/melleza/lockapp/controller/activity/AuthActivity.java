/*
 * Lets a user grant another account timed access to a device, or edit a grant already made. The
 * device and the authMode flag come from the launching intent. Three text watchers track whether
 * the account, start and end fields are non-empty and restyle the submit button to match. Picking
 * a grant in AuthUserActivity (request 101) fills the form, and submit then calls modifyAuth
 * instead of submitAuth. Both requests share one callback, and requestType, set just before each
 * request, decides how the reply is parsed.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.DeviceUserInfo;
import com.melleza.lockapp.model.DeviceUserQuery;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.DateTimePicker;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授权界面
 */

public class AuthActivity extends BaseActivity {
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
    @BindView(R.id.editaccount)
    EditText editaccount;
    @BindView(R.id.next1)
    ImageView next1;
    @BindView(R.id.tvstarttime)
    TextView tvstarttime;
    @BindView(R.id.starttimelayout)
    RelativeLayout starttimelayout;
    @BindView(R.id.manageauthlayout)
    RelativeLayout manageauthlayout;
    @BindView(R.id.next2)
    ImageView next2;
    @BindView(R.id.tvendtime)
    TextView tvendtime;
    @BindView(R.id.endtimelayout)
    RelativeLayout endtimelayout;
    @BindView(R.id.btnauth)
    Button btnauth;
    @BindView(R.id.btnauthuser)
    TextView btnauthuser;
    @BindView(R.id.authbutton)
    ToggleButton authbutton;

    /**
     * Read from the "bean" extra. Its sn is sent when adding a grant, and in authMode its auth end
     * time caps the time picker.
     */
    DeviceBean device;
    /**
     * Null while a new grant is being entered. It is set when a grant comes back from the list and
     * cleared after a successful modify. It decides what back and submit do, and whether onResume
     * resets the times.
     */
    DeviceUserInfo authUser;
    /**
     * Read from the "auth" extra, default false. In authMode the manage layout is hidden,
     * permission is sent as 3, the picker is capped by the device's end time, and the flag is
     * passed on to AuthUserActivity.
     */
    boolean authMode;

    /**
     * These three flags change only in the text watchers. Both updateSubmitButton and the submit
     * click read them.
     */
    boolean accountFilled = false;
    boolean startTimeFilled = false;
    boolean endTimeFilled = false;
    /**
     * Mirrors the toggle. It is read only outside authMode, where it chooses permission 1 or 2.
     */
    boolean permitted = false;
    /**
     * 0 means the start field and 1 means the end field. It is set before the picker opens and
     * read by the picker's listener when a time is chosen.
     */
    int timeTarget = 0;
    private DateTimePicker timePicker;

    /**
     * 0 for add and 1 for modify. The shared callback uses it to pick the response type.
     */
    int requestType = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_auth;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this, getResources().getString(R.string.tips_load_message));
        // The dialog cannot be cancelled, so it stays up until the callback dismisses it.
        loadingDialog.setCancelable(false);

        tvtitle.setText(R.string.shouquan);
        Intent intent = getIntent();
        device = (DeviceBean) intent.getSerializableExtra("bean");
        authMode = intent.getBooleanExtra("auth", false);

        initListeners();

        if (authMode) {
            // Only the layout is hidden. submitAuth ignores permitted in this mode anyway.
            manageauthlayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While no grant is picked, resets both fields to a one-day window starting now. 24 * 3600
        // * 1000 = 86,400,000 ms fits in an int, and the sum is long because startTime is.
        if (authUser != null) return;
        // onActivityResult runs before onResume. When a grant is picked, authUser is already set
        // here and the fields keep its times. When the list is left without a pick, the fields are
        // reset to now plus one day.
        long startTime = System.currentTimeMillis();
        tvstarttime.setText(DateUtil.formatToMinute(startTime));
        tvendtime.setText(DateUtil.formatToMinute(startTime + 24 * 3600 * 1000));
    }

    private void initListeners() {
        editaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of spaces still counts as filled, although the value sent is
                // trimmed.
                if (s.length() > 0) {
                    accountFilled = true;
                } else {
                    accountFilled = false;
                }
                updateSubmitButton();
            }
        });

        // setText from onResume, the picker and onActivityResult also fires this watcher, so those
        // paths refresh the button too.
        tvstarttime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    startTimeFilled = true;
                } else {
                    startTimeFilled = false;
                }
                updateSubmitButton();
            }
        });

        tvendtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    endTimeFilled = true;
                } else {
                    endTimeFilled = false;
                }
                updateSubmitButton();
            }
        });

        authbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                permitted = isChecked;
            }
        });
    }

    /**
     * Only the background changes and the button stays clickable. The click handler checks the
     * same three flags again.
     */
    private void updateSubmitButton() {
        if (startTimeFilled && endTimeFilled && accountFilled) {
            btnauth.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnauth.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.starttimelayout, R.id.endtimelayout, R.id.btnauthuser, R.id.btnauth})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                // While a grant is loaded, back returns to the grant list instead of closing the
                // screen.
                if (authUser != null){
                    openAuthUsers();
                }else {
                    finish();
                }
                break;
            case R.id.starttimelayout:
                timeTarget = 0;
                showTimePicker();
                break;

            case R.id.endtimelayout:
                timeTarget = 1;
                showTimePicker();
                break;

            case R.id.btnauthuser:
                openAuthUsers();
                break;

            case R.id.btnauth:
                // A click on an incomplete form is ignored without a message.
                if (startTimeFilled && endTimeFilled && accountFilled) {
                    if (authUser != null){
                        modifyAuth();
                    }else {
                        submitAuth();
                    }
                }
                break;
        }
    }

    private void showTimePicker() {
        // The picker is built once and reused. Its starting value (the start field's text at that
        // moment) and its upper bound are fixed at creation, and later opens change only the
        // title.
        if (timePicker == null) {
            String end_time;
            if (authMode) {
                // getAuthEndTime must hold epoch millis as a decimal string, or parseLong throws.
                end_time = DateUtil.formatToMinute(Long.parseLong(device.getAuthEndTime()));
            } else {
                // Upper bound used outside authMode, in the same "yyyy-MM-dd HH:mm" format the
                // picker is given.
                end_time = "2060-12-31 23:59";
            }
            timePicker = new DateTimePicker(this, new DateTimePicker.DateSelectListener() {
                @Override
                public void onDateSelected(String time) {
                    // timeTarget is read when a time is chosen, so one listener serves both
                    // fields.
                    if (timeTarget == 0) {
                        tvstarttime.setText(time);
                    } else {
                        tvendtime.setText(time);
                    }
                }
            }, tvstarttime.getText().toString(), end_time, "yyyy-MM-dd HH:mm");
        }
        timePicker.setPickerType(DateTimePicker.PickerType.YMDHM);
        if (timeTarget == 0) {
            timePicker.setTitle(getResources().getString(R.string.starttime));
        } else {
            timePicker.setTitle(getResources().getString(R.string.endtime));
        }
        timePicker.show();
    }

    /**
     * Sends a new grant. Both times are parsed from the minute-precision field text, turned into
     * epoch millis and sent as decimal strings. For example, a start of "2030-01-01 08:00" goes
     * out as that minute's millis, with zero seconds.
     */
    private void submitAuth() {
        requestType = 0;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        long startTime = DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim()));
        params.put("from", startTime + "");
        long endTime = DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim()));
        params.put("to", endTime + "");

        params.put("sn", device.getSn());
        params.put("username", editaccount.getText().toString().trim());
        // In authMode permission is always 3. Otherwise it is 1 when the toggle is checked and 2
        // when it is not.
        if (!authMode) {
            if (permitted) {
                params.put("permission", "1");//可授权
            } else {
                params.put("permission", "2");//不可授权
            }
        } else {
            params.put("permission", "3");
        }
        // The reply goes to the shared callback, which reads requestType 0 set above.
        HttpClient.request(this, ApiUrls.ADD_AUTH, params, callback, this, true);
    }

    /**
     * Sends the selected grant's id in place of the device sn, and sends no permission. It needs
     * authUser to be non-null, which the submit click ensures.
     */
    private void modifyAuth() {
        requestType = 1;
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        long startTime = DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim()));
        params.put("from", startTime + "");
        long endTime = DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim()));
        params.put("to", endTime + "");

        params.put("id", authUser.getId());
        params.put("username", editaccount.getText().toString().trim());
        HttpClient.request(this, ApiUrls.MODIFY_AUTH, params, callback, this, true);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject json) {

        }

        @Override
        public void onSuccess(String response) {
            dismissLoading();
            // A null or empty reply only closes the dialog, with no message.
            if (response != null && !response.equals("")) {
                Log.e("dfc", "<string------->" + response);
                if (requestType == 0) {//授权
                    DeviceUserQuery deviceQuery = JsonParser.getInstance().fromJson(response, DeviceUserQuery.class);
                    // Codes 0, 121 and 30 each show their own message. Any other code gets the
                    // generic failure text.
                    if (deviceQuery.getCode() == 0) {
                        ToastUtil.show(AuthActivity.this, R.string.tips_auth_success);
                    } else if (deviceQuery.getCode() == 121) {
                        ToastUtil.show(AuthActivity.this, R.string.tips_authover);
                    } else if (deviceQuery.getCode() == 30) {
                        ToastUtil.show(AuthActivity.this, R.string.tips_useronexits);
                    } else {
                        ToastUtil.show(AuthActivity.this, R.string.tips_auth_failed);
                    }
                } else if (requestType == 1) {//修改授权
                    BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                    if (baseResponse.getCode() == 0) {
                        ToastUtil.show(AuthActivity.this, R.string.tips_modify_success);
                        // The grant list opens first and authUser is then cleared. The picked
                        // grant's values stay in the form until the list returns.
                        openAuthUsers();
                        authUser = null;
                    } else {
                        ToastUtil.show(AuthActivity.this, R.string.tips_modify_failed);
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(AuthActivity.this, R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // Only status 1 closes the dialog here; other statuses leave that to onSuccess or
            // onError.
            if (status == 1) {
                dismissLoading();
            }
        }
    };

    /**
     * Guards against the dialog not being created yet.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Passes authMode and the device on. The result comes back in onActivityResult under request
     * code 101.
     */
    private void openAuthUsers() {
        Intent intent = new Intent(this, AuthUserActivity.class);
        intent.putExtra("auth", authMode);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", device);
        intent.putExtras(bundle);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the form as it is.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 101) {//查看已授权列表
            authUser = (DeviceUserInfo) data.getSerializableExtra("bean");
            // The grant's from/to values must be epoch millis as decimal strings, or parseLong
            // throws.
            tvstarttime.setText(DateUtil.formatToMinute(Long.parseLong(authUser.getValideFrom())));
            tvendtime.setText(DateUtil.formatToMinute(Long.parseLong(authUser.getValideTo())));
            editaccount.setText(authUser.getUserName());
            // Only the label changes here. The submit branch is chosen by authUser being non-null.
            btnauth.setText(R.string.sure);
        }
    }
}
