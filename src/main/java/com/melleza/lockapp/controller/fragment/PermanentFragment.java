/*
 * Shows a lock device's permanent password and lets the user share it by SMS. newInstance packs
 * the device into the arguments, and onCreate unpacks it. initViews builds a loading dialog, and
 * initData hooks the getCode button to it. A click fills editpwd and shows a confirmation dialog.
 * Confirming opens an SMS composer whose body is prefilled with the password.
 */
package com.melleza.lockapp.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.melleza.lockapp.R;
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.model.PwdList;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

import java.lang.reflect.Type;
import java.util.List;

/***
 * 永久密码
 */
public class PermanentFragment extends BaseFragment {
    /**
     * These are the keys under which newInstance stores the arguments and onCreate reads them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String argParam1;

    @BindView(R.id.getCode)
    Button getCode;
    /**
     * Set only in onCreate from the arguments; getPwdFromList reads its passwords JSON.
     */
    DeviceBean lockDevice;
    LoadingDialog loadingDialog;

    @BindView(R.id.editpwd)
    EditText editpwd;

    /**
     * lockDevice travels in the arguments Bundle as a Serializable, so DeviceBean must stay
     * Serializable; onCreate reads it back.
     */
    public static PermanentFragment newInstance(String param1,
                                                DeviceBean lockDevice) {
        PermanentFragment fragment = new PermanentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, lockDevice);
        fragment.setArguments(args);
        return fragment;
    }

    public PermanentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments lockDevice stays null, and getPwdFromList then fails on click, so
        // always create this fragment through newInstance.
        if (getArguments() != null) {
            argParam1 = getArguments().getString(ARG_PARAM1);
            lockDevice = (DeviceBean) getArguments().getSerializable(ARG_PARAM2);
        }
    }

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_permanent;
    }

    @Override
    protected void initViews(View view) {
        loadingDialog = new LoadingDialog(getActivity(), getResources().getString(R.string.tips_load_message));
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void initData() {
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog, made non-cancelable in initViews, is shown before the
                // confirmation dialog opens.
                loadingDialog.showWithTimeout(2000);
                sendPwdBySms();
            }
        });
    }

    private void sendPwdBySms() {
        // getPwdFromList parses the JSON again on each call, here and twice more below, and
        // returns the same value while lockDevice is unchanged. The on-screen message puts a line
        // break between the password and the trailing text, but the SMS body does not.
        editpwd.setText(getPwdFromList());
        TipsDialogs.showConfirmExtraDialog(getActivity(), getResources().getString(R.string.tips_allpwd) + getPwdFromList() + "\r\n" + getResources().getString(R.string.tips_allpwd2), "", new TipsDialogs.OnConfirmListener() {
            @Override
            public void onConfirm() {
                String smsBody = getResources().getString(R.string.tips_allpwd) + getPwdFromList() + getResources().getString(R.string.tips_allpwd2);
                // An smsto: URI with no number opens a messaging app with only the body filled in,
                // so the user chooses the recipient.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", smsBody);
                startActivity(intent);
            }
        });
    }

    //从密码列表中取类型为2的密码
    private String getPwdFromList() {
        String pwd = "";
        String passwordsJson = lockDevice.getPasswords();
        Type type = new TypeToken<List<PwdList.PwdItem>>() {
        }.getType();
        // Only the first type-2 item counts. For items of types 1, 2, 2, the second item's pwd is
        // returned. With no type-2 item, the result stays the empty string.
        for (PwdList.PwdItem item : (List<PwdList.PwdItem>) JsonParser.getInstance().fromJson(passwordsJson, type)) {
            if (item.getType() == 2) {
                pwd = item.getPwd();
                break;
            }
        }
        return pwd;
    }

}
