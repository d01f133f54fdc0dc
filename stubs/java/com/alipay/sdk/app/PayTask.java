// Stand-in for the Alipay SDK's payment call (a billing service): every order comes back unpaid (6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		// Returns at once, unlike Alipay's pay, which blocks on its payment screen.
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
