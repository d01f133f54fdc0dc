/*
 * Shows a screen of 31 tappable text entries, each of which dials its own hard-coded number.
 * onCreate installs a custom title bar whose back image closes the screen. It then looks up
 * textView1 through textView31 and registers the activity itself as the click listener for every
 * one. onClick maps the tapped view's id to one number string and passes it to call, which starts
 * a phone-call intent. The only state is the view references, filled once in onCreate.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsavex.taxicab.R;

public class TelephoneActivity extends Activity implements OnClickListener{
	/**
	 * One reference per clickable entry. Only onCreate uses them, to attach the listener; onClick
	 * matches on view ids, not on these fields.
	 */
	private TextView  title_text,textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView8,textView9,textView10,
	                                textView11,textView12,textView13,textView14,textView15,textView16,textView17,textView18,textView19,textView20,
	                                textView21,textView22,textView23,textView24,textView25,textView26,textView27,textView28,textView29,textView30,textView31;
	private ImageView img_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		// setFeatureInt, called after the content is set, then inflates the shared title layout
		// into the title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_telephone);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// The title text and back image belong to the custom title layout, not the content layout,
		// so they are looked up through getWindow().
		title_text = (TextView) getWindow().findViewById(R.id.title_text);
		title_text.setText("便民电话");
		img_back = (ImageView) getWindow().findViewById(R.id.img_back);
		// The back image finishes only this activity, returning to whichever screen started it.
		img_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Every entry id must exist in activity_telephone. If one is missing, findViewById returns
		// null and the following setOnClickListener throws a NullPointerException.
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(this);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setOnClickListener(this);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView3.setOnClickListener(this);
		textView4 = (TextView) findViewById(R.id.textView4);
		textView4.setOnClickListener(this);
		textView5 = (TextView) findViewById(R.id.textView5);
		textView5.setOnClickListener(this);
		textView6 = (TextView) findViewById(R.id.textView6);
		textView6.setOnClickListener(this);
		textView7 = (TextView) findViewById(R.id.textView7);
		textView7.setOnClickListener(this);
		textView8 = (TextView) findViewById(R.id.textView8);
		textView8.setOnClickListener(this);
		textView9 = (TextView) findViewById(R.id.textView9);
		textView9.setOnClickListener(this);
		textView10 = (TextView) findViewById(R.id.textView10);
		textView10.setOnClickListener(this);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView11.setOnClickListener(this);
		textView12 = (TextView) findViewById(R.id.textView12);
		textView12.setOnClickListener(this);
		textView13 = (TextView) findViewById(R.id.textView13);
		textView13.setOnClickListener(this);
		textView14 = (TextView) findViewById(R.id.textView14);
		textView14.setOnClickListener(this);
		textView15 = (TextView) findViewById(R.id.textView15);
		textView15.setOnClickListener(this);
		textView16 = (TextView) findViewById(R.id.textView16);
		textView16.setOnClickListener(this);
		textView17 = (TextView) findViewById(R.id.textView17);
		textView17.setOnClickListener(this);
		textView18 = (TextView) findViewById(R.id.textView18);
		textView18.setOnClickListener(this);
		textView19 = (TextView) findViewById(R.id.textView19);
		textView19.setOnClickListener(this);
		textView20 = (TextView) findViewById(R.id.textView20);
		textView20.setOnClickListener(this);
		textView21 = (TextView) findViewById(R.id.textView21);
		textView21.setOnClickListener(this);
		textView22 = (TextView) findViewById(R.id.textView22);
		textView22.setOnClickListener(this);
		textView23 = (TextView) findViewById(R.id.textView23);
		textView23.setOnClickListener(this);
		textView24 = (TextView) findViewById(R.id.textView24);
		textView24.setOnClickListener(this);
		textView25 = (TextView) findViewById(R.id.textView25);
		textView25.setOnClickListener(this);
		textView26 = (TextView) findViewById(R.id.textView26);
		textView26.setOnClickListener(this);
		textView27 = (TextView) findViewById(R.id.textView27);
		textView27.setOnClickListener(this);
		textView28 = (TextView) findViewById(R.id.textView28);
		textView28.setOnClickListener(this);
		textView29 = (TextView) findViewById(R.id.textView29);
		textView29.setOnClickListener(this);
		textView30 = (TextView) findViewById(R.id.textView30);
		textView30.setOnClickListener(this);
		textView31 = (TextView) findViewById(R.id.textView31);
		textView31.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches on the clicked view's id. For example, tapping textView6 matches
		// R.id.textView6 and dials "12345". Any id not listed falls through to default and does
		// nothing.
		switch (arg0.getId()) {
		case R.id.textView1:
			call("119");
			break;
		case R.id.textView2:
			call("120");
			break;
		case R.id.textView3:
			call("110");
			break;
		case R.id.textView4:
			call("112");
			break;
		case R.id.textView5:
			call("122");
			break;
		case R.id.textView6:
			call("12345");
			break;
		case R.id.textView7:
			call("12358");
			break;
		case R.id.textView8:
			call("12328");
			break;
		case R.id.textView9:
			call("12315");
			break;
		case R.id.textView10:
			call("96118");
			break;
		case R.id.textView11:
			call("12365");
			break;
		case R.id.textView12:
			call("9633523");
			break;
		case R.id.textView13:
			call("95518");
			break;
		case R.id.textView14:
			call("12117");
			break;
		case R.id.textView15:
			call("95598");
			break;
		case R.id.textView16:
			call("12121");
			break;
		case R.id.textView17:
			call("12369");
			break;
		case R.id.textView18:
			call("10086");
			break;
		case R.id.textView19:
			call("11185");
			break;
		case R.id.textView20:
			call("10001");
			break;
		case R.id.textView21:
			call("114");
			break;
		case R.id.textView22:
			call("12349");
			break;
		case R.id.textView23:
			call("96345");
			break;
		case R.id.textView24:
			call("12395");
			break;
		case R.id.textView25:
			call("10010");
			break;
		case R.id.textView26:
			call("12306");
			break;
		case R.id.textView27:
			call("12301");
			break;
		case R.id.textView28:
			call("96121");
			break;
		case R.id.textView29:
			call("999");
			break;
		case R.id.textView30:
			call("95516");
			break;
		case R.id.textView31:
			call("12331");
			break;
		default:
			break;
		}

	}
	/**
	 * Prefixes the string with the tel: scheme, so "110" becomes the URI tel:110. ACTION_CALL
	 * places the call immediately, with no dialer confirmation. It needs the CALL_PHONE
	 * permission; without it, startActivity throws a SecurityException.
	 */
	private void call(String telephonenumber) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+telephonenumber));  
		startActivity(intent);
	}

}
