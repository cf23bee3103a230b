/*
 * Registration screen: the user types an account and a password twice, and submitting checks the
 * input, hashes the account joined with the password and posts that hash to the register endpoint.
 * Three text watchers each keep a filled flag, show or hide their field's icon and restyle the
 * register button. The button is only restyled and never disabled, so validateInput is the real
 * gate. registerCallback receives the reply, and on code 0 it hands the typed account and password
 * back to the caller through setResult and finishes. initData must run before any click, because
 * submitRegister uses registerDialog without checking it.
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

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

	@BindView(R.id.btnleft)
	Button btnleft;
	@BindView(R.id.leftlayout)
	LinearLayout leftlayout;
	@BindView(R.id.tvtitle)
	TextView tvtitle;
	@BindView(R.id.editaccount)
	EditText editaccount;
	@BindView(R.id.clear)
	ImageView clear;
	@BindView(R.id.editpassword)
	EditText editpassword;
	@BindView(R.id.showpass)
	ImageView showpass;
	@BindView(R.id.editpasswordagain)
	EditText editpasswordagain;
	@BindView(R.id.showpass1)
	ImageView showpass1;
	@BindView(R.id.btnregister)
	Button btnregister;

	// 是否已经填写账户密码
	boolean accountFilled, passwordFilled, passwordAgainFilled;
	int attempts = 0;
	/**
	 * True while the first password field shows plain text, and togglePasswordVisible flips it.
	 */
	boolean passwordVisible = false;
	/**
	 * The same flag for the confirmation field, kept apart so the two fields toggle independently.
	 */
	boolean passwordAgainVisible = false;
	/**
	 * Created in initData, so it is null until then. dismissLoading checks for that.
	 */
	LoadingDialog registerDialog;

	/**
	 * Shared by every register request. Each path through onSuccess and onError closes the dialog
	 * first.
	 */
	HttpCallback registerCallback = new HttpCallback() {
		@Override
		public void onSuccess(String string) {
			dismissLoading();
			// A null or empty body ends here after the dialog is closed, with no toast and no
			// result.
			if (string != null && !string.equals("")) {
				Log.e("dfc", "string--------------->" + string);
				BaseResponse response = JsonParser.getInstance().fromJson(string,
						BaseResponse.class);
				// Code 0 means success and 101 means the account already exists. Any other code
				// shows a general failure toast, and the screen stays open for another try.
				if (response.getCode() == 0) {
					ToastUtil.show(RegisterActivity.this,
							getResources().getString(R.string.tips_register_success_to_login));
					Intent intent = new Intent();
					// Both extras are read again from the fields and trimmed, so the caller gets
					// the plain password as typed, not the hash that was sent.
					intent.putExtra("account", editaccount.getText().toString().trim());
					intent.putExtra("pwd", editpassword.getText().toString().trim());
					// RESULT_OK with these extras is what the starting activity receives in its
					// result callback before this screen closes.
					setResult(RESULT_OK, intent);
					finish();
				} else if (response.getCode() == 101) {
					ToastUtil.show(RegisterActivity.this,
							getResources().getString(R.string.tips_account_exits));
				} else {
					ToastUtil.show(RegisterActivity.this,
							getResources().getString(R.string.tips_register_failed_to_login));
				}
			}
		}

		@Override
		public void onError(VolleyError error) {
			dismissLoading();
			ToastUtil.show(RegisterActivity.this,
					getResources().getString(R.string.connect_failed_tips));
		}

		@Override
		public void onStatus(int status) {
			// Status 1 also closes the dialog. Other statuses leave it open.
			if (status == 1) {
				dismissLoading();
			}
		}

		@Override
		public void onJsonResponse(JSONObject jsonObject) {

		}
	};

	@Override
	protected void initConfig() {
		noTitleBar = true;
		layoutId = R.layout.activity_register;
	}

	@Override
	protected void initData() {
		tvtitle.setText(R.string.register);

		editaccount.addTextChangedListener(new TextWatcher() {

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
				// Any character counts as filled, including spaces. For example, an account of "
				// " sets accountFilled and shows the clear icon, but validateInput trims it to
				// empty and rejects it.
				if (s.toString().length() > 0) {
					accountFilled = true;
					clear.setVisibility(View.VISIBLE);
				} else {
					accountFilled = false;
					clear.setVisibility(View.GONE);
				}
				updateRegisterButton();
			}
		});

		// The confirmation field drives showpass1, its own eye icon, and its own flag.
		editpasswordagain.addTextChangedListener(new TextWatcher() {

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
					passwordAgainFilled = true;
					showpass1.setVisibility(View.VISIBLE);
				} else {
					passwordAgainFilled = false;
					showpass1.setVisibility(View.GONE);
				}
				updateRegisterButton();
			}
		});

		editpassword.addTextChangedListener(new TextWatcher() {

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
					passwordFilled = true;
					showpass.setVisibility(View.VISIBLE);
				} else {
					passwordFilled = false;
					showpass.setVisibility(View.GONE);
				}
				updateRegisterButton();
			}
		});
		// The message string is passed here and set again in submitRegister before each show.
		registerDialog = new LoadingDialog(RegisterActivity.this, getResources().getString(R.string.tips_register_loading));
		// Not cancelable, so back cannot close it, and only dismissLoading in the callback closes
		// it.
		registerDialog.setCancelable(false);
	}

	/**
	 * 更新注册按钮的状态
	 */
	private void updateRegisterButton() {
		// Only the button's background changes, to the active style when all three flags are set
		// and to the inactive style otherwise.
		if (accountFilled && passwordAgainFilled && passwordFilled) {
			btnregister.setBackgroundResource(R.drawable.btnback_selector);
		} else {
			btnregister.setBackgroundResource(R.drawable.btn_register_background1);
		}
	}

	@OnClick({R.id.btnleft, R.id.leftlayout, R.id.showpass, R.id.showpass1,
			R.id.clear, R.id.btnregister})
	protected void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.btnleft:
			case R.id.leftlayout:
				// Finishes without calling setResult, so the caller gets Android's default
				// cancelled result.
				finish();
				break;
			case R.id.showpass:
				togglePasswordVisible();
				break;
			case R.id.showpass1:
				togglePasswordAgainVisible();
				break;
			case R.id.clear:
				// Setting empty text fires the account watcher, which clears accountFilled, hides
				// this icon and restyles the button.
				editaccount.setText("");
				break;
			case R.id.btnregister:
				submitRegister();
				break;
		}
	}

	/**
	 * 校验输入是否合法
	 */
	private boolean validateInput() {
		// Checks run in order and stop at the first failure, so only one toast shows per submit.
		if (StringUtils.isEmpty(editaccount.getText().toString().trim())) {
			ToastUtil.show(RegisterActivity.this,
					getString(R.string.tips_login_account_null));
			return false;
		}

		if (StringUtils.isEmpty(editpassword.getText().toString().trim())) {
			ToastUtil.show(RegisterActivity.this,
					getString(R.string.tips_login_password_null));
			return false;
		}

		// Both sides are trimmed, so "abc123 " and "abc123" count as equal.
		if(!editpasswordagain.getText().toString().trim().equals(editpassword.getText().toString().trim())){
			ToastUtil.show(RegisterActivity.this,
					getString(R.string.tips_password_noequre));
			return false;
		}

		// Length is checked after equality, so two matching 5-character entries fail here while
		// mismatched ones get the mismatch toast first. After trimming, 6 to 20 characters
		// inclusive pass, and 5 or 21 fail.
		if (editpassword.getText().toString().trim().length() < 6
				|| editpassword.getText().toString().trim().length() > 20) {
			ToastUtil.show(RegisterActivity.this,
					getString(R.string.tips_password_format));
			return false;
		}
		return true;
	}

	/**
	 * 注册
	 */
	private void submitRegister() {
		if (!validateInput()) {
			return;
		}

		registerDialog.setMessage(getResources().getString(R.string.tips_register_loading));
		// Shown only after validation passes, so rejected input never opens the dialog.
		registerDialog.show();
		// The account text is joined in front of the password before hashing. Account "abc" and
		// password "123456" give "abc123456", so changing the order changes what the server
		// receives.
		String pwd = StringUtils.getText(editaccount) + StringUtils.getText(editpassword);
		// Only this hashed string goes into the pwd parameter of the request.
		pwd = StringUtils.hash(pwd);

		Map<String, String> map = new HashMap<>();
		map.put("username", editaccount.getText().toString().trim());
		map.put("pwd", pwd);
		map.put("smscode", "111111");
		// The reply reaches registerCallback, which closes registerDialog on success, on error and
		// on status 1.
		HttpClient.request(this, ApiUrls.REGISTER, map, registerCallback,
				this, true);
	}

	private void dismissLoading() {
		if (registerDialog != null) {
			registerDialog.dismiss();
		}
	}

	private void reserved() {

	}

	/**
	 * 设置密码可见性
	 */
	private void togglePasswordVisible() {
		// The visible state uses HideReturnsTransformationMethod, which shows characters as typed,
		// and the hidden state uses PasswordTransformationMethod. The icon is feye while text is
		// shown and fcloseeye while it is masked.
		if (passwordVisible) {
			passwordVisible = false;
			editpassword
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
			showpass.setBackgroundResource(R.mipmap.fcloseeye);
		} else {
			passwordVisible = true;
			editpassword
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			showpass.setBackgroundResource(R.mipmap.feye);
		}
	}

	/**
	 * 设置密码可见性
	 */
	private void togglePasswordAgainVisible() {
		// Same toggle for the confirmation field, driven by passwordAgainVisible alone.
		if (passwordAgainVisible) {
			passwordAgainVisible = false;
			editpasswordagain.setTransformationMethod(PasswordTransformationMethod.getInstance());
			showpass1.setBackgroundResource(R.mipmap.fcloseeye);
		} else {
			passwordAgainVisible = true;
			editpasswordagain.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
			showpass1.setBackgroundResource(R.mipmap.feye);
		}
	}
}
