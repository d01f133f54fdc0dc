/*
 * Lists the current user's past trips. onCreate registers a receiver for "CallForHistoryMessage"
 * broadcasts and sends one history query over the shared socket. The server's answer arrives as a
 * series of broadcasts, one per order, followed by one whose isEnd is true. Records collect in the
 * history list until that end marker arrives. The list is then shown through HistoryAdapter, or an
 * empty notice appears when no record came in.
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
import android.widget.ListView;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.adapter.HistoryAdapter;
import com.talsavex.taxicab.messages.CallForHistoryMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MyTravelDetail extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	private ListView list_order_detail;

	/**
	 * Collects records across broadcasts. Nothing in this class clears it, so records from any
	 * later reply are added after the earlier ones.
	 */
	private ArrayList<CallForHistoryMessage> history = new ArrayList<CallForHistoryMessage>();
	private MessageRecever messageRecever;
	private HistoryAdapter adapter;
	private TextView tv_null;
	private TextView tv_devider_text;
	private View devider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_travel_detail_activity);

		list_order_detail = (ListView) findViewById(R.id.list_order_detail);

		tv_null = (TextView) findViewById(R.id.tv_null);

		messageRecever = new MessageRecever();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CallForHistoryMessage");
		// From Android 13, a receiver registered at runtime must state whether other apps may send
		// to it; not exported limits it to broadcasts from within the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(messageRecever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(messageRecever, filter);
		}

		// The request goes out before findItems. This works because the reply arrives as a
		// broadcast handled on the main thread, which can only happen after onCreate has returned
		// and the views are filled.
		sendHistoryRequest();

		findItems();
		setListener();
	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(messageRecever);
		super.onDestroy();
	}

	public void sendHistoryRequest() {

		SocketClient socket = SocketProcessor.getServerSocket();
		byte[] tmp;
		try {
			// The query is keyed by the logged-in user's phone; the other two arguments are fixed.
			tmp = BuildQuery.buildHistoryQry(
					TaxiApp.Instants.getCurrentUser().getPhone(), (byte) 0,
					(short) 1);

			/*
			 * 将要发送的数据注册到Socket处理类中，当收到服务器发送的数据后将会通知这里
			 */
			socket.sendMsg(tmp, CallForHistoryMessage.class, MyTravelDetail.this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void findItems() {
		View taxi_top_bar = findViewById(R.id.taxi_top_bar);
		tv_title = (TextView) taxi_top_bar.findViewById(R.id.tv_title);
		iv_back = (ImageView) taxi_top_bar.findViewById(R.id.iv_back);

		tv_title.setText("我的行程");

		devider = findViewById(R.id.devider);
		tv_devider_text = (TextView) devider.findViewById(R.id.tv_devider_text);
		tv_devider_text.setText("已加载全部数据");

		// The divider that reads "all data loaded" stays hidden until the end marker arrives with
		// at least one record.
		devider.setVisibility(View.GONE);
	}

	private void setListener() {
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private class MessageRecever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction() == "CallForHistoryMessage") {
				CallForHistoryMessage message = (CallForHistoryMessage) intent
						.getSerializableExtra("CallForHistoryMessage");
				// Records that are not the end marker are only collected; the screen changes only
				// when the end marker arrives.
				if (!message.isEnd()) {
					history.add(message);
				} else {
					if(history.size() > 0) {
						tv_null.setVisibility(View.GONE);
						devider.setVisibility(View.VISIBLE);
						// The adapter is created at the first end marker. Later end markers hand
						// it the same list and refresh it.
						if (adapter == null) {
							adapter = new HistoryAdapter(MyTravelDetail.this,
									history);
							list_order_detail.setAdapter(adapter);
						} else {
							adapter.setList(history);
							adapter.notifyDataSetChanged();
						}
					}
					else {
						tv_null.setText("暂无历史订单");
						tv_null.setVisibility(View.VISIBLE);
						list_order_detail.setVisibility(View.GONE);
						devider.setVisibility(View.GONE);
					}
				}
			}

		}

	}

}
