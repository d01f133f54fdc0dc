/*
 * Follows a trip after a taxi is assigned: boarding, rating the driver, paying and the trip
 * history. Each test starts a device with its own number and reaches an assigned taxi through
 * CallJobsTest.assigned, or, for the history, through a call that times out. endTrip and trips
 * wrap taps that several tests share. Server answers are awaited through TestServer.await and
 * checked in Device's show text.
 */
package com.talsavex.taxicab;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talsavex.taxicab.messages.RequestCarMessage;
import com.talsavex.taxicab.utils.IntentUtils;

import device.Device;

/** Jobs 14-17: aboard, rate the driver, pay, my trips. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

	/** From the taxi screen with a taxi assigned: 上车 -> 结束行程. */
	private static void endTrip(Device d) throws Exception {
		// tv_aboard opens a confirm dialog; tv_sure confirms ending the trip.
		d.command("tap tv_aboard");
		d.command("tap tv_sure");
	}

	/** Opens 我的行程 from the side menu and waits for the server's answer. */
	private static String trips(Device d, String text) throws Exception {
		d.command("tap iv_header");
		d.command("tap rel_travel");
		return TestServer.await(d, text, 30);
	}

	@Test
	public void aboard() throws Exception {
		Device d = TestServer.device("13957800014");
		// Keeps just the vehicle number line and the company line after it ((?s) lets dots cross
		// lines), so the trip screen can be checked to show the same taxi.
		String head = CallJobsTest.assigned(d).replaceAll("(?s).*(tv_vehicle_num TextView [^\n]+\n  tv_vehicle_company TextView [^\n]+).*", "$1");
		d.command("tap tv_aboard");
		String screen = d.command("show");
		assertTrue(screen, screen.contains("== 对话框") && screen.contains("确保您上车后再结束行程"));
		d.command("tap tv_sure");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== StartTravelActivity") && screen.contains(head));
		// The trip screen opens with a pay prompt, and tv_dismiss hides it.
		assertTrue(screen, screen.contains("tv_pay TextView") && screen.contains("tv_dismiss"));
		d.command("tap tv_dismiss");
		screen = d.command("show");
		assertTrue(screen, !screen.contains("tv_pay TextView"));
	}

	@Test
	public void rate() throws Exception {
		Device d = TestServer.device("13957800015");
		CallJobsTest.assigned(d);
		endTrip(d);
		d.command("set rating_bar 4");
		d.command("set edit_judge 车很干净");
		d.command("tap tv_submit_btn");
		String screen = TestServer.await(d, "提交评价成功", 30);
		assertTrue(screen, screen.contains("== 提示: 提交评价成功") && screen.contains("== TaxiCallupActivity"));
		trips(d, "tv_state");
		d.command("item list_order_detail 0");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== HistoryDetailActivity") && screen.contains("iv_star RatingBar 4.0"));
		// A comment on a dispatch id the server does not know, started directly on
		// CommentActivity, must fail; the show call settles the device so the new activity is
		// opened.
		RequestCarMessage unknown = new RequestCarMessage();
		unknown.setDisp_id("LS000000000000000000");
		d.top().startActivity(IntentUtils.redirectToCommentActivity(d.top(), unknown));
		d.command("show");
		d.command("set rating_bar 3");
		d.command("tap tv_submit_btn");
		screen = TestServer.await(d, "提交评价失败", 30);
		assertTrue(screen, screen.contains("== CommentActivity") && screen.contains("== 提示: 提交评价失败"));
	}

	@Test
	public void pay() throws Exception {
		Device d = TestServer.device("13957800016");
		CallJobsTest.assigned(d);
		trips(d, "tv_state");
		d.command("item list_order_detail 0");
		String screen = d.command("show");
		// An unpaid order shows its pay button; the first tap opens PayActivity, and the second,
		// with no fee, gives a toast.
		assertTrue(screen, screen.contains("tv_state TextView 未支付") && screen.contains("tv_pay_btn"));
		d.command("tap tv_pay_btn");
		d.command("tap tv_pay_btn");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== PayActivity") && screen.contains("== 提示: 请输入车费金额"));
		d.command("set tv_fee_num 25");
		d.command("tap tv_pay_btn");
		screen = TestServer.await(d, "tv_amount", 30);
		// The confirm dialog lists amount 25, an 11-digit account starting with 1, and a name.
		assertTrue(screen, screen.matches("(?s).*== 对话框\n  tv_amount TextView 25\n  tv_account TextView 1\\d{10}\n  tv_name TextView \\S+\n.*"));
		d.command("tap sure_btn");
		screen = TestServer.await(d, "== 提示: 支付失败", 30);
		assertTrue(screen, screen.contains("== 提示: 支付失败"));
		// After the default way fails, checking check_other_pay and paying again succeeds, marking
		// the order paid and removing its pay button.
		d.command("set check_other_pay true");
		d.command("tap tv_pay_btn");
		screen = TestServer.await(d, "恭喜，支付成功", 30);
		assertTrue(screen, screen.contains("== 提示: 恭喜，支付成功") && screen.contains("== HistoryDetailActivity"));
		assertTrue(screen, screen.contains("tv_state TextView 已支付") && !screen.contains("tv_pay_btn"));
	}

	@Test
	public void myTrips() throws Exception {
		Device d = TestServer.device("13957800017");
		d.command("tap img_taxicallup");
		String screen = trips(d, "暂无历史订单");
		assertTrue(screen, screen.contains("== MyTravelDetail") && screen.contains("tv_null TextView 暂无历史订单"));
		d.command("tap iv_back");
		// A call to the airport, with no taxi near, ends in 约车失败; the order then lists as 已超时 with
		// a 14-digit time.
		CallJobsTest.call(d, CallJobsTest.AIRPORT, "丽水机场");
		TestServer.await(d, "约车失败", 30);
		d.command("tap tv_sure_btn");
		screen = trips(d, "tv_state");
		assertTrue(screen, screen.matches("(?s).*tv_time TextView \\d{14}\n  tv_state TextView 已超时\n  tv_start TextView [^\n]*丽水机场\n  tv_end TextView 万地广场\n.*"));
		d.command("item list_order_detail 0");
		screen = d.command("show");
		assertTrue(screen, screen.contains("== HistoryDetailActivity") && screen.contains("tv_state TextView 已超时"));
		// A timed-out order needs no rating and offers no payment.
		assertTrue(screen, screen.contains("tv_value TextView 无需评价") && !screen.contains("tv_pay_btn"));
	}
}
