/*
 * Shows the usage-notes screen: it inflates the about layout without a title bar, sets the shared
 * top bar's title, and makes the bar's back icon close this screen.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

/**
 * 关于：使用说明
 */
public class AboutActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		View taxi_top_bar = findViewById(R.id.taxi_top_bar);
		tv_title = (TextView) taxi_top_bar.findViewById(R.id.tv_title);
		tv_title.setText("关于");
		iv_back = (ImageView) taxi_top_bar.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends this screen and returns to whichever screen started it; nothing is passed
				// back.
				finish();
			}
		});
	}

}
