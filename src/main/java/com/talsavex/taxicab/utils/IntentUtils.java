/*
 * Builds explicit Intents that open the app's screens, attaching any order or request data as
 * extras keyed by the Constants names. Each method only builds and returns the Intent; the caller
 * must still start it, and the target activity must read its extras with the same keys.
 */
package com.talsavex.taxicab.utils;

import android.content.Context;
import android.content.Intent;

import com.talsavex.taxicab.activity.AddressSetting;
import com.talsavex.taxicab.activity.CommentActivity;
import com.talsavex.taxicab.activity.HistoryDetailActivity;
import com.talsavex.taxicab.activity.MainActivity;
import com.talsavex.taxicab.activity.MyTravelDetail;
import com.talsavex.taxicab.activity.PayActivity;
import com.talsavex.taxicab.activity.QrActivity;
import com.talsavex.taxicab.activity.SettingActivity;
import com.talsavex.taxicab.activity.StartTravelActivity;
import com.talsavex.taxicab.messages.CallForHistoryMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;

public class IntentUtils {

	public static Intent redirectToHistoryDetailActivity(Context context,
			String OrderStatus, CallForHistoryMessage callMsg) {
		Intent intent = new Intent(context, HistoryDetailActivity.class);
		// putExtra accepts the message object only because its class is Serializable or
		// Parcelable, and any change to that class must keep this true.
		intent.putExtra(Constants.CallForHistoryMessage, callMsg);
		intent.putExtra(Constants.OrderStatus, OrderStatus);
		return intent;
	}

	public static Intent redirectToPayActivity(Context context,
			String VehicleNum, String OrderId) {
		Intent intent = new Intent(context, PayActivity.class);
		// Both values go in as Strings, so the pay screen must read them with getStringExtra under
		// VehicleNum and OrderId.
		intent.putExtra(Constants.VehicleNum, VehicleNum);
		intent.putExtra(Constants.OrderId, OrderId);
		return intent;
	}

	public static Intent redirectToMyTravelDetailActivity(Context context) {
		Intent intent = new Intent(context, MyTravelDetail.class);
		return intent;
	}

	public static Intent redirectToSettingActivity(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		return intent;
	}

	public static Intent redirectToQrActivity(Context context) {
		Intent intent = new Intent(context, QrActivity.class);
		return intent;
	}

	public static Intent redirectToMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		return intent;
	}

	public static Intent redirectToAddrSettingActivity(Context context) {
		Intent intent = new Intent(context, AddressSetting.class);
		return intent;
	}

	public static Intent redirectToStartTravelActivity(Context context,
			RequestCarMessage requsetMsg) {
		Intent intent = new Intent(context, StartTravelActivity.class);
		// The start-travel and comment screens both receive the request under the same
		// RequestCarMessage key.
		intent.putExtra(Constants.RequestCarMessage, requsetMsg);
		return intent;
	}

	public static Intent redirectToCommentActivity(Context context,
			RequestCarMessage requsetMsg) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra(Constants.RequestCarMessage, requsetMsg);
		return intent;
	}

}
