/*
 * Shows the passport web page in a WebView and reports its outcome as an activity result. start
 * puts the scenario and auditing flag into the intent. onCreate sets up the web view, builds the
 * sign-in or binding URL with the device time zone and signed common headers, and loads it. When
 * navigation reaches the configured result URL, the activity reads code, msg and token from its
 * query, sets RESULT_SUCCESS or RESULT_FAILURE with extras that
 * IGGPassportLoginManager.onActivityResult reads, and finishes. A load error on the login page,
 * the back view and the hardware back key also end the flow.
 */
package com.syvitia.sdk.account.iggpassport.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGURLHelper;
import com.syvitia.sdk.R;
import com.syvitia.sdk.account.iggpassport.IGGPassportLoginManager;
import com.syvitia.sdk.account.iggpassport.bean.IGGPassportScenario;
import com.syvitia.sdk.service.IGGUserAgentGenerator;
import com.syvitia.sdk.service.request.IGGServiceCallCommonHeadsBuilder;
import com.syvitia.sdk.service.request.IGGServiceCallDefaultCommonHeadsBuilder;

import java.net.URI;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * IGG Passport登录WebView容器
 */
public class IGGPassportWebViewActivity extends Activity implements View.OnClickListener {

    /**
     * Integer flags written into query strings for the auditing option.
     */
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    /**
     * Query keys read from the result URL; only the code "0" counts as success.
     */
    public static final String CODE_PARAM  = "code";
    public static final String MSG_PARAM   = "msg";
    public static final String TOKEN_PARAM = "token";
    public static final String SUCCESS_CODE = "0";

    private static final String TAG = "IGGPassportWebView";

    /**
     * Despite the key name, this extra carries the scenario's int value, not the request code.
     */
    private static final String EXTRA_SCENARIO = "requestCode";
    private static final String EXTRA_FOR_AUDITING = "isForAudting";

    private RelativeLayout backButton;
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Defaults to the login scenario value when the extra is absent.
     */
    private int scenario;

    private boolean forAuditing = false;

    /**
     * requestCode is used only for startActivityForResult; the scenario and auditing flag travel
     * as extras.
     */
    public static void start(Activity activity, int requestCode, IGGPassportScenario scenario, boolean forAuditing){
        Intent intent = new Intent(activity, IGGPassportWebViewActivity.class);
        intent.putExtra(EXTRA_SCENARIO, scenario.getScenario());
        intent.putExtra(EXTRA_FOR_AUDITING, forAuditing);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_igg_passport_webview);

        backButton  = findViewById(R.id.rl_back);
        webView     = findViewById(R.id.wv_auth_content);
        progressBar = findViewById(R.id.pb_web_content_load_progress);

