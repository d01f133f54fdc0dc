/*
 * Displays one fixed web page inside a WebView, under the custom title layout, whose back image
 * finishes this activity. onCreate fills the title and then calls Webinit. Webinit starts the page
 * load, enables JavaScript, installs mWebViewClient so links open in place, and installs
 * mWebChromeClient to track progress. It finally shows a progress dialog, which is removed at 100
 * percent or in onDestroy.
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

public class VehicleActivity extends Activity {
	private ProgressDialog progressDialog;
	private WebView webview_vehicle;
	private ImageView img_back;
	private TextView title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_vehicle);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// The title views come from the custom title inflated by setFeatureInt, so they must be
		// found through the window after that call.
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("车辆违章");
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
		webview_vehicle=(WebView) findViewById(R.id.webview_vehicle);
		webview_vehicle.loadUrl("http://www.inlishui.com/index.php?m=inlishui&a=show_link&id=565");
		webview_vehicle.getSettings().setJavaScriptEnabled(true);
		webview_vehicle.setWebViewClient(new mWebViewClient());
		webview_vehicle.setWebChromeClient(new mWebChromeClient());
		// Shown right after loading begins; progressDialog stays non-null until the chrome client
		// or onDestroy dismisses it.
		progressDialog = ProgressDialog.show(this, "加载中", "请稍后。。。", true);

	}
	class mWebViewClient extends WebViewClient {
		// Keep navigation inside this WebView
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true marks the navigation as handled, so the new URL replaces the current
			// page in this WebView.
			webview_vehicle.loadUrl(url);
			return true;
		}
	}
	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				// Checking for null and then clearing the field keeps a second 100 report, from a
				// later page, from touching a dismissed dialog.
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
		// Only a dialog that was never dismissed is still non-null here, such as when the load did
		// not complete.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
