package com.talsavex.taxicab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.talsavex.taxicab.activity.TaxiCallupActivity;

import device.Device;

/** Jobs 10-13: call a taxi, cancel while waiting, follow the taxi, cancel an assigned taxi. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
	/**
	 * Each fix is latitude then longitude, as the gps command takes it.
	 */
	static final String STATION = "28.4745 119.9350", HOSPITAL = "28.4457 119.9152", AIRPORT = "28.3880 119.7937";

	/** Picks a place in the site search opened by the field and confirms it. */
	static void pick(Device d, String field, String place) throws Exception {
		d.command("tap " + field);
		d.command("set atv_serach_keyword " + place);
		// Chooses the first suggestion for the typed keyword.
		d.command("item atv_serach_keyword 0");
		d.command("tap tv_sure");
	}

	/** Opens the taxi screen (if not open) at the fix, sets destination and start, taps 叫车; returns the screen right after. */
	static String call(Device d, String fix, String start) throws Exception {
		// The hub button is tapped only when the taxi screen is not already on top, so call can
		// repeat on the same screen.
		if (!(d.top() instanceof TaxiCallupActivity)) d.command("tap img_taxicallup");
		d.command("gps " + fix);
		// Lets the new fix reach the screen before places are picked.
		d.command("wait 2.5");
		// Destination first, then start; every call uses the same destination.
		pick(d, "tv_end", "万地广场");
		pick(d, "tv_start", start);
		d.command("tap tv_call");
		return d.command("show");
	}

	/** Calls a taxi at the station until the server has assigned one. */
	static String assigned(Device d) throws Exception {
		call(d, STATION, "丽水火车站");
		// Waits until the screen shows the assignment text, then requires the plate to be shown.
		String screen = TestServer.await(d, "司机正赶往", 30);
		assertTrue(screen, screen.contains("tv_vehicle_num"));
		return screen;
	}

	@Test
	public void callTaxi() throws Exception {
		Device d = TestServer.device("13957800010");
		String screen = call(d, AIRPORT, "丽水机场");
		assertTrue(screen, screen.contains("== 对话框\n  flashRing FlashRing\n  tv_cacel TextView 取消约车"));
		View ring = ShadowDialog.getLatestDialog().findViewById(R.id.flashRing);
		ring.draw(new Canvas());
		Canvas again = new Canvas(); // the same second: the ring is drawn again
		ring.draw(again);
		assertEquals(1, shadowOf(again).getCirclePaintHistoryCount());
		assertTrue(screen, screen.contains("== 语音: 正在为您约车"));
		// The first call, at the airport, must fail with no plate shown.
		screen = TestServer.await(d, "约车失败", 30);
		assertTrue(screen, screen.contains("约车失败") && !screen.contains("tv_vehicle_num"));
		d.command("tap tv_sure_btn");
		// The failed call's screen is reused: only the fix moves to the station before calling
		// again, with places kept.
		d.command("tap iv_plus_show");
		d.command("gps " + STATION);
		d.command("wait 2.5");
		d.command("tap tv_call");
		screen = TestServer.await(d, "司机正赶往", 30);
		// (?s) lets .* span the dump's lines; the plate and company lines must be adjacent.
		assertTrue(screen, screen.matches("(?s).*tv_vehicle_num TextView 浙K\\w+\n  tv_vehicle_company TextView 丽水市\\S+公司\n.*"));
		assertTrue(screen, screen.matches("(?s).*tv_taxiinfo TextView 司机正赶往您的上车点,距离您大约\\d+\\.\\d+千米.*"));
		assertTrue(screen, screen.contains("== 语音: 司机正赶往您的上车点,距离您大约"));
	}

	@Test
	public void cancelWhileWaiting() throws Exception {
		Device d = TestServer.device("13957800011");
		call(d, STATION, "丽水火车站");
		d.command("tap tv_cacel");
		String screen = TestServer.await(d, "取消约车成功", 30);
		assertTrue(screen, screen.contains("== 提示: 取消约车成功"));
		assertTrue(screen, !screen.contains("flashRing") && !screen.contains("tv_vehicle_num") && screen.contains("iv_plus_show"));
	}

	@Test
	public void followTaxi() throws Exception {
		Device d = TestServer.device("13957800012");
		call(d, HOSPITAL, "丽水市人民医院");
		String screen = TestServer.await(d, "司机正赶往", 30);
		// The plate from the dump is used later to look up the driver's phone.
		String plate = screen.replaceAll("(?s).*tv_vehicle_num TextView (\\S+)\n.*", "$1");
		double first = -1, gap = -1;
		// At most 60 polls, ending early once the arrival text appears.
		for (int i = 0; i < 60 && !screen.contains("司机已经到达"); i++) {
			d.command("wait 1"); // real time: each position request waits for its connection
			screen = d.command("show");
			gap = carGap(d);
			// -1 from carGap means no car shown yet; first stays negative and is overwritten until
			// a car appears.
			if (first < 0) first = gap;
		}
		// The car must end at less than half its first distance from the pickup, e.g. from 400 px
		// to under 200.
		assertTrue(first + " -> " + gap, first > 0 && gap < first / 2);
		assertTrue(screen, screen.contains("tv_taxiinfo TextView 司机已经到达上车点，请您留意。"));
		assertTrue(screen, screen.contains("== 语音: 司机已经到达上车点，请您留意。"));
		d.command("tap iv_call");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== 外部: android.intent.action.DIAL tel:" + driverTel(plate)));
	}

	/** The driver's phone of the taxi with this plate, from the server's fleet. */
	private static String driverTel(String plate) throws Exception {
		// fleet.txt is tab-separated; field 5, counting from 0, holds the driver's phone.
		for (String line : new String(CallJobsTest.class.getResourceAsStream("/fleet.txt").readAllBytes(), "UTF-8").split("\n")) {
			if (line.startsWith(plate + "\t")) return line.split("\t")[5];
		}
		// Returning the plate makes the dial assertion fail with a readable message instead of
		// throwing here.
		return plate;
	}

	/** The car marker's distance in pixels from the map's centre, the pickup; -1 while none is shown. */
	private static double carGap(Device d) {
		ViewGroup map = d.top().findViewById(R.id.taxi_map);
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			// The first ImageView child with no content description and a nonzero width is taken
			// as the car marker.
			if (v instanceof ImageView && v.getContentDescription() == null && v.getWidth() > 0) {
				// (left + right - width) / 2 is the centre's x offset: left 100, right 140, width
				// 400 gives -80.
				return Math.hypot((v.getLeft() + v.getRight() - map.getWidth()) / 2.0, (v.getTop() + v.getBottom() - map.getHeight()) / 2.0);
			}
		}
		return -1;
	}

	@Test
	public void cancelAssigned() throws Exception {
		Device d = TestServer.device("13957800013");
		assigned(d);
		d.command("tap tv_cancel");
		// Confirms the cancel in the dialog that tv_cancel opens.
		d.command("tap tv_sure");
		String screen = TestServer.await(d, "== CancelDetailActivity", 30);
		assertTrue(screen, screen.contains("== CancelDetailActivity") && screen.contains("行程取消"));
		assertTrue(screen, screen.contains("== 提示: 取消约车成功"));
		d.command("tap iv_back");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== TaxiCallupActivity") && !screen.contains("tv_vehicle_num"));
	}
}
