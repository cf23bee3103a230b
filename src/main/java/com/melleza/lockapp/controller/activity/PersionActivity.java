/*
 * Shows the signed-in user's account and nickname, read from the JSON stored under USER_INFO, and
 * lets the user open the password screen or change the nickname. The nickname field carries the
 * edited value from the dialog to nickCallback. showNickDialog stores it, and modifyNick sends it
 * with the session token. Only on code 0 does the callback display it and write it back into the
 * stored user JSON. The back controls finish the screen.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.model.UserInfo;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;
import com.melleza.lockapp.view.TipsDialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersionActivity extends BaseActivity {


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
    @BindView(R.id.tvaccount)
    TextView tvaccount;
    @BindView(R.id.nicklayout)
    RelativeLayout nicklayout;
    @BindView(R.id.modifypwdlayout)
    RelativeLayout modifypwdlayout;
    @BindView(R.id.next)
    ImageView next;
    @BindView(R.id.tvnick)
    TextView tvnick;
    @BindView(R.id.next2)
    ImageView next2;

    /**
     * Holds the value being sent, which can differ from the displayed text until the server
     * confirms the change.
     */
    String nickname;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_persion;
    }

    @Override
    protected void initData() {
        loadingDialog=new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.persioninfo);

        String userJson = AppInitializer.userPrefs.getString(AppConstants.USER_INFO);
        UserInfo userInfo = JsonParser.getInstance().fromJson(userJson, UserInfo.class);
       tvaccount.setText(userInfo.getMobile());
        // Falls back to the mobile number when the nickname is null or empty, so the row shows the
        // number instead of nothing.
        if(userInfo.getNickName()!=null&&!"".equals(userInfo.getNickName())){
            tvnick.setText(userInfo.getNickName());
        }else{
            tvnick.setText(userInfo.getMobile());
        }
        // Trimmed so the starting value matches the text the nickname dialog is pre-filled with.
        nickname=tvnick.getText().toString().trim();
    }



    @OnClick({R.id.btnleft,R.id.leftlayout,R.id.modifypwdlayout,R.id.nicklayout})
  protected void onViewClick(View v){
        switch (v.getId()){
            case R.id.btnleft:
            case R.id.leftlayout:
                finish();
                break;
            case R.id.modifypwdlayout:
                openModifyPwd();
                break;
            case R.id.nicklayout:
                // No break follows, so control reaches default, which does nothing more.
                showNickDialog();


            default:
                break;
        }
    }

    private void showNickDialog(){
        TipsDialogs.showNoteDialog(this, R.string.tips_inputnickname, R.string.modifynick, tvnick.getText().toString().trim(), false, new TipsDialogs.OnTextConfirmListener() {
            @Override
            public void onTextConfirmed(String string) {
                // Stored before the request so the callback can apply it once the server accepts
                // it.
                nickname=string;
                modifyNick(string);
            }
        });
    }

    private void openModifyPwd(){
        Intent intent=new Intent(this,ModifyPWdActivity.class);
        startActivity(intent);
    }

    /**
     * The dialog is shown first and is closed by onSuccess, onError, or a status of 1.
     */
    private void modifyNick(String nickName){
        loadingDialog.show();
        Map<String,String>map=new HashMap<>();
        map.put("nickname",nickName);
        map.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        HttpClient.request(this,ApiUrls.MODIFY_NICKNAME,map,nickCallback,this,true);
    }


  HttpCallback nickCallback=new HttpCallback() {
      @Override
      public void onSuccess(String t) {
       dismissLoading();
          if (t != null && !t.equals("")) {
              BaseResponse res = JsonParser.getInstance().fromJson(t, BaseResponse.class);
              // On code 0 the label is updated and the stored user JSON is re-read, changed, and
              // written back. This way, initData shows the new nickname on the next visit.
              if (res.getCode() == 0) {
                  ToastUtil.show(PersionActivity.this,getResources().getString(R.string.tips_modifynick_success));
                    tvnick.setText(nickname);
                  String userJson = AppInitializer.userPrefs.getString(AppConstants.USER_INFO);
                  UserInfo userInfo = JsonParser.getInstance().fromJson(userJson, UserInfo.class);
                  userInfo.setNickName(nickname);
                  String json=JsonParser.getInstance().toJson(userInfo);
                  AppInitializer.userPrefs.putString(AppConstants.USER_INFO,json);
              } else {
                  // On a non-zero code the label keeps the old text, although the nickname field
                  // already holds the rejected value.
                  ToastUtil.show(PersionActivity.this,getResources().getString(R.string.tips_modifynick_failed));
              }
          }
      }

      @Override
      public void onJsonResponse(JSONObject json) {

      }

      @Override
      public void onError(VolleyError error) {
      // A network error closes the dialog and shows a toast; neither the label nor the stored JSON
      // is touched.
      dismissLoading();
          ToastUtil.show(PersionActivity.this,getResources().getString(R.string.connect_failed_tips));
      }

      @Override
      public void onStatus(int status) {
          // A status of 1 also closes the dialog.
          if(status==1){
              dismissLoading();
          }
      }
  };

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
