/*
 * Menu of convenience lookups. All six buttons use the activity itself as their click listener,
 * and onClick maps the id of the clicked view to one of six screens (train, coach, bus, vehicle,
 * bicycle, telephone) and starts it with an explicit intent. The custom title bar shows the
 * caption and has a back button that finishes the menu.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

public class ActivityBmSearch extends Activity implements View.OnClickListener {

	private Context mContext;
	private TextView title_text;
	private ImageView img_back;
	private Button img_coach, img_bus, img_bicycle, img_vehicle, img_telephone,
			img_train;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and setFeatureInt must
		// come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_bmsearch);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		mContext = this;

		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("便民查询");

		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		img_coach = (Button) findViewById(R.id.search_coach);
		img_coach.setOnClickListener(this);

		img_bus = (Button) findViewById(R.id.search_bus);
		img_bus.setOnClickListener(this);

		img_bicycle = (Button) findViewById(R.id.search_bicycle);
		img_bicycle.setOnClickListener(this);

		img_vehicle = (Button) findViewById(R.id.search_vehicle);
		img_vehicle.setOnClickListener(this);

		img_telephone = (Button) findViewById(R.id.search_telephone);
		img_telephone.setOnClickListener(this);

		img_train = (Button) findViewById(R.id.search_train);
		img_train.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// One Intent is built per click and only gets a target inside the matching case. An id
		// with no case falls to default and starts nothing.
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.search_train:
			intent.setClass(this, TrainActivity.class);
			startActivity(intent);
			break;
		case R.id.search_coach:
			intent.setClass(this, CoachActivity.class);
			startActivity(intent);
			break;
		case R.id.search_bus:
			intent.setClass(this, BusActivity.class);
			startActivity(intent);
			break;
		case R.id.search_vehicle:
			intent.setClass(this, VehicleActivity.class);
			startActivity(intent);
			break;
		case R.id.search_bicycle:
			intent.setClass(this, BicycleActivity.class);
			startActivity(intent);
			break;
		case R.id.search_telephone:
			intent.setClass(this, TelephoneActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
