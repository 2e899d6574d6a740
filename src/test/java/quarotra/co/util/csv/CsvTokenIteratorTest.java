/*
 * Checks CsvTokenIterator's splitting: quoted values keep doubled quotes as they are and may
 * contain the delimiter, empty fields before, between and after delimiters come out as empty
 * strings, a custom delimiter uses only its first character, and bad quoting or reading past the
 * end throws NoSuchElementException. QuatedElement is checked on its own for the content and the
 * start and end positions of one quoted value.
 */
package quarotra.co.util.csv;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class CsvTokenIteratorTest {

	/**
	 * Drains the iterator into a list so whole token sequences can be compared at once.
	 */
	private static List<Object> tokens(CsvTokenIterator it) {
		List<Object> list = new ArrayList<Object>();
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}

	@Test
	public void splitsQuotedAndPlainValues() {
		// doubled quotes stay as they are; the delimiter inside quotes is part of the value
		assertEquals(Arrays.asList("a\"\"b", "x,y", "c"), tokens(new CsvTokenIterator("\"a\"\"b\",\"x,y\",c")));
	}

	@Test
	public void quotedElementEndsAtTheClosingQuote() {
		// Index 2 is the opening quote in a,"b""c",d; the content leaves out the outer quotes, and
		// endsAt 7 is the index of the closing quote.
		QuatedElement el = new QuatedElement(new StringBuffer("a,\"b\"\"c\",d"), 2);
		assertEquals("b\"\"c", el.getContent());
		assertEquals(2, el.startsAt());
		assertEquals(7, el.endsAt());
	}

	@Test
	public void emptyAndTrailingValues() {
		assertEquals(Arrays.asList("a", "", "b"), tokens(new CsvTokenIterator("a,,b")));
		assertEquals(Arrays.asList("", "x"), tokens(new CsvTokenIterator(",x")));
		// A trailing delimiter gives a final empty token, also after a quoted value.
		assertEquals(Arrays.asList("A", ""), tokens(new CsvTokenIterator("A,")));
		assertEquals(Arrays.asList("q", ""), tokens(new CsvTokenIterator("\"q\",")));
		// An empty string gives no tokens at all, not a single empty one.
		assertFalse(new CsvTokenIterator("").hasNext());
	}

	@Test
	public void otherDelimiterUsesFirstCharacterOnly() {
		assertEquals(Arrays.asList("a,b", "c"), tokens(new CsvTokenIterator("a,b;c", ";-")));
		// A null delimiter falls back to the comma.
		assertEquals(Arrays.asList("a", "b"), tokens(new CsvTokenIterator("a,b", null)));
	}

	@Test
	public void badQuotesAndExhaustionThrow() {
		CsvTokenIterator unclosed = new CsvTokenIterator("a,\"bc");
		// The first token still reads fine; the error comes only when the unclosed quote is
		// reached.
		assertEquals("a", unclosed.next());
		try {
			unclosed.next();
			fail("unclosed quote");
		} catch (NoSuchElementException e) {
			assertTrue(e.getMessage().contains("not closed"));
		}
		try {
			// Text after a closing quote but before the delimiter is rejected.
			new CsvTokenIterator("\"a\"b,c").next();
			fail("quote inside a value");
		} catch (NoSuchElementException e) {
			assertTrue(e.getMessage().contains("Illegal"));
		}
		CsvTokenIterator one = new CsvTokenIterator("a");
		one.next();
		try {
			one.next();
			fail("no more elements");
		} catch (NoSuchElementException e) {
			// expected
		}
	}
}
