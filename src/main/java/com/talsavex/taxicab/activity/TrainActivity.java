/*
 * Opens one fixed web page in a WebView under the shared custom title bar, whose back image
 * finishes the activity. Webinit, called at the end of onCreate, starts the load, turns on
 * JavaScript and attaches the two nested clients. It then shows a progress dialog that the chrome
 * client dismisses when loading reaches 100 percent. Links the user follows are reloaded in the
 * same WebView. onDestroy closes any dialog still open.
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

public class TrainActivity extends Activity {
	private ProgressDialog progressDialog;
	private WebView webview_train;
	private ImageView img_back;
	private TextView title_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_train);
		// This call only works because requestWindowFeature ran before setContentView; it places
		// the title layout into the window's title area.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("火车时刻表");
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
		webview_train=(WebView) findViewById(R.id.webview_train);
		webview_train.loadUrl("http://www.12306.cn/mormhweb/");
		webview_train.getSettings().setJavaScriptEnabled(true);
		webview_train.setWebViewClient(new mWebViewClient());
		webview_train.setWebChromeClient(new mWebChromeClient());
		// The dialog cannot be cancelled by the user. Only full progress or onDestroy removes it.
		progressDialog = ProgressDialog.show(this, "加载中", "请稍后。。。", true);

	}
	class mWebViewClient extends WebViewClient {
	     // Keep navigation inside this WebView
	     @Override
	     public boolean shouldOverrideUrlLoading(WebView view, String url) {
	      // Loading the URL here and returning true keeps every followed link inside this screen
	      // instead of handing it to another app.
	      webview_train.loadUrl(url);
	      return true;
	     }
	}
	class mWebChromeClient extends WebChromeClient {
	     @Override
	     public void onProgressChanged(WebView view, int newProgress) {
	         if (newProgress == 100) {
	            // The field is cleared after dismissal, so repeated 100 reports from later pages
	            // do nothing.
	            if(progressDialog!=null){
	             progressDialog.dismiss();
	             progressDialog=null;
	            }
	         }
	     }
	}
	@Override
	protected void onDestroy() {
		finish();
		// Covers the case where the page never reached 100, so the dialog is not left attached to
		// a window that is going away.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
