/*
 * Shows a web page in a WebView with JavaScript and DOM storage on and built-in zoom controls off.
 * onCreate must look up the WebView before initWebView, which reads its settings and installs the
 * clients. The WebViewClient decides each navigation: URLs containing one host string are blocked,
 * links with one app scheme are sent out through an ACTION_VIEW intent, and all other URLs load in
 * the same WebView. The toolbar's navigation button closes the screen.
 */
package com.renlavik.android.fila.ui.feedback;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

public class TuCaoActivity extends CoreActivity {

    public WebView webView;

    public final void initWebView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setBuiltInZoomControls(false);

        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {

        });

        //设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the navigation, so matching URLs load nowhere.
                if (url.contains("txc.qq.com")) {
                    return true;
                }
                // If no installed app handles the scheme, startActivity throws, and returning
                // false lets the WebView try the URL itself.
                try {
                    if (url.startsWith("weixin://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK is needed because the view's context may not be an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        view.getContext().startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP,
                    // 会导致crash)
                    return false;
                }
                // Loading the URL explicitly and returning true keeps ordinary links inside this
                // WebView instead of opening a browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            }
        });

        webView.loadUrl("https://support.qq.com/product/PRODUCT_ID");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tucao);
        // Assigned before initWebView, which uses webView immediately.
        webView = findViewById(R.id.webview);

        initWebView();
    }
}
