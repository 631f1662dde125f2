package com.brilatra.app.chatmaster.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.app.core.activity.BaseActivity;
import com.brilatra.app.chatmaster.R;
import com.brilatra.app.chatmaster.manager.UserJsClient;
import com.brilatra.app.chatmaster.net.NetClientAPI;

/**
 * Shows the page whose address comes in the "urldata" extra, titled with the page's own title.
 * "flag" 0 marks a page that ships with the app (AuthMainActivity's asset page). Other pages
 * (links in system notices and messages) get the UserJsClient bridge, through which a page can
 * open a user's profile and read the signed-in user's id, only when they come from the app's own
 * server.
 */
public class WebViewActivity extends BaseActivity {

    /** Name under which pages reach UserJsClient: window.UserJsClient.toUserInfo(id). */
    public static final String JS_CLIENT = "UserJsClient";
    /** "flag" of a page that ships with the app. */
    public static final int FLAG_LOCAL = 0;

    private WebView webView;
    private TextView titleView;
    private ProgressBar loading;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.web_view);
        titleView = (TextView) findViewById(R.id.title);
        loading = (ProgressBar) findViewById(R.id.loading);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String url = getIntent().getStringExtra("urldata");
        int flag = getIntent().getIntExtra("flag", 1);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (flag != FLAG_LOCAL && fromServer(url)) {
            webView.addJavascriptInterface(new UserJsClient(this), JS_CLIENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links stay inside this screen; a page off the app's server loses the bridge.
                if (!fromServer(url)) {
                    view.removeJavascriptInterface(JS_CLIENT);
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                loading.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    /** Whether the address is a page of the app's own server (NetClientAPI.HOST). */
    private static boolean fromServer(String url) {
        return url != null && url.startsWith(NetClientAPI.HOST + "/");
    }

    /** Back walks the page history first, then closes the screen. */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.removeJavascriptInterface(JS_CLIENT);
        webView.destroy();
        super.onDestroy();
    }
}
