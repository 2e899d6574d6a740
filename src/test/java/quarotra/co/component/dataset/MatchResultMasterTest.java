/*
 * Checks that MatchResultMaster iterates its own copy of the list it is given, that remove drops
 * the last returned result from its size, and that next past the end returns null.
 */
package quarotra.co.component.dataset;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MatchResultMasterTest {

	@Test
	public void iteratesACopyAndCountsRemovals() {
		List<MatchResult<String, String>> list = new ArrayList<MatchResult<String, String>>();
		list.add(new MatchResultImpl<String, String>("L", "R"));
		// A null right side gives a result whose left exists but which did not match.
		list.add(new MatchResultImpl<String, String>("L2", null));
		MatchResultMaster<String, String> master = new MatchResultMaster<String, String>(list);
		// Clearing the caller's list after construction leaves the master's size at 2, so the
		// master holds a separate copy.
		list.clear();
		assertEquals(2, master.size());

		MatchResult<String, String> first = master.next();
		assertTrue(first.matched());
		master.remove();
		assertEquals(1, master.size());
		MatchResult<String, String> second = master.next();
		assertTrue(second.leftExists());
		assertFalse(second.matched());
		assertFalse(master.hasNext());
		// exhausted: null, not NoSuchElementException
		assertNull(master.next());
	}
}
