/*
 * Shows one of two bundled HTML agreements in a WebView, picked by the "action" string inside the
 * intent's "bundle" extra. onCreate sets the layout, finds the WebView and only then calls
 * loadContent, which sets the toolbar title, reads the asset text and loads it. An empty or absent
 * action closes the screen at once.
 */
package com.renlavik.android.fila.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.renlavik.android.fila.R;
import com.renlavik.android.yu.act.CoreActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PolicyActivity extends CoreActivity {

    public WebView webView;

    /**
     * Joins the asset's lines with no separator, so line breaks vanish; HTML still renders because
     * whitespace between tags is not significant. On any exception it returns "" rather than
     * partial text, since body is set only after the whole loop.
     */
    public final String readAssetText(String file) {

        String body = "";
        try {
            InputStream is = getAssets().open(file);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            is.close();
            br.close();
            body = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    public final void loadContent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        String action = bundle.getString("action", "");
        // getString's "" default makes a missing key and an empty value both end here.
        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }

        // Only the exact string "policy" picks the first title; any other non-empty action gets
        // the second title and, below, the second file.
        String title = action.equals("policy") ? "隐私协议" : "用户协议";
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationOnClickListener(v -> finish());

        String file = action.equals("policy") ? "policy.html" : "xieyi.html";
        String policy = readAssetText(file);
        // The charset in the MIME type and the encoding argument both say UTF-8, matching how the
        // asset bytes are decoded by the reader.
        webView.loadData(policy, "text/html; charset=utf-8", "UTF-8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        // webView must be assigned before loadContent, which dereferences it.
        webView = findViewById(R.id.webview);
        loadContent();
    }
}
