/*
 * Robolectric tests that check exact results for SP_Utils follow-map persistence, MaoPao_paixu
 * notification ordering and GetImage URL building.
 */
package com.example.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.homepage_data.Notification_data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void followMapReadsBackAsSaved() {
		Context context = RuntimeEnvironment.getApplication();
		Map<String, Boolean> idols = new HashMap<String, Boolean>();
		idols.put("u1", true);
		idols.put("u2", false);
		SP_Utils.saveInfo(context, "Myidol", idols);
		assertEquals(idols, SP_Utils.readInfo(context, "Myidol"));

		// A map that was read back, edited with a value change and a removal, and saved again must
		// read back equal to the edited map.
		Map<String, Boolean> read = SP_Utils.readInfo(context, "Myidol");
		read.put("u2", true);
		read.remove("u1");
		SP_Utils.saveInfo(context, "Myidol", read);
		assertEquals(read, SP_Utils.readInfo(context, "Myidol"));

		// Saving an empty map must read back as an empty map, not null.
		SP_Utils.saveInfo(context, "Myidol", new HashMap<String, Boolean>());
		assertEquals(new HashMap<String, Boolean>(), SP_Utils.readInfo(context, "Myidol"));
	}

	@Test
	public void notificationsSortNewestFirstKeepingEqualTimes() {
		List<Notification_data> in = new ArrayList<Notification_data>();
		for (String tm : new String[] { "200", "300", "100", "200" }) {
			// The titles t0 to t3 record each item's input position, so the two items at time
			// "200" can be told apart.
			in.add(new Notification_data("o", "r", "1", "0", "t" + in.size(), "n", "i", tm));
		}
		List<Notification_data> out = new MaoPao_paixu().paopao(in);
		List<String> order = new ArrayList<String>();
		for (Notification_data d : out) {
			order.add(d.getcreate_tm() + d.gettitle());
		}
		// Sorted newest first, and t3 comes before t0, so among equal times the later input is
		// expected first.
		assertEquals(Arrays.asList("300t1", "200t3", "200t0", "100t2"), order);
	}

	@Test
	public void imageUrlsAreThePhotoHostAndEachMd5() {
		String host = API_Utils.URL.personal_icon;
		// getimage returns only the first hash appended to the host, while getImage returns one
		// URL per comma-separated hash.
		assertEquals(host + "aa", GetImage.getimage("aa,bb", "1433116800"));
		assertEquals(Arrays.asList(host + "aa", host + "bb"), GetImage.getImage("aa,bb", "1433116800"));
		assertEquals(Arrays.asList(host + "aa"), GetImage.getImage("aa", "1433116800"));
		// The host must be an http URL ending in "/", so appending a hash directly gives a full
		// path.
		assertTrue(host.startsWith("http://") && host.endsWith("/"));
	}
}
