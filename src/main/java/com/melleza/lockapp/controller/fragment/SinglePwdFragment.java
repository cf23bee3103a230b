/*
 * Lets the user create a one-time password for a lock device: a six-digit code is typed or
 * generated, a start and end time are picked, and the result is sent to the server. Text watchers
 * on the password field and both time labels keep three flags current, and updateSubmitButton
 * restyles the submit button from them, while the click handler refuses to submit unless all three
 * are set. The device arrives through the arguments bundle built by newInstance and read back in
 * onCreate. After a successful reply, a dialog shows the code and its validity window and can hand
 * that text to an SMS app.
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

//单次密码fragment
public class SinglePwdFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1Value;
    private String param2Value;
    //增加-设备信息lockDevice
    DeviceBean lockDevice;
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
     * Each flag mirrors whether its field currently holds any text; they start false and change
     * only in the watchers installed by initData.
     */
    boolean pwdFilled = false, startTimeFilled = false, endTimeFilled = false;
    //加载对话框
    LoadingDialog loadingDialog;
    //日历控件 选择日期时间
    private DateTimePicker timePicker;
    //选择日期时间：0 起始时间，1 终止时间
    int timeTarget = 0;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment SinglePwdFragment.
     */
    public static SinglePwdFragment newInstance(String param1, DeviceBean lockDevice) {
        // The device is put in as a Serializable so it comes back with the arguments if the
        // fragment is recreated; a fragment built with the bare constructor has no device, and
        // submitPassword reads its serial number.
        SinglePwdFragment fragment = new SinglePwdFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, lockDevice);
        fragment.setArguments(args);
        return fragment;
    }

    public SinglePwdFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            lockDevice = (DeviceBean) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    /**
     * Runs on every resume, so times picked earlier are replaced by now and now plus 24*3600*1000
     * = 86,400,000 ms; for example a start shown as 09:30 gives an end of 09:30 on the next day.
     * Setting the text also triggers any installed time watchers.
     */
    @Override
    public void onResume() {
        super.onResume();
        //获取系统当前时间,设置默认的时间
        long currentTime=System.currentTimeMillis();
        tvstarttime.setText(DateUtil.formatToMinute(currentTime));
        tvendtime.setText(DateUtil.formatToMinute(currentTime+1*24*3600*1000));
    }

    @Override
    protected void initConfig() {
        layoutId=R.layout.fragment_single_pwd;
    }

    @Override
    protected void initViews(View view) {
        // Not cancelable, so the dialog stays up until a callback dismisses it: on a reply, on an
        // error, or on status 1.
        loadingDialog=new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void initData() {
        //编辑框监听：密码编辑
        editpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text sets the flag, even a single space; trimming happens only
                // when the value is sent.
                if(s.length()>0){
                    pwdFilled = true;
                }else {
                    pwdFilled = false;
                }
                updateSubmitButton();
            }
        });
        //监听起始时间编辑框
        tvstarttime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    startTimeFilled = true;
                }else {
                    startTimeFilled = false;
                }
                updateSubmitButton();
            }
        });
        //监听终止时间编辑框
        tvendtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0){
                    endTimeFilled = true;
                }else {
                    endTimeFilled = false;
                }
                updateSubmitButton();
            }
        });
    }
    /**
     * Only the background changes, and the button stays clickable in both states, which is why
     * onClickView repeats the same three-flag check.
     */
    private void updateSubmitButton(){
        //密码，起始时间，终止时间均存在时按钮可用
        if(startTimeFilled&&endTimeFilled&&pwdFilled){
            btnsetpwd.setBackgroundResource(R.drawable.btnback_selector);
        }else{
            btnsetpwd.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.btnsetpwd2,R.id.getCode,R.id.starttimelayout,R.id.endtimelayout})
    protected void onClickView(View view){
        switch (view.getId()){
            case R.id.btnsetpwd2:
                // Taps are silently ignored until the password and both times are present.
                if(!startTimeFilled||!endTimeFilled||!pwdFilled)
                    return;
                submitPassword();
                break;

            // setText on the password field fires its watcher, so the flag and the button style
            // follow the generated code.
            case R.id.getCode:
                //密码获取模块
                //在这个函数调用 generateRandomPassword随机生成指定长度数字密码
                generateRandomPassword();
                break;
            //设定 起始时间 终止时间
            case R.id.starttimelayout:
                // The picker callback reads timeTarget when a value is chosen, so it must be set
                // before the picker is shown.
                timeTarget = 0;
                //显示出时间以供选择，选择时间完成之后，更改相应时间显示
                showTimePicker();
                break;
            case R.id.endtimelayout:
                timeTarget = 1;
                showTimePicker();
                break;
        }
    }
    //随机生成指定长度数字密码
    private void generateRandomPassword() {
        // Six draws, each from 0 to 9, appended as characters so leading zeros survive; draws 0,
        // 4, 8, 2, 1, 3 give "048213". A new SecureRandom is created on each call.
        SecureRandom random = new SecureRandom();
        StringBuffer b=new StringBuffer();
        for(int i=0;i<6;i++){
            //0~9之间的随机数
            int number = random.nextInt(10);
            b.append(number);
        }
        editpwd.setText(b.toString());
    }

    //显示出时间以供选择
    private void showTimePicker(){
        // Built once and then reused; its listener checks timeTarget at selection time, so one
        // instance serves both fields. Its starting value is the start label's text at first
        // creation, and the yyyy-MM-dd HH:mm pattern given here is the same one submitPassword
        // uses to parse both labels.
        if (timePicker == null) {
            timePicker = new DateTimePicker(getActivity(), new DateTimePicker.DateSelectListener() {
                //实现选择日期返回内容
                @Override
                public void onDateSelected(String datetime) {
                    if(timeTarget==0)
                        tvstarttime.setText(datetime);
                    else
                        tvendtime.setText(datetime);
                }
            },tvstarttime.getText().toString(),"2030-12-31 23:59","yyyy-MM-dd HH:mm");
        }
        // Type and title are reapplied on every show because the reused picker may last have
        // served the other field.
        timePicker.setPickerType(DateTimePicker.PickerType.YMDHM);
        if(timeTarget == 0){
            timePicker.setTitle(getResources().getString(R.string.starttime));
        }else{
            timePicker.setTitle(getResources().getString(R.string.endtime));
        }
        timePicker.show();
    }
    /*
    * 提交密码
    * 弹出loading对话框
    * */
    private void submitPassword() {
        // Shown before the request is made so that it covers the whole call; the callback paths
        // that end the request dismiss it.
        loadingDialog.show();
        //map存放要请求的内容信息
        Map<String,String> map=new HashMap<>();
        //发送token
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn",lockDevice.getSn());
        map.put("type",3+"");//固定单次密码类型
        map.put("password",editpwd.getText().toString().trim());
        map.put("times",0+"");
        map.put("timeout",5000+"");
        map.put("mobile","");
        // Both bounds are the displayed label text, parsed with the picker's pattern and sent as
        // decimal millisecond strings, so the labels must keep that format.
        map.put("from",""+DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim(),"yyyy-MM-dd HH:mm")));
        map.put("to",""+DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim(),"yyyy-MM-dd HH:mm")));
        //发送请求
        HttpClient.request(getActivity(), ApiUrls.ADD_PASSWORD, map,callback,getActivity(),true);
    }
    /**
     * Shared by the success, error and status paths that end a request.
     */
    private void dismissLoading(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
    /**
     * One callback instance serves every submit; onSuccess and onError both dismiss the loading
     * dialog, and onStatus does so only for status 1.
     */
    HttpCallback callback=new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            // On a null or empty result, or one that comes after the screen has gone, the dialog is
            // dismissed but no message is shown.
            if(result!=null&&!result.equals("")&&getActivity()!=null){
                PasswordRequest reply= JsonParser.getInstance().fromJson(result,PasswordRequest.class);
                // A code of 0 is taken as success; any other code shows the add-failed toast.
                if(reply.getCode()==0){
                    //添加密码成功
                    StringBuffer b=new StringBuffer();
                    // The message joins resource strings with the trimmed password and the two
                    // labels as displayed, each value followed by a carriage return and line feed.
                    b.append(getResources().getString(R.string.tips_allpwd));
                    b.append(editpwd.getText().toString().trim()+"\r\n");
                    b.append(getResources().getString(R.string.validtime)+tvstarttime.getText().toString()+"\r\n");
                    b.append(getResources().getString(R.string.overtime)+tvendtime.getText().toString()+"\r\n");
                    b.append(getResources().getString(R.string.tips_allpwd2));
                    // Held in a final local so the confirm listener can still use it after
                    // onSuccess has returned.
                    final String smsBody=b.toString();
                    TipsDialogs.showConfirmDialog(getActivity(), b.toString(), "", new TipsDialogs.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The smsto: URI carries no number, so the SMS app opens with only the
                            // body filled in and the user chooses the recipient.
                            Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
                            intent.putExtra("sms_body",smsBody);
                            startActivity(intent);
                        }
                    });
                }else{
                    ToastUtil.show(getActivity(),R.string.tips_add_failed);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(getActivity(), R.string.connect_failed_tips);
            dismissLoading();
        }

        // JSON object replies are not used here; the result is handled as a string in onSuccess.
        @Override
        public void onJsonResponse(JSONObject response) {
        }

        @Override
        public void onStatus(int status) {
            // Only status 1 closes the dialog; other values leave it open for onSuccess or
            // onError.
            if(status==1){
                dismissLoading();
            }
        }
    };

}
