/*
 * Shows one past order from the CallForHistoryMessage in the intent, plus an optional
 * "OrderStatus" string, and decides whether paying and rating are still offered. showItems sets
 * the state text, pay button and rating widgets from the record, and clears the comment flag for
 * timed-out or cancelled orders. setListener opens the pay and comment screens. CommentReceiver
 * listens for "commentOk" and "payOk" broadcasts and updates the stars or the paid state in place,
 * without reloading the order.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.messages.CallForHistoryMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.utils.IntentUtils;
import com.talsavex.taxicab.utils.StringUtils;

public class HistoryDetailActivity extends Activity {
	
	private ImageView iv_back;
	private TextView tv_title;	
	private TextView tv_time;		
	private TextView tv_taxiNum;
	private TextView tv_phone;		
	private TextView tv_start;		
	private TextView tv_end;			
	private TextView tv_state;		
	private TextView tv_value;
	private TextView tv_pay_btn;
	private RatingBar iv_star;
	private CommentReceiver commentReceiver; 
	private String OrderStatus;
	private CallForHistoryMessage message;
	private RequestCarMessage requestCarMessage;
	/**
	 * Decides whether tapping tv_value opens the comment screen. showItems sets it false for
	 * orders with no vehicle and for cancelled dispatches.
	 */
	private boolean comment = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_detail_activity);
		
		commentReceiver = new CommentReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("commentOk");
		filter.addAction("payOk");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(commentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(commentReceiver, filter);
		}
		
		
		message = (CallForHistoryMessage) getIntent().getSerializableExtra("CallForHistoryMessage");
		OrderStatus = getIntent().getStringExtra("OrderStatus");
		
		findItems();
		showItems();
		setListener();
	}

	
	@Override
	protected void onDestroy() {
		this.unregisterReceiver(commentReceiver);
		super.onDestroy();
	}


	private void showItems() {
		tv_time.setText(message.getOrderTime());
		tv_start.setText(message.getAddress());
		tv_end.setText(message.getDestAddress());
		// An empty vehicle number marks a dispatch that timed out, so paying and the star bar are
		// hidden and rating is disabled.
		if (StringUtils.IsEmptyOrNullString(message.getVehicle_num())) {
			// 调度超时状态，未完成
			tv_state.setText("已超时");
			tv_pay_btn.setVisibility(View.GONE);
			tv_value.setText("无需评价");
			iv_star.setVisibility(View.GONE);
			comment = false;
		} else {
			tv_taxiNum.setText(message.getVehicle_num());
			tv_phone.setText(message.getPhone());
			byte state = message.getPay_state();
			// Only pay states 0 and 1 are handled. Any other value leaves tv_state with its layout
			// text and keeps the pay button visible.
			if(state == 0){
				tv_state.setText("未支付");
			}
			if(state == 1) {
				tv_state.setText("已支付");
				tv_pay_btn.setVisibility(View.GONE);
			}
				
			byte value = message.getValue_state();
			// A value_state of -1 shows the "rate" link in place of the stars. A value from 1 to 5
			// shows that many stars. A value of 0 or one out of range hides the link and leaves
			// the bar at its layout default.
			if (value == -1) {
				tv_value.setText("去评价");
				iv_star.setVisibility(View.GONE);
			} else {
				tv_value.setVisibility(View.GONE);
				if (value > 0 && value <= 5) {
					iv_star.setRating(value);
				}
			}
			// A cancelled dispatch overrides the pay and rating choices made above, so this check
			// must come after them.
			if (!StringUtils.IsEmptyOrNullString(OrderStatus) && "调度取消".equals(OrderStatus)) {
				tv_pay_btn.setVisibility(View.GONE);
				tv_state.setText("已取消");
				tv_value.setText("无需评价");
				iv_star.setVisibility(View.GONE);
				comment = false;
			}
		}
				
				
	}

	private void findItems() {
		View view = findViewById(R.id.taxi_top_bar);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("历史订单");
		
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_taxiNum = (TextView) findViewById(R.id.tv_taxiNum);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end  = (TextView) findViewById(R.id.tv_end);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_value = (TextView) findViewById(R.id.tv_value);
		iv_star = (RatingBar) findViewById(R.id.iv_star);
		tv_pay_btn = (TextView) findViewById(R.id.tv_pay_btn);
	}
	
	private void setListener(){
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_pay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(IntentUtils.redirectToPayActivity(HistoryDetailActivity.this, message.getVehicle_num(), message.getOrderId()));
				
			}
		});
		tv_value.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (comment) {
					// The RequestCarMessage is built once from the history record and reused on
					// later taps. CommentActivity reads its phone, vehicle number, company and
					// dispatch id.
					if (requestCarMessage == null) {
						requestCarMessage = new RequestCarMessage();
						requestCarMessage.setVehi_tel(message.getPhone());
						requestCarMessage.setVehi_no(message.getVehicle_num());
						requestCarMessage.setDisp_id(message.getOrderId());
						requestCarMessage.setOrderTime(message.getOrderTime());
						requestCarMessage.setCompany(message.getCompany());

					}
					startActivity(IntentUtils.redirectToCommentActivity(HistoryDetailActivity.this, requestCarMessage));
				}
				
			}
		});
		
	}
	
	
	private class CommentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "commentOk") {
				String order = intent.getStringExtra("OrderId");
				int rate = intent.getIntExtra("Ratting", -1);
				// The update applies only when the broadcast is for this order and the rating is 1
				// to 5; the default of -1 for a missing extra fails the test. For example, a
				// matching order with rate 4 shows four stars and hides the rate link.
				if (order.equals(message.getOrderId()) && rate > 0 && rate <= 5) {
					iv_star.setVisibility(View.VISIBLE);
					iv_star.setRating(rate);
					tv_value.setVisibility(View.GONE);
				}
			}
			// Any "payOk" broadcast marks this screen paid; the order id is not compared.
			if (intent.getAction() == "payOk") {
				tv_state.setText("已支付");
				tv_pay_btn.setVisibility(View.GONE);
			}
		}
	}

}
