/*
 * Shows a language picker with three rows (Chinese, English and the system language) and keeps the
 * chosen row highlighted. On start the saved choice is read from languagePrefs under
 * "language_select". Each row tap switches the app locale through LanguageUtil when it differs,
 * rewrites the visible labels, then highlights and saves the new index. The back controls finish
 * the screen with RESULT_OK and a "change" extra for the caller.
 */
package com.melleza.lockapp.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.protocol.LanguageUtil;

public class LanguageActivity extends BaseActivity {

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
    @BindView(R.id.systemLayout)
    RelativeLayout systemLayout;
    @BindView(R.id.cnLayout)
    RelativeLayout cnLayout;
    @BindView(R.id.enlayout)
    RelativeLayout enlayout;
    @BindView(R.id.systemtext)
    TextView systemtext;
    @BindView(R.id.cntext)
    TextView cntext;
    @BindView(R.id.entext)
    TextView entext;

    /**
     * Row index: 0 is Chinese, 1 is English, 2 is the system language; it stays 0 until initData
     * loads the saved value.
     */
    private int selectedIndex = 0;
    boolean changed = false;


    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_language;
    }

    @Override
    protected void initData() {

        tvtitle.setText(R.string.languageselect);

        // Restores the index written by updateLanguageSelection, so the same row is highlighted
        // when the screen is reopened.
        selectedIndex = AppInitializer.languagePrefs.getInt("language_select");
        updateLanguageSelection();
    }


    @OnClick({R.id.btnleft, R.id.leftlayout, R.id.systemLayout, R.id.cnLayout, R.id.enlayout})
    protected void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btnleft:
            case R.id.leftlayout:
                this.finishWithChange();
                break;
            case R.id.systemLayout:
                selectedIndex = 2;
                changed = true;
                // The locale is changed, and the labels refreshed, only when needUpdateLocale
                // reports a difference; the index and highlight are updated either way, so tapping
                // the system row while the system locale is already in use still selects that row.
                if (LanguageUtil.needUpdateLocale(LanguageActivity.this, LanguageUtil.getSystemLocale(LanguageActivity.this))) {
                    LanguageUtil.updateLocale(LanguageActivity.this, LanguageUtil.getSystemLocale(LanguageActivity.this));
                    refreshTexts();
                }
                updateLanguageSelection();
                break;
            case R.id.cnLayout:
                selectedIndex = 0;
                changed = true;
                if (LanguageUtil.needUpdateLocale(LanguageActivity.this, LanguageUtil.LOCALE_CHINESE)) {
                    LanguageUtil.updateLocale(LanguageActivity.this, LanguageUtil.LOCALE_CHINESE);
                    refreshTexts();
                }
                updateLanguageSelection();
                break;

            case R.id.enlayout:
                changed = true;
                selectedIndex = 1;
                if (LanguageUtil.needUpdateLocale(LanguageActivity.this, LanguageUtil.LOCALE_ENGLISH)) {
                    LanguageUtil.updateLocale(LanguageActivity.this, LanguageUtil.LOCALE_ENGLISH);
                    refreshTexts();
                }
                updateLanguageSelection();
                break;

        }
    }

    //更新语言选择的选中状态
    public void updateLanguageSelection() {
        // Each row is compared with selectedIndex, so at most one row gets clickcolor; an index
        // outside 0 to 2 leaves all three white.
        cnLayout.setBackgroundResource(selectedIndex == 0 ? R.color.clickcolor : R.color.white);

        enlayout.setBackgroundResource(selectedIndex == 1 ? R.color.clickcolor : R.color.white);

        systemLayout.setBackgroundResource(selectedIndex == 2 ? R.color.clickcolor : R.color.white);
        // Saves on every call, including from initData, where it writes back the value just read.
        AppInitializer.languagePrefs.putInt("language_select", selectedIndex);
    }

    private void finishWithChange() {
        Intent intent = new Intent();
        intent.putExtra("change", "change");
        // The result is always RESULT_OK with the "change" extra, whether or not a row was tapped.
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    private void refreshTexts() {
        // Sets the four labels again from their string resources, so text already on screen
        // follows the locale just applied instead of keeping the old language.
        tvtitle.setText(R.string.languageselect);
        systemtext.setText(R.string.system);
        cntext.setText(R.string.cn);
        entext.setText(R.string.en);

    }

}
