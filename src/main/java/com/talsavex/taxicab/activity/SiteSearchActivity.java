/*
 * Lets the user pick a place and hands it back to the caller through setResult, using the request
 * type as the result code and putting the chosen text under the "site" extra. The "type" extra
 * selects the mode: start, end, home or company. In start and end mode a history list is shown; in
 * home and company mode the site shortcuts are hidden and the confirmed text is saved to
 * preferences under the current user's phone. Each edit sends an input-tip request limited to the
 * current city, and the returned names fill the dropdown. Picking a tip shows the confirm button,
 * and confirming in end mode also starts a geocode lookup that stores the end coordinates on the
 * current user.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.dao.EndDataBase;
import com.talsavex.taxicab.dao.StartDataBase;
import com.talsavex.taxicab.utils.Constants;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;
import com.talsavex.taxicab.utils.StringUtils;
import com.talsavex.taxicab.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SiteSearchActivity extends Activity implements TextWatcher,
		Inputtips.InputtipsListener, GeocodeSearch.OnGeocodeSearchListener {
	private AutoCompleteTextView atv_serach_keyword;
	private TextView tv_my_position, tv_home, tv_company, tv_home_addr,
			tv_company_addr;
	private TextView tv_sure,tv_cancel;
	private ImageView iv_back;
	private ListView list_history;
	private LinearLayout linear_sites, linear_my_position;
	private ArrayList<String> sites;
	private boolean isShowSureBtn = false, isHomeClickable = false,
			isCompanyClickable = false;
	/**
	 * Default city for tip and geocode queries; onCreate replaces it with the stored current city
	 * when that is non-empty.
	 */
	private String city = "丽水";
	private GeocodeSearch geocodeSearch;
	private String addressName;
	// type = 1 起点；2终点；3设置家；4设置公司；

	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.site_search_activity);
		if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
				.getCurrentCity())) {
			city = SharedPreferencesUtil.getCurrentCity();
		}
		// A missing extra yields TYPR_ERROR, and each handler that returns a result checks for it
		// before calling setResult.
		type = getIntent().getIntExtra("type", Constants.TYPR_ERROR);
		// Views must be bound before getData, hideItems, setHistory and setListener run, because
		// all of them touch these fields.
		findItems();
		// The geocoder must exist before setListener, since the confirm handler in end mode calls
		// getLatlon on it.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);

		getData();
		hideItems();
		setHistory();
		setListener();
	}

	/**
	 * Only start and end modes get a history list, loaded from StartDataBase or EndDataBase; in
	 * the other modes the list keeps no adapter.
	 */
	public void setHistory() {
		if (type == Constants.START) {// 起点
			StartDataBase startDataBase = new StartDataBase(this);
			if (sites == null) {
				sites = new ArrayList<String>();
			}
			// The list returned by the database replaces sites, so the adapter and the click
			// listener below index the same list.
			sites = startDataBase.getStartSites();
			if (sites.size() >= 0) {
				list_history.setAdapter(new ArrayAdapter<String>(this,
						R.layout.adapter_history, sites));
				list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent();
						// The tapped row's position indexes sites directly, so the returned string
						// is exactly the text shown in that row.
						intent.putExtra("site", sites.get(position));
						setResult(type, intent);
						finish();
					}
				});
			}

		}
		if (type == Constants.END) {
			EndDataBase endDataBase = new EndDataBase(this);
			if (sites == null) {
				sites = new ArrayList<String>();
			}
			sites = endDataBase.getEndSites();
			if (sites.size() >= 0) {
				list_history.setAdapter(new ArrayAdapter<String>(this,
						R.layout.adapter_history, sites));
				list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent();
						intent.putExtra("site", sites.get(position));
						setResult(type, intent);
						finish();
					}
				});
			}

		}
	}

	public void findItems() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_cancel=(TextView) findViewById(R.id.tv_cancel);
		tv_my_position = (TextView) findViewById(R.id.tv_my_position);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_home_addr = (TextView) findViewById(R.id.tv_home_addr);
		tv_company_addr = (TextView) findViewById(R.id.tv_company_addr);
		linear_my_position = (LinearLayout) findViewById(R.id.linear_my_position);
		linear_sites = (LinearLayout) findViewById(R.id.linear_sites);
		list_history = (ListView) findViewById(R.id.list_history);
		atv_serach_keyword = (AutoCompleteTextView) findViewById(R.id.atv_serach_keyword);
	}

	/**
	 * Saved home and company addresses are keyed by the current user's phone; a non-empty one is
	 * shown and lets its shortcut return it directly.
	 */
	public void getData() {
		if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
				.getHomeAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
			isHomeClickable = true;
			tv_home_addr.setText(SharedPreferencesUtil.getHomeAddr(TaxiApp.Instants
					.getCurrentUser().getPhone()));
		}
		if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
				.getCompanyAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
			isCompanyClickable = true;
			tv_company_addr.setText(SharedPreferencesUtil.getCompanyAddr(TaxiApp.Instants
					.getCurrentUser().getPhone()));
		}
	}

	/**
	 * Runs before any tip is chosen, so showSureBtn sees isShowSureBtn as false and shows cancel
	 * rather than confirm.
	 */
	public void hideItems() {
		if (type == Constants.END) {// 起点默认为当前的起点，设置为不可用
			linear_my_position.setVisibility(View.GONE);
		}
		showSureBtn();
		// Home and company modes hide the shortcut block, so a nested picker cannot open yet
		// another nested picker from there.
		if (type == Constants.COMPANY || type == Constants.HOME) {
			linear_sites.setVisibility(View.GONE);
		}
	}

	// 增加监听器
	public void setListener() {
		atv_serach_keyword.addTextChangedListener(this);
		atv_serach_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Confirm appears only after a tip is chosen from the dropdown, and
				// beforeTextChanged hides it again on the next edit.
				isShowSureBtn = true;
				showSureBtn();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_my_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns a fixed label instead of an address; the caller must recognise that
				// label and use the device location.
				if (type != Constants.TYPR_ERROR) {
					Intent intent = new Intent();
					intent.putExtra("site", "我的位置");
					setResult(type, intent);
					finish();
				}
			}
		});
		tv_home.setOnClickListener(new View.OnClickListener() {
			// if 判断点击家之后事件，若点击后再返回。
			// else 判断所点击那个选项对家为第一次点击，应该获取家的地址，
			@Override
			public void onClick(View v) {
				if (isHomeClickable) {
					if (type != Constants.TYPR_ERROR) {
						Intent intent = new Intent();
						intent.putExtra("site", SharedPreferencesUtil.getHomeAddr(TaxiApp.Instants.getCurrentUser().getPhone()));
						setResult(type, intent);
						finish();
					}
				} else {
					Intent intent = new Intent(SiteSearchActivity.this,
							SiteSearchActivity.class);
					intent.putExtra("type", Constants.HOME);
					startActivityForResult(intent, Constants.HOME);
				}
			}
		});
		tv_company.setOnClickListener(new View.OnClickListener() {
			// if 判断点击公司之后事件，若点击后再返回。
			// else 判断所点击那个选项对公司为第一次点击，应该获取公司的地址，
			@Override
			public void onClick(View v) {
				if (isCompanyClickable) {
					if (type != Constants.TYPR_ERROR) {
						Intent intent = new Intent();
						intent.putExtra("site",
								SharedPreferencesUtil.getCompanyAddr(TaxiApp.Instants
										.getCurrentUser().getPhone()));
						setResult(type, intent);
						finish();
					}
				} else {
					Intent intent = new Intent(SiteSearchActivity.this,
							SiteSearchActivity.class);
					intent.putExtra("type", Constants.COMPANY);
					startActivityForResult(intent, Constants.COMPANY);
				}
			}
		});
		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing happens for empty text or an unknown type, and the picker stays open.
				if (!StringUtils.IsEmptyOrNullString(atv_serach_keyword.getText()
						.toString())) {
					if (type != Constants.TYPR_ERROR) {
						// Home and company modes store the text under the user's phone before
						// returning it, which is how the parent picker's onActivityResult later
						// finds it.
						if (type == Constants.COMPANY) {
							SharedPreferencesUtil.putCompanyAddr(TaxiApp.Instants
									.getCurrentUser().getPhone(), atv_serach_keyword
									.getText().toString());
							atv_serach_keyword.getText().toString();
							Intent intent = new Intent();
							intent.putExtra("site", atv_serach_keyword.getText()
									.toString());
							setResult(type, intent);
							finish();
						}
						if (type == Constants.HOME) {
							SharedPreferencesUtil.putHomeAddr(TaxiApp.Instants
									.getCurrentUser().getPhone(), atv_serach_keyword
									.getText().toString());
							atv_serach_keyword.getText().toString();
							Intent intent = new Intent();
							intent.putExtra("site", atv_serach_keyword.getText()
									.toString());
							setResult(type, intent);
							finish();
						}
						if (type == Constants.START) {
							Intent intent = new Intent();
							intent.putExtra("site", atv_serach_keyword.getText()
									.toString());
							setResult(type, intent);
							finish();
						}
						// The geocode runs asynchronously and its callback writes the end
						// coordinates; the text is returned at once without waiting for that
						// result.
						if (type == Constants.END) {
							getLatlon(atv_serach_keyword.getText().toString());
							Intent intent = new Intent();
							intent.putExtra("site", atv_serach_keyword.getText()
									.toString());
							setResult(type, intent);
							finish();
						}
					}
				}

			}
		});
		//取消按钮点击事件
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires beforeTextChanged, and the flag is reset here as
				// well, so cancel stays visible afterwards.
				atv_serach_keyword.setText("");
				isShowSureBtn=false;
				showSureBtn();
				
			}
		});
	}

	/**
	 * Exactly one of confirm and cancel is visible at any time, chosen by isShowSureBtn.
	 */
	public void showSureBtn() {
		if (isShowSureBtn) {
			tv_sure.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.GONE);

		} else {
			tv_sure.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.VISIBLE);
		}

	}

	public void getLatlon(String name) {
		// The query is scoped to the current city, and its result arrives in onGeocodeSearched.
		GeocodeQuery query = new GeocodeQuery(name, city);
		geocodeSearch.getFromLocationNameAsyn(query);
	}
	/**
	 * 当Intent调用获得结果之后应该怎么操作。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored; if data is present, both saved addresses are
		// re-read. If the nested picker was closed by back, with no data, the labels keep their
		// old values.
		if (data != null) {
			if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
					.getHomeAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
				tv_home_addr.setText(SharedPreferencesUtil.getHomeAddr(TaxiApp.Instants
						.getCurrentUser().getPhone()));
				isHomeClickable = true;
			}
			if (!StringUtils.IsEmptyOrNullString(SharedPreferencesUtil
					.getCompanyAddr(TaxiApp.Instants.getCurrentUser().getPhone()))) {
				tv_company_addr.setText(SharedPreferencesUtil.getCompanyAddr(TaxiApp.Instants
						.getCurrentUser().getPhone()));
				isCompanyClickable = true;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Any edit, including typing after a tip was chosen, hides confirm until another tip is
		// picked.
		isShowSureBtn = false;
		showSureBtn();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Whitespace-only input trims to empty and sends no request, so the previous tips stay in
		// the adapter.
		String newText = s.toString().trim();
		if (!StringUtils.IsEmptyOrNullString(newText)) {
			// A new Inputtips object is built for every change, and setCityLimit keeps the
			// suggestions inside the current city.
			InputtipsQuery inputquery = new InputtipsQuery(newText, city);
			inputquery.setCityLimit(true);
			Inputtips inputTips = new Inputtips(SiteSearchActivity.this,
					inputquery);
			inputTips.setInputtipsListener(this);
			inputTips.requestInputtipsAsyn();
		}
	}

	@Override
	public void onGetInputtips(List<Tip> tipList, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
			ArrayList<String> listString = new ArrayList<String>();
			// Only tip names are kept, so choosing one fills the field with the name alone.
			for (int i = 0; i < tipList.size(); i++) {
				listString.add(tipList.get(i).getName());
			}
			ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
					SiteSearchActivity.this, R.layout.site_inputs, listString);
			atv_serach_keyword.setAdapter(aAdapter);
			aAdapter.notifyDataSetChanged();
		} else {
			// On failure the dropdown keeps its earlier suggestions and the error code is shown
			// through ToastUtil.
			ToastUtil.showMaperror(SiteSearchActivity.this, rCode);
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// A non-success code is ignored silently, and so is an empty result list; in both cases no
		// coordinates are stored.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used; addressName combines its point and formatted
				// address, but only for the log.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				Log.i("addressName", addressName);
				TaxiApp.Instants.getCurrentUser().setEndLongitude(
						address.getLatLonPoint().getLongitude());
				TaxiApp.Instants.getCurrentUser().setEndLatitude(
						address.getLatLonPoint().getLatitude());
				finish();
			} else {
				Log.e("no_result", "对不起，没有搜索到相关数据！");
			}
		}
	}

	/**
	 * Required by OnGeocodeSearchListener; this activity never starts a reverse geocode.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {

	}
}
