/*
 * Lets the user add a lock by typing a serial and a name, which are sent with the group id from
 * the starting intent. Two text watchers keep snFilled and nameFilled current and recolour the add
 * button through updateAddButton. onClickView sends the request only when both flags are set.
 * submitAdd normalises the serial and posts it, and requestCallback closes the screen on success
 * or otherwise shows a message chosen by the reply code.
 */
package com.melleza.lockapp.controller.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InputAddActivity extends BaseActivity {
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
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.editsn)
    EditText editsn;
    @BindView(R.id.next1)
    ImageView next1;
    @BindView(R.id.editname)
    EditText editname;
    /**
     * Read from the "groupid" intent extra in initData and sent unchanged as the groupid parameter
     * of the add request.
     */
    String groupId;
    @BindView(R.id.btnadd)
    Button btnadd;

    @Override
    protected void initConfig() {
        noTitleBar=true;
        layoutId=R.layout.activity_input_add;
    }

    @Override
    protected void initData() {
        tvtitle.setText(R.string.inputadd);
        // getStringExtra gives null when the starting intent has no "groupid" extra, and that null
        // is what submitAdd then puts in the request.
        groupId=getIntent().getStringExtra("groupid");
        editname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The length is trimmed, as the name sent is, so spaces alone do not count.
                if (editable.toString().trim().length()>0){
                    nameFilled=true;
                }else {
                    nameFilled=false;
                }
                updateAddButton();
            }
        });
        editsn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the name check, this counts the untrimmed length, so a field holding only
                // spaces marks the serial as filled; submitAdd trims it later.
                if (editable.length()>0){
                    snFilled=true;
                }else {
                    snFilled=false;
                }
                updateAddButton();
            }
        });

    }

    private void updateAddButton() {
        // Only the background changes and the button stays clickable, which is why onClickView
        // repeats this check before sending.
        if (snFilled&&nameFilled){
            btnadd.setBackgroundResource(R.drawable.btnback_selector);
        }else {
            btnadd.setBackgroundResource(R.drawable.btn_register_background1);
        }
    }

    /**
     * These flags are initialised when the activity is constructed, before initData attaches the
     * watchers that update them.
     */
    boolean nameFilled = false;
    boolean snFilled = false;

    @OnClick({R.id.btnleft,R.id.leftlayout, R.id.btnadd})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                 break;
            case R.id.btnadd:
                // Repeats the readiness test because the button is never disabled, so a tap before
                // both fields are filled does nothing.
                if (snFilled&&nameFilled){
                    submitAdd();
                }
                break;
        }
    }

    private void submitAdd() {
        // Shown before sending; each callback path that reaches dismissLoading hides it again.
        loadingDialog.show();
        // Trimmed and lowercased first, so the prefix checks below see an input like " NB01 " as
        // "nb01".
        String sn = editsn.getText().toString().trim().toLowerCase();
        // serials without a known prefix get the "0x" prefix
        if (sn.indexOf("nb") != 0 && sn.indexOf("0x") != 0 && sn.indexOf("00") != 0) {
            // Example: "AB12" becomes "ab12" and then "0xab12", while "nb01", "0x1f" and "00ab"
            // are sent as they stand.
            sn = "0x" + sn;
        }
        Map<String, String> params = new HashMap<>();
        params.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        params.put("sn", sn);
        // The name is trimmed here, as in the readiness check.
        params.put("name", editname.getText().toString().trim());
        params.put("groupid", groupId);
        params.put("checkcode", "111111");
        // The reply is handled by requestCallback, the only callback on this screen, so it needs
        // no tag for the kind of request.
        HttpClient.request(this, ApiUrls.LOCK_ADD, params, requestCallback, this, true);
    }

    HttpCallback requestCallback = new HttpCallback() {
        @Override
        public void onJsonResponse(JSONObject response) {

        }

        @Override
        public void onSuccess(String response) {
            // Hiding the dialog before the null check means an empty body still releases the
            // screen, with no message shown.
            dismissLoading();
            if (response != null && !response.equals("")) {
                Log.e("dfc","<string------->"+response);
                BaseResponse baseResponse = JsonParser.getInstance().fromJson(response, BaseResponse.class);
                // Code 0 closes the screen after the toast. Code 121 shows tips_hadlock, and any
                // other code shows tips_add_failed; both keep the screen open with the entered
                // values.
                if (baseResponse.getCode() == 0) {
                    ToastUtil.show(InputAddActivity.this, R.string.tips_add_success);
                    finish();
                } else if (baseResponse.getCode() == 121) {
                    ToastUtil.show(InputAddActivity.this, R.string.tips_hadlock);
                } else {
                    ToastUtil.show(InputAddActivity.this, R.string.tips_add_failed);
                }
            }
        }
        @Override
        public void onError(VolleyError error) {
           // A network error keeps the screen open with its input and releases the dialog, so the
           // user can try again.
           ToastUtil.show(InputAddActivity.this,R.string.connect_failed_tips);
            dismissLoading();
        }

        @Override
        public void onStatus(int status) {
            // Status 1 (no usable reply) dismisses the loading dialog.
            if (status == 1) {
                dismissLoading();
            }
        }


    };
    private void dismissLoading(){
        // Guards against loadingDialog being null, so a reply arriving with no dialog present does
        // not throw.
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
}
