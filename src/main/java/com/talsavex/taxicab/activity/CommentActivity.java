/*
 * Lets the rider rate a finished trip and send the rating to the server. The RequestCarMessage
 * passed in the intent supplies the vehicle number, company, phone and dispatch id that are shown
 * and sent. The submit button builds an assessment packet with BuildQuery and hands it to the
 * shared SocketClient. The reply returns as an "AssessmentMessage" broadcast; on success, the
 * inner Receiver sends a "commentOk" broadcast with the order id and star count, then closes the
 * screen. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.messages.AssessmentMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;
import com.talsavex.taxicab.utils.StringUtils;
import com.talsavex.taxicab.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

public class CommentActivity extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_call;
	private TextView tv_vehicle_num;
	private TextView tv_vehicle_company;
	private TextView tv_devider_judge;
	private RatingBar rating_bar;
	/**
	 * Holds the whole-star value, updated only by user changes; submission and the success
	 * broadcast read the bar directly instead.
	 */
	private int rating;
	private EditText edit_judge;
	private TextView tv_devider_detail;
	private TextView tv_submit_btn;

	private RequestCarMessage message;
	private Receiver receiver;
	private RelativeLayout rel_guide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AssessmentMessage");
		// From Android 13, a receiver registered at runtime must state whether other apps may send
		// to it; not exported limits it to broadcasts from within the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

		// Must be non-null, because setItems and the call and submit listeners read it without a
		// check.
		message = (RequestCarMessage) getIntent().getSerializableExtra(
				"RequestCarMessage");
		// findItems must run before setItems and setListener, which use the views it fills.
		findItems();
		setItems();
		setListener();
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setItems() {
		tv_vehicle_num.setText(message.getVehi_no());
		tv_vehicle_company.setText(message.getCompany());
	}

	private void findItems() {
		View taxi_top_bar = findViewById(R.id.taxi_top_bar);
		iv_back = (ImageView) taxi_top_bar.findViewById(R.id.iv_back);
		tv_title = (TextView) taxi_top_bar.findViewById(R.id.tv_title);
		tv_title.setText("行程结束");

		View taxi_head = findViewById(R.id.taxi_head);
		tv_vehicle_num = (TextView) taxi_head.findViewById(R.id.tv_vehicle_num);
		tv_vehicle_company = (TextView) taxi_head
				.findViewById(R.id.tv_vehicle_company);
		iv_call = (ImageView) taxi_head.findViewById(R.id.iv_call);

		tv_vehicle_num.setText("");
		tv_vehicle_company.setText("");

		tv_devider_judge = (TextView) findViewById(R.id.devider_judge)
				.findViewById(R.id.tv_devider_text);
		tv_devider_judge.setText("评价司机");

		rating_bar = (RatingBar) findViewById(R.id.rating_bar);

		tv_submit_btn = (TextView) findViewById(R.id.tv_submit_btn);

		edit_judge = (EditText) findViewById(R.id.edit_judge);

		rel_guide = (RelativeLayout) findViewById(R.id.rel_guide);
	}

	private void setListener() {
		iv_call.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String tel = message.getVehi_tel();
				// When the record has no phone number, tapping does nothing. ACTION_DIAL only
				// opens the dialer with the number filled in and places no call.
				if (!StringUtils.IsEmptyOrNullString(tel)) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
							+ tel));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});

		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rating_bar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				if (fromUser) {
					// The cast truncates, so a bar value of 3.5 is stored as 3.
					CommentActivity.this.rating = (int) rating;
				}
			}
		});

		tv_submit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SocketClient socket = SocketProcessor.getServerSocket();
				byte[] tmp;
				try {
					// The bar value is cast to a byte, so half stars are dropped: 4.5 is sent as
					// 4.
					tmp = BuildQuery.buildTaxiAssessment(
							message.getDisp_id(),// 报单号码
							(byte) rating_bar.getRating(), // 评级 0-5
							edit_judge.getText().toString(), // 批注
							(short) 1);

					/*
					 * 将要发送的数据注册到Socket处理类中，当收到服务器发送的数据后将会通知这里
					 */
					socket.sendMsg(tmp, RequestCarMessage.class,
							CommentActivity.this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// This line follows the try block, so the toast appears even when building the
				// packet throws and nothing is sent.
				ToastUtil.showToast("正在提交数据...", CommentActivity.this);
			}
		});
	}

	private class Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "AssessmentMessage") {
				AssessmentMessage message = (AssessmentMessage) intent
						.getSerializableExtra("AssessmentMessage");
				// State 1 is failure and 0 is success; any other value shows no message and leaves
				// the screen open.
				if (message.getState() == 1) {
					ToastUtil.showToast("提交评价失败", CommentActivity.this);
				}
				if (message.getState() == 0) {
					ToastUtil.showToast("提交评价成功", CommentActivity.this);
					Intent castIntent = new Intent();
					castIntent.setAction("commentOk");
					
					castIntent.putExtra("OrderId", message.getOrderId());
					// Sends the bar's value at the moment the reply arrives, truncated to an int:
					// a bar at 4.5 sends 4.
					castIntent.putExtra("Ratting", (int)CommentActivity.this.rating_bar.getRating());
					TaxiApp.Instants.sendBroadcast(castIntent);
					finish();
				}
			}
		}
	}
}
