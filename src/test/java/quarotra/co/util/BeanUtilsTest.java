/*
 * Checks the two copy helpers of BeanUtils: copyProperties fills a DacItem from a map and converts
 * values to the target property types, while copySameTypeProperties copies every property of one
 * DacItem onto another, nulls included.
 */
package quarotra.co.util;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import quarotra.co.component.dac.jdbc.DacItem;

public class BeanUtilsTest {

	@Test
	public void copyPropertiesConvertsFromAnotherType() {
		Map<String, Object> src = new HashMap<String, Object>();
		src.put("itemName", "name");
		// The string "12" must arrive in qty as Integer 12.
		src.put("qty", "12");
		DacItem dest = new DacItem();
		// The destination comes first, the source second.
		BeanUtils.copyProperties(dest, src);
		assertEquals("name", dest.getItemName());
		assertEquals(Integer.valueOf(12), dest.getQty());
	}

	@Test
	public void copySameTypePropertiesCopiesEveryProperty() {
		DacItem src = new DacItem("A", "item name", Integer.valueOf(3));
		src.setPrice(new BigDecimal("9.99"));
		src.setCreated(new Date(0));
		src.setRankNo(7);
		src.setTotal(null);
		src.setVersion(Long.valueOf(4));
		DacItem dest = new DacItem();
		// dest starts with a non-null total, so the assertion below shows that a null source value
		// overwrites it rather than being skipped.
		dest.setTotal(Long.valueOf(1));
		BeanUtils.copySameTypeProperties(dest, src);
		assertEquals("A", dest.getCode());
		assertEquals("item name", dest.getItemName());
		assertEquals(Integer.valueOf(3), dest.getQty());
		assertEquals(new BigDecimal("9.99"), dest.getPrice());
		assertEquals(new Date(0), dest.getCreated());
		assertEquals(7, dest.getRankNo());
		assertNull(dest.getTotal());
		assertEquals(Long.valueOf(4), dest.getVersion());
	}
}
