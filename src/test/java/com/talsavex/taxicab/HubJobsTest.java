/*
 * Robolectric tests of the hub. They cover the launch screen and its thirteen labelled buttons,
 * each button's screen and back icon, the six entries of the query menu, the call placed by
 * tapping a number, and the web-view screens with their loading dialog. Each test starts a fresh
 * Device and checks screens through the text that its "show" command returns.
 */
package com.talsavex.taxicab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talsavex.taxicab.crash.CrashSender;

import device.Device;

/** Jobs 1-5: launch, the hub, the 便民查询 menu, 便民电话 and the web pages. */
@RunWith(RobolectricTestRunner.class)
public class HubJobsTest {

	@Test
	public void launchShowsTheHub() throws Exception {
		Device d = new Device();
		String screen = d.command("show");
		assertTrue(screen, screen.startsWith("== MainActivity"));
		for (String b : new String[] { "出租车", "代驾", "旅游", "商家活动", "便民查询", "火车", "长途汽车", "公交", "公共自行车", "车辆", "便民电话", "美食", "酒店" }) {
			assertTrue(b, screen.contains(" Button " + b + "\n"));
		}
		// Launch must also have set up the current user, installed CrashSender as the default
		// uncaught-exception handler and initialized the image loader.
		assertTrue(TaxiApp.Instants.getCurrentUser() != null);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashSender);
		assertTrue(ImageLoader.getInstance().isInited());
	}

	@Test
	public void eachHubButtonOpensItsScreenAndBackClosesIt() throws Exception {
		Device d = new Device();
		d.command("tap img_taxicallup");
		assertTrue(d.command("show").startsWith("== TaxiCallupActivity"));
		d.command("back");
		// Leaving the taxi screen with back is confirmed by tapping tv_sure; the loop below then
		// expects the hub on top.
		d.command("tap tv_sure");
		// Each row gives the hub button id, the screen it must open, and a text that screen must
		// show.
		String[][] screens = { { "img_drive", "DriveActivity", "项目正在建设中" }, { "img_food", "FoodActivity", "项目正在建设中" },
				{ "img_hotel", "HotelActivity", "项目正在建设中" }, { "img_tourism", "TourismActivity", "旅游" },
				{ "img_activity", "ActivityActivity", "商家活动信息" }, { "img_query", "ActivityBmSearch", "便民查询" },
				{ "img_train", "TrainActivity", "火车时刻表" }, { "img_coach", "CoachActivity", "长途汽车票" },
				{ "img_bus", "BusActivity", "公交车查询" }, { "img_vehicle", "VehicleActivity", "车辆违章" },
				{ "img_bicycle", "BicycleActivity", "公共自行车" }, { "img_telephone", "TelephoneActivity", "便民电话" } };
		for (String[] s : screens) {
			assertTrue(d.command("show").startsWith("== MainActivity"));
			d.command("tap " + s[0]);
			String screen = d.command("show");
			// The newline after the name makes the match exact, so a screen whose name merely
			// begins the same way fails.
			assertTrue(screen, screen.startsWith("== " + s[1] + "\n") && screen.contains(s[2]));
			d.command("tap img_back");
		}
		assertTrue(d.command("show").startsWith("== MainActivity"));
	}

	@Test
	public void queryMenuOpensItsSixScreens() throws Exception {
		Device d = new Device();
		d.command("tap img_query");
		String[][] screens = { { "search_train", "TrainActivity" }, { "search_coach", "CoachActivity" },
				{ "search_bus", "BusActivity" }, { "search_vehicle", "VehicleActivity" },
				{ "search_bicycle", "BicycleActivity" }, { "search_telephone", "TelephoneActivity" } };
		for (String[] s : screens) {
			d.command("tap " + s[0]);
			String screen = d.command("show");
			assertTrue(screen, screen.startsWith("== " + s[1] + "\n"));
			d.command("tap img_back");
			// After each back, the query menu, not the hub, must be on top again.
			assertTrue(d.command("show").startsWith("== ActivityBmSearch\n"));
		}
	}

	@Test
	public void tappingANumberCallsIt() throws Exception {
		Device d = new Device();
		d.command("tap img_telephone");
		d.command("tap textView1");
		String screen = d.command("show");
		// Expects a direct CALL intent for the tapped number, which Device reports as an external
		// action.
		assertTrue(screen, screen.contains("== 外部: android.intent.action.CALL tel:119\n"));
	}

	@Test
	public void webPagesLoadInTheirViewUnderALoadingDialog() throws Exception {
		Device d = new Device();
		String[][] pages = { { "tourism", "http://zxw.gotols.com/" },
				{ "activity", "http://www.merchant-events.example/wap/" }, { "train", "http://www.12306.cn/mormhweb/" },
				{ "coach", "http://www.bababus.com/depot.htm" }, { "bus", "http://www.inlishui.com/html/" },
				{ "vehicle", "http://www.inlishui.com/index.php" }, { "bicycle", "http://www.lsnews.com.cn/bmfw/" } };
		Dialog shown = null;
		for (String[] p : pages) {
			d.command("tap img_" + p[0]);
			String screen = d.command("show");
			assertTrue(screen, screen.contains("  webview_" + p[0] + " WebView " + p[1]));
			Dialog loading = ShadowDialog.getLatestDialog();
			// Each screen must show a new ProgressDialog, not the one left over from the previous
			// screen.
			assertTrue(loading instanceof ProgressDialog && loading != shown);
			assertEquals("请稍后。。。", shadowOf((ProgressDialog) loading).getMessage());
			assertFalse(loading.isShowing()); // the page has loaded
			shown = loading;
			// Looks up the view id by name, "webview_" plus the row's page key.
			WebView web = (WebView) d.top().findViewById(d.top().getResources().getIdentifier("webview_" + p[0], "id", d.top().getPackageName()));
			// The screen's WebViewClient must claim every link and load it into the same view,
			// which getLastLoadedUrl confirms.
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
			assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());
			d.command("tap img_back");
		}
	}
}
