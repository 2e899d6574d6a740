/*
 * Checks BeanWrapperMap lookup order: an entry put into the map wins over the bean property of the
 * same name, a null entry falls back to the bean, and containsKey is true for entries and for the
 * bean's properties.
 */
package quarotra.co.util;

import static org.junit.Assert.*;

import org.junit.Test;

import quarotra.co.util.beans.TransferInfo;

public class BeanWrapperMapTest {

	@Test
	public void mapEntriesComeBeforeBeanProperties() {
		TransferInfo info = new TransferInfo();
		info.setUserId("U1");
		BeanWrapperMap map = new BeanWrapperMap(info);
		assertEquals("U1", map.get("userId"));
		map.put("userId", "MAPPED");
		assertEquals("MAPPED", map.get("userId"));
		// a null entry falls through to the bean
		map.put("userId", null);
		assertEquals("U1", map.get("userId"));
		assertNull(map.get("noSuchProperty"));
		assertSame(info, map.getBean());
	}

	@Test
	public void containsKeyForEntriesAndProperties() {
		BeanWrapperMap map = new BeanWrapperMap(new TransferInfo());
		map.put("extra", 1);
		assertTrue(map.containsKey("extra"));
		assertTrue(map.containsKey("productId"));
		assertFalse(map.containsKey("noSuchProperty"));
		// A non-string key is not found.
		assertFalse(map.containsKey(Integer.valueOf(1)));
		// size counts only entries put into the map, not bean properties.
		assertEquals(1, map.size());

		// Without a bean no property names resolve, not even class.
		BeanWrapperMap noBean = new BeanWrapperMap();
		assertFalse(noBean.containsKey("class"));
		assertNull(noBean.get("class"));
	}
}
