/*
 * Tests MappedLineIterator, which reads delimited text from a stream, takes the first line as
 * header names and returns each later line as a map keyed by those names. The tests cover quoted
 * fields, a custom delimiter with trimming, and the failures for an empty stream or a row with
 * more fields than headers.
 */
package quarotra.co.util.csv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.Test;

public class MappedLineIteratorTest {

	private static InputStream in(String s) {
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void mapsEachRowByHeader() {
		// The quoted field "x,y" keeps its comma inside one value, and the line after the blank
		// one is never reached.
		MappedLineIterator it = new MappedLineIterator(in("ID,NAME\n1,\"x,y\"\n2,b\n\nignored,row\n"));
		assertTrue(it.hasNext());
		// A second hasNext before next must not skip a line, so row 1 still comes back first.
		assertTrue(it.hasNext());
		Map row = (Map) it.next();
		assertEquals("1", row.get("ID"));
		assertEquals("x,y", row.get("NAME"));
		assertEquals("b", ((Map) it.next()).get("NAME"));
		// an empty line ends the data
		assertFalse(it.hasNext());
		try {
			it.next();
			fail("EOF");
		} catch (NoSuchElementException e) {
			// expected
		}
	}

	@Test
	public void trimAndDelimiter() {
		// The extra arguments set ";" as delimiter and turn trimming on, so " a b " becomes "a b"
		// and the inner space stays.
		Map row = (Map) new MappedLineIterator(in(" ID ; NAME \n 1 ; a b "), ";", true).next();
		assertEquals("1", row.get("ID"));
		assertEquals("a b", row.get("NAME"));
		// Without the trim flag, spaces stay in both the header key and the value.
		Map raw = (Map) new MappedLineIterator(in(" ID \n 1 ")).next();
		assertEquals(" 1 ", raw.get(" ID "));
	}

	@Test
	public void emptyStreamAndLongRowFail() {
		try {
			new MappedLineIterator(in(""));
			fail("empty");
		} catch (RuntimeException e) {
			assertEquals("empty file.", e.getMessage());
		}
		// Three values against two headers makes next throw rather than drop the extra value.
		MappedLineIterator it = new MappedLineIterator(in("A,B\n1,2,3\n"));
		try {
			it.next();
			fail("row longer than the header");
		} catch (IndexOutOfBoundsException e) {
			// expected
		}
		// a shorter row leaves the remaining headers out
		Map shortRow = (Map) new MappedLineIterator(in("A,B\n1\n")).next();
		assertEquals(1, shortRow.size());
	}
}
