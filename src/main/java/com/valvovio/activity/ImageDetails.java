/*
 * Loads the page named by the "url" extra into a WebView with JavaScript, DOM storage and
 * single-column layout turned on. A progress bar shows while a page loads. The WebViewClient hides
 * the bar when loading finishes or fails, so a failed load does not leave it showing.
 */
package com.valvovio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valvovio.R;

/**
 * 图文详情: the product's details page (extra "url") in a WebView.
 */
public class ImageDetails extends BaseAactivity {
	private WebView webView;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagedetails);
		initTitle("图文详情");
		initView();
	}

	public void initView() {
		context = this;
		webView = (WebView) findViewById(R.id.imageDetails_webView);
		progressBar = (ProgressBar) findViewById(R.id.imageDetails_pro);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Setting a WebViewClient also keeps followed links inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			// This overload reports failures of the main page; the bar is hidden here so it does
			// not stay visible over the error page.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
