package com.talsavex.taxicab.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Earlier starts and destinations, as the site search lists them. */
@RunWith(RobolectricTestRunner.class)
public class SiteDataBaseTest {
	Context app = RuntimeEnvironment.getApplication();

	// time (ms) is the row key, so the puts are kept a few ms apart as a user's are
	static void pause() throws InterruptedException {
		Thread.sleep(3);
	}

	@Test
	public void startSitesAreDistinctNewestFirstAndApartFromDestinations() throws Exception {
		StartDataBase start = new StartDataBase(app);
		EndDataBase end = new EndDataBase(app);
		for (String s : new String[] { "丽水火车站", "万地广场", "丽水火车站", "丽水学院" }) {
			start.putStartSite(s);
			pause();
		}
		end.putEndSite("处州公园");
		// A repeated site is listed once, at its newest place. Start sites never show up among
		// destinations.
		assertEquals(Arrays.asList("丽水学院", "丽水火车站", "万地广场"), start.getStartSites());
		assertEquals(Arrays.asList("处州公园"), end.getEndSites());
	}

	@Test
	public void theFifteenNewestDestinationsAreListed() throws Exception {
		EndDataBase end = new EndDataBase(app);
		for (int i = 0; i < 17; i++) {
			end.putEndSite("站点" + i);
			pause();
		}
		// 17 puts leave 15 listed, newest first: 站点16 heads the list, and 站点0 and 站点1 drop out.
		assertEquals(15, end.getEndSites().size());
		assertEquals("站点16", end.getEndSites().get(0));
	}
}
