/*
 * Shows the signed-in profile read from userPrefs and sends each settings row to its screen. The
 * open-door notice toggle writes its choice to userPrefs on every tap. The language row is opened
 * for result, so a confirmed change rebuilds the host activity. The logout row asks for
 * confirmation before it clears the stored session and login and switches to LoginActivity.
 * initData binds the toggle and profile once, and onResume refreshes the profile on every return.
 */
package com.melleza.lockapp.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.controller.activity.BaseFragment;
import com.melleza.lockapp.controller.activity.BranchActivity;
import com.melleza.lockapp.controller.activity.GateWayActivity;
import com.melleza.lockapp.controller.activity.LanguageActivity;
import com.melleza.lockapp.controller.activity.LoginActivity;
import com.melleza.lockapp.controller.activity.PersionActivity;
import com.melleza.lockapp.model.UserInfo;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.view.CircleImageView;
import com.melleza.lockapp.view.TipsDialogs;

/**
 * The settings tab: profile, branches, gateways, language, the open-door notice mode and logout.
 */
public class SetFragment extends BaseFragment {

    /**
     * This is the only request code that onActivityResult acts on.
     */
    static final int REQUEST_LANGUAGE = 104;

    @BindView(R.id.headimage)
    CircleImageView headimage;
    @BindView(R.id.tvphone)
    TextView tvphone;
    @BindView(R.id.tvaccount)
    TextView tvaccount;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.personlayout)
    RelativeLayout personlayout;
    @BindView(R.id.fendianlayout)
    RelativeLayout fendianlayout;
    @BindView(R.id.gatewaylayout)
    RelativeLayout gatewaylayout;
    @BindView(R.id.exitlayout)
    RelativeLayout exitlayout;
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
    @BindView(R.id.languagelayout)
    RelativeLayout languagelayout;
    @BindView(R.id.tipsbutton)
    ToggleButton tipsbutton;

    @Override
    protected void initConfig() {
        layoutId = R.layout.fragment_set;
    }

    @Override
    protected void initViews(View rootView) {
        tvtitle.setText(R.string.set);
        // A tab has nowhere to go back to.
        leftlayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        // "1": LockDetailsActivity shows a short toast when the door opens; anything else: a dialog.
        tipsbutton.setChecked("1".equals(AppInitializer.userPrefs.getString(AppConstants.OPEN_TIPS_TYPE)));
        // A missing stored value is not "1", so the toggle starts unchecked. ToggleButton flips
        // its state before onClick runs, so isChecked below already holds the new choice.
        tipsbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInitializer.userPrefs.putString(AppConstants.OPEN_TIPS_TYPE,
                        tipsbutton.isChecked() ? "1" : "0");
            }
        });
        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // PersionActivity may have changed the nickname.
        if (tvphone != null) {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        UserInfo userInfo = null;
        try {
            // A parse failure, or nothing stored, leaves both lines blank.
            userInfo = JsonParser.getInstance().fromJson(
                    AppInitializer.userPrefs.getString(AppConstants.USER_INFO), UserInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (userInfo == null) {
            tvphone.setText("");
            tvaccount.setText("");
            return;
        }
        String mobile = StringUtils.valueOf(userInfo.getMobile());
        String nickName = StringUtils.valueOf(userInfo.getNickName());
        // Example: a stored mobile and an empty nickname show the mobile on both lines.
        tvphone.setText(mobile);
        // As PersionActivity does: the mobile number stands in for a missing nickname.
        tvaccount.setText(nickName.equals("") ? mobile : nickName);
    }

    @OnClick({R.id.personlayout, R.id.fendianlayout, R.id.gatewaylayout, R.id.exitlayout, R.id.languagelayout})
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.personlayout:
                startActivity(new Intent(getActivity(), PersionActivity.class));
                break;
            case R.id.fendianlayout:
                startActivity(new Intent(getActivity(), BranchActivity.class));
                break;
            case R.id.gatewaylayout:
                startActivity(new Intent(getActivity(), GateWayActivity.class));
                break;
            case R.id.languagelayout:
                startActivityForResult(new Intent(getActivity(), LanguageActivity.class), REQUEST_LANGUAGE);
                break;
            case R.id.exitlayout:
                // The confirm listener ignores the text it is given; confirming is enough to log
                // out.
                TipsDialogs.showExitDialog(getActivity(), R.string.screen_logout_confirm,
                        new TipsDialogs.OnTextConfirmListener() {
                            @Override
                            public void onTextConfirmed(String text) {
                                logout();
                            }
                        });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the host so every label is read again in the chosen locale.
        if (requestCode == REQUEST_LANGUAGE && resultCode == Activity.RESULT_OK && getActivity() != null) {
            getActivity().recreate();
        }
    }

    /**
     * Clears the session and the cached login, so the next start asks to sign in again.
     */
    private void logout() {
        // Without a host there is nothing to start or finish, so nothing is cleared either.
        Activity host = getActivity();
        if (host == null) {
            return;
        }
        // The session token that API requests send is emptied, then the login entry in
        // sensorPrefs, both before LoginActivity starts.
        AppInitializer.cachePrefs.putString(AppConstants.KEY_SESSION, "");
        AppInitializer.sensorPrefs.putString("Login", "");
        startActivity(new Intent(host, LoginActivity.class));
        // Finishing the host takes the tab screen off the back stack, so Back from the login
        // screen does not return to it.
        host.finish();
    }
}
