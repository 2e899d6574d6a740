/*
 * Integration tests of GenericDAC on the batch Spring context that BatchTestContext opens over an
 * H2 in-memory database. One context serves all tests and is closed afterwards. Before each test,
 * DAC_ITEM is emptied and refilled with rows C1 to C3, so every test starts from the same data.
 * Queries come from criteria factory beans, optionally with a replaced template. The tests cover
 * find, get, inquire, scroll and execute, optimistic locking on save and delete, executor
 * auto-commit intervals, statement closing, transcriber reuse and concurrent generation, and type
 * helpers.
 */
package quarotra.co.component.dac.jdbc;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import javassist.ClassPool;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.datasource.DelegatingDataSource;

import quarotra.co.component.Cursor;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.component.helper.BeanHelper;
import quarotra.co.component.helper.JdbcHelper;
import quarotra.co.component.helper.PreparedStatementHelper;
import quarotra.co.component.helper.ResultSetHelper;
import quarotra.co.component.transaction.Executor;
import quarotra.co.component.transaction.PreparedStatementExecutor;
import quarotra.co.dao.jdbc.GenericDAO;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;

/**
 * GenericDAC through the shipped batch wiring on the Oracle stand-in.
 */
public class GenericDACTest {

	/**
	 * Static because JUnit creates a new test instance per method while the context is opened once
	 * per class.
	 */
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
		// Deletes through the find criteria with its template replaced, so no separate delete
		// criteria is needed.
		dac.execute(criteria("findDacItemsCriteria", null, "DELETE FROM DAC_ITEM"));
		for (int i = 1; i <= 3; i++) {
			// Seeds C1 same qty 10, C2 same qty 20 and C3 other qty 30; each price is 1.50 and
			// rank equals i.
			DacItem item = new DacItem("C" + i, i == 3 ? "other" : "same", Integer.valueOf(i * 10));
			item.setPrice(new BigDecimal("1.50"));
			item.setCreated(Timestamp.valueOf("2024-01-0" + i + " 10:20:30"));
			item.setRankNo(i);
			// C1 keeps a null total, so the null-mapping check has a row to read.
			item.setTotal(i == 1 ? null : Long.valueOf(i * 100L));
			dac.save(item);
		}
	}

	/**
	 * Each call asks the factory for a new criteria, so setting its VO or template never changes
	 * the shared bean; a null template keeps the bean's own.
	 */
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
		// With qty 20 the criteria returns C2 and C3; with qty 0 it returns all three rows, C1
		// first.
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
		// A String return type turns the single CODE column into plain values.
		codes.setReturnType(String.class);
		assertEquals(Arrays.asList("C1", "C2", "C3"), dac.find(codes));
		Criteria maps = criteria("findDacItemsCriteria", new DacItem(null, null, 30), null);
		// With no return type, each row is a Map keyed by upper-case column names.
		maps.setReturnType(null);
		List<Map> rows = dac.find(maps);
		assertEquals(1, rows.size());
		assertEquals("other", rows.get(0).get("ITEM_NAME"));
	}

	@Test
	public void getInquireScrollAndExecute() {
		assertEquals("C3", ((DacItem) dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 30), null))).getCode());
		// get returns null when no row matches and throws IllegalArgumentException when several
		// rows match.
		assertNull(dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 99), null)));
		try {
			dac.get(criteria("findDacItemsCriteria", new DacItem(null, null, 0), null));
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// The replaced template reads the VO itself as $vo, here an Integer.
		Criteria count = criteria("findDacItemCodesCriteria", null, "select count(*) from DAC_ITEM where QTY >= $vo");
		count.setReturnType(Long.class);
		count.setVO(Integer.valueOf(99));
		assertEquals(Long.valueOf(0), dac.inquire(count));
		Criteria codes = criteria("findDacItemCodesCriteria", null, "select CODE from DAC_ITEM where QTY >= $vo order by CODE");
		codes.setReturnType(String.class);
		codes.setVO(Integer.valueOf(99));
		// inquire returns null for no row, the bare value for one row and a List for several rows.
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

		// execute returns the update count: the two rows named same.
		assertEquals(2, dac.execute(criteria("findDacItemsCriteria", null,
				"UPDATE DAC_ITEM SET QTY = QTY + 1 WHERE ITEM_NAME = 'same'")));
	}

	@Test
	public void saveDeleteFillAndFindSiblings() {
		// fill looks the row up by code C1 and returns a bean carrying the stored values.
		DacItem item = new DacItem("C1", null, null);
		item = (DacItem) dac.fill(item);
		assertEquals("same", item.getItemName());
		assertEquals(Long.valueOf(0), item.getVersion());

		item.setQty(Integer.valueOf(11));
		// A successful save raises the version from 0 to 1.
		dac.save(item);
		assertEquals(Long.valueOf(1), item.getVersion());
		assertEquals(Integer.valueOf(11), ((DacItem) dac.fill(item)).getQty());

		// A bean still at version 0 no longer matches the stored version 1, so save and delete
		// both throw OptimisticLockingFailureException.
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
		// After delete, fill finds no row and returns null.
		assertNull(dac.fill(item));
	}

	private static long count() {
		Criteria c = criteria("findDacItemCodesCriteria", null, "select count(*) from DAC_ITEM");
		c.setReturnType(Long.class);
		return ((Long) dac.inquire(c)).longValue();
	}

	/** Runs three inserts through one executor, then rolls back what is not committed. */
	private static long insertThreeAndRollback(int count, long millis) throws Exception {
		// Codes are built from the starting count, so repeated calls insert fresh codes.
		long before = count();
		DacItem item = new DacItem("X", "x", null);
		PreparedStatementExecutor executor = (PreparedStatementExecutor) dac.prepare(criteria("insertDacItemCriteria", item, null));
		executor.setAutoCommitIntervalCount(count);
		executor.setAutoCommitIntervalMillis(millis);
		for (int i = 0; i < 3; i++) {
			item.setCode("X" + before + i);
			assertEquals(1, executor.txExecute(item));
			// With millis 30, each insert waits 30 ms, so the second call finds the interval
			// passed and commits.
			Thread.sleep(millis);
		}
		// Rollback discards what is not yet committed. Example: with interval count 2, the second
		// insert commits two rows and the third is rolled back, giving 2.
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
		// The first insert succeeds and the second, with the same code, throws; the count is then
		// expected unchanged after close, so the first insert is rolled back as well.
		executor.txExecute(item);
		try {
			executor.txExecute(item);
			fail();
		} catch (RuntimeException duplicate) {
		}
		executor.close();
		assertEquals(before, count());
	}

	/** Two executors each count their own calls: neither reached its interval, so nothing is committed. */
	@Test
	public void autoCommitCountsEachExecutorApart() throws Exception {
		DacItem item = new DacItem("Y", "y", null);
		PreparedStatementExecutor a = (PreparedStatementExecutor) dac.prepare(criteria("insertDacItemCriteria", item, null));
		PreparedStatementExecutor b = (PreparedStatementExecutor) dac.prepare(criteria("insertDacItemCriteria", item, null));
		a.commit();
		long before = count();
		a.setAutoCommitIntervalCount(2);
		b.setAutoCommitIntervalCount(2);
		item.setCode("Y1");
		a.txExecute(item);
		item.setCode("Y2");
		b.txExecute(item);
		a.getConnection().rollback();
		a.close();
		b.close();
		assertEquals(before, count());
	}

	/** Every statement that the DAC's calls open is closed again, with rows or without. */
	@Test
	public void everyCallClosesItsStatements() throws Exception {
		final List<Statement> opened = new ArrayList<Statement>();
		GenericDAO dao = new GenericDAO();
		// Wraps the context's DataSource so that every Statement a connection returns is recorded
		// for the closed check.
		dao.setDataSource(new DelegatingDataSource((DataSource) context.getBean("dataSource")) {
			public Connection getConnection() throws SQLException {
				final Connection c = super.getConnection();
				return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
						new InvocationHandler() {
							public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
								// Each call is delegated to the real connection, and only results
								// that are Statements are kept.
								Object r = m.invoke(c, args);
								if (r instanceof Statement) {
									opened.add((Statement) r);
								}
								return r;
							}
						});
			}
		});
		// A separate DAC on the spying DAO that uses the context as its bean factory.
		GenericDAC spied = new GenericDAC();
		spied.setDao(dao);
		spied.setBeanFactory(context);
		// This find matches no row, which covers the empty path.
		spied.find(criteria("findDacItemsCriteria", new DacItem(null, null, 99), null));
		spied.get(criteria("findDacItemsCriteria", new DacItem(null, null, 30), null));
		spied.execute(criteria("findDacItemsCriteria", null, "UPDATE DAC_ITEM SET QTY = QTY"));
		DacItem item = (DacItem) spied.fill(new DacItem("C1", null, null));
		spied.findSiblings(item);
		spied.save(item);
		spied.delete(item);
		// Seven calls, one statement each, and each must be closed.
		assertEquals(7, opened.size());
		for (Statement st : opened) {
			assertTrue(st.isClosed());
		}
	}

	/** The same query, or the same columns, reuse the transcriber generated first. */
	@Test
	public void transcribersAreReused() throws Exception {
		DacItem item = new DacItem("X", "x", null);
		Executor first = dac.prepare(criteria("insertDacItemCriteria", item, null));
		Executor second = dac.prepare(criteria("insertDacItemCriteria", item, null));
		// Compares generated classes: the second prepare of the same query reuses the first one's
		// class.
		assertSame(((PreparedStatementExecutor) first).getTranscriber().getClass(),
				((PreparedStatementExecutor) second).getTranscriber().getClass());
		first.close();
		second.close();

		GenericDAO dao = (GenericDAO) context.getBean("dao");
		ResultSet a = dao.executeQuery("select CODE, QTY from DAC_ITEM");
		ResultSet b = dao.executeQuery("select CODE, QTY from DAC_ITEM");
		assertSame(ResultSetHelper.getTranscriber(new DacItem(), a).getClass(),
				ResultSetHelper.getTranscriber(new DacItem(), b).getClass());
		assertSame(ResultSetHelper.getTranscriber(DacItem.class, a, "dynamic", true).getClass(),
				ResultSetHelper.getTranscriber(DacItem.class, b, "dynamic", true).getClass());
		// Closing each statement also closes the result set opened on it.
		a.getStatement().close();
		b.getStatement().close();
	}

	/** Threads that generate transcribers at once, for rows and for parameters, each get a working one. */
	@Test
	public void threadsGenerateTranscribersAtOnce() throws Exception {
		// With 8 parties and 16 threads, two groups of eight start generating together.
		final CyclicBarrier start = new CyclicBarrier(8);
		final AtomicInteger right = new AtomicInteger();
		Thread[] threads = new Thread[16];
		for (int i = 0; i < threads.length; i++) {
			final int n = i;
			threads[i] = new Thread() {
				public void run() {
					try {
						// Each thread opens its result set and prepared statement before waiting,
						// so only transcriber generation overlaps.
						ResultSet rs = ((GenericDAO) context.getBean("dao")).executeQuery("select * from DAC_ITEM where CODE = 'C2'");
						PreparedStatement ps = ((DataSource) context.getBean("dataSource")).getConnection().prepareStatement("select ? from DUAL");
						rs.next();
						start.await();
						boolean ok;
						// Even threads map a row and odd threads bind a parameter. Row names use n
						// % 4, so threads 0, 4, 8 and 12 request one name and threads 2, 6, 10 and
						// 14 request another, all at once; parameter names use n and are all
						// distinct.
						if (n % 2 == 0) {
							DacItem row = new DacItem();
							ResultSetHelper.getTranscriber("quarotra.co.component.core.Transcriber$$threads" + n % 4, DacItem.class, rs).transcribe(row, rs);
							ok = "same".equals(row.getItemName());
						} else {
							PreparedStatementHelper.createTranscriber("quarotra.co.component.core.Transcriber$$threads" + n, "select :code from DUAL", DacItem.class)
									.transcribe(ps, new DacItem("C2", null, null));
							ResultSet bound = ps.executeQuery();
							// The bound parameter comes back as the selected value C2.
							ok = bound.next() && "C2".equals(bound.getString(1));
						}
						rs.getStatement().close();
						ps.close();
						// A thread that throws or reads a wrong value is not counted, so the final
						// assertion fails.
						if (ok) {
							right.incrementAndGet();
						}
					} catch (Exception e) {
					}
				}
			};
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		assertEquals(threads.length, right.get());
	}

	/** A Double or Float of a Map is bound as its decimal value. */
	@Test
	public void mapNumbersBindAsTheirDecimal() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("d", Double.valueOf(0.1));
		values.put("f", Float.valueOf(0.1f));
		// Both comparisons hold only if each value arrives as the decimal 0.1, so all three rows
		// are updated.
		Executor executor = dac.prepare(criteria("findDacItemsCriteria", values,
				"UPDATE DAC_ITEM SET QTY = QTY WHERE :d = 0.1 AND :f = 0.1"));
		assertEquals(3, executor.txExecute(values));
		executor.close();
	}

	/** A subclass takes its type's SQL type and a supertype none; primitive parameters resolve. */
	@Test
	public void helpersResolveTypes() throws Exception {
		assertEquals(Types.TIMESTAMP, JdbcHelper.class2SqlType(java.sql.Date.class));
		try {
			JdbcHelper.class2SqlType(Object.class);
			fail();
		} catch (RuntimeException expected) {
		}
		// The javassist method for setRankNo, which takes a primitive int, must resolve to the
		// reflective Method taking int.class.
		assertEquals(DacItem.class.getMethod("setRankNo", int.class), BeanHelper.ctMethod2Method(DacItem.class,
				ClassPool.getDefault().get(DacItem.class.getName()).getDeclaredMethod("setRankNo")));
	}
}
