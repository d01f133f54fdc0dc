/*
 * Settings screen whose rows open the address-setting and about screens, with a confirm dialog
 * that logs the current user out and closes the screen.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.dialogs.CancelTaxiDialog;
import com.talsavex.taxicab.dialogs.CancelTaxiDialog.BtnClicked;
import com.talsavex.taxicab.utils.IntentUtils;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;

public class SettingActivity extends Activity{

	
	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rel_addr;
	private RelativeLayout rel_check_update;
	private RelativeLayout rel_about;
	private TextView tv_logout;
	private CancelTaxiDialog logoutDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		findItems();
		setListener();
	}

	/**
	 * The title text view and back icon sit inside the shared top-bar include, so they are looked
	 * up within it.
	 */
	private void findItems() {
		View taxi_bar=findViewById(R.id.taxi_top_bar);
		iv_back=(ImageView) taxi_bar.findViewById(R.id.iv_back);
		tv_title=(TextView) taxi_bar.findViewById(R.id.tv_title);
		tv_title.setText("设置");
		rel_addr=(RelativeLayout) findViewById(R.id.rel_addr);
		rel_check_update=(RelativeLayout) findViewById(R.id.rel_check_update);
		rel_about=(RelativeLayout) findViewById(R.id.rel_about);
		tv_logout=(TextView) findViewById(R.id.tv_logout);
	}
	
	private void setListener(){
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		
		rel_addr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// IntentUtils builds the intent for the address-settings screen.
				startActivity(IntentUtils.redirectToAddrSettingActivity(SettingActivity.this));
			}
		});
		
		rel_about.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SettingActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
		
		
		tv_logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The logout dialog and its listener are created on the first tap and reused after
				// that.
				if(logoutDialog==null){
					BtnClicked listener = new BtnClicked() {
						@Override
						public void onSureClicked() {
							// The saved login status is cleared under the current phone before the
							// phone is blanked, because the key would be empty if the order were
							// swapped.
							SharedPreferencesUtil.setLoginStatus(TaxiApp.Instants.getCurrentUser().getPhone(), false);
							TaxiApp.Instants.getCurrentUser().setPhone("");
							logoutDialog.dismiss();
							finish();
						}

						@Override
						public void onCancelClicked() {
							if (logoutDialog != null && logoutDialog.isShowing()) {
								logoutDialog.dismiss();
							}
						}
					};
					logoutDialog = new CancelTaxiDialog(
							SettingActivity.this, R.style.MyDialogStyle, "提     醒",
							"  确  认  退  出  登  录   \r\n", " 退  出  ",
							" 取  消  ", listener);
				}
				logoutDialog.show();
			}
		});
		
	}
}
