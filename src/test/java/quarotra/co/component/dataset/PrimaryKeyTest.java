/*
 * Checks PrimaryKey equality: column names compare without regard to case but in order, the number
 * of columns must agree, a non-key object is never equal, and equal keys also hash alike.
 */
package quarotra.co.component.dataset;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class PrimaryKeyTest {

	@Test
	public void equalsIgnoresCaseButNotOrder() {
		PrimaryKey key = new PrimaryKey(new String[] { "ID", "NAME" });
		assertTrue(key.equals(new PrimaryKey(new String[] { "id", "Name" })));
		// The same names in another order make a different key.
		assertFalse(key.equals(new PrimaryKey(new String[] { "NAME", "ID" })));
		assertFalse(key.equals(new PrimaryKey(new String[] { "ID", "NAME", "X" })));
		assertFalse(key.equals(new PrimaryKey("ID")));
		assertFalse(key.equals("ID"));
		assertTrue(new PrimaryKey("ID").equals(new PrimaryKey("id")));
		// equal keys find each other in a hash set
		assertTrue(new HashSet<PrimaryKey>(Arrays.asList(key)).contains(new PrimaryKey(new String[] { "id", "Name" })));
	}
}
