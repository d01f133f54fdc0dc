/*
 * Static screen for a cancelled trip. findItems puts the cancelled-trip caption in the title and
 * in the divider, blanks the vehicle number and company, and gives the call icon a white
 * background. setListener wires only the back button, which finishes the screen.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

/**
 * 界面已取消
 *
 */
public class CancelDetailActivity extends Activity {

	private TextView tv_vehicle_num;
	private TextView tv_vehicle_company;
	private TextView tv_devider_text;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cancel_detail_activity);
		findItems();
		setListener();
	}

	/**
	 * 绑定控件
	 */
	private void findItems() {
		// Each view is looked up inside its own included bar, so each id is resolved within that
		// bar's layout.
		View topBar = findViewById(R.id.taxi_top_bar);
		iv_back = (ImageView) topBar.findViewById(R.id.iv_back);
		tv_title = (TextView) topBar.findViewById(R.id.tv_title);

		View deviderBar = findViewById(R.id.cancel_devider);
		tv_devider_text = (TextView) deviderBar.findViewById(R.id.tv_devider_text);

		View headBar = findViewById(R.id.taxi_head);
		tv_vehicle_num = (TextView) headBar.findViewById(R.id.tv_vehicle_num);
		tv_vehicle_company = (TextView) headBar.findViewById(R.id.tv_vehicle_company);
		iv_call = (ImageView) headBar.findViewById(R.id.iv_call);
		iv_call.setBackgroundResource(R.drawable.call_btn_white);

		tv_devider_text.setText("行程取消");
		tv_title.setText("行程取消");

		// Set to empty text so no vehicle details from the head layout are shown.
		tv_vehicle_num.setText("");
		tv_vehicle_company.setText("");
	}

	/**
	 * 设置交互事件
	 */
	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
