/*
 * Opens a page in an embedded WebView. processLogic builds the address from the intent extras and
 * loads it, and onClick handles the back button.
 */
package com.ralrito.longjiu_kehu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrito.longjiu_kehu.R;

/**
 * Shows the page of the "url" extra under the "title" extra; "param" (joined with &) is added to
 * the url as its query; with "backToMain" "1" the back button returns to MainActivityNew.
 */
public class WebViewActivity extends BaseActivity {
    ImageView mIVBack;
    TextView mTVTitle;
    WebView mWebView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        mIVBack = getViewById(R.id.back);
        mTVTitle = getViewById(R.id.title);
        mWebView = getViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        mIVBack.setOnClickListener(this);
    }

    @Override
    protected void processLogic(Bundle savedInstanceState) {
        mTVTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        String param = getIntent().getStringExtra("param");
        if (!TextUtils.isEmpty(param)) {
            // Uses "&" when the url already has a query and "?" otherwise. For example, "a?x=1"
            // with param "y=2" becomes "a?x=1&y=2", and "a" becomes "a?y=2".
            url += (url.contains("?") ? "&" : "?") + param;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient set, links followed in the page load inside this WebView
        // instead of being handed to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if ("1".equals(getIntent().getStringExtra("backToMain"))) {
                    // REORDER_TO_FRONT brings an existing MainActivityNew instance forward instead
                    // of stacking a new one. This screen finishes in both cases.
                    startActivity(new Intent(mApp, MainActivityNew.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                finish();
                break;
        }
    }
}
