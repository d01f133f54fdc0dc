/*
 * Drives the app through Device commands against the local dispatch server to check the taxi
 * screen. It covers a located fix with nearby taxis, login by SMS code, choosing start and
 * destination from the site search and its history, saved home and company addresses, and the
 * back-key dialogs. The helpers build a logged-in device on the taxi screen, confirm a search tip,
 * and read the messages the app broadcast from Robolectric's shadow application. Tests poll on
 * those broadcasts or on the screen text rather than sleeping a fixed time. Each test uses its own
 * phone number.
 */
package com.talsavex.taxicab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talsavex.taxicab.messages.LoginByPhoneMessage;
import com.talsavex.taxicab.messages.RefreshCarMessage;
import com.talsavex.taxicab.utils.SharedPreferencesUtil;

import device.Device;

/** Jobs 6-9 and 20: the taxi screen, login, start and destination, home and company, back. */
@RunWith(RobolectricTestRunner.class)
public class TaxiScreenJobsTest {
	/**
	 * The address the fix set in taxiScreen is expected to geocode to; the start field and the
	 * start-site history are compared against it.
	 */
	static final String STATION = "浙江省丽水市莲都区北环路丽水火车站";

	/** A logged-in user on the taxi screen with a fix near 丽水火车站. */
	private Device taxiScreen(String phone) throws Exception {
		// A non-null number is saved as logged in before the launcher opens, so tapping
		// img_taxicallup lands on the taxi screen; the 2.5 s wait after the fix lets location and
		// server answers reach the screen.
		Device d = TestServer.device(phone);
		d.command("tap img_taxicallup");
		d.command("gps 28.4745 119.9350");
		d.command("wait 2.5");
		return d;
	}

	/** Types into the site search, picks the first input tip and confirms it. */
	private void pick(Device d, String typed, String tip) throws Exception {
		d.command("set atv_serach_keyword " + typed);
		// Checks that the first suggestion is the expected tip before picking index 0, so a wrong
		// or late tip fails here instead of confirming another place.
		assertEquals(tip, ((AutoCompleteTextView) d.top().findViewById(R.id.atv_serach_keyword)).getAdapter().getItem(0));
		d.command("item atv_serach_keyword 0");
		d.command("tap tv_sure");
	}

