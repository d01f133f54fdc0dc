/*
 * Shows a merchant-events web page in a WebView under a custom title bar whose back button
 * finishes the screen. Webinit starts the load and puts up a blocking progress dialog. The chrome
 * client dismisses the dialog when progress reaches 100, and onDestroy dismisses it if it is still
 * showing. The progressDialog field is shared by both, and null means the dialog is already gone.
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
 * 		商家活动的Activity
 * */
public class ActivityActivity extends Activity {

	private ImageView img_back;
	private TextView title_text;
	private WebView webview_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView, and setFeatureInt can only
		// fill it after the content is set, so these three calls must stay in this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);

		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("商家活动信息");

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
		webview_activity = (WebView) findViewById(R.id.webview_activity);

		webview_activity.loadUrl("http://www.merchant-events.example/wap/?msv=1&from=timeline&isappinstalled=1");
		webview_activity.getSettings().setJavaScriptEnabled(true);
		webview_activity.setWebViewClient(new mWebViewClient());
		webview_activity.setWebChromeClient(new mWebChromeClient());
		progressDialog = ProgressDialog.show(ActivityActivity.this, "加载中",
				"请稍后。。。", true);

	}

	class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every followed link loads in this same WebView. Returning true marks the load as
			// handled, so navigation stays inside the app instead of going to an external browser.
			webview_activity.loadUrl(url);
			return true;
		}
	}

	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only the final value of 100 dismisses the dialog. Setting the field to null
			// afterwards makes later 100 callbacks from further link navigation do nothing.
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
		// Covers the case where the screen is closed before the page finished, so the dialog's
		// window is not left on a destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
