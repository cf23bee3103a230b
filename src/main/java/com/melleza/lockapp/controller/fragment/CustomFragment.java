/*
 * Lets the user issue a custom password for one lock: a password typed or generated, a number of
 * uses, and start and end times chosen with one shared date-time picker. The lock arrives through
 * newInstance's arguments and is read back in onCreate. initViews sets the default time window,
 * and initData hooks a watcher to all four fields that restyles the submit button. A click on
 * submit checks each field, then submitPassword posts to ADD_PASSWORD, and on success the callback
 * offers the details as an SMS the user can send.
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

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义密码: a password valid in a time window for a number of uses the user chooses.
 */
public class CustomFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * Carries the DeviceBean, written with putSerializable.
     */
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.editpwd)
    EditText editpwd;
    @BindView(R.id.getCode)
    Button getCode;
    @BindView(R.id.editusetime)
    EditText editusetime;
    @BindView(R.id.usetimelayout)
    LinearLayout usetimelayout;
    @BindView(R.id.tvstarttime)
    TextView tvstarttime;
    @BindView(R.id.starttimelayout)
    LinearLayout starttimelayout;
    @BindView(R.id.tvendtime)
    TextView tvendtime;
    @BindView(R.id.endtimelayout)
    LinearLayout endtimelayout;
    @BindView(R.id.btnsetpwd2)
    Button btnsetpwd2;

    private String param1Value;
    /**
     * Read from the arguments in onCreate; its sn names the lock in the request. It stays null
     * when the fragment has no arguments.
     */
    DeviceBean lockDevice;
    /**
     * Created in initViews and not cancelable, so the user waits for the reply; onSuccess,
     * onStatus with 1 and onError all dismiss it.
     */
    LoadingDialog loadingDialog;
    private DateTimePicker timePicker;
    // 0: the picker sets the start time, 1: the end time
    int timeTarget = 0;

    public static CustomFragment newInstance(String param1, DeviceBean lockDevice) {
        // The lock goes into the arguments Bundle because arguments survive the fragment manager
        // recreating the fragment, and constructor parameters would not.
        CustomFragment fragment = new CustomFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, lockDevice);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are missing only when the fragment was not made through newInstance; both
        // fields then stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            lockDevice = (DeviceBean) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_custom;
    }

    @Override
    protected void initViews(View rootView) {
        // The dialog is made here, before any click can happen, so submitPassword and the callback
        // find it in place.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        // The window starts as now to now plus one day, as on the other password tabs.
        long now = DateUtil.now();
        tvstarttime.setText(DateUtil.formatToMinute(now));
        // 24L keeps the product in long arithmetic: 24 * 3600 * 1000 is 86,400,000 ms, one day,
        // added to now.
        tvendtime.setText(DateUtil.formatToMinute(now + 24L * 3600 * 1000));
    }

    @Override
    protected void initData() {
        // One watcher serves all four fields, since a change to any of them can make the form
        // complete or incomplete.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
        editpwd.addTextChangedListener(watcher);
        editusetime.addTextChangedListener(watcher);
        // The time texts are watched too, so a time set by the picker restyles the button just as
        // typing does.
        tvstarttime.addTextChangedListener(watcher);
        tvendtime.addTextChangedListener(watcher);
        // Run once so the button starts with the style that matches the fields as they stand
        // before any edit.
        updateSubmitButton();
    }

    private boolean allFilled() {
        // The two edit fields are compared with the empty string through StringUtils.getText; the
        // time texts are checked by length only, so any non-empty text counts as filled.
        return !StringUtils.getText(editpwd).equals("") && !StringUtils.getText(editusetime).equals("")
                && tvstarttime.getText().length() > 0 && tvendtime.getText().length() > 0;
    }

    /**
     * Only the background changes; the click handler checks the fields again and says which is
     * missing.
     */
    private void updateSubmitButton() {
        if (allFilled()) {
            btnsetpwd2.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnsetpwd2.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.getCode, R.id.starttimelayout, R.id.endtimelayout, R.id.btnsetpwd2})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.getCode:
                generateRandomPassword();
                break;
            case R.id.starttimelayout:
                // timeTarget is set before the picker opens, so the shared listener writes the
                // picked value into the row that was tapped.
                timeTarget = 0;
                showTimePicker();
                break;
            case R.id.endtimelayout:
                timeTarget = 1;
                showTimePicker();
                break;
            case R.id.btnsetpwd2:
                // The checks run in the order password, use count, times; the first empty field
                // gets its own toast and nothing is sent.
                if (StringUtils.getText(editpwd).equals("")) {
                    ToastUtil.show(getActivity(), R.string.pc_tips_pwd_empty);
                    return;
                }
                if (StringUtils.getText(editusetime).equals("")) {
                    ToastUtil.show(getActivity(), R.string.pc_tips_usetimes_empty);
                    return;
                }
                if (tvstarttime.getText().length() == 0 || tvendtime.getText().length() == 0) {
                    ToastUtil.show(getActivity(), R.string.pc_tips_time_empty);
                    return;
                }
                submitPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Six digits 0-9, leading zeros kept.
     */
    private void generateRandomPassword() {
        SecureRandom random = new SecureRandom();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            // Each draw appends one decimal character, so six draws can give text such as 042917.
            // Setting it into editpwd fires the watcher, which restyles the button at once.
            buffer.append(random.nextInt(10));
        }
        editpwd.setText(buffer.toString());
    }

    private void showTimePicker() {
        // Built once and shared by both times; the listener reads timeTarget when a date is picked.
        if (timePicker == null) {
            // The arguments after the listener are fixed at this first creation; later opens reuse
            // them and change only the picker type and the title.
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
        // The type and title are reset on every open, because the one picker alternates between
        // the two rows.
        timePicker.setPickerType(DateTimePicker.PickerType.YMDHM);
        if (timeTarget == 0) {
            timePicker.setTitle(getResources().getString(R.string.starttime));
        } else {
            timePicker.setTitle(getResources().getString(R.string.endtime));
        }
        timePicker.show();
    }

    private void submitPassword() {
        // Shown before sending; every path of the callback that ends the request dismisses it.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        map.put("sn", lockDevice.getSn());
        map.put("type", "2");
        map.put("password", StringUtils.getText(editpwd));
        map.put("times", StringUtils.getText(editusetime));
        map.put("timeout", "5000");
        map.put("mobile", "");
        // The texts come from the picker or the defaults, both "yyyy-MM-dd HH:mm".
        map.put("from", "" + DateUtil.toMillis(DateUtil.parseDate(tvstarttime.getText().toString().trim())));
        // Each time text is parsed as a date and turned into epoch milliseconds, then sent as
        // decimal text by concatenating it with the empty string.
        map.put("to", "" + DateUtil.toMillis(DateUtil.parseDate(tvendtime.getText().toString().trim())));
        HttpClient.request(getActivity(), ApiUrls.ADD_PASSWORD, map, callback, getActivity(), true);
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            dismissLoading();
            // Returns when the fragment is detached, since the handling below needs getActivity
            // and getResources; the dialog has already been dismissed.
            if (result == null || result.equals("") || getActivity() == null) {
                return;
            }
            // Code 0 means success; any other code only shows the add-failed toast.
            PasswordRequest reply = JsonParser.getInstance().fromJson(result, PasswordRequest.class);
            if (reply.getCode() == 0) {
                // The message reads the fields as they are when the reply arrives; each value line
                // ends with a carriage return and line feed.
                StringBuffer buffer = new StringBuffer();
                buffer.append(getResources().getString(R.string.tips_allpwd));
                buffer.append(StringUtils.getText(editpwd) + "\r\n");
                buffer.append(getResources().getString(R.string.validtime) + tvstarttime.getText().toString() + "\r\n");
                buffer.append(getResources().getString(R.string.overtime) + tvendtime.getText().toString() + "\r\n");
                buffer.append(getResources().getString(R.string.tips_allpwd2));
                final String smsBody = buffer.toString();
                // The user confirms in a dialog first, so the SMS screen opens only after that
                // tap, and the message still needs the messaging app's own send.
                TipsDialogs.showConfirmExtraDialog(getActivity(), smsBody, "", new TipsDialogs.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // "smsto:" without a number lets the user pick the recipient.
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        // sms_body fills in the message text in the messaging app.
                        intent.putExtra("sms_body", smsBody);
                        startActivity(intent);
                    }
                });
            } else {
                ToastUtil.show(getActivity(), R.string.tips_add_failed);
            }
        }

        @Override
        public void onJsonResponse(JSONObject response) {

        }

        @Override
        public void onStatus(int status) {
            // Only status 1 dismisses the dialog; other values leave it showing.
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // A connection failure shows one toast, and the fields keep their contents so the user
            // can submit again.
            ToastUtil.show(getActivity(), R.string.connect_failed_tips);
            dismissLoading();
        }
    };
}
