/*
 * Shows the QR-sharing layout under the shared top bar, sets its title, and closes the screen when
 * the back icon is tapped.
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

public class QrActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr);
		View taxi_top_bar = findViewById(R.id.taxi_top_bar);
		tv_title = (TextView) taxi_top_bar.findViewById(R.id.tv_title);
		tv_title.setText("分享二维码");
		iv_back = (ImageView) taxi_top_bar.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

	}

}
