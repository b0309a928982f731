/*
 * Builds its whole content in code as a single WebView, with the title and the address taken from
 * intent extras.
 */
package com.pritatra.smarthome_G2.ui.account;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatra.smarthome_G2.ui.BaseActivity;

/**
 * Shows the page of the "url" extra, titled with the "title" extra.
 */
public class WebActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
