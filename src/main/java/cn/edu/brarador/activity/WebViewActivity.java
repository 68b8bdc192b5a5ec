/*
 * Loads the page given in the "url" extra under a fixed title; the plain WebViewClient keeps link
 * navigation inside this WebView instead of handing it to another app.
 */
package cn.edu.brarador.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.edu.brarador.elf.R;

/**
 * 显示网页
 */
public class WebViewActivity extends BaseBarActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		title.setText("详情");
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
