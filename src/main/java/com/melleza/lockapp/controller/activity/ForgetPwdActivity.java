/*
 * Resets an account password: the user enters an account and a new password twice, and a valid
 * form is posted to ApiUrls.FORGET_PWD. Three text watchers keep hasAccount, hasPassword and
 * hasPasswordAgain in step with the fields and restyle the submit button, while validateInputs
 * does the real check on submit. submitReset shows resetDialog and sends the request. callback
 * hides the dialog and, when the response code is 0, returns the account and new password to the
 * caller as the activity result. The eye icons switch each password field between masked and plain
 * text.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.btnleft)
    Button btnleft;
    @BindView(R.id.leftlayout)
    LinearLayout leftlayout;
    @BindView(R.id.tvtitle)
    TextView tvtitle;
    @BindView(R.id.editaccount)
    EditText editaccount;
    @BindView(R.id.editpassword)
    EditText editpassword;
    @BindView(R.id.editpasswordagain)
    EditText editpasswordagain;
    @BindView(R.id.btnregister)
    Button btnregister;
    @BindView(R.id.showpass)
    ImageView showpass;
    @BindView(R.id.showpass1)
    ImageView showpass1;
    @BindView(R.id.clear)
    ImageView clear;

    /**
     * These flags only change how the submit button looks. Tapping it still runs validateInputs,
     * whatever their values.
     */
    boolean hasAccount;
    boolean hasPassword;
    boolean hasPasswordAgain;

    /**
     * Made non-cancelable in initData, so it stays up until callback dismisses it.
     */
    LoadingDialog resetDialog;

    int requestState = 0;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_forget_pwd;
    }

    boolean passwordVisible = false;
    boolean confirmPasswordVisible = false;

    @Override
    protected void initData() {
        tvtitle.setText(R.string.forgetpwd);
        editaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts here, including spaces only; validateInputs later
                // trims and rejects that case.
                if (s.toString().length() > 0) {
                    hasAccount = true;
                    clear.setVisibility(View.VISIBLE);
                } else {
                    hasAccount = false;
                    clear.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });

        editpasswordagain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasPasswordAgain = true;
                    showpass1.setVisibility(View.VISIBLE);
                } else {
                    hasPasswordAgain = false;
                    showpass1.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });


        editpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    hasPassword = true;
                    showpass.setVisibility(View.VISIBLE);
                } else {
                    hasPassword = false;
                    showpass.setVisibility(View.GONE);
                }
                updateRegisterButton();
            }
        });
        resetDialog = new LoadingDialog(this);
        resetDialog.setCancelable(false);

    }

    /**
     * 更新注册按钮
     */
    private void updateRegisterButton() {
        // The active style needs all three fields non-empty. Clearing any one field switches back
        // to the inactive background.
        if (hasAccount && hasPasswordAgain && hasPassword) {
            btnregister.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnregister.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.btnregister, R.id.clear, R.id.showpass, R.id.showpass1})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btnregister:
                submitReset();
                break;
            case R.id.clear:
                // Setting empty text fires the account watcher, which resets hasAccount, hides
                // this icon and restyles the button.
                editaccount.setText("");
                break;
            case R.id.showpass:
                togglePasswordVisibility();
                break;
            case R.id.showpass1:
                toggleConfirmVisibility();
                break;

        }
    }

    /**
     * 校验输入框内容
     */
    private boolean validateInputs() {
        // Checks run in order and stop at the first failure, each with its own toast. A mismatch
        // is reported before the length rule, so "abc" and "abd" get the mismatch toast.
        if (StringUtils.isEmpty(editaccount.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.tips_login_account_null));
            return false;
        } else if (StringUtils.isEmpty(editpassword.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.tips_login_password_null));
            return false;
        } else if (!editpasswordagain.getText().toString().trim().equals(editpassword.getText().toString().trim())) {
            ToastUtil.show(this, getString(R.string.tips_password_noequre));
            return false;
        } else if (editpassword.getText().toString().trim().length() < 6 || editpassword.getText().toString().trim().length() > 20) {
            ToastUtil.show(this, getString(R.string.tips_password_format));
            return false;
        }
        return true;
    }

    /**
     * 提交重置密码请求
     */
    private void submitReset() {
        if (!validateInputs()) {
            return;
        }
        requestState = 1;
        resetDialog.show();
        // The value sent as pwd is the hash of the account text followed by the password text, not
        // the password itself.
        String password = StringUtils.hash(StringUtils.getText(editaccount) + StringUtils.getText(editpassword));
        Map<String, String> params = new HashMap<>();
        params.put("username", editaccount.getText().toString().trim());
        params.put("pwd", password);
        params.put("smscode", "111111");
        HttpClient.request(this, ApiUrls.FORGET_PWD, params, callback, this, true);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String response) {
            // The dialog is dismissed before the empty check, so an empty response ends silently
            // with the form still open.
            dismissLoading();
            Log.e("dfc", "<string------------>" + response);
            if (response == null || response.equals("")) {
                return;
            }
            BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
            // Code 0 is success. The caller receives the trimmed account and the plain new
            // password, and this screen closes.
            if (baseResponse.getCode() == 0) {
                Intent intent = new Intent();
                intent.putExtra("account",editaccount.getText().toString().trim());
                intent.putExtra("pwd",editpassword.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.tips_forgetpwd_failed));
            }
        }

        @Override
        public void onJsonResponse(JSONObject response) {
        }

        @Override
        public void onError(VolleyError error) {
            dismissLoading();
            ToastUtil.show(ForgetPwdActivity.this, getResources().getString(R.string.connect_failed_tips));
        }

        @Override
        public void onStatus(int status) {
            // Only status 1 dismisses the dialog; other status values are ignored.
            if (status == 1) {
                dismissLoading();
            }
        }
    };

    private void dismissLoading() {
        if (resetDialog != null) {
            resetDialog.dismiss();
        }
    }

    /**
     * 切换密码可见状态
     */
    private void togglePasswordVisibility() {
        // Each toggle flips its own flag, switches the field between masked and plain text, and
        // swaps the eye icon to match. The two password fields are toggled independently.
        if (passwordVisible) {
            passwordVisible = false;
            editpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showpass.setBackgroundResource(R.mipmap.fcloseeye);
        } else {
            passwordVisible = true;
            editpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showpass.setBackgroundResource(R.mipmap.feye);
        }
    }

    /**
     * 切换重复密码可见状态
     */
    private void toggleConfirmVisibility() {
        if (confirmPasswordVisible) {
            confirmPasswordVisible = false;
            editpasswordagain.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showpass1.setBackgroundResource(R.mipmap.fcloseeye);
        } else {
            confirmPasswordVisible = true;
            editpasswordagain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showpass1.setBackgroundResource(R.mipmap.feye);
        }
    }

}
