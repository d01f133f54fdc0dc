/*
 * Runs the main taxi-hailing screen: an AMap view that follows the device location, pick-up and
 * destination fields, a phone-code login panel and a side drawer. Location fixes and geocoding
 * replies move the pick-up point sitePoint and, on a fixed count of fixes, send nearby-car and
 * order-tracking requests through the shared socket client. Server replies return as local
 * broadcasts that MessageReceiver turns into redrawn cars, an accepted-order panel, an animated
 * tracked car or a reset after cancellation. Work started from SDK callbacks goes through
 * myHandler by message code, and the flags arroundSwith and lookSingleCar decide which periodic
 * requests go out.
 */
package com.talsavex.taxicab.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talsavex.taxicab.R;
import com.talsavex.taxicab.TaxiApp;
import com.talsavex.taxicab.dao.EndDataBase;
import com.talsavex.taxicab.dao.RequestTaxiObj;
import com.talsavex.taxicab.dao.StartDataBase;
import com.talsavex.taxicab.dialogs.CancelPayDialog;
import com.talsavex.taxicab.dialogs.CancelTaxiDialog;
import com.talsavex.taxicab.dialogs.CancelTaxiDialog.BtnClicked;
import com.talsavex.taxicab.dialogs.WaittingDialog;
import com.talsavex.taxicab.dialogs.WaittingDialog.Callbacks;
import com.talsavex.taxicab.messages.CancelCarLessOneMessage;
import com.talsavex.taxicab.messages.CancelCarMessage;
import com.talsavex.taxicab.messages.LoginByPhoneMessage;
import com.talsavex.taxicab.messages.LookSingleCarMessage;
import com.talsavex.taxicab.messages.RefreshCarMessage;
import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.socket.BuildQuery;
import com.talsavex.taxicab.socket.SocketClient;
import com.talsavex.taxicab.socket.SocketProcessor;
import com.talsavex.taxicab.utils.Constants;
import com.talsavex.taxicab.utils.IntentUtils;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;
import com.talsavex.taxicab.utils.StringUtils;
import com.talsavex.taxicab.utils.TimeUtils;
import com.talsavex.taxicab.utils.ToastUtil;
import com.talsavex.taxicab.utils.TtsUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements LocationSource so the map takes fixes from the location client built in activate,
 * AMapLocationListener to receive those fixes, and OnGeocodeSearchListener for both forward and
 * reverse geocoding replies.
 */
