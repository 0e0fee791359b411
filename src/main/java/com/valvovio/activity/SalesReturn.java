/*
 * Shows one of three server pages in a WebView, chosen by the "type" extra. "0", "1" and "2"
 * select both the title and the /home path that is loaded. initView reads the type, configures the
 * WebView and starts the load. initWebView then attaches a client that shows and hides the
 * progress bar and hands tel: links to the system.
 */
package com.valvovio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvovio.R;
import com.valvovio.utils.UrlsConfig;

/**
 * 退换货政策、配送指南、企业客户页面
 * 
 */
public class SalesReturn extends BaseAactivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String url,type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetails);
		initView();
		// type is set in initView, so initView has to run before these checks.
		if(type.equals("0")){
			initTitle("退换货政策");
		}else if(type.equals("1")){
			initTitle("配送指南");
		}else if(type.equals("2")){
			initTitle("企业客户");
		}
		initWebView();
	}

	public void initView() {
		context = this;
		type=getIntent().getStringExtra("type");
		webView = (WebView) findViewById(R.id.imageDetails_webView);
		progressBar = (ProgressBar) findViewById(R.id.imageDetails_pro);
		// JavaScript and DOM storage are enabled for the loaded pages. SINGLE_COLUMN lays the
		// content out in one column to fit the screen width.
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = webView.getSettings();
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Each type maps to its own endpoint, e.g. "1" loads /home/ps/get.
		if(type.equals("0")){
		    url=UrlsConfig.URL_PUBLIC("/home/th/get");
		}else if(type.equals("1")){
		    url=UrlsConfig.URL_PUBLIC("/home/ps/get");
		}else if(type.equals("2")){
		    url=UrlsConfig.URL_PUBLIC("/home/qiye/get");
		}

		webView.loadUrl(url);

	}

	public void initWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hidden both on finish and on error, so a failed load does not leave the bar
				// visible.
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL containing "tel:" goes to an ACTION_VIEW intent (the dialer) and is not
				// loaded in the WebView. Every other URL falls through to the default handling.
				if (url.contains("tel:")) {
					Uri phone_uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, phone_uri);
					startActivity(intent);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

		});
	}
}
