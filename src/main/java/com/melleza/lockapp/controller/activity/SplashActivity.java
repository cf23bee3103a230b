/*
 * Launch screen: after applying the saved language it opens LoginActivity when no session token is
 * stored, otherwise posts a login with the stored account and password value. Success saves the
 * token and user data and opens MainActivity; network errors flip ApiUrls.server between primary
 * and backup, and the cached last successful response can replace a live one.
 */
package com.melleza.lockapp.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.VolleyError;
import com.melleza.lockapp.R;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.ResponseBean;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkSession();
    }

    /**
     * Language runs first so the locale is updated before the next activity is started.
     */
    private void checkSession() {
        applyLanguage();
        String session = AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION);
        if (session == null || session.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            autoLogin();
        }
    }

    private void applyLanguage() {
        int languageSet = AppInitializer.languagePrefs.getInt("language_select");
        // 0 forces Chinese, 1 English, 2 follows the system locale; any other value leaves the
        // locale as is, and updateLocale runs only when needUpdateLocale reports a difference.
        if (languageSet == 0) {
            if (LanguageUtil.needUpdateLocale(this, LanguageUtil.LOCALE_CHINESE)) {
                LanguageUtil.updateLocale(this, LanguageUtil.LOCALE_CHINESE);
            }
        } else if (languageSet == 1) {
            if (LanguageUtil.needUpdateLocale(this, LanguageUtil.LOCALE_ENGLISH)) {
                LanguageUtil.updateLocale(this, LanguageUtil.LOCALE_ENGLISH);
            }
        } else if (languageSet == 2) {
            if (LanguageUtil.needUpdateLocale(this, LanguageUtil.getSystemLocale(this))) {
                LanguageUtil.updateLocale(this, LanguageUtil.getSystemLocale(this));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void autoLogin() {
        // Both values are read from devicePrefs as stored, and the response arrives on
        // loginListener.
        String passwordHash = AppInitializer.devicePrefs.getString(AppConstants.KEY_PASSWORD);
        String account = AppInitializer.devicePrefs.getString(AppConstants.KEY_ACCOUNT);
        // The server receives a hash of account followed by password: account "a" and password "b"
        // hash "ab". The login screen stores that hash, not the password.
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("pwd", passwordHash);
        HttpClient.request(this, ApiUrls.loginUrl, params, loginListener, this, true);
    }

    private void tryCachedLogin() {
        // The raw JSON of the last live successful login, saved by handleLoginResult; when absent
        // the user goes to LoginActivity.
        String cached = AppInitializer.sensorPrefs.getString("Login");
        if (cached == null || cached.equals("")) {
            goToLogin();
        } else {
            handleLoginResult(cached, 1);
        }
    }

    /**
     * fromCache is 0 for a live server response and 1 for a replay from sensorPrefs. An empty
     * string returns without navigating, so the splash stays open.
     */
    private void handleLoginResult(String str, int fromCache) {
        if (str == null || str.equals("")) return;
        try {
            Log.e("dfc", "string--------------->login response received");
            ResponseBean responseBean = JsonParser
                    .getInstance().fromJson(str, ResponseBean.class);
            // Code 0 is success; every other code, and any parse or storage exception, leads to
            // LoginActivity.
            if (responseBean.getCode() == 0) {
                // Only live responses are cached. A replayed one has fromCache 1 and is not
                // written back.
                if (fromCache == 0) {
                    AppInitializer.sensorPrefs.putString("Login", str);
                }
                // The token replaces the session key checked by checkSession, and data is
                // re-serialised to JSON for USER_INFO.
                AppInitializer.cachePrefs.putString(AppConstants.KEY_SESSION, responseBean.getToken());
                str = JsonParser.getInstance().toJson(responseBean.getData());
                AppInitializer.userPrefs.putString(AppConstants.USER_INFO, str);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else if (responseBean.getCode() == 100) {
                goToLogin();
            } else {
                goToLogin();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
    HttpCallback loginListener = new HttpCallback() {
        @Override
        public void onSuccess(String string) {
            handleLoginResult(string, 0);
        }

        @Override
        public void onJsonResponse(JSONObject jsonObject) {
        }

        @Override
        public void onStatus(int code) {
            // Only status 1 is acted on, replaying the cached login; other codes are ignored here.
            if (code == 1) {
                tryCachedLogin();
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Switch to the other server; fall back to the cached login when the backup server fails too
            if (ApiUrls.server.equals(AppConstants.PRIMARY_SERVER)) {

                // ApiUrls.server is static, so the switch also redirects later requests. From the
                // primary the code moves to the backup and replays the cached login without
                // retrying; from any other server it moves to the primary and calls autoLogin
                // again, e.g. server is backup and both fail: switch to primary, retry, fail,
                // switch to backup, replay the cache.
                ApiUrls.server = AppConstants.BACKUP_SERVER;
                tryCachedLogin();
            } else {

                ApiUrls.server = AppConstants.PRIMARY_SERVER;
                autoLogin();
            }
        }
    };

}
