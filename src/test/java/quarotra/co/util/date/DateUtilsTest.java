/*
 * Tests DateUtils conversions between Date, String and Long, where the default pattern is yyMMdd
 * and other patterns are passed in. Also tests same-day and same-instant comparison, and
 * before/after checks at a chosen Calendar field. Invalid or blank input and null dates give null
 * or false instead of exceptions.
 */
package quarotra.co.util.date;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilsTest {

	/**
	 * Builds a local-time Date; m is 1-based here and shifted down by one because
	 * GregorianCalendar months start at 0.
	 */
	private static Date date(int y, int m, int d, int h, int min) {
		return new GregorianCalendar(y, m - 1, d, h, min).getTime();
	}

	@Test
	public void convertsYyMMddBothWays() {
		Date d = date(2001, 2, 3, 0, 0);
		assertEquals(d, DateUtils.convertStringToDate("010203"));
		// a number loses the leading zero and is padded back
		assertEquals(Long.valueOf(10203L), DateUtils.convertDateToLong(d));
		assertEquals(d, DateUtils.convertLongToDate(10203L));
		// The five-character string is read as if the leading zero were there, giving the same
		// 2001-02-03.
		assertEquals(d, DateUtils.convertStringToDate("10203"));
		assertNull(DateUtils.convertLongToDate(null));
		assertNull(DateUtils.convertDateToLong(null));
	}

	@Test
	public void givenFormat() {
		Date d = date(2001, 2, 3, 0, 0);
		assertEquals(d, DateUtils.convertStringToDate("2001/02/03", "yyyy/MM/dd"));
		assertEquals("2001-02-03", DateUtils.convertDateToString(d, "yyyy-MM-dd"));
		// A pattern of one space gives null rather than formatted text.
		assertNull(DateUtils.convertDateToString(d, " "));
		assertNull(DateUtils.convertDateToString(null, "yyyy"));
		assertTrue(DateUtils.isValidDate("2001/02/03", "yyyy/MM/dd"));
		// Text after a matching date makes the string invalid, so leftovers are not ignored.
		assertFalse(DateUtils.isValidDate("2001/02/03x", "yyyy/MM/dd"));
		assertTrue(DateUtils.isValidDate("010203"));
		// isValidDate rejects the five-character form that convertStringToDate accepts.
		assertFalse(DateUtils.isValidDate("10203"));
	}

	@Test
	public void invalidDatesGiveNull() {
		// Month 13 and February 30 give null, so impossible dates are not rolled over into later
		// ones.
		assertNull(DateUtils.convertStringToDate("011301"));
		assertNull(DateUtils.convertStringToDate("010230"));
		assertNull(DateUtils.convertStringToDate("abc"));
		assertNull(DateUtils.convertStringToDate(" "));
		assertNull(DateUtils.convertStringToDate("2001/02/30", "yyyy/MM/dd"));
		// A null pattern gives null instead of throwing.
		assertNull(DateUtils.convertStringToDate("2001/02/03", null));
		assertFalse(DateUtils.isValidDate("011301"));
	}

	@Test
	public void sameDayAndSameInstant() {
		Date morning = date(2001, 2, 3, 9, 0);
		Date evening = date(2001, 2, 3, 21, 0);
		// dateEquals compares only the calendar day, ignoring the hour; timestampEquals needs the
		// same millisecond.
		assertTrue(DateUtils.dateEquals(morning, evening));
		assertFalse(DateUtils.dateEquals(morning, date(2001, 2, 4, 9, 0)));
		assertFalse(DateUtils.dateEquals(morning, null));
		assertTrue(DateUtils.timestampEquals(morning, new Date(morning.getTime())));
		assertFalse(DateUtils.timestampEquals(morning, evening));
		assertFalse(DateUtils.timestampEquals(null, evening));
	}

	@Test
	public void beforeAndAfterByField() {
		Date nine = date(2001, 2, 3, 9, 0);
		Date ten = date(2001, 2, 3, 10, 0);
		Date nextDay = date(2001, 2, 4, 9, 0);
		// At day precision nine o'clock is not before ten on the same day, while HOUR_OF_DAY
		// precision sees the difference.
		assertFalse(DateUtils.isBeforeByDate(nine, ten));
		assertTrue(DateUtils.isBefore(nine, ten, Calendar.HOUR_OF_DAY));
		assertTrue(DateUtils.isBeforeByDate(nine, nextDay));
		assertFalse(DateUtils.isAfterByDate(ten, nine));
		assertTrue(DateUtils.isAfter(ten, nine, Calendar.HOUR_OF_DAY));
		assertTrue(DateUtils.isAfterByDate(nextDay, ten));
		assertFalse(DateUtils.isAfterByDate(nine, nextDay));
		// A null on either side gives false.
		assertFalse(DateUtils.isBefore(null, ten, Calendar.DATE));
		assertFalse(DateUtils.isAfter(ten, null, Calendar.DATE));
	}
}
