/*
 * Lets the user view, choose and delete a saved home and company address. Both are stored through
 * SharedPreferencesUtil under the current user's phone number. onCreate binds the views, loads
 * both addresses to set homeSetted and companySetted, then wires the listeners, and those two
 * flags drive every visibility decision. Deleting takes two steps in an edit mode: "delete"
 * reveals a remove icon on each saved row plus "finish", an icon reveals its confirm text, and
 * tapping that text clears the stored address.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.utils.Constants;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;
import com.talsavex.taxicab.utils.StringUtils;

/**
 * 常用地址设置
 *
 */
public class AddressSetting extends Activity {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_delete;
	private RelativeLayout rel_home;
	private ImageView iv_delete_home;
	private TextView tv_home_addr;
	private TextView tv_delete_home;
	private TextView tv_delete_company;
	private RelativeLayout rel_company;
	private ImageView iv_delete_company;
	private TextView tv_company_addr;
	private TextView tv_finish;

	/**家庭地址是否已经设置了*/
	private boolean homeSetted = false;
	/**公司地址是否已经设置了*/
	private boolean companySetted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_setting);
		findItems();
		// Must run after findItems, because it writes into the address views and toggles
		// tv_delete.
		setAddress();
		setListener();
	}

	/**
	 * 根据id获取各个控件的引用
	 */
	private void findItems() {
		View topBar = findViewById(R.id.taxi_top_bar);
		iv_back = (ImageView) topBar.findViewById(R.id.iv_back);
		tv_title = (TextView) topBar.findViewById(R.id.tv_title);
		tv_title.setText("常用地址");

		tv_delete = (TextView) findViewById(R.id.tv_delete);
		rel_home = (RelativeLayout) findViewById(R.id.rel_home);
		iv_delete_home = (ImageView) findViewById(R.id.iv_delete_home);
		tv_home_addr = (TextView) findViewById(R.id.tv_home_addr);
		tv_delete_home = (TextView) findViewById(R.id.tv_delete_home);
		tv_delete_company = (TextView) findViewById(R.id.tv_delete_company);
		rel_company = (RelativeLayout) findViewById(R.id.rel_company);
		iv_delete_company = (ImageView) findViewById(R.id.iv_delete_company);
		tv_company_addr = (TextView) findViewById(R.id.tv_company_addr);
		tv_finish = (TextView) findViewById(R.id.tv_finish);

	}

	/**
	 * 到sharedPrefrence里面查找是否有地址
	 */
	private void setAddress() {
		// An empty or null stored value counts as unset, so an address deleted by saving "" stays
		// blank on the next visit. The lookup goes through TaxiApp.Instants, so the application
		// must already hold a user.
		if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
				.getHomeAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
			tv_home_addr.setText(SharedPreferencesUtil.getHomeAddr(TaxiApp.Instants
					.getCurrentUser().getPhone()));
			homeSetted = true;
		}
		if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
				.getCompanyAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
			tv_company_addr.setText(SharedPreferencesUtil
					.getCompanyAddr(TaxiApp.Instants.getCurrentUser().getPhone()));
			companySetted = true;
		}
		decideToShowDelete();
	}

	/**
	 * 根据标志位判断是否需要显示finish
	 */
	private void decideToShowFinish(){
		// Called only after a confirmed delete. Once both addresses are gone there is nothing left
		// to edit, so "finish" is hidden. tv_delete stays hidden too, because entering edit mode
		// had already hidden it.
		if(!homeSetted && !companySetted){
			tv_finish.setVisibility(View.GONE);
		}else{
			tv_finish.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 根据是否有标志停止显示“删除”
	 */
	private void decideToShowDelete() {
		if (!homeSetted && !companySetted) {
			tv_delete.setVisibility(View.GONE);
		} else {
			tv_delete.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置各种交互事件
	 */
	private void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving edit mode hides the icon and confirm text only on rows that are still
				// set. Rows that were deleted were already hidden by their confirm handler.
				if (homeSetted) {
					tv_delete_home.setVisibility(View.GONE);
					iv_delete_home.setVisibility(View.GONE);
				}
				if (companySetted) {
					tv_delete_company.setVisibility(View.GONE);
					iv_delete_company.setVisibility(View.GONE);
				}
				tv_finish.setVisibility(View.GONE);
				// The delete entry comes back only if at least one address is still saved.
				decideToShowDelete();
			}
		});

		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing saved, the tap is ignored, so edit mode never opens on an empty
				// screen.
				if (homeSetted || companySetted) {
					tv_delete.setVisibility(View.GONE);
					tv_finish.setVisibility(View.VISIBLE);
					if (homeSetted) {
						iv_delete_home.setVisibility(View.VISIBLE);
					}
					if (companySetted) {
						iv_delete_company.setVisibility(View.VISIBLE);
					}

				}
			}
		});

		/**点击了iv_delete_home*/
		iv_delete_home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is only the first of the two steps: nothing is removed until the revealed
				// text is tapped.
				tv_delete_home.setVisibility(View.VISIBLE);
			}
		});

		/**点击了iv_delete_company*/
		iv_delete_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_delete_company.setVisibility(View.VISIBLE);
			}
		});

		/**点击了tv_delete_home*/
		tv_delete_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_home_addr.setText("");
				// The stored value is overwritten with "" rather than removed, and setAddress
				// treats that as unset.
				SharedPreferencesUtil.putHomeAddr(TaxiApp.Instants.getCurrentUser()
						.getPhone(), "");
				homeSetted = false;
				iv_delete_home.setVisibility(View.GONE);
				tv_delete_home.setVisibility(View.GONE);

				decideToShowFinish();
			}
		});

		/**点击了tv_delete_company*/
		tv_delete_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_company_addr.setText("");
				SharedPreferencesUtil.putCompanyAddr(TaxiApp.Instants
						.getCurrentUser().getPhone(), "");
				companySetted = false;
				iv_delete_company.setVisibility(View.GONE);
				tv_delete_company.setVisibility(View.GONE);
				decideToShowFinish();
			}
		});

		/**点击了家庭地址栏*/
		rel_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressSetting.this,SiteSearchActivity.class);
				intent.putExtra("type", Constants.HOME);
				// The request code is ignored on return. onActivityResult picks the field from the
				// result code, so the search screen has to return Constants.HOME or
				// Constants.COMPANY as its result code.
				startActivityForResult(intent, Constants.HOME);
			}
		});

		/**点击了公司地址栏*/
		rel_company.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressSetting.this,SiteSearchActivity.class);
				intent.putExtra("type", Constants.COMPANY);
				startActivityForResult(intent, Constants.COMPANY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent, for example after the user backs out of the search screen, changes
		// nothing. Any result code other than HOME or COMPANY is ignored as well.
		if(data != null){
			String site = data.getStringExtra("site");
			switch (resultCode) {
			case Constants.HOME:
				tv_home_addr.setText(site);
				homeSetted = true;
				decideToShowDelete();
				SharedPreferencesUtil.putHomeAddr(TaxiApp.Instants.getCurrentUser().getPhone(), site);
				break;
			case Constants.COMPANY:
				tv_company_addr.setText(site);
				companySetted = true;
				decideToShowDelete();
				SharedPreferencesUtil.putCompanyAddr(TaxiApp.Instants.getCurrentUser().getPhone(), site);
				break;
			}
		}
	}

}
