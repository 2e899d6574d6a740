/*
 * Tests NumberUtils conversions among String, Long and BigDecimal and scaling to a set number of
 * decimals with or without a rounding mode. It also tests removal of trailing fractional zeros and
 * turning a yyMMdd date string into a yyyyMM month string.
 */
package quarotra.co.util.number;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

public class NumberUtilsTest {

	@Test
	public void stringAndBigDecimalBothWays() {
		assertEquals(new BigDecimal("12.50"), NumberUtils.convertStringToBigDecimal("12.50"));
		// Grouping commas and a single space are not numbers, so both give null.
		assertNull(NumberUtils.convertStringToBigDecimal("1,000"));
		assertNull(NumberUtils.convertStringToBigDecimal(" "));
		// The scale is kept in the text, so 12.50 keeps its trailing zero.
		assertEquals("12.50", NumberUtils.convertBigDecimalToString(new BigDecimal("12.50")));
		assertNull(NumberUtils.convertBigDecimalToString(null));
	}

	@Test
	public void longAndBigDecimalBothWays() {
		// Conversion to Long drops the fraction: 2.9 becomes 2, not 3.
		assertEquals(Long.valueOf(2L), NumberUtils.convertBigDecimalToLong(new BigDecimal("2.9")));
		assertEquals(new BigDecimal(5L), NumberUtils.convertLongToBigDecimal(5L));
		assertNull(NumberUtils.convertBigDecimalToLong(null));
		assertNull(NumberUtils.convertLongToBigDecimal(null));
	}

	@Test
	public void scaleWithAndWithoutRounding() {
		// Raising the scale pads with zeros: 1.2 at scale 2 gives "1.20".
		assertEquals("1.20", NumberUtils.convertBigDecimalToString(new BigDecimal("1.2"), 2));
		// digits would be lost without a rounding mode
		assertNull(NumberUtils.convertBigDecimalToString(new BigDecimal("1.25"), 1));
		// HALF_UP rounds 1.25 at scale 1 to 1.3, DOWN truncates to 1.2, and a null mode gives null
		// just as no mode does.
		assertEquals("1.3", NumberUtils.convertBigDecimalToString(new BigDecimal("1.25"), 1, RoundingMode.HALF_UP));
		assertEquals("1.2", NumberUtils.convertBigDecimalToString(new BigDecimal("1.25"), 1, RoundingMode.DOWN));
		assertNull(NumberUtils.convertBigDecimalToString(new BigDecimal("1.25"), 1, null));
		assertNull(NumberUtils.convertBigDecimalToString(null, 1));
	}

	@Test
	public void stripsTrailingZeros() {
		BigDecimal three = NumberUtils.stripZeroDecimalEnd(new BigDecimal("3.00"));
		assertEquals("3", three.toString());
		assertEquals("10.5", NumberUtils.stripZeroDecimalEnd(new BigDecimal("10.50")).toString());
		// Zeros before the decimal point stay: "100" is not turned into 1E+2, while a value
		// already written as 1E+2 keeps that form.
		assertEquals("100", NumberUtils.stripZeroDecimalEnd(new BigDecimal("100")).toString());
		assertEquals("1E+2", NumberUtils.stripZeroDecimalEnd(new BigDecimal("1E+2")).toString());
		assertNull(NumberUtils.stripZeroDecimalEnd(null));
	}

	@Test
	public void yyMMddToYearMonth() {
		// 010203 is 2001-02-03, so the month string is "200102"; an impossible month 13 gives
		// null.
		assertEquals("200102", NumberUtils.convertStringDateToStringMonthAndYear("010203"));
		assertNull(NumberUtils.convertStringDateToStringMonthAndYear("011301"));
	}
}
