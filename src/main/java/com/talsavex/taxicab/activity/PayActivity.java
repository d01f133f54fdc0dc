/*
 * Collects a fare amount and a payment choice, then runs the payment over the app's socket
 * connection and, for Alipay, the Alipay SDK. The pay button sends a socket request, either payee
 * details looked up by vehicle number or a direct other-payment record for the order. Server
 * replies arrive as "AlipayMessage" or "AlipayResultMessage" broadcasts. The receiver stores each
 * payload in a field and posts a code to myHandler, which drives the dialogs on the main thread.
 * Confirming the checkout dialog signs an order string, runs PayTask on a worker thread, and
 * reports a "9000" result back to the server through getPayResult.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talsavex.taxicab.R;
import com.talsavex.taxicab.dialogs.AlipayCheckoutDialog;
import com.talsavex.taxicab.dialogs.AlipayCheckoutDialog.OnBtnClicked;
import com.talsavex.taxicab.dialogs.CancelPayDialog;
import com.talsavex.taxicab.messages.AlipayMessage;
import com.talsavex.taxicab.messages.AlipayResultMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;
import com.talsavex.taxicab.utils.PayResult;
import com.talsavex.taxicab.utils.SignUtils;
import com.talsavex.taxicab.utils.StringUtils;
import com.talsavex.taxicab.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PayActivity extends Activity{
	
	private TextView tv_title;
	private TextView tv_devider_fee;
	private TextView tv_devider_payWay;
	private ImageView iv_back;
	private EditText tv_fee_num;
	private CheckBox check_alipay;
	private CheckBox check_other_pay;
	private TextView tv_pay_btn;
	
	private CancelPayDialog cancelDialog;
	private AlipayCheckoutDialog checkDialog;
	
	/**
	 * vehicleNum and orderId come from the launching intent's "VehicleNum" and "OrderId" extras.
	 * alipayId is built when checkout is confirmed. fee is captured from the fare box on each
	 * pay-button click and later read by getOrderInfo and getPayResult.
	 */
	private String vehicleNum;
	private String orderId;
	private String alipayId;
	private String fee;
	
	private MessageReceiver messageReceiver;
	
	/**
	 * These are the message codes that myHandler switches on, together with SDK_PAY_FLAG (3),
	 * which is declared further down; the three values must stay distinct.
	 */
	private final int PAY_MESSAGE=1;
	private final int PAY_RESULT=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_activity);
		vehicleNum=getIntent().getStringExtra("VehicleNum");
		orderId=getIntent().getStringExtra("OrderId");
		messageReceiver=new MessageReceiver();
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("AlipayMessage");
		intentFilter.addAction("AlipayResultMessage");
		// From API 33 the export flag can be passed at registration; RECEIVER_NOT_EXPORTED stops
		// other apps' broadcasts with these action names from reaching the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(messageReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(messageReceiver, intentFilter);
		}
		// findItems must run before setListener because the listeners attach to the views it looks
		// up. The receiver registered above is released in onDestroy.
		findItems();
		setListener();
	}

	/**
	 * Each broadcast overwrites the stored payload before the code is posted, so the handler
	 * always reads the newest message of that kind.
	 */
	private class MessageReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if("AlipayMessage".equals(intent.getAction())){
				alipayMessage=(AlipayMessage) intent.getSerializableExtra("AlipayMessage");
			    myHandler.sendEmptyMessage(PAY_MESSAGE);
			}
			if("AlipayResultMessage".equals(intent.getAction())){
				reslutMessage=(AlipayResultMessage) intent.getSerializableExtra("AlipayResultMessage");
				myHandler.sendEmptyMessage(PAY_RESULT);
			}
		}
	}
	
	private AlipayMessage alipayMessage;
	private AlipayResultMessage reslutMessage;
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there, including for the SDK_PAY_FLAG message posted from the payment
	 * thread.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
		
			case PAY_MESSAGE:
				/**
				 * 缺少司机姓名或收款账号时，弹出提示框让用户重新尝试
				 */
				if(alipayMessage!=null){
					// If either the driver name or the seller account is empty, the checkout
					// dialog is not shown; the reusable CancelPayDialog appears instead.
					if(StringUtils.IsEmptyOrNullString(alipayMessage.getDriverName())||
							StringUtils.IsEmptyOrNullString(alipayMessage.getSELLER())){
					if(cancelDialog==null){
						cancelDialog=new CancelPayDialog(PayActivity.this, R.style.MyDialogStyle);
					}
					cancelDialog.show();
					}else{
						// The checkout dialog and its listener are built once and reused. The
						// listener reads the alipayMessage field at click time, so it uses
						// whichever payload arrived last.
						if(checkDialog==null){
							OnBtnClicked listener = new OnBtnClicked() {
								
								@Override
								public void onSureClicked() {
									// The private key and partner id are checked only on confirm,
									// so the dialog can still open without them.
									if(StringUtils.IsEmptyOrNullString(alipayMessage.getRSA_PRIVATE())||
											StringUtils.IsEmptyOrNullString(alipayMessage.getPARTNER())){
										ToastUtil.showToast("支付失败，缺少私钥或商户ID", PayActivity.this);
									}else{
									SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
									Date date=new Date();
									String dateStr=dateFormat.format(date);
									// alipayId joins the three-character prefix, the 14-character
									// yyyyMMddHHmmss timestamp and orderId; an orderId of "57"
									// gives 3 + 14 + 2 = 19 characters. The field keeps the value
									// for getPayResult.
									alipayId="288"+dateStr+orderId;
									String orderInfo=getOrderInfo();
									String sign = SignUtils.sign(orderInfo, alipayMessage.getRSA_PRIVATE());
									
									try {
										// The signature is URL-encoded before it is inserted; if
										// encoding throws, the unencoded signature is used.
										sign = URLEncoder.encode(sign, "UTF-8");
									} catch (Exception e) {
										e.printStackTrace();
									}
									// payInfo has the form orderInfo&sign="…"&sign_type="RSA".
									final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
											+ getSignType();
									// PayTask.pay blocks until the Alipay flow ends, so it runs on
									// a new thread. Its raw result string returns to the main
									// thread as an SDK_PAY_FLAG message.
									Runnable payRunnable = new Runnable() {
										
									@Override
									public void run() {
										PayTask alipay = new PayTask(PayActivity.this);
										String result = alipay.pay(payInfo, true);
										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = result;
										myHandler.sendMessage(msg);
										}
									};
									Thread payThread = new Thread(payRunnable);
									payThread.start();
									}
								}
								
								@Override
								public void onCancelClicked() {
									if(checkDialog!=null){
										checkDialog.dismiss();
									}
								}
							};
							checkDialog=new AlipayCheckoutDialog(PayActivity.this, R.style.MyDialogStyle, listener);
						}
						// The amount shown is the fare box text at display time, while the order
						// string uses fee captured at the pay click.
						checkDialog.setInfo(alipayMessage.getDriverName(), alipayMessage.getSELLER(), tv_fee_num.getText().toString());
						checkDialog.show();
					}
				}
				break;
			
			case PAY_RESULT:
				
				if(reslutMessage!=null){
					// Success needs both a disp id equal to this screen's orderId and status 0. A
					// result for another order, or a nonzero status, shows the failure toast.
					if(reslutMessage.getDisp_id().equals(orderId)&&reslutMessage.getStatus()==0){
						ToastUtil.showToast("恭喜，支付成功", PayActivity.this);
						Intent intent=new Intent();
						// A "payOk" broadcast is sent for any listening screen. The checkout
						// dialog is then dismissed before the activity finishes.
						intent.setAction("payOk");
						sendBroadcast(intent);
						if(checkDialog!=null&&checkDialog.isShowing()){
							checkDialog.dismiss();
						}
						finish();
					}else{
						ToastUtil.showToast("支付失败，请确认", PayActivity.this);
					}
				}
				
				break;
				
			case SDK_PAY_FLAG:{
				PayResult payResult = new PayResult((String) msg.obj); 
				      
		               payResult.getResult();
		               
		               String resultStatus = payResult.getResultStatus();
		               // resultStatus 为“9000”代表支付成功
		               if (TextUtils.equals(resultStatus, "9000")) {
		            	 // Only "9000" is reported to the server; "8000" and every other status
		            	 // just show a toast.
		            	 getPayResult(resultStatus);
		               } else {
		                   // “8000”代表支付结果确认中
		                   if (TextUtils.equals(resultStatus, "8000")) {
		                       Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
		      
		                   } else {
		                       // 其他值判断为支付失败
		                       Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
		      
		                   }
		               }
				break;
			} 
		}
			
	}};
	
	
	private static final int SDK_PAY_FLAG = 3;

	/**
	 * 将支付宝支付结果上报服务器
	 * @param situation 支付宝返回的resultStatus
	 */
	private void getPayResult(String situation){
		// Sends the order id, alipayId, subject, body, seller account, an empty field, the fee,
		// the current time, the Alipay status and a short 1 through the shared socket.
		// Float.valueOf throws NumberFormatException for a fee that is not numeric, such as "abc".
		String time=getCurrentDate();
		SocketClient socket=SocketProcessor.getServerSocket();
		try {
			byte[] tmp=BuildQuery.buildAlipayResult(orderId, alipayId,"丽水出租","出租车费用", alipayMessage.getSELLER(), "", Float.valueOf(fee), time, situation, (short)1);
			socket.sendMsg(tmp, AlipayMessage.class, PayActivity.this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Returns local time as 14 digits, yyyyMMddHHmmss, in the default locale.
	 */
	private String getCurrentDate(){
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		Date date=new Date();
		return dateFormat.format(date);
	}

	/**
	 * sign_type
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	/**
	 * Builds key="value" pairs joined by "&". It reads alipayMessage, alipayId and fee, so it is
	 * only meaningful after a PAY_MESSAGE and a confirm. The fee goes in as typed: "12.5" becomes
	 * total_fee="12.5".
	 */
	private String getOrderInfo(){
		/**
		 * 拼接支付宝订单参数：商户ID、收款账号、订单号、商品名称、商品详情、金额、
		 * 异步通知地址、接口名称、支付类型、参数编码、超时时间、返回地址
		 */
		String orderInfo="partner=\""+alipayMessage.getPARTNER()+"\"";
		orderInfo+="&seller_id=\""+alipayMessage.getSELLER()+"\"";
		orderInfo+="&out_trade_no=\""+alipayId+"\"";
		orderInfo+="&subject=\"丽水出租\"";
		orderInfo+="&body=\"出租车费用\"";
		orderInfo+="&total_fee=\""+fee+"\"";
		orderInfo+="&notify_url=\"http://pay.taxi-service.example:5056/common/test\"";
		orderInfo+="&service=\"mobile.securitypay.pay\"";
		orderInfo+="&payment_type=\"1\"";
		orderInfo+="&_input_charset=\"utf-8\"";
		orderInfo+="&it_b_pay=\"30m\"";
		orderInfo+="&return_url=\"m.alipay.com\"";
		
		
		
		return orderInfo;
	}


	/*
	 * 生成商户订单号，该值在商户端应保持唯一
	 * 
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	
	
	/**
	 * The top bar and both dividers reuse layouts, so each text view is looked up inside its own
	 * container rather than on the activity.
	 */
	private void findItems(){
		View taxi_bar=findViewById(R.id.taxi_top_bar);
		iv_back=(ImageView) taxi_bar.findViewById(R.id.iv_back);
		tv_title=(TextView) taxi_bar.findViewById(R.id.tv_title);
		tv_title.setText("支付车费");
		View devider_fee=findViewById(R.id.devider_fee);
		tv_devider_fee=(TextView) devider_fee.findViewById(R.id.tv_devider_text);
		tv_devider_fee.setText("车费详情");
		View devider_pay_way=findViewById(R.id.devider_pay_way);
		tv_devider_payWay=(TextView) devider_pay_way.findViewById(R.id.tv_devider_text);
		tv_devider_payWay.setText("支付方式");
		tv_fee_num=(EditText) findViewById(R.id.tv_fee_num);
		tv_pay_btn=(TextView) findViewById(R.id.tv_pay_btn);
		check_alipay=(CheckBox) findViewById(R.id.check_alipay);
		check_other_pay=(CheckBox) findViewById(R.id.check_other_pay);
	}
	
	private void setListener(){
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		// The two boxes mirror each other. Checking alipay unchecks other; the other box's
		// listener then sets alipay to true, which it already is, so no further callback fires and
		// the chain stops. After any user change exactly one box is checked.
		check_alipay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					check_other_pay.setChecked(false);
				}else{
					check_other_pay.setChecked(true);
				}
			}
		});
		check_other_pay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					check_alipay.setChecked(false);
				}else{
					check_alipay.setChecked(true);
				}
			}
		});
		tv_pay_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty fare box stops before any request. The Alipay path asks the server for
				// payee details by vehicle number, and the reply comes back as the AlipayMessage
				// broadcast.
				if(StringUtils.IsEmptyOrNullString(tv_fee_num.getText().toString())){
					ToastUtil.showToast("请输入车费金额", PayActivity.this);
				}else{
					if(check_alipay.isChecked()){
						fee=tv_fee_num.getText().toString();
						SocketClient socket=SocketProcessor.getServerSocket();
						try {
							byte[] tmp=BuildQuery.buildAlipayInfo(vehicleNum, (short)1);
							socket.sendMsg(tmp, AlipayMessage.class, PayActivity.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ToastUtil.showToast("正在请求数据，请稍候...", PayActivity.this);
					}else{
						// This path records the payment directly for orderId with status "0", with
						// no SDK step. Float.valueOf throws for text that is not numeric.
						fee=tv_fee_num.getText().toString();
						String time=getCurrentDate();
						SocketClient socket=SocketProcessor.getServerSocket();
						try {
							byte[] tmp=BuildQuery.buildOtherPay(orderId,Float.valueOf(fee), time, "0", (short)1);
							socket.sendMsg(tmp, AlipayMessage.class, PayActivity.this);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						ToastUtil.showToast("正在请求数据，请稍候...", PayActivity.this);
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; skipping it would leave the receiver registered
		// after the activity is gone.
		unregisterReceiver(messageReceiver);
	}
}
