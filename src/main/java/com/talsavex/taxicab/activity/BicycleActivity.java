/*
 * Shows the public bicycle information page in a WebView under the shared custom title bar, with a
 * back button that finishes the screen. Webinit starts the load and puts up an indeterminate
 * progress dialog. The chrome client dismisses the dialog once progress reaches 100, and onDestroy
 * dismisses it if the page never finished.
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
 * 公共自行车
 * */
public class BicycleActivity extends Activity {
	private ImageView img_back;
	private TextView title_text;
	private WebView webview_bicycle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bicycle);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		
		title_text =(TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("公共自行车");
		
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
		webview_bicycle = (WebView) findViewById(R.id.webview_bicycle);

		webview_bicycle.loadUrl("http://www.lsnews.com.cn/bmfw/html/zxc.htm");
		webview_bicycle.getSettings().setJavaScriptEnabled(true);
		webview_bicycle.setWebViewClient(new mWebViewClient());
		webview_bicycle.setWebChromeClient(new mWebChromeClient());
		// The dialog is indeterminate, so it shows no percentage while the first page loads.
		progressDialog = ProgressDialog.show(this, "加载中", "请稍后。。。", true);

	}
	
	class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links the user follows load in this view, and returning true tells the WebView the
			// load was handled here.
			webview_bicycle.loadUrl(url);
			return true;
		}
	}

	class mWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					// The field is cleared so that a later full-progress callback or onDestroy
					// does not try to dismiss the dialog a second time.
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
