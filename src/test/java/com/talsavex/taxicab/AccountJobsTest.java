/*
 * Robolectric tests that drive the app through Device text commands ("tap", "show", "wait")
 * against TestServer. One walks settings, the address and about screens, and logout. The other
 * opens each side-menu item, then checks that once the user is logged out every item leads to the
 * login prompt instead. Screens are checked through the text that "show" returns.
 */
package com.talsavex.taxicab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.talsavex.taxicab.utils.SharedPreferencesUtil;

import device.Device;

/** Jobs 18 and 19: settings and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Gets a device for the phone from TestServer and opens the taxi screen, where both tests
	 * start.
	 */
	private Device loggedIn(String phone) throws Exception {
		Device d = TestServer.device(phone);
		d.command("tap img_taxicallup");
		return d;
	}

	@Test
	public void settingsAddressesAboutAndLogout() throws Exception {
		Device d = loggedIn("13800001801");
		d.command("tap iv_header");
		d.command("tap rel_setting");
		d.command("tap rel_addr");
		assertTrue(d.command("show").startsWith("== AddressSetting"));
		d.command("tap iv_back");
		d.command("tap rel_about");
		assertTrue(d.command("show").startsWith("== AboutActivity"));
		// The first child of the content view's root is skipped below, so help text i sits at
		// child i + 1.
		ViewGroup about = (ViewGroup) ((ViewGroup) d.top().findViewById(android.R.id.content)).getChildAt(0);
		int[] help = { R.string.about_app_login, R.string.about_app_callup, R.string.about_app_cacel, R.string.about_app_travel, R.string.about_app_address };
		for (int i = 0; i < help.length; i++) {
			assertEquals(d.top().getString(help[i]), ((TextView) about.getChildAt(i + 1)).getText().toString());
		}
		d.command("tap iv_back");
		d.command("tap tv_logout");
		// The logout confirmation dialog must be showing before tv_sure is tapped.
		assertTrue(d.command("show").contains("tv_content TextView   确  认  退  出  登  录"));
		d.command("tap tv_sure");
		assertTrue(d.command("show").startsWith("== TaxiCallupActivity"));
		// Logout must clear the stored login status, not only change the screen.
		assertFalse(SharedPreferencesUtil.getLoginStatus());
		d.command("tap iv_header");
		assertTrue(d.command("show").contains("rel_login"));
	}

	@Test
	public void sideMenuOpensItsScreensAndAsksLoggedOutUsersToLogIn() throws Exception {
		Device d = loggedIn("13800001901");
		String[][] items = { { "rel_travel", "== MyTravelDetail" }, { "rel_setting", "== SettingActivity" }, { "rel_qr", "== QrActivity" } };
		for (String[] item : items) {
			d.command("tap iv_header");
			d.command("tap " + item[0]);
			assertTrue(item[0], d.command("show").startsWith(item[1]));
			d.command("tap iv_back");
		}
		d.command("tap iv_header");
		d.command("tap rel_service");
		assertTrue(d.command("show").contains("== 提示: 敬请期待"));
		// Marks the same phone as logged out directly in preferences, without going through the
		// logout dialog.
		SharedPreferencesUtil.setLoginStatus("13800001901", false);
		for (String item : new String[] { "rel_travel", "rel_service", "rel_setting", "rel_qr" }) {
			((DrawerLayout) d.top().findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT); // the user's swipe
			// Gives the drawer half a second to open before its item is tapped.
			d.command("wait 0.5");
			d.command("tap " + item);
			String screen = d.command("show");
			// A logged-out user stays on the taxi screen with the login prompt showing and no side
			// menu.
			assertTrue(screen, screen.startsWith("== TaxiCallupActivity") && screen.contains("rel_login") && !screen.contains("rel_side_view"));
			// Closes the login prompt so each item starts from the same state.
			d.command("tap iv_close_dialog");
		}
	}
}
