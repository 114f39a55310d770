/*
 * Uses the tmjl HiActivity template, so setLayoutId supplies the layout before init wires the
 * title bar's left button to close the screen and points the WebView at the requested page.
 */
package com.dorrero.thecamhi.main;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrero.R;
import com.dorrero.thecamhi.base.TitleView;
import com.dorrero.thecamhi.tmjl.net.base.HiActivity;

/**
 * Shows the page of the "webUrl" extra under the "title" extra.
 */
public class WebViewActivity extends HiActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TitleView title = findViewById(R.id.title_top);
        title.setTitle(getIntent().getStringExtra("title"));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(which -> {
            // Only button 0 reported by the title bar closes the screen; other values are ignored.
            if (which == 0) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