        backButton.setOnClickListener(this);
        scenario    = getIntent().getIntExtra(EXTRA_SCENARIO, IGGPassportScenario.IGGPassportScenarioLogin.getScenario());
        forAuditing = getIntent().getBooleanExtra(EXTRA_FOR_AUDITING, false);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the auth page, mixed content is blocked on Lollipop and above,
        // where the setting exists, and passwords and form data are not saved.
        webSettings.setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUserAgentString((new IGGUserAgentGenerator()).generate());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar stays visible with the current percent until loading reaches 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // getErrorCode and getDescription are used only on M and above; older versions log
                // toString.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "onReceivedError:" + error.getErrorCode() + " " + error.getDescription());
                } else {
                    Log.e(TAG, "onReceivedError:" + error.toString());
                }

                // Only a failure of the login page itself ends the flow; other failed resources
                // are just logged.
                handleLoadError(request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e(TAG, "onReceivedHttpError:" + errorResponse.getStatusCode() + " " + errorResponse.getReasonPhrase());
                } else {
                    Log.e(TAG, "onReceivedHttpError:" + errorResponse.toString());
                }

                handleLoadError(request);
            }

            /**
             * 使页面在当前WebView上载入，遇到结果页时解析结果并结束
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Log.d(TAG, url);
                // Any URL that is not a result URL falls through to the default, which lets the
                // WebView load it itself.
                if(isResultURL(url)) {

                    // getQuery returns the decoded query, or null when there is none, which ends
                    // as failure 114101.
                    String loginResult = URI.create(url).getQuery();
                    if(null != loginResult) {
                        String[] authStatusParts = loginResult.split("&");
                        //0-succ, 其它-失败
                        try {
                            String resultMsg = "";
                            String resultCode = "";
                            String resultToken = "";
                            for (String authStatusPart : authStatusParts) {
                                // Splits on the first '=' only, so "token=ab=c" gives key "token"
                                // and value "ab=c". A part with no '=' makes substring(0, -1)
                                // throw, which is caught as failure 114101. When a key repeats,
                                // the last value wins.
                                int valueStart = authStatusPart.indexOf("=") + 1;
                                String key = authStatusPart.substring(0, valueStart - 1);
                                String value = authStatusPart.substring(valueStart);
                                if (CODE_PARAM.equals(key)) {
                                    resultCode = value;
                                } else if (MSG_PARAM.equals(key)) {
                                    resultMsg = value;
                                } else if (TOKEN_PARAM.equals(key)) {
                                    resultToken = value;
                                }
                            }
                            // On failure the page's own code is passed on as the exception code,
                            // so a missing code ("") becomes 0 in the manager and then 114101.
                            if(SUCCESS_CODE.equals(resultCode)) {
                                finishWithResult(IGGPassportLoginManager.RESULT_SUCCESS, resultCode, resultMsg, resultToken);
                            } else {
                                finishWithResult(IGGPassportLoginManager.RESULT_FAILURE, resultCode, resultMsg, resultToken);
                            }
                        }catch (Exception e){
                            Log.e(TAG, "", e);
                            finishWithResult(IGGPassportLoginManager.RESULT_FAILURE, "114101", "", "");
                        }
                    } else {
                        finishWithResult(IGGPassportLoginManager.RESULT_FAILURE, "114101", "", "");
                    }

                    // Every result URL ends the activity once the result is set.
                    finish();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // 加载Auth页面
        String targetURL = IGGURLHelper.getIGGPassportAuthURL();
        // Device time zone ID, such as "America/New_York", put into the page URL.
        String timeZone = TimeZone.getDefault().getID();
        if(IGGPassportScenario.IGGPassportScenarioLogin.getScenario() == scenario){
            // Sign-in fills the auditing template with three values: "sign_in", the time zone and
            // 1 or 0. Binding fills the base template with "bind" and the time zone only. An
            // unknown scenario loads the base template without filling it.
            targetURL = String.format(IGGURLHelper.getIGGPassportAuthURLWtihAudting(), "sign_in", timeZone, forAuditing ? TRUE : FALSE);
        } else if(IGGPassportScenario.IGGPassportScenarioBinding.getScenario() == scenario){
            targetURL = String.format(targetURL, "bind", timeZone);
        } else {
            Log.e(TAG, "unknown scenario:" + scenario);
        }
        // Headers are built for the URL with the passport host removed, using the game id and
        // secret key, then copied into the map that loadUrl sends.
        IGGServiceCallCommonHeadsBuilder headersBuilder = new IGGServiceCallDefaultCommonHeadsBuilder(IGGSDK.sharedInstance().getGameId(), IGGSDK.sharedInstance().getSecretKey(), "2.2");
        HashMap headers = new HashMap<>(headersBuilder.build(targetURL.replace(IGGURLHelper.getIGGPassportHost(), ""), new HashMap<>()));
        webView.loadUrl(targetURL, headers);
    }

    private static boolean isResultURL(String url) {
        try {
            URI target = URI.create(url);
            URI expected = URI.create(IGGURLHelper.getIGGPassportResultURL());
            if (null == expected.getHost()) {
                expected = URI.create(IGGURLHelper.getIGGPassportHost()).resolve(expected);
            }
            String expectedPath = null == expected.getPath() ? "" : expected.getPath();
            return null != expected.getHost()
                    && expected.getHost().equalsIgnoreCase(target.getHost())
                    && (null == expected.getScheme() || expected.getScheme().equalsIgnoreCase(target.getScheme()))
                    && expected.getPort() == target.getPort()
                    && null != target.getPath()
                    && target.getPath().startsWith(expectedPath);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
            return false;
        }
    }

    /**
     * Acts only when the failed request's URL contains the login page path.
     */
    private void handleLoadError(WebResourceRequest request) {
        // 登录页加载出错时，带114107结束
        if(!isNotLoginPage(request)) {
            finishWithResult(IGGPassportLoginManager.RESULT_FAILURE, "114107", "", "");
            finish();
        }
    }

    /**
     * Always true below Lollipop, so there a load error never ends the flow.
     */
    private boolean isNotLoginPage(WebResourceRequest request) {
        return  Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || TextUtils.isEmpty(request.getUrl().toString())
                || !request.getUrl().toString().contains("embed/login/index");
    }

    /**
     * setResult does not close the activity, so callers call finish. Both extras are always
     * present, even empty, so the manager's extras check passes.
     */
    private void finishWithResult(int resultCode, String exceptionCode, String errorMsg, String token) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(IGGPassportLoginManager.EXCEPTION_CODE_KEY, exceptionCode);
        resultIntent.putExtra(IGGPassportLoginManager.TOKEN_KEY, token);
        setResult(resultCode, resultIntent);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.rl_back){
            // Reported by the manager as a cancel, 114103.
            finishWithResult(IGGPassportLoginManager.RESULT_CANCEL, "", "", "");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the cancel result on key down; super then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult(IGGPassportLoginManager.RESULT_CANCEL, "", "", "");
        }
        return super.onKeyDown(keyCode, event);
    }

}
