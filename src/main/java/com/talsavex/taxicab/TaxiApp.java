/*
 * Application object that holds session state shared by the activities: the current user, the
 * displayed map position, a trace flag and two plain numeric fields, all reached through the
 * static Instants reference. onCreate runs before any activity. It creates the user, publishes
 * Instants, builds the crash sender and configures the image loader singleton. Code that reads
 * TaxiApp.Instants or calls ImageLoader.getInstance() relies on that having finished.
 */
package com.talsavex.taxicab;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.Telephony;

import com.amap.api.maps.model.LatLng;
import com.talsavex.taxicab.crash.CrashSender;
import com.talsavex.taxicab.dao.User;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class TaxiApp extends Application {
	/**
	 * Stays null until onCreate runs. It is static so activities can reach the application state
	 * without a Context.
	 */
	public static TaxiApp Instants = null;
	public static int stype;
	public static int getStype() {
		return stype;
	}
	public static void setStype(int stype) {
		TaxiApp.stype = stype;
	}
	public byte staus;
	public byte getStaus() {
		return staus;
	}
	public void setStaus(byte staus) {
		this.staus = staus;
	}


	private LatLng displocation;//当前显示位置

	public LatLng getDisplocation() {
		return displocation;
	}
	public CrashSender crashSender;
	private Telephony telephony;

	public Telephony getTelephony() {
		return telephony;
	}
	public void setTelephony(Telephony telephony) {
		this.telephony = telephony;
	}

	private User user;
	
	public User getCurrentUser() {
		return user;
	}


	public void InitGpsLocation(){

	}
	private  boolean isTrace=false;//是否轨迹跟踪

	public boolean isTrace() {
		return isTrace;
	}
	public void setTrace(boolean isTrace) {
		this.isTrace = isTrace;
	}

	@Override
	public void onCreate() {
		// The user object is created before Instants is published, so getCurrentUser never returns
		// null once Instants is set, until setUser is passed null.
		user=new User();

		super.onCreate();
		Instants = this;
		crashSender = new CrashSender(this);
		initUIL();
	}

	@Override
	public void onTerminate() {
	}
	public void setDisplocation(LatLng displocation) {
		this.displocation = displocation;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void LoadSharedPreference(){
	}
	public void SaveSharedPreference(){
	}

	/**
	 * 初始化ImageLoader
	 */
	private void initUIL() {
		// These are the defaults for every display call that passes no options of its own. Images
		// are cached in memory and on disk, and one placeholder drawable is used while loading, on
		// failure and for an empty URI. Corners are rounded with radius 15. RGB_565 stores 2 bytes
		// per pixel with no alpha, half the size of ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.bike_error)
				.showImageOnFail(R.drawable.bike_error)
				.showImageOnLoading(R.drawable.bike_error)
				.displayer(new RoundedBitmapDisplayer(15))
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The memory cache holds at most 1024*1024*10 = 10,485,760 bytes and evicts the least
		// recently used image first. The download pool gets one thread per available core, so an
		// 8-core device gets 8 threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCache(new LruMemoryCache(1024*1024*10))
				.writeDebugLogs()
				.threadPoolSize(
						Runtime.getRuntime().availableProcessors()).defaultDisplayImageOptions(options).build();
		// Runs in Application.onCreate so the loader is set up before any screen displays an
		// image.
		ImageLoader.getInstance().init(config);
	}

}
