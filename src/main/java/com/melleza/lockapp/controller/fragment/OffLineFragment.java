/*
 * Lets the user pick a validity window for one lock, asks the server for an offline password for
 * that window, and offers to send the result by SMS. newInstance puts the lock's DeviceBean in the
 * arguments, onCreate reads it back, and initViews fills a default window of the next 24 hours.
 * The two time rows share one DateTimePicker, and timeTarget decides which row it writes. The set
 * button turns the shown times into validFrom and validTo and sends them with the lock's serial
 * number and an algorithm flag from isNewVersion. The reply arrives in callback, which shows the
 * password, builds the SMS text from the stored window and opens the messaging app on confirm.
 */
package com.melleza.lockapp.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.PasswordRequest;
import com.melleza.lockapp.protocol.DateUtil;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.DateTimePicker;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 离线密码: the server issues a password that the lock accepts in the picked time window without
 * being told of it, so it works with no gateway and no Bluetooth.
 */
public class OffLineFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Carries the DeviceBean, written with putSerializable.
     */
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.editpwd)
    EditText editpwd;
    @BindView(R.id.tvstarttime)
    TextView tvstarttime;
    @BindView(R.id.starttimelayout)
    LinearLayout starttimelayout;
    @BindView(R.id.tvendtime)
    TextView tvendtime;
    @BindView(R.id.endtimelayout)
    LinearLayout endtimelayout;
    @BindView(R.id.btnsetpwd1)
    Button btnsetpwd;

    private String param1Value;
    /**
     * Set from the arguments in onCreate. Its serial number and version go into every request.
     */
    DeviceBean lockDevice;
    /**
     * Built in initViews and not cancelable, so the user waits for the reply or error that
     * dismisses it.
     */
    LoadingDialog loadingDialog;
    private DateTimePicker timePicker;
    // 0: the picker sets the start time, 1: the end time
    int timeTarget = 0;
    /**
     * The window sent with the request, shown again with the password that comes back.
     */
    long validFrom;
    long validTo;

    /**
     * The lock travels in the arguments Bundle rather than a constructor parameter. Fragments are
     * recreated through the empty constructor and get their arguments back that way.
     */
    public static OffLineFragment newInstance(String param1, DeviceBean lockDevice) {
        OffLineFragment fragment = new OffLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, lockDevice);
        fragment.setArguments(args);
        return fragment;
    }

    public OffLineFragment() {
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

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_off_line;
    }

    @Override
    protected void initViews(View rootView) {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        long now = DateUtil.now();
        // Default window: now to now plus 86,400,000 ms, for example 09:30 today to 09:30
        // tomorrow, both shown to the minute.
        tvstarttime.setText(DateUtil.formatToMinute(now));
        tvendtime.setText(DateUtil.formatToMinute(now + 24L * 3600 * 1000));
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.starttimelayout, R.id.endtimelayout, R.id.btnsetpwd1})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.starttimelayout:
                timeTarget = 0;
                showTimePicker();
                break;
            case R.id.endtimelayout:
                timeTarget = 1;
                showTimePicker();
                break;
            case R.id.btnsetpwd1:
                // An empty time stops here, before the loading dialog is shown or a request is
                // sent.
                if (tvstarttime.getText().length() == 0 || tvendtime.getText().length() == 0) {
                    ToastUtil.show(getActivity(), R.string.pc_tips_time_empty);
                    return;
                }
                requestOfflinePwd();
                break;
            default:
                break;
        }
    }

    private void showTimePicker() {
        // Built once and shared by both times; the listener reads timeTarget when a date is picked.
        if (timePicker == null) {
            // The start text at the first open becomes the picker's initial date; the next two
            // arguments give its upper bound and the pattern that dates are read and written in.
            // Later opens reuse this picker.
            timePicker = new DateTimePicker(getActivity(), new DateTimePicker.DateSelectListener() {
                @Override
                public void onDateSelected(String datetime) {
                    if (timeTarget == 0) {
                        tvstarttime.setText(datetime);
                    } else {
                        tvendtime.setText(datetime);
                    }
                }
            }, tvstarttime.getText().toString(), "2030-12-31 23:59", "yyyy-MM-dd HH:mm");
        }
        // Type and title are set on every open because one picker serves both rows.
        timePicker.setPickerType(DateTimePicker.PickerType.YMDHM);
        if (timeTarget == 0) {
            timePicker.setTitle(getResources().getString(R.string.starttime));
        } else {
            timePicker.setTitle(getResources().getString(R.string.endtime));
        }
        timePicker.show();
    }

    /**
     * Firmware 1.3.0 and later take the newer offline algorithm ("1"). The version is read as
     * SeeHousePwdActivity reads it: "V1.3.0" gives 130. A lock that reports no version counts as
     * new.
     */
    private boolean isNewVersion() {
        String version = lockDevice.getVersion();
        if (version == null) {
            return true;
        }
        // Every non-digit is removed. For example, "V1.2.9" gives 129, which is below 130, so the
        // request asks for the old algorithm "0".
        String digits = version.replaceAll("[^0-9]", "");
        if (digits.equals("")) {
            return true;
        }
        try {
            return Integer.parseInt(digits) >= 130;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private void requestOfflinePwd() {
        // The minute-precision text shown is parsed back to milliseconds. The server then receives
        // the window in formatDateTime's form, not the form shown on screen.
        validFrom = DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim()));
        validTo = DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim()));
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn", lockDevice.getSn());
        map.put("fromtime", DateUtil.formatDateTime(validFrom));
        map.put("totime", DateUtil.formatDateTime(validTo));
        // type follows isNewVersion. pwdtype is always sent as the same fixed value.
        map.put("type", isNewVersion() ? "1" : "0");
        map.put("pwdtype", "4");
        // The loading dialog is up before the call. callback closes it on success, on status 1 and
        // on error.
        HttpClient.request(getActivity(), ApiUrls.offlinePwdUrl, map, callback, getActivity(), true);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            // Dismissed first, so none of the return paths below leaves the dialog up.
            dismissLoading();
            // A detached fragment has no activity for dialogs or resources, so the reply is
            // dropped.
            if (result == null || result.equals("") || getActivity() == null) {
                return;
            }
            PasswordRequest reply = JsonParser.getInstance().fromJson(result, PasswordRequest.class);
            // Code 0 without a password counts as failure too.
            if (reply.getCode() == 0 && !StringUtils.isEmpty(reply.getPassword())) {
                editpwd.setText(reply.getPassword());
                // The message is the lead text followed directly by the password, then start and
                // end lines, then the closing text, with CRLF ending the middle three lines. The
                // times come from validFrom and validTo, not from the text views, so a time
                // changed while waiting does not alter the message.
                StringBuffer buffer = new StringBuffer();
                buffer.append(getResources().getString(R.string.tips_allpwd));
                buffer.append(reply.getPassword() + "\r\n");
                buffer.append(getResources().getString(R.string.validtime) + DateUtil.formatToMinute(validFrom) + "\r\n");
                buffer.append(getResources().getString(R.string.overtime) + DateUtil.formatToMinute(validTo) + "\r\n");
                buffer.append(getResources().getString(R.string.tips_allpwd2));
                final String smsBody = buffer.toString();
                TipsDialogs.showConfirmExtraDialog(getActivity(), smsBody, "", new TipsDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // "smsto:" without a number lets the user pick the recipient.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        // sms_body pre-fills the message text in the messaging app.
                        intent.putExtra("sms_body", smsBody);
                        startActivity(intent);
                    }
                });
            } else {
                ToastUtil.show(getActivity(), R.string.tips_getoffline_failed);
            }
        }

        @Override
        public void onJsonResponse(JSONObject response) {

        }

        @Override
        public void onStatus(int status) {
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Both failure paths close the dialog; only this one also shows a toast.
            ToastUtil.show(getActivity(), R.string.connect_failed_tips);
            dismissLoading();
        }
    };
}
