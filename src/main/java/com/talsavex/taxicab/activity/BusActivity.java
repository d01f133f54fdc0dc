/*
 * Bus route lookup screen. A WebView under the custom title bar loads a fixed page, and an
 * indeterminate progress dialog stays up until the page reports full progress. The back button
 * finishes the activity. The progressDialog field is shared by Webinit, the chrome client and
 * onDestroy, with null meaning the dialog is already dismissed.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

/**
 * 公交车查询
 * 
 */
public class BusActivity extends Activity {

	private ImageView img_back;
	private TextView title_text;
	private WebView webview_bus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bus);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("公交车查询");

		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Webinit();
	}

	private ProgressDialog progressDialog;

	private void Webinit() {
		webview_bus = (WebView) findViewById(R.id.webview_bus);

		webview_bus.loadUrl("http://www.inlishui.com/html/poster/2009/0104/5182.html");
		webview_bus.getSettings().setJavaScriptEnabled(true);
		webview_bus.setWebViewClient(new mWebViewClient());
		webview_bus.setWebChromeClient(new mWebChromeClient());
		progressDialog = ProgressDialog.show(BusActivity.this, "加载中",
				"请稍后。。。", true);

	}

	class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links load in place, so the title bar's back button always closes the whole
			// screen rather than stepping back through pages.
			webview_bus.loadUrl(url);
			return true;
		}
	}

	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Intermediate progress values leave the dialog up, and only 100 dismisses it.
			if (newProgress == 100) {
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
			// Handles the case where the user leaves before loading completes.
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