public class TaxiCallupActivity extends Activity implements
		LocationSource, AMapLocationListener,OnGeocodeSearchListener{
	private DrawerLayout drawer_layout;
	private TextView tv_bottom,tv_head,tv_dismiss,tv_cancel_hint;
	private RelativeLayout rel_guide;
	private ImageView iv_header;
	private MapView taxi_map;
	private LatLng callUpCenter;//召车，搜索，上车点
	private TextView tv_cancel_btn;
	private AMap aMap;
	private TimerTask codeTask;
	/**
	 * When true, showCallUpBtn shows the bottom address panel; callUpTaxi sets it false while
	 * waiting, and the waiting dialog's dismiss callback or hideTaxiInfo set it back.
	 */
	private boolean isBottomShow = true;//底部状态
	/**
	 * Buffers nearby cars from RefreshCarMessage broadcasts, one entry per vehicle number;
	 * updateLay draws them and empties the list when the end-of-batch message arrives.
	 */
	private List<RefreshCarMessage> pointlist = new ArrayList<RefreshCarMessage>();
	/**
	 * Pick-up coordinate sent with an order. Location fixes, START_OK and forward geocoding of a
	 * typed start all write it, and callUpTaxi refuses to order while it is null.
	 */
	private LatLonPoint sitePoint;//上车点
	/**
	 * Created by the first tracking update of an order and moved by the animation thread on each
	 * later update.
	 */
	private Marker mMoveMarker;// 移动的Marker  
	private Thread drawThread;//画图线程
	/**
	 * isStartOk and isEndOk must both be true for showCallUpBtn to reveal the call button;
	 * cancellation and ending a trip reset both.
	 */
	private boolean isStartOk = false;//起点设置完成
	private boolean isEndOk = false;//终点设置完成
	/**
	 * City passed to forward geocoding; a fixed default until CITY_OK copies in the city from a
	 * successful reverse geocode.
	 */
	private String city = "丽水";
	private GeocodeSearch geocoderSearch;
	private Timer getCodeTimer;
	private OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	private TextView tv_start,tv_end,tv_call,tv_vehicle_num,tv_vehicle_company,tv_cancel,tv_get_code,tv_login_btn,tv_taxiinfo,tv_aboard;
	private ImageView iv_call,iv_plus_show,iv_plus_hide,iv_qr_btn,iv_travel_btn,iv_service_btn,iv_setting_btn,iv_close_dialog;
	private RelativeLayout rel_bottom,rel_taxi_info,rel_side_view,rel_travel,rel_service,rel_setting,rel_qr,rel_login;
	/**
	 * Driver number from the accepted order; the call icon does nothing while it is null.
	 */
	private String taxiPhone = null;
	private EditText et_phone,et_password;
	/**
	 * Once true, location fixes stop sending reverse geocodes just to learn the city.
	 */
	private boolean isCityOk = false;//已定位到城市信息
	/**
	 * Message codes for myHandler; each is posted from a callback and handled on the main thread.
	 */
	private final int CITY_OK = 1;//已定位到城市信息
	private final int START_OK = 2;//已确定起点
	private final int SITE_OK = 3;//上车点定位完成
	private final int SHOW_GUIDE = 4;//显示首页引导
	private final int SHOW_CANCEL_GUIDE = 5;
	private final int LookSingleCar = 6;
	/**
	 * Records which guide is showing so tv_dismiss knows what to tear down: SHOW_GUIDE or
	 * SHOW_CANCEL_GUIDE.
	 */
	private int guideType = 0;
	private boolean isUserShowing = false;
	/**
	 * Validation flags set by the text watchers and read by changeLoginBtn and the login button.
	 */
	private boolean isPhone = false;
	private boolean isPassword = false;
	/**
	 * Gate for showTaxiArround. Closed while an order is tracked, saved to preferences and forced
	 * closed in onPause, restored in onResume.
	 */
	private boolean arroundSwith = true;//是否显示周边车辆
	/**
	 * Gate for sendTaxiTrailRequest; opened when an order is accepted and closed on arrival,
	 * cancellation or ending the trip.
	 */
	private boolean lookSingleCar = false;//是否跟踪订单车辆

	private String myPosition;
	/**
	 * Counts location fixes from 0 to 9 and wraps; onLocationChanged uses it to space out
	 * nearby-car and trail requests.
	 */
	private int refreshInt = 0;//定位点刷新计数

	/**
	 * Seconds left on the code countdown; 60 means no countdown is running, and both the code
	 * button and changeLoginBtn check for it.
	 */
	private int time = 60;
	private Animation leftToRight,rightToLeft,cancelAnimation;
	private TextWatcher watcher_phone,watcher_password;
	private RequestTaxiObj request;
	private WaittingDialog wattingDialog;
	private CancelTaxiDialog cancelDialog,backPressedDialog,endTravelDialog,hasOrderDialog;
	private MessageReceiver carReceiver;
	private RequestCarMessage requestCarMessage;
	/**
	 * Code from the last LoginByPhoneMessage; cleared after a successful login.
	 */
	private Integer loginCode;
	private String phone;
	private TtsUtils ttsUtils = null;
	private LookSingleCarMessage lookSingleCarMessage;//车辆轨迹信息
	private String currentCity;
	/**
	 * Previous and latest tracked car positions; the animation runs from trailStart to trailEnd.
	 */
	private LatLng trailStart = null;
	private LatLng trailEnd = null;
	private CancelPayDialog failDialog;
	/**
	 * True when the next tracking update must start a fresh trail; set again by arrival and by
	 * CancelCarMessage.
	 */
	private boolean isFirst = true;
	/**
	 * Set when an order is accepted and cleared by hideTaxiInfo or ending the trip; decides which
	 * dialog back press shows.
	 */
	private boolean hasOrder = false;

	/**
	 * Created on the main thread, so it handles messages there; each case reads the shared fields
	 * when it runs, not when the code was posted.
	 */
	private Handler myHandler = new Handler(){	
		public void handleMessage(Message msg) {		
			switch (msg.what) {
			// Posted after every reverse geocode. A known city becomes the geocoding city and is
			// stored; a null city stores an empty string and leaves city unchanged.
			case CITY_OK:
				if(currentCity!=null){
					city= currentCity;
					isCityOk = true;
					SharedPreferencesUtil.putCurrentCity(currentCity);
				}else{
					SharedPreferencesUtil.putCurrentCity("");
				}
				break;
			case START_OK:
				// START_OK follows a picked start. The fixed label for the current position means
				// use the map's own location fix; any other text is forward geocoded.
				if(!StringUtils.IsEmptyOrNullString(tv_start.getText().toString())){
					if(tv_start.getText().toString().equals("我的位置")){
						if(sitePoint==null){
							// Exceptions from reading the map location are only logged, leaving
							// sitePoint as it was.
							try{
								sitePoint = new LatLonPoint(aMap.getMyLocation().getLatitude(),aMap.getMyLocation().getLongitude());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							try{
								sitePoint.setLatitude(aMap.getMyLocation().getLatitude());
								sitePoint.setLongitude(aMap.getMyLocation().getLongitude());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
						getAddress(sitePoint);
						try{
							// showTaxiArround sends only while arroundSwith is true, so the gate
							// is opened for this one refresh and closed again right after.
							arroundSwith = true;
							showTaxiArround(sitePoint.getLatitude(),sitePoint.getLongitude());
							showStartPoint(new LatLng(sitePoint.getLatitude(),sitePoint.getLongitude()));
							arroundSwith = false;
						}catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						// The geocode reply arrives in onGeocodeSearched, which moves sitePoint
						// and posts SITE_OK; the typed address is also saved to the start history
						// here.
						getLatlon(tv_start.getText().toString());
						StartDataBase database  = new StartDataBase(TaxiCallupActivity.this);
						database.putStartSite(tv_start.getText().toString());
					}
				}
				break;
			case SITE_OK:
				try{
					// Same one-shot opening of the nearby-car gate as START_OK, now using the
					// geocoded pick-up point.
					arroundSwith = true;
					showTaxiArround(sitePoint.getLatitude(),sitePoint.getLongitude());
					showStartPoint(new LatLng(sitePoint.getLatitude(),sitePoint.getLongitude()));
					arroundSwith = false;
				}catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case SHOW_GUIDE:
				// Posted on every good location fix, but the guide shows only while the
				// first-visit flag is set; tapping tv_dismiss clears that flag.
				if (SharedPreferencesUtil.isFirstVisitHomePage()) {
					guideType = SHOW_GUIDE;
					rel_guide.setVisibility(View.VISIBLE);
					leftToRight = AnimationUtils.loadAnimation(TaxiCallupActivity.this, R.anim.left_right);
					rightToLeft = AnimationUtils.loadAnimation(TaxiCallupActivity.this,R.anim.right_left);
					tv_head.setVisibility(View.VISIBLE);
					tv_bottom.setVisibility(View.VISIBLE);
					tv_dismiss.setVisibility(View.VISIBLE);
					tv_bottom.startAnimation(leftToRight);
					tv_head.startAnimation(rightToLeft);
				}
				break;
				
			case SHOW_CANCEL_GUIDE:
				// Posted when an order is accepted; shown only until tv_dismiss records the first
				// call-up as seen.
				if(SharedPreferencesUtil.isFirstCallUp()){
					rel_guide.setVisibility(View.VISIBLE);
					guideType = SHOW_CANCEL_GUIDE;
					cancelAnimation = AnimationUtils.loadAnimation(TaxiCallupActivity.this,R.anim.right_left);
					tv_cancel_hint.setVisibility(View.VISIBLE);
					tv_cancel_hint.startAnimation(cancelAnimation);
					tv_dismiss.setVisibility(View.VISIBLE);
				}
				break;
			case LookSingleCar:
				// Reads the last message the receiver stored, so if several arrive before this
				// runs, each handling uses the latest one.
				showTaxiTrail(lookSingleCarMessage);
				Log.e("轨迹  经度，纬度", lookSingleCarMessage.getLatitude()+","+lookSingleCarMessage.getLongtitude());
				break;

			}		
		};		
	};
	/**
	 * True until the first good location fix centres the map there at zoom 19; later fixes leave
	 * the camera alone.
	 */
	private boolean status = true;

	/**
	 * Handles one tracking update. The first update of a trail clears the map, redraws the pick-up
	 * marker and places the car marker; each later one animates that marker from the previous
	 * position to the new one on a worker thread. An arrival flag of 1 instead stops tracking and
	 * announces arrival by speech and text.
	 */
	private void showTaxiTrail(LookSingleCarMessage lookSingleCarMessage) {
		arroundSwith =false;
		// Forgets stored positions so a new order's first update starts a fresh trail.
		if(isFirst){
			trailStart = null;
			trailEnd = null;
			isFirst = false;
		}
		// Clearing lookSingleCar also stops the trail requests that location fixes would send.
		if(lookSingleCarMessage.getIsArrive()==1){
			if(ttsUtils==null){
				ttsUtils = TtsUtils.getInstance(this);
			}
			ttsUtils.init();
			ttsUtils.startSpeaking();
			ttsUtils.playString("司机已经到达上车点，请您留意。");
			tv_taxiinfo.setText("司机已经到达上车点，请您留意。");
			lookSingleCar = false;
			isFirst = true;
		}else{
			// With no start yet this update only places the car marker; there is nothing to
			// animate from.
			if(trailStart == null){
				aMap.clear();
				showStartPoint(new LatLng(sitePoint.getLatitude(), sitePoint.getLongitude()));
				trailStart = new LatLng(lookSingleCarMessage.getLatitude(), lookSingleCarMessage.getLongtitude());
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.setFlat(true);
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_car));
				markerOptions.position(trailStart);
				mMoveMarker = aMap.addMarker(markerOptions);
			}else{
				// Every later update takes the reported position as the animation target.
				if(trailEnd == null){
					trailEnd = new LatLng(lookSingleCarMessage.getLatitude(), lookSingleCarMessage.getLongtitude());
				}else{
					trailEnd = null;
					trailEnd = new LatLng(lookSingleCarMessage.getLatitude(), lookSingleCarMessage.getLongtitude());
				}
				// Sets the marker heading from the angle between the two points, then steps along
				// the straight line between them by a fixed distance and moves the marker on each
				// step.
				drawThread = new Thread(new Runnable() {
					@Override
					public void run() {
						mMoveMarker.setPosition(trailStart);
						mMoveMarker.setRotateAngle((float) getAngle(trailStart, trailEnd));
						double slope = getSlope(trailStart, trailEnd);
						boolean isReverse = isReverse(trailStart,trailEnd,slope);
						// When the start lies past the end on the stepped axis the step is
						// positive and j counts down; otherwise the negated step makes j = j -
						// step count up.
						double moveDistance = isReverse ? getMoveDistance(slope) : -1 * getMoveDistance(slope);
						double intercept = getInterception(slope, trailStart);
						// The stepped axis is longitude for a horizontal line and latitude
						// otherwise. Example: start latitude 30.00, end 30.10, slope 2, not
						// reversed: j rises from 30.00 by the latitude step while it stays at or
						// below 30.10.
						for (double j = getStart(trailStart, slope); (j > getEnd(trailEnd, slope)) == isReverse; j = j- moveDistance) {
							LatLng latLng = null;
							// The other coordinate comes from the line: fixed latitude when
							// horizontal, fixed longitude when vertical (Double.MAX_VALUE), else
							// longitude = (latitude - intercept) / slope.
							if(slope==0){
								latLng = new LatLng(trailStart.latitude, j);
							}else if(slope==Double.MAX_VALUE){
								latLng = new LatLng(j, trailStart.longitude);
							}else{
								latLng = new LatLng(j,(j-intercept)/slope);
							}
							mMoveMarker.setPosition(latLng);
							// After each step trailStart becomes the latest reported position,
							// which is where the next update's animation starts.
							if(trailStart != null){
								trailStart = null;
								trailStart = new LatLng(lookSingleCarMessage.getLatitude(), lookSingleCarMessage.getLongtitude());
							}
						}
					}

				});	
				drawThread.start();
			}
		}
	}
	/**
	 * Picks the coordinate the animation loop steps along: longitude for a horizontal line (slope
	 * 0), latitude for every other slope including vertical.
	 */
	private double getEnd(LatLng trailEnd, double slope) {
		return slope==0 ? trailEnd.longitude : trailEnd.latitude;

	}
	/**
	 * Same axis choice as getEnd, applied to the start point.
	 */
	private double getStart(LatLng trailStart, double slope) {
		return slope==0 ? trailStart.longitude : trailStart.latitude;

	}
	/**
	 * Intercept b of latitude = slope * longitude + b through the start point; slope 1 with start
	 * (30, 120) gives 30 - 120 = -90.
	 */
	private double getInterception(double slope, LatLng trailStart) {
		double interception = trailStart.latitude - slope * trailStart.longitude;
		return interception;
	}
	/**
	 * Latitude step per loop pass. Horizontal and vertical lines step D (Constants.DISTANCE) on
	 * their own axis; otherwise the step is D*|slope|/sqrt(1+slope²), which makes each move along
	 * the line D long. Slope 1 gives about 0.707D.
	 */
	private double getMoveDistance(double slope) {
		if(slope == Double.MAX_VALUE || slope == 0){
			return Constants.DISTANCE;
		}else{
			return Math.abs((Constants.DISTANCE * slope) / Math.sqrt(1 + slope * slope));
		}
	}
	/**
	 * True when the start lies above the end on the stepped axis (longitude if horizontal,
	 * latitude otherwise), meaning the loop counts down.
	 */
	private boolean isReverse(LatLng trailStart, LatLng trailEnd,
			double slope) {
		if (slope == 0) {
			return trailStart.longitude > trailEnd.longitude;
		} else {
			return trailStart.latitude > trailEnd.latitude;
		}
	}
	/**
	 * Heading in degrees for the car marker. Vertical movement gives 0 going north and 180 going
	 * south; otherwise atan(slope) is turned into degrees and shifted by -90. Example: north-east
	 * at slope 1 gives 45 - 90 = -45.
	 */
	private double getAngle(LatLng trailStart, LatLng trailEnd) {
		double slope = getSlope(trailStart, trailEnd);
		if (slope == Double.MAX_VALUE) {
			if (trailEnd.latitude > trailStart.latitude) {
				return 0;
			} else {
				return 180;
			}
		}
		float deltAngle = 0;
		// The product is negative only when longitude decreases while latitude changes, so 180 is
		// added for westward movement.
		if ((trailEnd.latitude - trailStart.latitude) * slope < 0) {
			deltAngle = 180;
		}
		double radio = Math.atan(slope);
		double angle = 180 * (radio / Math.PI) + deltAngle - 90;
		return angle;
	}
	/**
	 * Latitude change per unit longitude. Equal longitudes would divide by zero, so
	 * Double.MAX_VALUE stands for a vertical line and the other helpers test for it.
	 */
	private double getSlope(LatLng trailStart, LatLng trailEnd) {
		if (trailEnd.longitude == trailStart.longitude) {
			return Double.MAX_VALUE;

		} else {
			return ((trailEnd.latitude - trailStart.latitude) / (trailEnd.longitude - trailStart.longitude));
		}
	}
	/**
	 * Clears the map overlays, adds the pick-up marker with its info window open and centres the
	 * camera; because it clears first, updateLay calls it before adding car markers.
	 */
	private void showStartPoint(LatLng latLng){
		aMap.clear(true);
		Marker marker = aMap.addMarker((new MarkerOptions()).title("在这儿上车").icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location)).position(latLng));       
		marker.showInfoWindow();
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; a window feature cannot be requested once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.taxi_callup_activity);
		// A stored login restores the phone onto the shared current user, which findViews then
		// copies into the phone field.
		if(SharedPreferencesUtil.getLoginStatus()){
			TaxiApp.Instants.getCurrentUser().setPhone(SharedPreferencesUtil.getUserPhone());
		}
		// Defaults for the two request gates; onResume reads them back into arroundSwith and
		// lookSingleCar.
		SharedPreferencesUtil.putRefreshTaxArround(true);	
		SharedPreferencesUtil.putRefreshSingleTaxi(false);
		carReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Each action name is handled by the matching branch in MessageReceiver, which reads the
		// extra stored under the same name.
		filter.addAction("RefreshCarMessage");
		filter.addAction("RequestCarMessage");
		filter.addAction("CancelCarMessage");
		filter.addAction("LoginByPhoneMessage");
		filter.addAction("LookSingleCarMessage");
		filter.addAction("CancelCarLessOneMessage");
		// From Android 13 a runtime receiver must declare whether it is exported; marking it not
		// exported limits it to this app's broadcasts.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(carReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(carReceiver, filter);
		}
		// findViews must run before showCallUpBtn and setListener touch the views, and
		// taxi_map.onCreate before setMap asks it for the map.
		findViews();
		showCallUpBtn();
		taxi_map.onCreate(savedInstanceState);
		setMap();
		setListener();
	}
	@Override
	public void onBackPressed() {
		// With an active order the dialog only dismisses or sends the user home; without one its
		// confirm button finishes the activity. Each dialog is built once and reused.
		if(hasOrder){
			if(hasOrderDialog==null){
				BtnClicked btnClicked = new BtnClicked() {
					@Override
					public void onSureClicked() {
						if(hasOrderDialog!=null){
							hasOrderDialog.dismiss();
						}		
					}
					@Override
					public void onCancelClicked() {
						if(hasOrderDialog!=null&&hasOrderDialog.isShowing()){
							hasOrderDialog.dismiss();
							// Going to the home screen leaves this activity alive in the
							// background instead of finishing it.
							Intent home = new Intent(Intent.ACTION_MAIN);  
							home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
							home.addCategory(Intent.CATEGORY_HOME);  
							startActivity(home); 
						}			
					}
				};
				hasOrderDialog = new CancelTaxiDialog(TaxiCallupActivity.this, R.style.MyDialogStyle, "温馨提示", "您有订单未完成", "取    消", "后台运行", btnClicked);
			}
			hasOrderDialog.show();
		}else{
			if(backPressedDialog==null){
				BtnClicked btnClicked = new BtnClicked() {
					@Override
					public void onSureClicked() {
						finish();
					}
					@Override
					public void onCancelClicked() {
						if(backPressedDialog!=null&&backPressedDialog.isShowing()){
							backPressedDialog.dismiss();
							Intent home = new Intent(Intent.ACTION_MAIN);  
							home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
							home.addCategory(Intent.CATEGORY_HOME);  
							startActivity(home); 
						}			
					}
				};
				backPressedDialog = new CancelTaxiDialog(TaxiCallupActivity.this, R.style.MyDialogStyle, "温馨提示", "是否退出到主界面", "确定退出", "后台运行", btnClicked);
			}
			backPressedDialog.show();
		}
		
	}
	/**
	 * Status 0 is an accepted order: it shows driver details, opens tracking with the nearby-car
	 * gate closed and speaks the estimated distance. Any other status shows a failure dialog built
	 * once and reused.
	 */
	private void showTaxiInfo(RequestCarMessage message) {
		if(message.getStatus()==0){
			hasOrder = true;
			aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
			rel_taxi_info.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
			TaxiApp.Instants.getCurrentUser().setSource(message.getSource());
			tv_vehicle_company.setText(message.getCompany());
			tv_vehicle_num.setText(message.getVehi_no());
			taxiPhone = message.getVehi_tel();
			tv_aboard.setVisibility(View.VISIBLE);
			tv_taxiinfo.setText("司机正赶往您的上车点,距离您大约"+message.getDistance()+"千米,请您耐心等待");
			lookSingleCar =true;
			arroundSwith = false;
			// With refreshInt at 9 the next fix wraps it to 0, and 0 % 5 == 0, so the first trail
			// request goes out on the very next fix.
			refreshInt = 9;
			if(ttsUtils==null){
				ttsUtils = TtsUtils.getInstance(this);
			}
			ttsUtils.init();
			ttsUtils.startSpeaking();
			myHandler.sendEmptyMessage(SHOW_CANCEL_GUIDE);
			ttsUtils.playString("司机正赶往您的上车点,距离您大约"+message.getDistance()+"千米,请您耐心等待");	
		}else{
			if(failDialog==null){
				failDialog = new CancelPayDialog(TaxiCallupActivity.this, R.style.MyDialogStyle);
				failDialog.setText("约车失败", "暂未有司机接单\n您需重新约车");
			}
			failDialog.show();
		}
	}

	/**
	 * Returns the order panel to its idle state and clears hasOrder, so back press asks about
	 * exiting again.
	 */
	private void hideTaxiInfo() {
		rel_taxi_info.setVisibility(View.GONE);
		tv_cancel.setVisibility(View.GONE);		
		tv_aboard.setVisibility(View.GONE);
		iv_plus_show.setVisibility(View.VISIBLE);
		isBottomShow = true;
		hasOrder = false;

	}

	private void findViews() {
		rel_guide = (RelativeLayout) findViewById(R.id.rel_guide);
		tv_bottom = (TextView) findViewById(R.id.tv_bottom);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_dismiss = (TextView) findViewById(R.id.tv_dismiss);
		tv_cancel_hint = (TextView) findViewById(R.id.tv_cancel_hint);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// iv_header sits inside the included top bar, so it is looked up within that view.
		iv_header = (ImageView) (findViewById(R.id.taxi_top_head)).findViewById(R.id.iv_header);
		taxi_map = (MapView) findViewById(R.id.taxi_map);
		tv_cancel_btn = (TextView) findViewById(R.id.tv_cancel_btn);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_call = (TextView) findViewById(R.id.tv_call);
		iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_plus_show = (ImageView) findViewById(R.id.iv_plus_show);
		iv_plus_hide = (ImageView) findViewById(R.id.iv_plus_hide);
		rel_bottom = (RelativeLayout) findViewById(R.id.rel_bottom);
		tv_vehicle_num = (TextView) findViewById(R.id.tv_vehicle_num);
		tv_vehicle_company = (TextView) findViewById(R.id.tv_vehicle_company);
		rel_taxi_info = (RelativeLayout) findViewById(R.id.rel_taxi_info);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		rel_side_view = (RelativeLayout) findViewById(R.id.rel_side_view);
		rel_travel = (RelativeLayout) findViewById(R.id.rel_travel);
		rel_service = (RelativeLayout) findViewById(R.id.rel_service);
		rel_setting = (RelativeLayout) findViewById(R.id.rel_setting);
		rel_qr = (RelativeLayout) findViewById(R.id.rel_qr);
		iv_travel_btn = (ImageView) findViewById(R.id.iv_travel_btn);
		iv_service_btn = (ImageView) findViewById(R.id.iv_service_btn);
		iv_setting_btn = (ImageView) findViewById(R.id.iv_setting_btn);
		iv_qr_btn = (ImageView) findViewById(R.id.iv_qr_btn);
		tv_aboard = (TextView) findViewById(R.id.tv_aboard);
		iv_close_dialog = (ImageView) findViewById(R.id.iv_close_dialog);
		tv_login_btn = (TextView) findViewById(R.id.tv_login_btn);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// Prefills the login phone field from the current user, which onCreate sets when a login
		// is stored.
		if(!StringUtils.IsEmptyOrNullString(TaxiApp.Instants.getCurrentUser().getPhone())){
			et_phone.setText(TaxiApp.Instants.getCurrentUser().getPhone());
		}
		tv_taxiinfo = (TextView) findViewById(R.id.tv_taxiinfo);
		et_password = (EditText) findViewById(R.id.et_password);
		rel_login = (RelativeLayout) findViewById(R.id.rel_login);
	}

	/**
	 * Shows the bottom panel when isBottomShow is set, with the call button only when both
	 * addresses are set; otherwise only the plus icon shows.
	 */
	private void showCallUpBtn() {
		if(isBottomShow){
			rel_bottom.setVisibility(View.VISIBLE);
			iv_plus_show.setVisibility(View.GONE);
			if(isStartOk&&isEndOk){
				tv_call.setVisibility(View.VISIBLE);
			}else{
				tv_call.setVisibility(View.GONE);
			}
		}else{
			rel_bottom.setVisibility(View.GONE);
			iv_plus_show.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 设置一些amap的属性
	 */
	private void setMap() {
		// Reuses an existing map object; taxi_map.onCreate must already have run for getMap to
		// work.
		if (aMap == null) {
			aMap = taxi_map.getMap();
		}
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setLocationSource(this);//设置定位监听  
		aMap.getUiSettings().setZoomGesturesEnabled(true);
		aMap.getUiSettings().setMyLocationButtonEnabled(true); //设置默认定位按钮是否显示  
		// Enabling my-location makes the map call activate on this location source, which starts
		// the fixes.
		aMap.setMyLocationEnabled(true);
		geocoderSearch = new GeocodeSearch(this);    
		geocoderSearch.setOnGeocodeSearchListener(this);	
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
	}

	/**
	 * 刷新周边车辆
	 */
	public void showTaxiArround(double latitude,double longitude) {
		// Only acts while arroundSwith is true; callers that must refresh while it is closed open
		// it around the call.
		if(arroundSwith){
			callUpCenter = new LatLng(latitude, longitude);
			taxi_map.invalidate();
			//向服务器发送周边车辆请求，返回的车辆信息由广播处理
			sendFreshCarRequest(latitude, longitude);
			Log.e("latitude,latitude", latitude+" , "+longitude);
		}
	}
	/**
	 * 根据经纬度查询地址
	 * @param latlonPoint
	 */
	public void getAddress(LatLonPoint latlonPoint){
		// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200,GeocodeSearch.AMAP);// 
		// The reply lands in onRegeocodeSearched, which fills tv_start when a start is set and
		// posts CITY_OK whatever the outcome.
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	/**
	 * 搜索输入地址的经纬度
	 * @param site
	 */
	public void getLatlon(String site){
		// name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，   
		GeocodeQuery query = new GeocodeQuery(site,city);        
		// Searches within the current city field; the first match becomes sitePoint in
		// onGeocodeSearched.
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步地理编码请求
	}
	/**
	 * Keeps one entry per vehicle number: an earlier entry for the same vehicle is removed and the
	 * new one appended, so a car reported twice in a batch is drawn once at its latest position.
	 */
	public void addCar(RefreshCarMessage lscm) {
		for(int i=0;i<pointlist.size();i++){
			RefreshCarMessage item = pointlist.get(i);
			if(item.getVehi_no().equals(lscm.getVehi_no())){
				pointlist.remove(i);
				break;
			}
		}
		pointlist.add(lscm);
	}
	/**
	 * Redraws one finished batch: clear, pick-up marker if a start is set, then a green car per
	 * buffered message rotated by 360 minus its reported angle (90 becomes 270). The buffer is
	 * emptied afterwards.
	 */
	public void updateLay(){
		aMap.clear();
		if(isStartOk){
			showStartPoint(new LatLng(sitePoint.getLatitude(), sitePoint.getLongitude()));
		}
		// One options object is reused for every car, given the current position and icon just
		// before each addMarker.
		MarkerOptions myLocOption = new MarkerOptions();
		aMap.addMarker(myLocOption);
		Iterator<RefreshCarMessage> iter = pointlist.iterator();
		while(iter.hasNext()){
			RefreshCarMessage msg = iter.next();
			LatLng loc1 = new LatLng(msg.getLatitude(),msg.getLongtitude());
			myLocOption.position(loc1);
			myLocOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.green_car));
			Marker marker1 = aMap.addMarker(myLocOption);
			marker1.setRotateAngle(360-msg.getAngle());
		}
		pointlist.clear();
	}
	/**
	 * 轨迹查询请求
	 */
	public void sendTaxiTrailRequest(){
		// Runs only while an order is tracked; the order number and vehicle come from the accepted
		// order reply stored in requestCarMessage.
		if(lookSingleCar){
			SocketClient socket = SocketProcessor.getServerSocket();
			try {
				byte[] tmp = BuildQuery.buildLookSingleCar(TaxiApp.Instants.getCurrentUser().getPhone(), requestCarMessage.getReqNO(), requestCarMessage.getVehi_no(), (short)1);
				socket.sendMsg(tmp, LookSingleCarMessage.class,this);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 附近车辆刷新请求
	 * @param Latitude
	 * @param Longitude
	 */
	public void sendFreshCarRequest(double Latitude,double Longitude){
		TaxiApp application = (TaxiApp)getApplication();
		application.setStype(0);
		SocketClient socket = SocketProcessor.getServerSocket();
		try {
			// The builder takes longitude before latitude, the reverse of this method's
			// parameters.
			byte[] tmp = BuildQuery.buildRefreshCar(TaxiApp.Instants.getCurrentUser().getPhone(), Longitude, Latitude,(short)1);
			boolean result = socket.sendMsg(tmp, RefreshCarMessage.class,this);
			Log.e("sendFreshCarRequest",Latitude + " ,"+ Longitude + result+"");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Repaints the two buttons from the flags: the code button looks active only with a valid
	 * phone and no countdown (time == 60), the login button only with a valid phone and a
	 * six-character code.
	 */
	private void changeLoginBtn() {
		if(isPhone){
			if(time==60){
				tv_get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_gray_btn_selector));
			}
			if(isPassword){
				tv_login_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_gray_btn_selector));
			}else{
				tv_login_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_8));
			}
		}else{
			tv_login_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_8));
			tv_get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_8));
		}
	}
	/**
	 * 订单取消请求
	 */
	private void sendCancelTaxiMsg() {
		SocketClient socket = SocketProcessor.getServerSocket();
		try {
			// Combines the request id of the order sent, the vehicle from the accepted reply and
			// the source stored on the user in showTaxiInfo.
			byte[] tmp = BuildQuery.buildCancelCar(TaxiApp.Instants.getCurrentUser().getPhone(), request.getRequestId(), requestCarMessage.getVehi_no(), TaxiApp.Instants.getCurrentUser().getSource(), (short)1);
			socket.sendMsg(tmp, CancelCarMessage.class,this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		tv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tears down whichever guide is showing and records it as seen, so its first-time
				// check fails from then on.
				if(guideType==SHOW_CANCEL_GUIDE){
					cancelAnimation.cancel();
					cancelAnimation = null;
					tv_cancel_hint.clearAnimation();
					tv_cancel_hint.setVisibility(View.GONE);
					SharedPreferencesUtil.visitedCallUp();
				}
				if(guideType==SHOW_GUIDE){
					rightToLeft.cancel();
					rightToLeft = null;
					leftToRight.cancel();
					leftToRight = null;
					tv_bottom.clearAnimation();
					tv_head.clearAnimation();
					tv_bottom.setVisibility(View.GONE);
					tv_head.setVisibility(View.GONE);
					SharedPreferencesUtil.visitedHomePage();
				}
				rel_guide.setVisibility(View.GONE);
				tv_dismiss.setVisibility(View.GONE);
			}
		});
		tv_cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_phone.setText("");
				et_password.setText("");
			}
		});
		tv_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Allows one countdown at a time: time stays below 60 while counting and returns
				// to 60 when the count ends or the login panel closes.
				if(isPhone&&time==60){
					SocketClient socket = SocketProcessor.getServerSocket();
					try {
						byte[] tmp = BuildQuery.buildLoginByPhone(et_phone.getText().toString(),(short)1);
						socket.sendMsg(tmp, CancelCarMessage.class, TaxiCallupActivity.this);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					tv_get_code.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_gray_8));
					// Timer and task are built lazily; the task clears itself at zero, so a fresh
					// one is built for the next request.
					if(getCodeTimer==null){
						getCodeTimer = new Timer();
					}
					if(codeTask==null){
						codeTask = new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Keeps two digits, so 9 shows as 09. The label starts at
										// 60 and counts down; when time reaches 0 it goes back to
										// 60 and the label is restored.
										if(time>9){
											tv_get_code.setText("重新发送"+time);
										}else{
											tv_get_code.setText("重新发送0"+time);
										}
										time--;
										if(time==0){
											time=60;
											tv_get_code.setText("获取验证码");
											changeLoginBtn();
											codeTask.cancel();
											codeTask = null;
										}
									}
								});
							}
						};
					}
					// Fires at once and then every second; the UI work is posted to the main
					// thread because Timer runs on its own thread.
					getCodeTimer.schedule(codeTask, 0, 1000);
				}
			}
		});
		tv_aboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(endTravelDialog==null){
					BtnClicked btnClick = new BtnClicked() {		
						@Override
						public void onSureClicked() {
							// Ending the trip resets the screen as cancellation does, reopens the
							// nearby-car gate and passes the accepted order to the trip screen.
							hideTaxiInfo();
							lookSingleCar = false;
							arroundSwith =true;
							refreshInt = 0;		
							aMap.clear();		
							tv_start.setText("");
							tv_end.setText("");
							isStartOk = false;
							isEndOk = false;
							tv_call.setVisibility(View.GONE);
							aMap.clear();
							aMap.getUiSettings().setMyLocationButtonEnabled(true);
							tv_taxiinfo.setText("司机正赶往您的上车点，到达后最多等待3分钟，请您提前在路边等候。");
							startActivity(IntentUtils.redirectToStartTravelActivity(TaxiCallupActivity.this,requestCarMessage));
							hasOrder = false;
							if(endTravelDialog!=null){
								endTravelDialog.dismiss();
							}
						}
						@Override
						public void onCancelClicked() {
							if(endTravelDialog!=null){
								endTravelDialog.dismiss();
							}
						}
					};
					endTravelDialog = new CancelTaxiDialog(TaxiCallupActivity.this, R.style.MyDialogStyle, "结 束 行 程", "确保您上车后再结束行程，结束行程后将无法通过APP取消约车，如有疑问，请联系司机", "结束行程", "再等等看", btnClick);
				}
				endTravelDialog.show();
			}
		});
		watcher_phone = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Rechecked on every edit, so the buttons repaint as the user types.
				if(StringUtils.isMobileNum(s.toString())){
					isPhone = true;
				}else{
					isPhone = false;
				}
				changeLoginBtn();
			}
		};
		watcher_password = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here; the content is compared at login.
				if(s.toString().length()==6){
					isPassword = true;
				}else{
					isPassword = false;
				}
				changeLoginBtn();
			}
		};
		et_phone.addTextChangedListener(watcher_phone);
		et_password.addTextChangedListener(watcher_password);
		tv_login_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The entry must match both the code and phone from the last LoginByPhoneMessage.
				// Until one arrives loginCode is null and String.valueOf gives "null", which never
				// equals a six-character entry, so phone is not read.
				if(isPhone&&isPassword&&et_password.getText().toString().equals(String.valueOf(loginCode))&&phone.equals(et_phone.getText().toString())){
					SharedPreferencesUtil.setLoginStatus(phone, true);
					TaxiApp.Instants.getCurrentUser().setPhone(phone);
					ToastUtil.showToast("登录成功", TaxiCallupActivity.this);
					et_password.setText("");
					rel_login.setVisibility(View.GONE);
					loginCode = null;
				}else{
					ToastUtil.showToast("请检查手机号和验证码",TaxiCallupActivity.this);
				}
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The dialog is built once and reused; confirming stops tracking before the cancel
				// request goes out, and the screen resets only when the CancelCarMessage reply
				// arrives.
				if(cancelDialog==null){
					BtnClicked btnClick = new BtnClicked() {
						@Override
						public void onSureClicked() {
							lookSingleCar = false;
							sendCancelTaxiMsg();	
							ToastUtil.showToast("正在取消用车", TaxiCallupActivity.this);	
							cancelDialog.dismiss();
						}

						@Override
						public void onCancelClicked() {
							if(cancelDialog!=null&&cancelDialog.isShowing()){
								cancelDialog.dismiss();
							}			
						}
					};
					cancelDialog = new CancelTaxiDialog(TaxiCallupActivity.this, R.style.MyDialogStyle, "取消用车", "您确定要取消用车么？", "确定取消", "再等等看", btnClick);
					cancelDialog.show();
				}else{
					cancelDialog.show();
				}
			}
		});
		iv_header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		
				// Without a stored login, the header and drawer entries open the login panel
				// instead.
				if(SharedPreferencesUtil.getLoginStatus()){
					drawer_layout.openDrawer(Gravity.LEFT);
				}else{
					showLogin();
				}
			}
		});
		rel_travel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_travel_btn.setBackgroundResource(R.drawable.travel_blue);
				iv_service_btn.setBackgroundResource(R.drawable.service_gray);
				iv_setting_btn.setBackgroundResource(R.drawable.setting_gray);
				iv_qr_btn.setBackgroundResource(R.drawable.qr_gray);
				if(SharedPreferencesUtil.getLoginStatus()){
					startActivity(IntentUtils.redirectToMyTravelDetailActivity(TaxiCallupActivity.this));
					hideUser();
				}else{
					drawer_layout.closeDrawer(Gravity.LEFT);
					showLogin();
				}
			}
		});
		rel_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_travel_btn.setBackgroundResource(R.drawable.travel_gray);
				iv_service_btn.setBackgroundResource(R.drawable.service_blue);
				iv_setting_btn.setBackgroundResource(R.drawable.setting_gray);
				iv_qr_btn.setBackgroundResource(R.drawable.qr_gray);
				if(SharedPreferencesUtil.getLoginStatus()){
					ToastUtil.showToast("敬请期待", TaxiCallupActivity.this);
				}else{
					drawer_layout.closeDrawer(Gravity.LEFT);
					showLogin();

				}
			}
		});
		rel_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_travel_btn.setBackgroundResource(R.drawable.travel_gray);
				iv_service_btn.setBackgroundResource(R.drawable.service_gray);
				iv_setting_btn.setBackgroundResource(R.drawable.setting_blue);
				iv_qr_btn.setBackgroundResource(R.drawable.qr_gray);
				if(SharedPreferencesUtil.getLoginStatus()){
					startActivity(IntentUtils.redirectToSettingActivity(TaxiCallupActivity.this));
					hideUser();
				}else{
					drawer_layout.closeDrawer(Gravity.LEFT);
					showLogin();
				}
			}
		});
		rel_qr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_travel_btn.setBackgroundResource(R.drawable.travel_gray);
				iv_service_btn.setBackgroundResource(R.drawable.service_gray);
				iv_setting_btn.setBackgroundResource(R.drawable.setting_gray);
				iv_qr_btn.setBackgroundResource(R.drawable.qr_blue);
				if(SharedPreferencesUtil.getLoginStatus()){
					startActivity(IntentUtils.redirectToQrActivity(TaxiCallupActivity.this));
					hideUser();
				}else{
					drawer_layout.closeDrawer(Gravity.LEFT);
					showLogin();
				}
			}
		});
		iv_plus_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rel_bottom.setVisibility(View.GONE);
				iv_plus_show.setVisibility(View.VISIBLE);
			}
		});
		iv_plus_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCallUpBtn();
			}
		});
		tv_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaxiCallupActivity.this, SiteSearchActivity.class);
				intent.putExtra("type", Constants.START);
				startActivityForResult(intent, Constants.START);//跳转并返回地址
			}
		});
		tv_end.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TaxiCallupActivity.this, SiteSearchActivity.class);
				intent.putExtra("type", Constants.END);
				startActivityForResult(intent, Constants.END);//跳转并返回地址
			}
		});
		iv_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials only after an order supplied the driver number; the dial intent lets the
				// user confirm the call.
				if(taxiPhone!=null){
					Intent intent =new Intent("android.intent.action.DIAL",Uri.parse("tel:"+taxiPhone));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		tv_call.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ordering needs a stored login; exceptions while building or sending the order
				// are only logged.
				if(SharedPreferencesUtil.getLoginStatus()){
					try {
						Log.e("tv_call", "clicked");
						callUpTaxi();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					showLogin();
				}
			}
		});
		iv_close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the panel also stops the countdown; the Timer is discarded because a
				// cancelled Timer cannot schedule again.
				rel_login.setVisibility(View.GONE);
				time=60;
				if(getCodeTimer!=null){
					getCodeTimer.cancel();
					getCodeTimer = null;
				}
				if(codeTask!=null){
					codeTask.cancel();
					codeTask = null;
				}
				tv_get_code.setText("获取验证码");
				changeLoginBtn();
			}
		});
	}
	private void showLogin() {
		rel_login.setVisibility(View.VISIBLE);
	}
	/**
	 * Builds and sends the order from sitePoint and both address fields, hides the bottom panel
	 * and shows a waiting dialog; the reply arrives as a RequestCarMessage broadcast.
	 */
	private void callUpTaxi() {
		if(sitePoint==null){
			ToastUtil.showToast("网络异常。请重新输入起点！", TaxiCallupActivity.this);
			return;
		}
		// One request object is reused for every order, and cancel replies are matched against its
		// phone and id, so only the latest order can be cancelled.
		if(request==null){
			request = new RequestTaxiObj();
		}
		request.setPhone(TaxiApp.Instants.getCurrentUser().getPhone());
		request.setLongitude(sitePoint.getLongitude());
		request.setLatitude(sitePoint.getLatitude());
		// Request id and request time each take their own reading from the same clock helper.
		request.setRequestId(TimeUtils.getSimpleSystemTime());
		request.setBoardingSite(tv_start.getText().toString());
		request.setDestAddr(tv_end.getText().toString());
		request.setName(TaxiApp.Instants.getCurrentUser().getUserName());
		request.setSex(TaxiApp.Instants.getCurrentUser().getSex());
		request.setAttachDesc("  ");
		request.setTaxiType((byte)0);
		request.setRequestTime(TimeUtils.getSimpleSystemTime());
		request.setBizType((byte)0);
		// Cleared so that cancel replies, which check isCanceled, apply to this new order.
		request.setCanceled(false);
		sendRequestMsg(request);
		isBottomShow = false;
		showCallUpBtn();//隐藏呼叫按钮
		if(ttsUtils==null){
			ttsUtils = TtsUtils.getInstance(this);
		}
		ttsUtils.init();
		ttsUtils.startSpeaking();
		if(wattingDialog==null){
			Callbacks callback = new WaittingDialog.Callbacks() {
				@Override
				public void onRefresh() {
				}
				@Override
				public void onDismiss() {
					isBottomShow = true;					
				}
				@Override
				public void onCancel() {
					// Cancelling while still waiting uses a separate message carrying only phone
					// and request id; its reply arrives as CancelCarLessOneMessage.
					SocketClient socket = SocketProcessor.getServerSocket();
					try {
						byte[] tmp = BuildQuery.buildCancelLessOne(request.getPhone(), request.getRequestId(), (short)1);
						socket.sendMsg(tmp, CancelCarLessOneMessage.class,TaxiCallupActivity.this);
						ToastUtil.showToast("正在取消，请稍候...", TaxiCallupActivity.this);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}		
			};
			wattingDialog = new WaittingDialog(this,R.style.MyDialogStyle,callback);//自定义dialog
			wattingDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {//控制返回键
					// Consumes the back key, so the wait ends only through the dialog's own
					// callbacks or the order reply.
					if(keyCode==KeyEvent.KEYCODE_BACK){
						return true;
					}else{
						return false;
					}                 
				}
			});
		}
		wattingDialog.show();
		ttsUtils.playString("正在为您约车，您大约需要等待一分钟");	
	}

	private void hideUser() {
		iv_travel_btn.setBackgroundResource(R.drawable.travel_gray);
		iv_service_btn.setBackgroundResource(R.drawable.service_gray);
		iv_setting_btn.setBackgroundResource(R.drawable.setting_gray);
		iv_qr_btn.setBackgroundResource(R.drawable.qr_gray);
		drawer_layout.closeDrawer(Gravity.LEFT);

	}
	/**
	 * 订单请求
	 * @param request
	 */
	public void sendRequestMsg(RequestTaxiObj request){
		SocketClient socket = SocketProcessor.getServerSocket();
		try {
			// The destination coordinates come from the current user, not from the request object.
			byte[] tmp = BuildQuery.buildRequestCar(request.getPhone(), request.getLongitude(),request.getLatitude(), request.getRequestId(),request.getBoardingSite(), 
					request.getDestAddr(), request.getName(),request.getSex(), request.getAttachDesc(),request.getTaxiType(), request.getRequestTime(),request.getBizType()
					,TaxiApp.Instants.getCurrentUser().getEndLongitude(),TaxiApp.Instants.getCurrentUser().getEndLatitude(),(short) 1);
			socket.sendMsg(tmp, RequestCarMessage.class, this);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		taxi_map.onResume();
		// Restores the gates saved by onPause, or the defaults written in onCreate.
		arroundSwith = SharedPreferencesUtil.getRefreshTaxArround();
		lookSingleCar = SharedPreferencesUtil.getRefreshSingleTaxi();
	}
	@Override
	protected void onPause() {
		super.onPause();
		taxi_map.onPause();
		// Saves the gates and then closes them, so fixes arriving while paused send neither
		// request.
		SharedPreferencesUtil.putRefreshSingleTaxi(lookSingleCar);
		SharedPreferencesUtil.putRefreshTaxArround(arroundSwith);
		lookSingleCar = false;
		arroundSwith = false;
	}
	@Override
	protected void onDestroy() {
		taxi_map.onDestroy();
		unregisterReceiver(carReceiver);
		// Drops pending handler messages so none touch views after destroy; the gates go back to
		// their defaults for the next launch.
		myHandler.removeCallbacksAndMessages(null);
		SharedPreferencesUtil.putRefreshSingleTaxi(false);
		SharedPreferencesUtil.putRefreshTaxArround(true);
		if(null != mlocationClient){
			mlocationClient.onDestroy();
		}
		if(getCodeTimer!=null){
			getCodeTimer.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		taxi_map.onSaveInstanceState(outState);
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Only error code 0 counts as a fix; anything else shows the code and text as a toast.
			if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统定位图标
				//使用高德SDK定位回调显示的文字信息
				String s = amapLocation.getProvince()+amapLocation.getCity()+amapLocation.getDistrict()+amapLocation.getStreet()+amapLocation.getStreetNum();
				// The joined address parts replace the start text on every good fix, and the start
				// then counts as set.
				if(!s.equals("")&&s!=null){
					tv_start.setText(s);
				}
				isStartOk = true;
				// Each good fix moves sitePoint to the device position, overwriting a start chosen
				// another way.
				if(sitePoint==null){
					sitePoint = new LatLonPoint(amapLocation.getLatitude(),amapLocation.getLongitude());
				}else{
					sitePoint.setLatitude(amapLocation.getLatitude());
					sitePoint.setLongitude(amapLocation.getLongitude());
				}
				if(status){
					showStartPoint(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()), 19));
					status = false;
				}
				// refreshInt cycles 1,2,...,9,0: nearby cars are requested when it is 1, once
				// every ten fixes, and the trail when it is 0 or 5, once every five fixes.
				if(refreshInt>=9){
					refreshInt = 0;
				}else{
					refreshInt++;
				}
				if(refreshInt == 1){
					// Uses the map's own location rather than amapLocation.
					showTaxiArround(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
					Log.e("周边车辆请求", "");
				}
				if(refreshInt%5 == 0){
					sendTaxiTrailRequest();
				}
				// Reverse geocodes each fix until CITY_OK has recorded a city.
				if(!isCityOk){
					getAddress(new LatLonPoint(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude()));
				}
				myHandler.sendEmptyMessage(SHOW_GUIDE);
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				ToastUtil.showToast(errText, this);
			}
		}
	}


	@Override
	public void activate(OnLocationChangedListener listener) {
		// Called by the map as its location source; the client is built and started once and
		// reports back to onLocationChanged.
		mListener = listener;
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置为高精度定位模式	
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		// Stops and destroys the client and drops it, so the next activate builds a new one.
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A search screen closed without data is ignored. The branch follows resultCode: START
		// sets the start field and geocodes it through START_OK, END sets the destination and
		// saves it to the end history.
		if(data!=null){
			String site  = data.getStringExtra("site");
			switch (resultCode) {
			case Constants.START://起点
				tv_start.setText(site);
				isStartOk = true;
				showCallUpBtn();
				myHandler.sendEmptyMessage(START_OK);
				break;
			case Constants.END://终点
				tv_end.setText(site);
				isEndOk = true;
				showCallUpBtn();
				EndDataBase dataBase = new EndDataBase(this);
				dataBase.putEndSite(site);
				break;

			default:
				break;
			}
		}
	}

	@Override
	/**
	 * 地理编码查询回调
	 */
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			// Only the first match is used; it becomes sitePoint, and SITE_OK then refreshes
			// nearby cars and the pick-up marker.
			if (result != null&& result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				if(sitePoint==null){
					sitePoint = new LatLonPoint(address.getLatLonPoint().getLatitude(),address.getLatLonPoint().getLongitude());
				}else{
					sitePoint.setLatitude(address.getLatLonPoint().getLatitude());
					sitePoint.setLongitude(address.getLatLonPoint().getLongitude());
				}	
				myHandler.sendEmptyMessage(SITE_OK);
			} else {
				ToastUtil.showToast(R.string.no_result, this);
			}
		} else {
			ToastUtil.showMaperror(this, rCode);
		} 
	}
	@Override
	/**
	 * 逆地理编码回调
	 */
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				myPosition = result.getRegeocodeAddress().getFormatAddress();
				// The formatted address overwrites the start text only once a start has been set,
				// and is saved to the start history.
				if(isStartOk){
					tv_start.setText(myPosition);
					StartDataBase database  = new StartDataBase(this);
					database.putStartSite(tv_start.getText().toString());
				}
				currentCity = result.getRegeocodeAddress().getCity();
			} else {
				ToastUtil.showToast(R.string.no_result, this);
			}
		} else {
			ToastUtil.showMaperror(this, rCode);
		}
		// Posted on success and failure alike; a failed reply leaves currentCity as it was, so
		// CITY_OK may still see an earlier city.
		myHandler.sendEmptyMessage(CITY_OK);
	}

	/**
	 * Dispatches server replies by action name, reading each payload from the extra of the same
	 * name. It runs on the main thread, so it updates views directly.
	 */
	private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("RefreshCarMessage".equals(intent.getAction())){
				RefreshCarMessage message = (RefreshCarMessage) intent.getSerializableExtra("RefreshCarMessage");
				// Cars arrive one per broadcast: status 0 entries are buffered, and a message
				// flagged as the end of the batch triggers the redraw.
				if(message.isEnd()){//刷新周边车辆
					updateLay();
				}else if(message.getStatus()==0){//正常车辆信息
					addCar(message);
				}
			}
			if("RequestCarMessage".equals(intent.getAction())){
				// Kept for later trail and cancel requests; the waiting dialog closes whether the
				// order was accepted or failed.
				requestCarMessage = (RequestCarMessage) intent.getSerializableExtra("RequestCarMessage");
				showTaxiInfo(requestCarMessage);
				if(wattingDialog!=null&&wattingDialog.isShowing()){
					wattingDialog.dismiss();
				}
			}
			if("CancelCarMessage".equals(intent.getAction())){				
				CancelCarMessage cancelCarMessage = (CancelCarMessage) intent.getSerializableExtra("CancelCarMessage");
				// Applies only when the current request is not yet cancelled and phone and request
				// id match; setting canceled at the end makes a repeated reply do nothing.
				if(cancelCarMessage.getStatus()==0){
					if(!request.isCanceled()&&cancelCarMessage.getPhone().equals(request.getPhone())
							&&cancelCarMessage.getRequestId().equals(request.getRequestId())){//不在取消状态，且通讯号和手机号一致
						ToastUtil.showToast("取消约车成功", TaxiCallupActivity.this);
						hideTaxiInfo();
						aMap.clear();
						lookSingleCar = false;
						arroundSwith =true;
						tv_start.setText("");
						tv_end.setText("");
						isStartOk = false;
						isEndOk = false;
						isFirst = true;
						tv_call.setVisibility(View.GONE);
						request.setCanceled(true);
						startActivity(new Intent(TaxiCallupActivity.this, CancelDetailActivity.class));
					}
				}else{
					String show = "取消约车失败，请重试 "+(int) cancelCarMessage.getStatus();
					ToastUtil.showToast(show, TaxiCallupActivity.this);
				}
			}
			if("CancelCarLessOneMessage".equals(intent.getAction())){				
				CancelCarLessOneMessage cancelCarMessage = (CancelCarLessOneMessage) intent.getSerializableExtra("CancelCarLessOneMessage");
				if(cancelCarMessage.getStatus()==0){
					// Same matching as CancelCarMessage, and it also closes the waiting dialog;
					// unlike that path it opens no detail screen and leaves isFirst unchanged.
					if(!request.isCanceled()&&cancelCarMessage.getPhone().equals(request.getPhone())
							&&cancelCarMessage.getRequestId().equals(request.getRequestId())){//不在取消状态，且通讯号和手机号一致
						ToastUtil.showToast("取消约车成功", TaxiCallupActivity.this);
						if(wattingDialog!=null&&wattingDialog.isShowing()){
							wattingDialog.dismiss();
						}
						hideTaxiInfo();
						aMap.clear();
						lookSingleCar = false;
						arroundSwith =true;
						tv_start.setText("");
						tv_end.setText("");
						isStartOk = false;
						isEndOk = false;
						tv_call.setVisibility(View.GONE);
						request.setCanceled(true);
					}
				}else{
					String show = "取消约车失败，请重试 "+(int) cancelCarMessage.getStatus();
					ToastUtil.showToast(show, TaxiCallupActivity.this);
				}
			}
			if("LoginByPhoneMessage".equals(intent.getAction())){				
				LoginByPhoneMessage loginByPhoneMessage = (LoginByPhoneMessage) intent.getSerializableExtra("LoginByPhoneMessage");
				// The received code and phone are what the login button compares the entries
				// against.
				loginCode = loginByPhoneMessage.getCode();
				phone = loginByPhoneMessage.getPhone();
			}
			if("LookSingleCarMessage".equals(intent.getAction())){		
				// While tracking, the my-location button is hidden; ending the trip shows it
				// again.
				aMap.setMyLocationEnabled(true);
				aMap.getUiSettings().setMyLocationButtonEnabled(false);
				lookSingleCarMessage = (LookSingleCarMessage) intent.getSerializableExtra("LookSingleCarMessage");
				if(myHandler!=null){
					myHandler.sendEmptyMessage(LookSingleCar);
				}
			}
		}
	}
}
