/*
 * Checks that each CacheManager enum key and its name string address the same static entry, and
 * that a null value still counts as present until it is removed.
 */
package quarotra.co.util;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class CacheManagerTest {

	/**
	 * The cache is static, so the entry is removed after each test to keep it from carrying into
	 * others.
	 */
	@After
	public void tearDown() {
		CacheManager.remove(CacheManager.Key.PROGRAM_CONTEXT.name());
	}

	@Test
	public void stringAndEnumKeysReachTheSameEntry() {
		Object value = new Object();
		CacheManager.set(CacheManager.Key.PROGRAM_CONTEXT, value);
		assertSame(value, CacheManager.get("PROGRAM_CONTEXT"));
		assertTrue(CacheManager.containsKey("PROGRAM_CONTEXT"));

		CacheManager.set("PROGRAM_CONTEXT", "other");
		assertEquals("other", CacheManager.get(CacheManager.Key.PROGRAM_CONTEXT));

		// a null value is still an entry
		CacheManager.set(CacheManager.Key.PROGRAM_CONTEXT, null);
		assertTrue(CacheManager.containsKey("PROGRAM_CONTEXT"));
		CacheManager.remove("PROGRAM_CONTEXT");
		assertFalse(CacheManager.containsKey("PROGRAM_CONTEXT"));
		// After removal get returns null, the same as for a stored null; only containsKey tells
		// the two apart.
		assertNull(CacheManager.get(CacheManager.Key.PROGRAM_CONTEXT));
	}
}
