/*
 * Lets the user enter a password and a start and end time, sends them with the device's serial
 * number and the session token to the server, and on success offers the password and its time
 * window as SMS text. Three TextWatchers each keep one flag (password, start, end) and recolor the
 * submit button through updateSubmitButton, and the submit click checks the same flags again
 * before anything is sent. The two time rows share one picker, whose callback writes to the row
 * that pickerTarget names. submitTimePassword opens the loading dialog and requestCallback closes
 * it and then reads the reply code.
 */
package com.melleza.lockapp.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.PasswordRequest;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.DateTimePicker;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置时间密码
 */
public class TimePwdFragment extends BaseFragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.editpwd)
    EditText editpwd;
    @BindView(R.id.getCode)
    Button getCode;
    @BindView(R.id.tvstarttime)
    TextView tvstarttime;
    @BindView(R.id.starttimelayout)
    LinearLayout starttimelayout;
    @BindView(R.id.tvendtime)
    TextView tvendtime;
    @BindView(R.id.endtimelayout)
    LinearLayout endtimelayout;
    @BindView(R.id.btnsetpwd2)
    Button btnsetpwd;

    /**
     * Each flag is true while its field has text; only the watchers in initData set them, and
     * updateSubmitButton and the submit click read them.
     */
    boolean passwordFilled = false;
    boolean startTimeFilled = false;
    boolean endTimeFilled = false;


    private String param1Value;
    private String param2Value;
    /**
     * Read from the arguments Bundle in onCreate; submitTimePassword reads its serial number, so
     * it must be non-null by the time the user submits.
     */
    DeviceBean deviceInfo;

    /**
     * Puts the string and the device into the arguments Bundle, which the framework keeps and
     * hands back when it rebuilds the fragment through the empty constructor.
     */
    public static TimePwdFragment newInstance(String param1,DeviceBean deviceBean) {
        TimePwdFragment fragment = new TimePwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2,deviceBean);
        fragment.setArguments(args);
        return fragment;
    }

    public TimePwdFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            deviceInfo=(DeviceBean)getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets both times: start is now and end is now plus 1000*60*60*24 =
        // 86,400,000 ms, one day later, so times picked earlier are lost after coming back from
        // another screen such as the SMS app. The product fits in an int and is widened when it is
        // added to the long.
        long time = System.currentTimeMillis();
        tvstarttime.setText(DateUtil.formatToMinute(time));
        tvendtime.setText(DateUtil.formatToMinute(time + 1000 * 60 * 60 * 24));
    }

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_single_pwd;
    }

    @Override
    protected void initViews(View rootView) {
        loadingDialog=new LoadingDialog(getActivity());
        // It cannot be cancelled, so it stays up until requestCallback dismisses it on success, on
        // error or on status code 1.
        loadingDialog.setCancelable(false);
    }

    LoadingDialog loadingDialog;
    @Override
    protected void initData() {
        // Each watcher sets its flag from whether the text is empty after each change, including
        // setText calls from onResume, the picker and generateRandomPassword, and then refreshes
        // the button.
        editpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length()>0){
                    passwordFilled=true;
                }else{
                    passwordFilled=false;
                }
                updateSubmitButton();
            }
        });
        tvstarttime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length()>0){
                    startTimeFilled=true;
                }else{
                    startTimeFilled=false;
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

                if (s.length()>0){
                    endTimeFilled=true;
                }else{
                    endTimeFilled=false;
                }
                updateSubmitButton();
            }
        });
    }

    private void updateSubmitButton()
    {
        // Only the background changes and the button stays clickable, so onClickView must check
        // the same three flags again.
        if (startTimeFilled&&endTimeFilled&&passwordFilled)
        {
            btnsetpwd.setBackgroundResource(R.drawable.btnback_selector);
        }else{
            btnsetpwd.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.starttimelayout,R.id.endtimelayout,R.id.btnsetpwd2,R.id.getCode})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.starttimelayout:
                // pickerTarget must be set before showTimePicker, because the shared picker
                // callback reads it only when a date is chosen.
                pickerTarget = 0;
                showTimePicker();
                break;
            case R.id.endtimelayout:
                pickerTarget = 1;
                showTimePicker();
                break;
            case R.id.btnsetpwd2:
                // An incomplete form is ignored with no message.
                if (!startTimeFilled||!endTimeFilled||!passwordFilled)
                {
                    return;
                }
                submitTimePassword();
                break;
            case R.id.getCode:
                generateRandomPassword();
                break;
        }
    }

    private void generateRandomPassword()
    {
        // Makes six digits, each 0 to 9 from SecureRandom, so leading zeros are allowed, e.g.
        // "042917", giving 1,000,000 possible codes; setText then fires the password watcher,
        // which sets passwordFilled.
        int count=6;
        StringBuffer buffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        for (int index=0;index<count;index++){
            buffer.append(random.nextInt(10));
        }
        editpwd.setText(buffer.toString());
    }

    // 0: the picker sets the start time, 1: the end time
    int pickerTarget = 0;
    /**
     * Built on first use and then reused, so its initial value and range are fixed at that moment.
     */
    private DateTimePicker datePicker;

    private void showTimePicker() {
        // The initial value is the start time text at creation and the upper bound is 2030-12-31
        // 23:59 in the same pattern; later calls only change the type and title.
        if (datePicker == null) {
            datePicker = new DateTimePicker(getActivity(), new DateTimePicker.DateSelectListener() {
                @Override
                public void onDateSelected(String datetime) {
                    if (pickerTarget == 0) {
                        tvstarttime.setText(datetime);
                    } else {
                        tvendtime.setText(datetime);
                    }
                }
            }, tvstarttime.getText().toString(), "2030-12-31 23:59", "yyyy-MM-dd HH:mm");
        }
        datePicker.setPickerType(DateTimePicker.PickerType.YMDHM);
        if (pickerTarget == 0) {
            datePicker.setTitle(getResources().getString(R.string.starttime));
        } else {
            datePicker.setTitle(getResources().getString(R.string.endtime));
        }

        datePicker.show();
    }
    /**
     * onSuccess and onError always close the loading dialog, onStatus closes it only for code 1,
     * and onJsonResponse does nothing.
     */
    HttpCallback requestCallback=new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            // The dialog is dismissed first so it closes even when the reply is dropped below.
            dismissLoading();
            // A null or empty response, or one that comes after the screen has gone, closes the
            // loading dialog with no message.
            if (response!=null&&!response.equals("")&&getActivity()!=null)
            {
                PasswordRequest reply=JsonParser.getInstance().fromJson(response,PasswordRequest.class);
                // Only code 0 builds the share text; any other code shows the failure toast.
                if (reply.getCode()==0)
                {
                    // The share text is read from the fields when the reply arrives, in this
                    // order: intro text, password, start time, end time, closing text, with CRLF
                    // line ends.
                    StringBuffer buffer=new StringBuffer();
                    buffer.append(getResources().getString(R.string.tips_allpwd));
                    buffer.append(editpwd.getText().toString().trim()+"\r\n");

                    buffer.append(getResources().getString(R.string.validtime)+tvstarttime.getText().toString()+"\r\n");
                    buffer.append(getResources().getString(R.string.overtime)+tvendtime.getText().toString()+"\r\n");
                    buffer.append(getResources().getString(R.string.tips_allpwd2));

                    final String smsBody=buffer.toString();
                    // The SMS is composed only if the user confirms this dialog.
                    TipsDialogs.showConfirmExtraDialog(getActivity(),buffer.toString(), "", new TipsDialogs.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                           // An smsto: URI with no number opens an SMS app with only the body
                           // filled, so the user picks the recipient.
                           Intent intent= new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                            intent.putExtra("sms_body", smsBody);
                            startActivity(intent);
                        }
                    });
                }else {
                    ToastUtil.show(getActivity(),R.string.tips_add_failed);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(getActivity(),R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int code) {
            // Only status 1 closes the dialog here; any other code leaves it to the other
            // callbacks.
            if (code==1)
            {
                dismissLoading();
            }
        }

        @Override
        public void onJsonResponse(JSONObject object) {

        }
    };
    private void submitTimePassword() {
        // The dialog is shown before the request is sent and only requestCallback closes it.
        loadingDialog.show();

        // Every value goes as a string; the token is the session value cached under KEY_SESSION.
        Map<String,String> data = new HashMap<>();
        data.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        data.put("sn",deviceInfo.getSn());
        data.put("type", "2");
        data.put("password", editpwd.getText().toString().trim());
        data.put("times", "255");
        data.put("timeout", "5000");
        data.put("mobile", "");
        // Times are parsed with "yyyy-MM-dd HH:mm", the pattern the picker uses, so text from
        // DateUtil.formatToMinute must match it too.
        data.put("from",DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd HH:mm"))+"");
        data.put("to",DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd HH:mm"))+"");
        // The result comes back only through requestCallback.
        HttpClient.request(getActivity(), ApiUrls.SET_TIME_PASSWORD, data,requestCallback,getActivity(),true);
    }

    private  void dismissLoading()
    {
        // The null check allows a call before initViews has created the dialog.
        if (loadingDialog!=null)
        {
            loadingDialog.dismiss();
        }
    }

}
