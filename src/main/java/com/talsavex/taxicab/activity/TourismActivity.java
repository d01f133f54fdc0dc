/*
 * Shows one fixed web page in a WebView beneath a custom title bar whose back image closes the
 * screen. onCreate sets the title and then calls Webinit, which starts the load, enables
 * JavaScript, attaches the two inner clients and opens a progress dialog. mWebViewClient keeps
 * followed links inside the same WebView. mWebChromeClient dismisses the dialog once progress
 * reaches 100, and onDestroy dismisses it if it is still showing.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

public class TourismActivity extends Activity {
	private ProgressDialog progressDialog;
	private WebView webview_tourism;
	private ImageView img_back;
	private TextView title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_tourism);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("旅游");
		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Webinit();
	}
	private void Webinit() {
		webview_tourism=(WebView) findViewById(R.id.webview_tourism);
		webview_tourism.loadUrl("http://zxw.gotols.com/");
		webview_tourism.getSettings().setJavaScriptEnabled(true);
		webview_tourism.setWebViewClient(new mWebViewClient());
		webview_tourism.setWebChromeClient(new mWebChromeClient());
		// The dialog is indeterminate and stays up until onProgressChanged reports 100 or the
		// activity is destroyed.
		progressDialog = ProgressDialog.show(this, "加载中", "请稍后。。。", true);

	}
	class mWebViewClient extends WebViewClient {
		// Keep navigation inside this WebView
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the URL has been handled, so the page loads here
			// rather than in an external browser.
			webview_tourism.loadUrl(url);
			return true;
		}
	}
	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				// Dismissing and then nulling makes this run only once, because later in-view
				// navigations report 100 again.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		finish();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
