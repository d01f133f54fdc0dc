/*
 * Shows the end of a taxi trip for the RequestCarMessage passed under the "RequestCarMessage"
 * extra: the vehicle number and company, a dial button, a pay button and a rating form. A receiver
 * for "AssessmentMessage" is registered in onCreate and removed in onDestroy. Submitting a rating
 * sends an assessment over the shared socket, and the server's reply arrives as that broadcast. On
 * success it rebroadcasts "commentOk" with the order id and rating and then closes; a one-time
 * payment guide is shown if preferences say it has not been seen.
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.messages.AssessmentMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;
import com.talsavex.taxicab.utils.IntentUtils;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;
import com.talsavex.taxicab.utils.StringUtils;
import com.talsavex.taxicab.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

/**
 * @description 出租车开始行程UI
 */
public class StartTravelActivity extends Activity {
	private TextView tv_vehicle_num, tv_vehicle_company, tv_title;
	private ImageView iv_call, iv_back;
	private TextView tv_devider_detail, tv_devider_judge;
	private ImageView iv_alipay_btn;
	private RatingBar rating_bar;
	private TextView tv_submit_btn;
	/**
	 * Set only by user changes to the bar and truncated to a whole number, for example 3.5 becomes
	 * 3.
	 */
	private int rating;
	private EditText edit_judge;
	private RelativeLayout rel_guide;
	private Animation rightToLeft;
	private TextView tv_pay, tv_dismiss;

	private RequestCarMessage message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_travel_activity);
		// On Android 13 and later the receiver must be registered with an export flag, and
		// RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps; older versions use the
		// overload without a flag.
		receiver = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("AssessmentMessage");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// message must be present, because setItems and several click handlers dereference it
		// without checking.
		message = (RequestCarMessage) getIntent().getSerializableExtra("RequestCarMessage");
		findItems();
		setItems();
		setListener();
		showGuide();

	}
	/**
	 * The guide and its animation are loaded only while the first-pay flag is set; dismissing the
	 * guide clears that flag.
	 */
	public void showGuide(){
		if (SharedPreferencesUtil.isFirstPay()) {
			rightToLeft = AnimationUtils.loadAnimation(this, R.anim.right_left);
			rel_guide.setVisibility(View.VISIBLE);
			tv_pay.setVisibility(View.VISIBLE);
			tv_dismiss.setVisibility(View.VISIBLE);
			tv_pay.startAnimation(rightToLeft);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setItems() {
		tv_vehicle_num.setText(message.getVehi_no());
		tv_vehicle_company.setText(message.getCompany());
	}

	/**
	 * Both divider labels share the inner id tv_devider_text, so each is looked up inside its own
	 * container rather than on the whole window.
	 */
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
		// The head labels start empty and are filled from message by setItems, which runs after
		// this method.
		tv_vehicle_num.setText("");
		tv_vehicle_company.setText("");

		View devider_detail = findViewById(R.id.devider_detail);
		tv_devider_detail = (TextView) devider_detail
				.findViewById(R.id.tv_devider_text);
		tv_devider_detail.setText("车费详情");

		View devider_judge = findViewById(R.id.devider_judge);
		tv_devider_judge = (TextView) devider_judge
				.findViewById(R.id.tv_devider_text);
		tv_devider_judge.setText("评价司机");

		iv_alipay_btn = (ImageView) findViewById(R.id.iv_alipay_btn);
		rating_bar = (RatingBar) findViewById(R.id.rating_bar);
		tv_submit_btn = (TextView) findViewById(R.id.tv_submit_btn);
		edit_judge = (EditText) findViewById(R.id.edit_judge);

		rel_guide = (RelativeLayout) findViewById(R.id.rel_guide);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_dismiss = (TextView) findViewById(R.id.tv_dismiss);
	}

	private void setListener() {
		tv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records that the guide was seen, so showGuide skips it on later visits.
				SharedPreferencesUtil.visitedFirstPay();
				rightToLeft.cancel();
				rightToLeft = null;
				tv_pay.clearAnimation();
				rel_guide.setVisibility(View.GONE);
				tv_pay.setVisibility(View.GONE);
				tv_dismiss.setVisibility(View.GONE);
			}
		});
		iv_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 String tel = message.getVehi_tel();
				if (!StringUtils.IsEmptyOrNullString(tel)) {
					// DIAL only opens the dialer with the number filled in and places no call; an
					// empty number does nothing.
					Intent intent = new Intent("android.intent.action.DIAL",
							Uri.parse("tel:" + tel));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}

			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_alipay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// IntentUtils builds the payment screen's intent from the vehicle number and
				// dispatch id.
				startActivity(IntentUtils.redirectToPayActivity(
						StartTravelActivity.this, message.getVehi_no(),
						message.getDisp_id()));
			}
		});

		// 设置当满意度评级改变的时候触发的方法
		rating_bar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					// 第一个参数为当前的RatingBar对象，第二个为当前的分数，第三个布尔类型告知当前变化是用户触发还是代码触发。
					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						if (fromUser) {
							StartTravelActivity.this.rating = (int) rating;
						}
					}
				});

		// 提交评价
		tv_submit_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SocketClient socket = SocketProcessor.getServerSocket();
				try {
					// The bar value is truncated to a byte, for example 4.5 becomes 4, and sent
					// with the comment text and a fixed short value of 1.
					byte[] tmp = BuildQuery.buildTaxiAssessment(
							message.getDisp_id(),
							(byte) rating_bar.getRating(), edit_judge.getText()
									.toString(), (short) 1);

					socket.sendMsg(tmp, RequestCarMessage.class,
							StartTravelActivity.this);

				} catch (UnsupportedEncodingException e) {
					// An encoding failure is only printed, and the toast below still claims that
					// submission is in progress.
					e.printStackTrace();
				}
				ToastUtil.showToast("正在提交数据...", StartTravelActivity.this);
			}
		});

	}

	/**
	 * Created in onCreate and registered there; onDestroy unregisters this same instance.
	 */
	private Receiver receiver;

	private class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ("AssessmentMessage".equals(intent.getAction())) {
				AssessmentMessage message = (AssessmentMessage) intent
						.getSerializableExtra("AssessmentMessage");
				// State 1 means failure and the screen stays open so the user can retry; states
				// other than 0 and 1 are ignored.
				if (message.getState() == 1) {
					ToastUtil.showToast("提交评价失败",StartTravelActivity.this);
				}
				if (message.getState() == 0) {
					ToastUtil.showToast("提交评价成功",StartTravelActivity.this);
					// Success is passed on as a "commentOk" broadcast sent through the application
					// object, carrying the order id and the bar's current value as an int.
					Intent castIntent = new Intent();
					castIntent.setAction("commentOk");
					castIntent.putExtra("OrderId",message.getOrderId());
					castIntent.putExtra("Ratting", (int) rating_bar.getRating());
					TaxiApp.Instants.sendBroadcast(castIntent);
					finish();
				}
			}

		}

	}
}
