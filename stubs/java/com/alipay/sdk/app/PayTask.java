// Stand-in for the Alipay SDK's payment call (a billing service): every order comes back unpaid (6001, cancelled) unless a test sets answerPaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** For tests only: true makes pay() answer paid (9000). Nothing in the app or the device start sets it. */
	public static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
