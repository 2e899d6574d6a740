/*
 * Tests StringUtils null checks and null replacements, where "half space" means exactly one space
 * character.
 */
package quarotra.co.util.string;

import static org.junit.Assert.*;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void checks() {
		assertTrue(StringUtils.isNullOrHalfSpace(null));
		assertTrue(StringUtils.isNullOrHalfSpace(" "));
		// Only one space counts: two spaces and the empty string do not.
		assertFalse(StringUtils.isNullOrHalfSpace("  "));
		assertFalse(StringUtils.isNullOrHalfSpace(""));
		assertTrue(StringUtils.isNullOrZero(null));
		assertTrue(StringUtils.isNullOrZero("0"));
		// Zero is matched as the exact text "0", not by value, so "00" fails.
		assertFalse(StringUtils.isNullOrZero("00"));
		assertTrue(StringUtils.isNullOrY(null));
		assertTrue(StringUtils.isNullOrY("Y"));
		// Y is matched in either case.
		assertTrue(StringUtils.isNullOrY("y"));
		assertFalse(StringUtils.isNullOrY("N"));
	}

	@Test
	public void conversions() {
		assertEquals(" ", StringUtils.convertNullToHalfSpace(null));
		assertEquals("a", StringUtils.convertNullToHalfSpace("a"));
		assertEquals("", StringUtils.convertNullToEmpty(null));
		// Only null is replaced; a space comes back as it is.
		assertEquals(" ", StringUtils.convertNullToEmpty(" "));
	}
}
