/*
 * Lets the user name a gateway and enter Wi-Fi credentials, then finds the gateway on the network
 * and registers it with the server. Three text watchers track whether the name, SSID and password
 * fields are non-empty and restyle the submit button. A valid submit starts a SearchTask on a
 * worker thread, and its listener hands each found device to onSearchResult, which posts to the UI
 * thread. For the first device, that code cancels the search, stores sn and ip, and sends a check
 * request; the shared HTTP callback reads mode, so a successful check leads to the add request and
 * a successful add finishes with RESULT_OK. The loading dialog opens when the search starts and is
 * dismissed on an unusable search result, on a network error, or when the final response arrives.
 */
package com.melleza.lockapp.controller.activity;

import android.os.AsyncTask;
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
import com.melleza.lockapp.wifi.GatewaySearch;
import com.melleza.lockapp.wifi.SearchListener;
import com.melleza.lockapp.wifi.SearchResult;
import com.melleza.lockapp.wifi.WifiGatewaySearch;
import com.melleza.lockapp.wifi.WifiHelper;
import com.melleza.lockapp.base.ApiUrls;
import com.melleza.lockapp.base.AppConstants;
import com.melleza.lockapp.base.AppInitializer;
import com.melleza.lockapp.http.HttpCallback;
import com.melleza.lockapp.http.HttpClient;
import com.melleza.lockapp.model.BaseResponse;
import com.melleza.lockapp.protocol.JsonParser;
import com.melleza.lockapp.protocol.StringUtils;
import com.melleza.lockapp.protocol.ToastUtil;
import com.melleza.lockapp.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加网关
 */

public class AddGatewayActivity extends BaseActivity {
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
    @BindView(R.id.tvicname)
    EditText tvicname;
    @BindView(R.id.next1)
    ImageView next1;
    @BindView(R.id.tvwifiaccount)
    EditText tvwifiaccount;
    @BindView(R.id.next2)
    ImageView next2;
    @BindView(R.id.tvwifipwd)
    EditText tvwifipwd;
    @BindView(R.id.btnsure)
    Button btnsure;


    private WifiHelper wifiHelper;

    /**
     * Each flag mirrors whether its field is non-empty; together they pick the button background
     * and decide whether a submit click does anything.
     */
    boolean hasName = false;
    boolean hasAccount = false;
    boolean hasPassword = false;

