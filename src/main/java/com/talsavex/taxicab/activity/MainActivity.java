/*
 * Acts as the hub. Each of the thirteen service images in the main layout gets this activity as
 * its click listener, and onClick turns the tapped view's id into an explicit intent for that
 * service's screen and starts it. BUTTONS and the switch must list the same ids: an id in BUTTONS
 * with no case falls to default and does nothing.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.talsavex.taxicab.R;

/**
 * 主界面：各项服务的入口
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Each id must exist in activity_main, or findViewById returns null and onCreate throws when
	 * the listener is set.
	 */
	private static final int[] BUTTONS = { R.id.img_taxicallup, R.id.img_drive,
			R.id.img_tourism, R.id.img_activity, R.id.img_query, R.id.img_train,
			R.id.img_coach, R.id.img_bus, R.id.img_bicycle, R.id.img_vehicle,
			R.id.img_telephone, R.id.img_food, R.id.img_hotel };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed before setContentView, which the window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// Runs after setContentView, since the views exist only once the layout is inflated.
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_taxicallup:
			intent.setClass(this, TaxiCallupActivity.class);
			break;
		case R.id.img_drive:
			intent.setClass(this, DriveActivity.class);
			break;
		case R.id.img_tourism:
			intent.setClass(this, TourismActivity.class);
			break;
		case R.id.img_activity:
			intent.setClass(this, ActivityActivity.class);
			break;
		case R.id.img_query:
			intent.setClass(this, ActivityBmSearch.class);
			break;
		case R.id.img_train:
			intent.setClass(this, TrainActivity.class);
			break;
		case R.id.img_coach:
			intent.setClass(this, CoachActivity.class);
			break;
		case R.id.img_bus:
			intent.setClass(this, BusActivity.class);
			break;
		case R.id.img_bicycle:
			intent.setClass(this, BicycleActivity.class);
			break;
		case R.id.img_vehicle:
			intent.setClass(this, VehicleActivity.class);
			break;
		case R.id.img_telephone:
			intent.setClass(this, TelephoneActivity.class);
			break;
		case R.id.img_food:
			intent.setClass(this, FoodActivity.class);
			break;
		case R.id.img_hotel:
			intent.setClass(this, HotelActivity.class);
			break;
		// Returning here skips startActivity, so a click from an unlisted view opens nothing
		// rather than firing an intent with no target.
		default:
			return;
		}
		startActivity(intent);
	}
}
