/*
 * Lock-type picker: each of three rows opens LockListActivity for a result with the caller's group
 * id and its type number, and an OK result from there is relayed to this screen's caller before it
 * closes.
 */
package com.melleza.lockapp.controller.activity;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melleza.lockapp.R;

public class ShowAddTypeActivity extends BaseActivity {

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
  @BindView(R.id.relativelayout1)
  RelativeLayout relativelayout1;
  @BindView(R.id.relativelayout2)
  RelativeLayout relativelayout2;
  @BindView(R.id.relativelayout3)
  RelativeLayout relativelayout3;
  /**
   * Read from the launching intent's "groupid" extra in initData; null if the caller omitted it,
   * and forwarded unchanged.
   */
  String groupId;

  @Override
  protected void initConfig() {
    noTitleBar = true;
    this.layoutId = R.layout.activity_show_add_type;
  }

  @Override
  protected void initData() {
    tvtitle.setText(R.string.selectlocktype);
    groupId = getIntent().getStringExtra("groupid");
  }

  @OnClick({R.id.btnleft, R.id.leftlayout,R.id.relativelayout1,R.id.relativelayout2,R.id.relativelayout3})
  protected void onClickView(View v) {
    switch (v.getId()) {
      case R.id.btnleft:
      case R.id.leftlayout:
        finish();
        break;
      case R.id.relativelayout1:{
        openLockList(1);
      }
      break;
      case R.id.relativelayout2:{
        openLockList(2);
          }
      break;
      case R.id.relativelayout3:{
        openLockList(3);
          }
      break;
    }
  }

  private void openLockList(int type){
    Intent intent = new Intent(this,LockListActivity.class);
    intent.putExtra("groupid",groupId);
    // The type travels as a string, e.g. openLockList(2) puts "2", so it arrives as a String extra
    // rather than an int.
    intent.putExtra("type",""+type);
    startActivityForResult(intent,101);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled or failed LockListActivity leaves this picker open for another choice; an OK
    // result closes it, and only request 101 also reports RESULT_OK to the caller.
    if (resultCode != RESULT_OK) return;
    if (requestCode == 101){
      setResult(RESULT_OK);
    }
    finish();
  }
}