    @Override
    protected void initConfig() {
        noTitleBar = true;
        layoutId = R.layout.activity_add_gateway;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // Back cannot dismiss the dialog, so it stays up across the search and both requests until
        // hideLoading closes it.
        loadingDialog.setCancelable(false);
        tvtitle.setText(R.string.addgateway);
        wifiHelper = new WifiHelper(this);
        tvicname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is tested, so a name of spaces sets the flag even though the
                // requests later send it trimmed to an empty string.
                if (s.length() > 0) {
                    hasName = true;
                } else {
                    hasName = false;
                }
                updateSubmitButton();
            }
        });
        tvwifiaccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasAccount = true;
                } else {
                    hasAccount = false;
                }
                updateSubmitButton();
            }
        });

        tvwifipwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    hasPassword = true;
                } else {
                    hasPassword = false;
                }
                updateSubmitButton();
            }
        });
        // Pre-fills the SSID field from the current connection with its quotes removed; the
        // watcher is registered above, so this setText also sets hasAccount.
        tvwifiaccount.setText(StringUtils.removeQuotes(wifiHelper.getConnectionInfo().getSSID()));
    }

    private void updateSubmitButton() {
        // Example: name and SSID filled but password empty gives the inactive background; the
        // click handler repeats the same test.
        if (hasAccount && hasPassword && hasName) {
            btnsure.setBackgroundResource(R.drawable.btnback_selector);
        } else {
            btnsure.setBackgroundResource(R.drawable.btn_register_background1);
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
                /**
                 * 连接网关wifi
                 * */
                if (hasAccount && hasPassword && hasName) {
                    // The button stays clickable whatever its background, so this test is what
                    // blocks incomplete submissions.
                    startSearch();
                }
                break;
        }
    }

    int status = 0;
    /**
     * Both requests share one callback, so mode must be set before each request; checkGateway sets
     * 1, and on success its response calls addGateway, which sets 0.
     */
    int mode = 0;//0：添加网关  1：检查网关

    /*添加网关
     *键值对（依次）：token, sn，name，ip
     * */
    private void addGateway() {
        // Uses the sn and ip fields stored by onSearchResult, so it runs only after the check for
        // that same device has succeeded.
        mode = 0;
        Map<String, String> initMap = new HashMap<>();
        initMap.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        initMap.put("sn", sn);
        initMap.put("name", tvicname.getText().toString().trim());
        initMap.put("ip", ip);
        HttpClient.request(AddGatewayActivity.this, ApiUrls.ADD_GATEWAY, initMap, callback,
                AddGatewayActivity.this, true);
    }

    /*监测网关
     *键值对（依次）：token, sn，name，ip
     * */
    public void checkGateway(String deviceId, String deviceIp) {
        mode = 1;
        Map<String, String> initMap = new HashMap<>();
        initMap.put("token", AppInitializer.cachePrefs.getString(AppConstants.KEY_SESSION));
        initMap.put("sn", deviceId);
        // The name is trimmed, so "  Hall " is sent as "Hall".
        initMap.put("name", tvicname.getText().toString().trim());
        initMap.put("ip", deviceIp);
        HttpClient.request(AddGatewayActivity.this, ApiUrls.CHECK_GATEWAY, initMap, callback,
                AddGatewayActivity.this, true);
    }

    HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(String t) {
            // A null or empty body is ignored, and the dialog stays open unless onStatus(1)
            // arrives.
            if (t != null && !t.equals("")) {
                Log.e("tester", "<string------->" + t);
                if (mode == 0) {
                    hideLoading();
                    BaseResponse br = JsonParser.getInstance().fromJson(t, BaseResponse.class);
                    if (br.getCode() == 0) {
                        ToastUtil.show(AddGatewayActivity.this, R.string.tips_add_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(AddGatewayActivity.this, R.string.tips_add_failed);
                    }
                } else if (mode == 1) {
                    BaseResponse br = JsonParser.getInstance().fromJson(t, BaseResponse.class);
                    // On a passed check the dialog is left open and the add request follows at
                    // once, so one dialog covers both requests.
                    if (br.getCode() == 0) {
                        addGateway();
                    } else {
                        hideLoading();
                        if (br.getCode() == 14) {//已经绑定过该网关
                            ToastUtil.show(AddGatewayActivity.this, R.string.tips_isbindgateway);
                        } else {
                            // Any other non-zero code, besides 14, gets the generic failure
                            // message.
                            ToastUtil.show(AddGatewayActivity.this, R.string.tips_add_failed);
                        }
                    }
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.show(AddGatewayActivity.this, R.string.connect_failed_tips);
            hideLoading();
        }

        @Override
        public void onJsonResponse(JSONObject json) {
        }

        @Override
        public void onStatus(int status) {
            // Only status 1 closes the dialog; other values leave it as it is.
            if (status == 1) {
                hideLoading();
            }
        }
    };

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // Gateway search.
    private SearchListener searchListener;
    SearchTask searchTask;

    String sn = "";//设备sn
    String ip = "";//设备ip

    {
        // Built in an instance initializer, so the listener exists before any SearchTask uses it;
        // it only forwards to the activity method, which moves the work onto the UI thread.
        searchListener = new SearchListener() {
            @Override
            public void onSearchResult(final SearchResult result) {
                AddGatewayActivity.this.onSearchResult(result);
            }
        };
    }

    // Search in background task.
    private class SearchTask extends AsyncTask<String, Void, List<SearchResult>> {
        /**
         * Guards the setup of searcher inside search.
         */
        private final Object lock = new Object();
        private GatewaySearch searcher;

        protected void onPreExecute() {
        }

        protected List<SearchResult> doInBackground(String... args) {

            return search(args);
        }

        protected void onPostExecute(List<SearchResult> results) {
            showResults(results);
        }

        public void cancelSearch() {
            this.cancel(true);

            // searcher is null until search has run on the worker thread; cancelling before that
            // only marks the task cancelled.
            if (searcher != null) {
                searcher.cancel();
            }
        }

        /**
         * args are SSID, BSSID, password and timeout in that order; startSearch passes "3", which
         * is parsed to 3 for searcher.search.
         */
        protected List<SearchResult> search(String... args) {
            final int timeout;
            synchronized (lock) {
                String encodedSsid = wifiHelper.encodeSsid(args[0]);
                String bssid = args[1];
                String pswd = args[2];
                timeout = Integer.parseInt(args[3]);
                searcher = new WifiGatewaySearch(encodedSsid, bssid, pswd, AddGatewayActivity.this);
                searcher.setSearchListener(searchListener);
            }
            // This runs on the worker thread, so searchListener may be called off the UI thread.
            return searcher.search(timeout);
        }

        /**
         * Builds a summary of at most <code>CHECKNUM</code> found devices.
         *
         * @param results Found devices.
         */
        protected void showResults(List<SearchResult> results) {
            // An error or invalid first entry means nothing usable was found; later entries are
            // not examined, and the dialog closes.
            if (results.get(0).isError() || !results.get(0).isValid()) {
                hideLoading();
                return;
            }

            StringBuilder sb = new StringBuilder();
            int count = 0;
            final int CHECKNUM = 5;

            // Example: with 7 results, five MACs are appended, count stops at 5, and the note
            // below reports 2 more.
            for (SearchResult result : results) {
                sb.append(result.getMac());
                if (++count >= CHECKNUM) break;
            }


            if (count < results.size()) {
                sb.append("\nthere's " + (results.size() - count) + " more result(s) without showing\n");
            }
        }
    }

    private void startSearch() {
        String pswd = tvwifipwd.getText().toString();
        String bssid = wifiHelper.getBssid();
        String ssid = tvwifiaccount.getText().toString();

        // Cancel any running search.
        if (searchTask != null) searchTask.cancelSearch();

        // Shown before the task runs; showResults closes it when the search finds nothing usable,
        // otherwise the HTTP callback does.
        loadingDialog.show();
        searchTask = new SearchTask();
        // onPostExecute then calls showResults on the UI thread with the search's list.
        searchTask.execute(ssid, bssid, pswd, "3");
    }

    /**
     * 连上网关wifi之后做POST请求
     * */
    private void onSearchResult(final SearchResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first gateway found is checked and added: the search ends here, so no
                // other answer overwrites mode, sn and ip while the check runs.
                if (searchTask.isCancelled()) return;
                // This marks the task cancelled, so results arriving later stop at the isCancelled
                // test above.
                searchTask.cancelSearch();
                String deviceId = result.getMac();//id：mac
                String deviceIp = result.getIp().toString();//ip
                // sn is the last 8 characters of the MAC string; for a 12-character MAC that is
                // characters 5 to 12.
                sn = deviceId.substring(deviceId.length() - 8, deviceId.length());
                ip = deviceIp;
                // The check is sent with the shortened sn, not the full MAC, and the same values
                // are reused by addGateway.
                checkGateway(sn, deviceIp);
            }

        });

    }

}
