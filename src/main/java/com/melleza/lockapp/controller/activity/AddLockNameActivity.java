/*
 * Lets the user rename a lock. The lock's sn and an optional current name come from the intent
 * extras, and the name prefills the text field. Submitting shows the dialog and sends the session
 * token, the sn and the typed name to the rename endpoint. The callback toasts success, returns
 * RESULT_OK and finishes on code 0; on any other code it toasts a failure and stays on the screen.
 */
package com.melleza.lockapp.controller.activity;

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
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddLockNameActivity extends BaseActivity {

    @BindView(R.id.editlockname)
    EditText editlockname;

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

    @BindView(R.id.btnsure)
    Button btnsure;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_add_lock_name;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);

        // sn is read once here and kept for submitName, which sends it without changing it.
        sn = getIntent().getStringExtra("sn");
        String name = getIntent().getStringExtra("name");
        // The name extra is optional; without it the field starts empty.
        if (name != null) {
            editlockname.setText(name);
        }
    }
    @OnClick({R.id.btnleft, R.id.btnsure, R.id.leftlayout})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.btnsure:
                submitName();
                break;
        }
    }

    /**
     * Set in initData and read only by submitName.
     */
    String sn;

   /**
    *修改锁名
    *键值对（依次）：token, sn
    *name
    * */
    private void submitName() {
        // The dialog is closed by onSuccess with a non-empty body, or by onError.
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", sn);
        // The name is sent as typed, without trimming, so " Front " keeps its spaces.
        params.put("name", editlockname.getText().toString());
        HttpClient.request(AddLockNameActivity.this, ApiUrls.MODIFY_LOCK_NAME, params, callback,
                AddLockNameActivity.this, true);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String result) {
            if (result != null && !result.equals("")) {
                // The dialog closes before parsing, so it is gone whichever code comes back.
                hideLoading();
                BaseResponse response = JsonParser.getInstance().fromJson(result, BaseResponse.class);
                if (response.getCode() == 0) {
                    ToastUtil.show(AddLockNameActivity.this, R.string.tips_modify_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(AddLockNameActivity.this, R.string.tips_modify_failed);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(AddLockNameActivity.this, R.string.connect_failed_tips);
            hideLoading();
        }

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onJsonResponse(JSONObject json) {
        }
    };

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
