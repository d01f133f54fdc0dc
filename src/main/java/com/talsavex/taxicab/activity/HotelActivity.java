/*
 * Shows a screen with the shared custom title bar, its own heading, a back icon that finishes the
 * activity, and a fixed notice that the project is being built.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

//酒店 住宿
public class HotelActivity extends Activity {
	private TextView title_text;
	private ImageView img_back;
	private TextView text_hotel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before setContentView and the title layout set after it,
		// as Android requires. The title views are then looked up through the window, not the
		// content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_hotel);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("酒店 住宿");
		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HotelActivity.this.finish();
			}
		});
		text_hotel = (TextView) findViewById(R.id.text_hotel);
		text_hotel.setText("项目正在建设中");
	}

}
