/*
 * Shows a placeholder query screen with a custom window title, and the back icon closes it.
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

public class QueryActivity extends Activity {

	private ImageView img_back;
	private TextView text_query;
	private TextView title_text;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature is requested before setContentView, and the title layout is set
		// after it. The title's views therefore live in the window decor and are found through
		// getWindow().
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_query);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("便民查询");
		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});
		text_query = (TextView) findViewById(R.id.text_query);
		text_query.setText("项目正在建设中");
	}
}
