/*
 * Screen for changing the account password: the user types the old and new password, and the
 * submit button's background shows whether both fields hold text. Submitting validates the input,
 * hashes each password with the stored account value prefixed, and posts both hashes with the
 * session token. The HTTP callback closes the loading dialog. On a code 0 reply it stores the
 * hashed new password locally and finishes the activity. requestType is set to 0 before each
 * request and decides which branch of onSuccess handles the reply.
 */
package com.melleza.lockapp.controller.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.DeviceBean;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ModifyPWdActivity extends BaseActivity {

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
	@BindView(R.id.editoldpwd)
	EditText editoldpwd;
	@BindView(R.id.editnewpwd)
	EditText editnewpwd;
	@BindView(R.id.btnsure)
	Button btnsure;

	/**
	 * Read from the launching intent's "bean" extra; null when the extra is absent.
	 */
	DeviceBean pwdBean;

    /**
     * Updated by the two text watchers and read together by updateSubmitButton.
     */
    boolean newPwdFilled = false;
    boolean oldPwdFilled = false;
    /**
     * 0 selects the password-change branch in onSuccess.
     */
    int requestType = 0;
	@Override
	protected void initConfig() {
		noTitleBar = true;
		layoutId = R.layout.activity_modify_pwd;
	}

	@Override
	protected void initData() {
	    tvtitle.setText(R.string.modifypwd);
		pwdBean = (DeviceBean) getIntent().getSerializableExtra("bean");

		String title = getResources().getString(R.string.tips_submit_data);
		// Cannot be dismissed by the user, so it stays up until a callback calls dismissLoading.
		loadingDialog = new LoadingDialog(this, title);
		loadingDialog.setCancelable(false);

		editnewpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // Any character counts, so a field holding only spaces is marked filled even
                // though validateInputs trims and rejects it.
                if (s.toString().length() > 0) {
                    newPwdFilled = true;
                } else {
                    newPwdFilled = false;
                }
                updateSubmitButton();
			}
		});
		
		editoldpwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    oldPwdFilled = true;
                } else {
                    oldPwdFilled = false;
                }
                updateSubmitButton();
            }
        });
    }

    /**
     * Only the background changes; the button stays clickable either way, so validateInputs is
     * what blocks an incomplete submit.
     */
    private void updateSubmitButton() {
        if (newPwdFilled && oldPwdFilled) {
            btnsure.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnsure.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    @OnClick({R.id.btnleft, R.id.btnsure})
    protected void onClickView(View v) {
        switch(v.getId()) {
            case R.id.btnleft:
                finish();
                break;
            case R.id.btnsure://提交
                submitPassword();
                break;
        }

    }

    /**
     * Checks run in order and only the first failure is shown as a toast: empty old password after
     * trimming, empty new password, then a new-password length outside 6 to 20.
     */
    private boolean validateInputs() {
        if (StringUtils.isEmpty(editoldpwd.getText().toString().trim())) {
            ToastUtil.show(this, getResources().getString(R.string.tips_oldpwd_noempty));
            return false;
        }

        if (StringUtils.isEmpty(editnewpwd.getText().toString().trim())) {
            ToastUtil.show(this, getResources().getString(R.string.tips_newpwd_noempty));
            return false;
        }

        // Length is measured after trimming: "  abc12 " becomes "abc12", 5 characters, and is
        // rejected, while "abc123" passes.
        if (editnewpwd.getText().toString().trim().length() < 6 || editnewpwd.getText().toString().trim().length() > 20) {
            ToastUtil.show(this, getResources().getString(R.string.tips_password_format));
            return false;
        }

        return true;
    }

    private void submitPassword() {
        if (!validateInputs())
            return;

        // Set before sending so the reply is handled by the password-change branch.
        requestType = 0;
        loadingDialog.show();
        // Stored value prefixed to each password before hashing
        String account = AppInitializer.devicePrefs.getString(AppConstants.KEY_ACCOUNT);
        String oldpwd = StringUtils.getText(editoldpwd);
        // Only hashes reach the server: for account "user" and password "secret1", the hashed
        // input is "usersecret1".
        String md5OldPwd = StringUtils.hash(account + oldpwd);


        String newpwd = StringUtils.getText(editnewpwd);
        String md5NewPwd = StringUtils.hash(account + newpwd);

        Map<String, String> params = new HashMap<String, String>();
        params.put("oldpwd", md5OldPwd);
        params.put("newpwd", md5NewPwd);
        // The session token is read from cache prefs, not device prefs.
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));

        HttpClient.request(this, ApiUrls.URL_MODIFY_PWD
                , params, requestCallback, this, true);
    }

    HttpCallback requestCallback = new HttpCallback() {

        @Override
        public void onStatus(int status) {
            // Only status 1 closes the dialog here; other values leave it to onError or onSuccess.
            if (status == 1) {
                dismissLoading();
            }
        }

        @Override
        public void onError(VolleyError error) {
            dismissLoading();
            ToastUtil.show(ModifyPWdActivity.this, getResources().getString(R.string.connect_failed_tips));
        }

        @Override
        public void onJsonResponse(JSONObject json) {

        }

        @Override
        public void onSuccess(String content) {

            dismissLoading();

            // A null or empty body does nothing beyond closing the dialog.
            if (content != null && !content.equals("")) {
                if (requestType == 0) {
                    BaseResponse resp = JsonParser.getInstance().fromJson(content, BaseResponse.class);
                    // Code 0 means the server accepted the change; any other code shows the
                    // failure toast and keeps the screen open.
                    if (resp.getCode() == 0) {
                        ToastUtil.show(ModifyPWdActivity.this
                                , getResources().getString(R.string.tips_modifypwd_sucess));
                        // Recomputes the same hash that was sent as newpwd, from the field's
                        // current text, so the locally stored password matches the server's new
                        // one.
                        AppInitializer.devicePrefs.putString(AppConstants.KEY_PASSWORD, StringUtils.hash(AppInitializer.devicePrefs.getString(AppConstants.KEY_ACCOUNT) + StringUtils.getText(editnewpwd)));
                        ModifyPWdActivity.this.finish();
                    } else {
                        ToastUtil.show(ModifyPWdActivity.this
                                , getResources().getString(R.string.tips_modifypwd_failed));
                    }
                } else if (requestType == 1) {
                }
            }
        }
    };

    /**
     * The null check covers a callback that arrives when loadingDialog has not been assigned.
     */
    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

}
