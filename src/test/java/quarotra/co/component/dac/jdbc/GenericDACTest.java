package quarotra.co.component.dac.jdbc;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import quarotra.co.component.Cursor;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.component.transaction.PreparedStatementExecutor;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;

/**
 * GenericDAC through the shipped batch wiring on the Oracle stand-in.
 */
public class GenericDACTest {

	private static ClassPathXmlApplicationContext context;
	private static GenericDAC dac;

	@BeforeClass
	public static void open() {
		context = BatchTestContext.open("GenericDACTest");
		dac = (GenericDAC) context.getBean("dac");
	}

	@AfterClass
	public static void close() {
		BatchTestContext.close(context);
	}

	@Before
	public void rows() {
		dac.execute(criteria("findDacItemsCriteria", null, "DELETE FROM DAC_ITEM"));
		for (int i = 1; i <= 3; i++) {
			DacItem item = new DacItem("C" + i, i == 3 ? "other" : "same", Integer.valueOf(i * 10));
			item.setPrice(new BigDecimal("1.50"));
			item.setCreated(Timestamp.valueOf("2024-01-0" + i + " 10:20:30"));
			item.setRankNo(i);
			item.setTotal(i == 1 ? null : Long.valueOf(i * 100L));
			dac.save(item);
		}
	}

	static Criteria criteria(String name, Object vo, String template) {
		Criteria c = ((CriteriaFactory) context.getBean(name)).createCriteria();
		c.setVO(vo);
		if (template != null) {
			c.setTemplate(template);
		}
		return c;
	}

	@Test
	public void findMapsRowsToBeansValuesOrMapsWithPaging() {
		List<DacItem> items = dac.find(criteria("findDacItemsCriteria", new DacItem(null, null, 20), null));
		assertEquals(2, items.size());
		DacItem c2 = items.get(0);
		assertEquals("C2", c2.getCode());
		assertEquals("same", c2.getItemName());
		assertEquals(Integer.valueOf(20), c2.getQty());
		assertEquals(new BigDecimal("1.50"), c2.getPrice());
		assertEquals(Timestamp.valueOf("2024-01-02 10:20:30"), c2.getCreated());
		assertEquals(2, c2.getRankNo());
		assertEquals(Long.valueOf(200), c2.getTotal());
		assertEquals(Long.valueOf(0), c2.getVersion());

		// SQL NULL gives null for a wrapper type
		Criteria all = criteria("findDacItemsCriteria", new DacItem(null, null, 0), null);
		assertNull(((DacItem) dac.find(all).get(0)).getTotal());

		// paging: firstResult counts from 0
		all.setFirstResult(1);
		all.setMaxResults(1);
		List page = dac.find(all);
		assertEquals(1, page.size());
		assertEquals("C2", ((DacItem) page.get(0)).getCode());

		// a compliant return type gives single values; no return type gives maps
		Criteria codes = criteria("findDacItemCodesCriteria", null, null);
		codes.setReturnType(String.class);
		assertEquals(Arrays.asList("C1", "C2", "C3"), dac.find(codes));
		Criteria maps = criteria("findDacItemsCriteria", new DacItem(null, null, 30), null);
		maps.setReturnType(null);
		List<Map> rows = dac.find(maps);
		assertEquals(1, rows.size());
		assertEquals("other", rows.get(0).get("ITEM_NAME"));
	}

