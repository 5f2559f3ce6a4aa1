/*
 * Checks that the date helpers convert between date strings and second counts both ways, using day
 * and hour arithmetic rather than fixed totals.
 */
package com.obnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TimeTest {

	@Test
	public void dateAndSecondsConvertBothWays() {
		String seconds = Time.getTime("2015-06-01");
		assertEquals("2015-06-01", Time.getStrTime2(seconds));
		assertEquals("2015-06-01  00:00", Time.getStrTime3(seconds));
		assertEquals(Long.parseLong(seconds) + 86400, Long.parseLong(Time.getTime("2015-06-02")));
	}

	@Test
	public void testTimeConvertsItsFormatBothWays() {
		String seconds = TestTime.getTime("2010年12月08日11时17分00秒");
		// 11 h 17 min after midnight adds 11*3600 + 17*60 = 40620 seconds to the date's value.
		assertEquals(Long.parseLong(Time.getTime("2010-12-08")) + 11 * 3600 + 17 * 60, Long.parseLong(seconds));
		assertEquals("2010年12月08日11时17分00秒", TestTime.getStrTime(seconds));
	}

	@Test
	public void unparsableDateGivesNull() {
		// An unparsable string gives null rather than an exception.
		assertNull(Time.getTime("June 1st"));
	}
}
