/*
 * Tests SystemDate, a settable clock that can be fixed to a given date or date-time and then put
 * back to the real time with reset.
 */
package quarotra.co.util.date;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Test;

public class SystemDateTest {

	/**
	 * Reset after each test so a fixed date does not leak into other tests that read it.
	 */
	@After
	public void tearDown() {
		SystemDate.reset();
	}

	@Test
	public void setDateThenDateTimeThenReset() {
		Calendar now = Calendar.getInstance();
		// Months are passed 1-based here: 2 means February.
		SystemDate.setSystemDate(2001, 2, 3);
		Calendar c = Calendar.getInstance();
		c.setTime(SystemDate.getSystemDate());
		assertEquals(2001, c.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(3, c.get(Calendar.DAY_OF_MONTH));

		SystemDate.setSystemDate(2001, 12, 31, 23, 59, 58);
		c.setTime(SystemDate.getSystemDate());
		assertEquals(Calendar.DECEMBER, c.get(Calendar.MONTH));
		assertEquals(31, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(23, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(59, c.get(Calendar.MINUTE));
		assertEquals(58, c.get(Calendar.SECOND));

		SystemDate.reset();
		Date real = SystemDate.getSystemDate();
		// After reset the value is near the real clock; a minute of slack allows for slow runs.
		assertTrue(Math.abs(real.getTime() - now.getTimeInMillis()) < 60000L);
	}
}
