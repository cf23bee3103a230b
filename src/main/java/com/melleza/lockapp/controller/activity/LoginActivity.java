/*
 * Checks the account and password fields, then posts the account with a hash of account plus
 * password to the login path. On a zero reply code it stores the raw reply, the token, the
 * account, the hash and the user data, then opens MainActivity. account and password are captured
 * at submit time and read again when the reply arrives, so the stored values match what was sent
 * even if the fields change meanwhile. The register and forgot-password screens return their
 * credentials here to refill the fields.
 */
package com.melleza.lockapp.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.ResponseBean;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面. A successful login stores what SplashActivity's auto login reads back, then opens
 * MainActivity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request codes whose RESULT_OK return refills the account and password fields.
     */
    static final int REQUEST_REGISTER = 101;
    static final int REQUEST_FORGET = 102;

    @BindView(R.id.editaccount)
    EditText editaccount;
    @BindView(R.id.clear)
    ImageView clear;
    @BindView(R.id.editpassword)
    EditText editpassword;
    @BindView(R.id.showpass)
    ImageView showpass;
    @BindView(R.id.tvforget)
    TextView tvforget;
    @BindView(R.id.btnlogin)
    Button btnlogin;
    @BindView(R.id.tvregister)
    TextView tvregister;
    @BindView(R.id.layoutcontent)
    LinearLayout layoutcontent;
    @BindView(R.id.activity_login)
    RelativeLayout activityLogin;

    /**
     * Tracks which transformation the password field uses; it starts hidden.
     */
    boolean passwordVisible = false;
    /**
     * The values sent with the running request. They are stored only when the login succeeds.
     */
    String account;
    String password;

    HttpCallback loginCallback = new HttpCallback() {
        @Override
        public void onSuccess(String string) {
            // Dismissed before parsing, so the dialog closes whatever the outcome.
            loadingDialog.dismiss();
            handleLoginResult(string);
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {

        }

        @Override
        public void onStatus(int status) {
            // 1: no usable reply, which the user sees as a failed connection.
            if (status == 1) {
                loadingDialog.dismiss();
                ToastUtil.show(LoginActivity.this, R.string.connect_failed_tips);
            }
        }

        @Override
        public void onError(VolleyError error) {
            loadingDialog.dismiss();
            ToastUtil.show(LoginActivity.this, R.string.connect_failed_tips);
        }
    };

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_login;
    }

    @Override
    protected void initData() {
        loadingDialog.setMessage(getString(R.string.tips_load_message));
    }

    @OnClick({R.id.clear, R.id.showpass, R.id.tvforget, R.id.btnlogin, R.id.tvregister})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.clear:
                // Clears only the account; the password field is kept.
                editaccount.setText("");
                break;
            case R.id.showpass:
                togglePasswordVisible();
                break;
            case R.id.tvforget:
                // Both helper screens start for a result, so onActivityResult can refill the
                // fields.
                startActivityForResult(new Intent(this, ForgetPwdActivity.class), REQUEST_FORGET);
                break;
            case R.id.btnlogin:
                submitLogin();
                break;
            case R.id.tvregister:
                startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Register and ForgetPwd both hand back the account and the plain password.
        if ((requestCode == REQUEST_REGISTER || requestCode == REQUEST_FORGET)
                && resultCode == Activity.RESULT_OK && data != null) {
            // The fields are only refilled; the user still has to tap login.
            editaccount.setText(StringUtils.valueOf(data.getStringExtra("account")));
            editpassword.setText(StringUtils.valueOf(data.getStringExtra("pwd")));
        }
    }

    /**
     * The same checks, in the same order, as RegisterActivity and ForgetPwdActivity.
     */
    private boolean validateInput() {
        // Stops at the first failing check and shows one message for it.
        if (StringUtils.isEmpty(StringUtils.getText(editaccount))) {
            ToastUtil.show(this, getString(R.string.tips_login_account_null));
            return false;
        }
        if (StringUtils.isEmpty(StringUtils.getText(editpassword))) {
            ToastUtil.show(this, getString(R.string.tips_login_password_null));
            return false;
        }
        int length = StringUtils.getText(editpassword).length();
        // Example: 5 characters is rejected, 6 and 20 pass, and 21 is rejected.
        if (length < 6 || length > 20) {
            ToastUtil.show(this, getString(R.string.tips_password_format));
            return false;
        }
        return true;
    }

    private void submitLogin() {
        if (!validateInput()) {
            return;
        }
        hideInputPanel(null);
        // Captured now, so the reply handler stores exactly the values that were sent.
        account = StringUtils.getText(editaccount);
        password = StringUtils.getText(editpassword);
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        // The hash of account followed by password, as SplashActivity sends it.
        params.put("pwd", StringUtils.hash(account + password));
        // The dialog is shown only after validation passes, so a rejected form never opens it.
        loadingDialog.show();
        HttpClient.request(this, ApiUrls.loginUrl, params, loginCallback, this, true);
    }

    private void handleLoginResult(String str) {
        // An empty body does nothing, not even a toast.
        if (str == null || str.equals("")) {
            return;
        }
        ResponseBean responseBean;
        try {
            responseBean = JsonParser.getInstance().fromJson(str, ResponseBean.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            responseBean = null;
        }
        // A null bean or any nonzero code is a failed login, and nothing is stored.
        if (responseBean == null || responseBean.getCode() != 0) {
            ToastUtil.show(this, R.string.screen_login_failed);
            return;
        }
        // The raw reply is what SplashActivity replays when the server cannot be reached.
        AppInitializer.sensorPrefs.putString("Login", str);
        AppInitializer.cachePrefs.putString(AppConstants.KEY_SESSION, responseBean.getToken());
        AppInitializer.devicePrefs.putString(AppConstants.KEY_ACCOUNT, account);
        // Stores the same hash that was sent as "pwd", not the typed password.
        AppInitializer.devicePrefs.putString(AppConstants.KEY_PASSWORD, StringUtils.hash(account + password));
        // The reply's data object is serialised back to JSON for USER_INFO.
        AppInitializer.userPrefs.putString(AppConstants.USER_INFO,
                JsonParser.getInstance().toJson(responseBean.getData()));
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes login from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }

    /**
     * 设置密码可见性
     */
    private void togglePasswordVisible() {
        // Each tap flips the flag, the field's transformation and the eye icon together.
        if (passwordVisible) {
            passwordVisible = false;
            editpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showpass.setBackgroundResource(R.mipmap.fcloseeye);
        } else {
            passwordVisible = true;
            // HideReturnsTransformationMethod shows the characters as typed.
            editpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showpass.setBackgroundResource(R.mipmap.feye);
        }
    }
}