	@Test
	public void getInquireScrollAndExecute() {
		assertEquals("C3", ((DacItem) dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 30), null))).getCode());
		assertNull(dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 99), null)));
		try {
			dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 0), null));
			fail();
		} catch (IllegalArgumentException expected) {
		}

		Criteria count = criteria("findDacItemCodesCriteria", null, "select count(*) from DAC_ITEM where QTY >= $vo");
		count.setReturnType(Long.class);
		count.setVO(Integer.valueOf(99));
		assertEquals(Long.valueOf(0), dac.inquire(count));
		Criteria codes = criteria("findDacItemCodesCriteria", null, "select CODE from DAC_ITEM where QTY >= $vo order by CODE");
		codes.setReturnType(String.class);
		codes.setVO(Integer.valueOf(99));
		assertNull(dac.inquire(codes));
		codes.setVO(Integer.valueOf(30));
		assertEquals("C3", dac.inquire(codes));
		codes.setVO(Integer.valueOf(20));
		assertEquals(Arrays.asList("C2", "C3"), dac.inquire(codes));

		Cursor cursor = dac.scroll(criteria("findDacItemsCriteria", new DacItem(null, null, 0), null));
		StringBuilder seen = new StringBuilder();
		while (cursor.hasNext()) {
			DacItem item = (DacItem) cursor.next();
			seen.append(item.getCode()).append(item.getQty());
		}
		cursor.close();
		assertEquals("C110C220C330", seen.toString());

		assertEquals(2, dac.execute(criteria("findDacItemsCriteria", null,
				"UPDATE DAC_ITEM SET QTY = QTY + 1 WHERE ITEM_NAME = 'same'")));
	}

	@Test
	public void saveDeleteFillAndFindSiblings() {
		DacItem item = new DacItem("C1", null, null);
		item = (DacItem) dac.fill(item);
		assertEquals("same", item.getItemName());
		assertEquals(Long.valueOf(0), item.getVersion());

		item.setQty(Integer.valueOf(11));
		dac.save(item);
		assertEquals(Long.valueOf(1), item.getVersion());
		assertEquals(Integer.valueOf(11), ((DacItem) dac.fill(item)).getQty());

		DacItem stale = new DacItem("C1", "stale", null);
		stale.setVersion(Long.valueOf(0));
		try {
			dac.save(stale);
			fail();
		} catch (OptimisticLockingFailureException expected) {
		}
		try {
			dac.delete(stale);
			fail();
		} catch (OptimisticLockingFailureException expected) {
		}

		List<DacItem> siblings = dac.findSiblings(item);
		assertEquals(2, siblings.size());
		assertEquals("C2", siblings.get(1).getCode());

		dac.delete(item);
		assertNull(dac.fill(item));
	}

	private static long count() {
		Criteria c = criteria("findDacItemCodesCriteria", null, "select count(*) from DAC_ITEM");
		c.setReturnType(Long.class);
		return ((Long) dac.inquire(c)).longValue();
	}

	/** Runs three inserts through one executor, then rolls back what is not committed. */
	private static long insertThreeAndRollback(int count, long millis) throws Exception {
		long before = count();
		DacItem item = new DacItem("X", "x", null);
		PreparedStatementExecutor executor = (PreparedStatementExecutor) dac.prepare(criteria("insertDacItemCriteria", item, null));
		executor.setAutoCommitIntervalCount(count);
		executor.setAutoCommitIntervalMillis(millis);
		for (int i = 0; i < 3; i++) {
			item.setCode("X" + before + i);
			assertEquals(1, executor.txExecute(item));
			Thread.sleep(millis);
		}
		executor.getConnection().rollback();
		executor.close();
		return count() - before;
	}

	@Test
	public void prepareCommitsByCountOrTimeAndRollsBackOnFailure() throws Exception {
		// every second call commits, again after a close
		assertEquals(2, insertThreeAndRollback(2, 0));
		assertEquals(2, insertThreeAndRollback(2, 0));
		// the first call starts the timer, the second commits once the interval passed
		assertEquals(2, insertThreeAndRollback(0, 30));

		DacItem item = new DacItem("D1", "d", null);
		PreparedStatementExecutor executor = (PreparedStatementExecutor) dac.prepare(criteria("insertDacItemCriteria", item, null));
		long before = count();
		executor.txExecute(item);
		try {
			executor.txExecute(item);
			fail();
		} catch (RuntimeException duplicate) {
		}
		executor.close();
		assertEquals(before, count());
	}
}
