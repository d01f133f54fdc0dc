/*
 * Shows a web page inside this screen, under a custom title bar whose back icon closes the
 * activity. onCreate sets up the title and then calls Webinit, which starts the page load,
 * installs the two clients and opens a blocking progress dialog. The chrome client closes that
 * dialog once loading reaches 100 percent, and onDestroy closes it if it is still open. Links
 * tapped in the page load into the same WebView instead of leaving the app.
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

//长途汽车票
public class CoachActivity extends Activity {
	private TextView title_text;
	private ImageView img_back;
	private WebView webview_coach;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and the title layout can only be
		// set after it; putting these calls in another order throws at runtime.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_coach);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		// The title views belong to the window's title layout, so they are found through getWindow
		// rather than through the content view.
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("长途汽车票");
		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoachActivity.this.finish();
			}
		});
		Webinit();
	}

	
	private void Webinit(){
		webview_coach = (WebView) findViewById(R.id.webview_coach);
		webview_coach.loadUrl("http://www.bababus.com/depot.htm");
		webview_coach.getSettings().setJavaScriptEnabled(true); // 设置支持javascript脚本
		webview_coach.setWebViewClient(new mWebViewClient());
		webview_coach.setWebChromeClient(new mWebChromeClient());
		// The dialog has no progress figure and cannot be cancelled; only mWebChromeClient or
		// onDestroy closes it.
		progressDialog = ProgressDialog.show(this, "加载中", "请稍后。。。", true);
		
		
	}

	@Override
	protected void onDestroy() {
		this.finish();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	class mWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {// 当点击链接时,希望覆盖而不是打开新窗口
			webview_coach.loadUrl(url); // 加载新的url
			return true; // 返回true,代表事件已处理,事件流到此终止
		}
	}

	class mWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Nulling the field after dismiss makes later 100 percent callbacks do nothing.
			// Progress reaches 100 again for each link the client reloads.
			if (newProgress == 100 && progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
}