	/** The messages the app has broadcast under that action, oldest first. */
	@SuppressWarnings("unchecked")
	private <T> List<T> broadcasts(String action) {
		List<T> l = new ArrayList<T>();
		// The shadow application keeps every broadcast intent sent so far, so repeated calls
		// return a growing list whose indexes stay stable; each message is the serializable extra
		// stored under the action name itself.
		for (Intent in : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(in.getAction())) l.add((T) in.getSerializableExtra(action));
		}
		return l;
	}

	/** Lets the device run until a taxi refresh answered after the first n has ended; returns those after n. */
	private List<RefreshCarMessage> refreshedAfter(Device d, int n) throws Exception {
		// A refresh answer comes as one RefreshCarMessage per car, ending with one whose isEnd is
		// true. This polls up to 60 times at 0.5 s and returns the slice from n through the first
		// end after n. Example: n = 3 and new messages at 3 and 4, with 4 ending, gives subList(3,
		// 5) of size 2.
		for (int i = 0; i < 60; i++) {
			List<RefreshCarMessage> l = broadcasts("RefreshCarMessage");
			for (int j = n; j < l.size(); j++) {
				if (l.get(j).isEnd()) return l.subList(n, j + 1);
			}
			d.command("wait 0.5");
		}
		throw new AssertionError("no taxi refresh answered");
	}

	/**
	 * Counts the taxi markers: ImageView children of the map whose drawable was created from
	 * R.drawable.green_car.
	 */
	private int cars(Device d) {
		ViewGroup map = (ViewGroup) d.top().findViewById(R.id.taxi_map);
		int n = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v instanceof ImageView && ((ImageView) v).getDrawable() != null
					&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.green_car) n++;
		}
		return n;
	}

	@Test
	public void fixShowsPickupAndNearbyTaxisAndTheGuideOnce() throws Exception {
		Device d = taxiScreen("13800000601");
		String screen = d.command("show");
		// The pickup marker has no title, so show lists it by its icon; the guide's 知道了 button
		// must be there on the first visit.
		assertTrue(screen, screen.contains("  · ImageView 在这儿上车\n") && screen.contains("tv_dismiss TextView 知道了"));
		// Markers appear only after the server answers the refresh, so this waits up to 30 s for
		// the first one.
		for (int i = 0; i < 60 && cars(d) == 0; i++) d.command("wait 0.5");
		assertTrue(cars(d) > 0);
		d.command("tap tv_dismiss");
		assertFalse(d.command("show").contains("知道了"));
		// Leaving and re-entering the taxi screen checks the guide stays dismissed while the
		// pickup marker is still drawn.
		d.command("back");
		d.command("tap tv_sure");
		d.command("tap img_taxicallup");
		d.command("wait 2.5");
		screen = d.command("show");
		assertTrue(screen, screen.startsWith("== TaxiCallupActivity") && screen.contains("在这儿上车") && !screen.contains("知道了"));
	}

	@Test
	public void loginByPhone() throws Exception {
		// A null number gives a logged-out device.
		Device d = TestServer.device(null);
		d.command("tap img_taxicallup");
		d.command("tap iv_header");
		// Seven digits are not a mobile number, so tapping get-code must leave its label
		// unchanged.
		d.command("set et_phone 1380000");
		d.command("tap tv_get_code");
		assertTrue(d.command("show").contains("tv_get_code TextView 获取验证码"));
		d.command("set et_phone 13800000701");
		d.command("tap tv_get_code");
		// After a valid number the button counts down; waits up to 5 s for the 重新发送5 label.
		String screen = TestServer.await(d, "重新发送5", 5);
		assertTrue(screen, screen.contains("tv_get_code TextView 重新发送5"));
		// The code sent is read from the LoginByPhoneMessage broadcast, polled for up to 30 s.
		List<LoginByPhoneMessage> sms = broadcasts("LoginByPhoneMessage");
		for (int i = 0; i < 60 && sms.isEmpty(); i++) {
			d.command("wait 0.5");
			sms = broadcasts("LoginByPhoneMessage");
		}
		assertEquals("13800000701", sms.get(0).getPhone());
		int code = sms.get(0).getCode();
		// A wrong six-digit code: the real one plus one, with 999999 wrapping to 100000. Example:
		// 123456 gives 123457.
		d.command("set et_password " + (code == 999999 ? 100000 : code + 1));
		d.command("tap tv_login_btn");
		assertTrue(d.command("show").contains("== 提示: 请检查手机号和验证码"));
		// Closing the login dialog hides the panel; reopening it shows the get-code label again.
		d.command("tap iv_close_dialog");
		assertFalse(d.command("show").contains("rel_login"));
		d.command("tap iv_header");
		assertTrue(d.command("show").contains("tv_get_code TextView 获取验证码"));
		d.command("set et_password " + code);
		d.command("tap tv_login_btn");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== 提示: 登录成功") && !screen.contains("rel_login"));
		assertTrue(SharedPreferencesUtil.getLoginStatus());
	}

	@Test
	public void startAndDestinationFromTheSiteSearch() throws Exception {
		Device d = taxiScreen("13800000801");
		assertTrue(d.command("show").contains("tv_start TextView " + STATION));
		// n counts the messages of the first complete refresh; more than one means at least one
		// car plus the end message.
		int n = refreshedAfter(d, 0).size();
		assertTrue(n > 1); // taxis near the station
		d.command("tap tv_start");
		pick(d, "机场", "丽水机场");
		assertTrue(d.command("show").contains("tv_start TextView 丽水机场"));
		// With the start moved to the airport, the next refresh begins with its end message, and
		// after a short wait no car marker is left.
		assertTrue(refreshedAfter(d, n).get(0).isEnd()); // geocoded there: no taxi within reach
		d.command("wait 0.5");
		assertEquals(0, cars(d));
		d.command("tap tv_start");
		// tv_my_position puts the current fix's address back as the start.
		d.command("tap tv_my_position");
		assertTrue(d.command("show").contains("tv_start TextView " + STATION));
		d.command("tap tv_start");
		// The station, chosen most recently, is listed first and the airport second; picking row 1
		// restores the airport without searching.
		ListView history = (ListView) d.top().findViewById(R.id.list_history);
		assertEquals(STATION, history.getAdapter().getItem(0));
		assertEquals("丽水机场", history.getAdapter().getItem(1));
		d.command("item list_history 1");
		assertTrue(d.command("show").contains("tv_start TextView 丽水机场"));
		d.command("tap tv_end");
		pick(d, "南明", "南明湖");
		String screen = d.command("show");
		assertTrue(screen, screen.startsWith("== TaxiCallupActivity") && screen.contains("tv_end TextView 南明湖"));
		// The destination is stored on the current user as coordinates, compared to within 1e-6
		// degrees.
		assertEquals(28.4395, TaxiApp.Instants.getCurrentUser().getEndLatitude(), 1e-6);
		assertEquals(119.9295, TaxiApp.Instants.getCurrentUser().getEndLongitude(), 1e-6);
	}

	@Test
	public void homeAndCompanyAddresses() throws Exception {
		Device d = taxiScreen("13800000901");
		d.command("tap iv_header");
		d.command("tap rel_setting");
		d.command("tap rel_addr");
		// Each address row opens the site search, and confirming a tip returns to AddressSetting
		// with it filled in.
		d.command("tap rel_home");
		pick(d, "丽水学院", "丽水学院");
		d.command("tap rel_company");
		pick(d, "万地", "万地广场");
		String screen = d.command("show");
		assertTrue(screen, screen.startsWith("== AddressSetting") && screen.contains("tv_home_addr TextView 丽水学院")
				&& screen.contains("tv_company_addr TextView 万地广场"));
		// Delete mode, then the home delete icon and its confirm, clears only home; an empty text
		// shows as the field name ending the line.
		d.command("tap tv_delete");
		d.command("tap iv_delete_home");
		d.command("tap tv_delete_home");
		screen = d.command("show");
		assertTrue(screen, screen.contains("tv_home_addr TextView \n") && screen.contains("tv_company_addr TextView 万地广场"));
		// Addresses are saved per phone number, so another number's company address is empty.
		assertEquals("万地广场", SharedPreferencesUtil.getCompanyAddr("13800000901"));
		assertEquals("", SharedPreferencesUtil.getCompanyAddr("13800000902"));
		// Two backs return to the taxi screen; the destination search lists the saved addresses,
		// and tapping tv_company sets the destination.
		d.command("tap iv_back");
		d.command("tap iv_back");
		d.command("tap tv_end");
		screen = d.command("show");
		assertTrue(screen, screen.contains("tv_company_addr TextView 万地广场") && screen.contains("tv_home_addr TextView \n"));
		d.command("tap tv_company");
		assertTrue(d.command("show").contains("tv_end TextView 万地广场"));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		Device d = taxiScreen("13800002001");
		d.command("tap tv_end");
		pick(d, "南明", "南明湖");
		d.command("tap tv_call");
		// Waits up to 30 s for a taxi to be assigned.
		TestServer.await(d, "tv_vehicle_num", 30);
		// Back with an unfinished order only warns; the order is then cancelled through tv_cancel
		// and confirmed.
		d.command("back");
		String screen = d.command("show");
		assertTrue(screen, screen.contains("tv_content TextView 您有订单未完成"));
		d.command("tap tv_sure");
		d.command("tap tv_cancel");
		d.command("tap tv_sure"); // 确定取消, and the order is gone
		TestServer.await(d, "== CancelDetailActivity", 30);
		d.command("tap iv_back");
		// With no order left, back offers to exit to the main screen or run in the background;
		// 后台运行 sends a MAIN intent out of the app.
		d.command("back");
		screen = d.command("show");
		assertTrue(screen, screen.contains("tv_content TextView 是否退出到主界面") && screen.contains("tv_cancel TextView 后台运行"));
		d.command("tap tv_cancel");
		assertTrue(d.command("show").contains("== 外部: android.intent.action.MAIN"));
		// Back again asks once more, and 确定退出 returns to MainActivity.
		d.command("back");
		assertTrue(d.command("show").contains("tv_sure TextView 确定退出"));
		d.command("tap tv_sure");
		assertTrue(d.command("show").startsWith("== MainActivity"));
	}
}
