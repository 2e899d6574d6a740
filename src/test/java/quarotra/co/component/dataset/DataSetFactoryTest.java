package quarotra.co.component.dataset;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.DeleteDbFiles;
import org.junit.Test;

import quarotra.co.component.dataset.aspect.H2ServerAspect;

/**
 * The three kinds of DataSet through DataSetFactory, each on a bean table (primary key cd) and a Map
 * table (keys cd00001, ke00001, hi00001; primary key cd00001 + ke00001).
 */
public class DataSetFactoryTest {

	/**
	 * D1 and D2 fall on consecutive days and are compared through getTime.
	 */
	private static final Date D1 = date("20200131");
	private static final Date D2 = date("20200201");

	@Test
	public void inMemory() {
		DataSet ds = DataSetFactory.getDataSet("dsInMemory", DataSet.Type.IN_MEMORY);
		assertEquals(DataSet.Type.IN_MEMORY, ds.getType());
		runJobs(ds);
		// compute on a Map key that is also a letter of the function's name; an average with a
		// fraction where the default locale writes a decimal comma
		DataTable<Map> letters = ds.createDataTable("DS_U", Map.class);
		letters.load(Arrays.asList(Collections.singletonMap("u", 5), Collections.singletonMap("u", 6)));
		// 5 + 6 = 11. equals checks scale here, so the result must be exactly 11.
		assertEquals(new BigDecimal(11), letters.compute("sum(u)", null));
		Locale saved = Locale.getDefault();
		// GERMANY writes the average as 5,5, yet the result must still be 5.5. The saved locale is
		// restored in finally.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(new BigDecimal("5.5"), letters.compute("avg(u)", null));
		} finally {
			Locale.setDefault(saved);
		}
		ds.close();
	}

	@Test
	public void cached() throws Exception {
		// nanoTime makes the job's database unique, so files left by earlier runs cannot
		// interfere.
		String jobId = "dsCached" + System.nanoTime();
		try {
			DataSet ds = DataSetFactory.getDataSet(jobId);
			assertEquals(DataSet.Type.CACHED, ds.getType());
			runJobs(ds);
			assertRestored(jobId);
		} finally {
			// The job's files are deleted even when an assertion fails.
			dropDatabase(jobId);
		}
	}

	/**
	 * The same with H2ServerAspect's TCP server: the connections go through tcp://localhost. Another
	 * job's data set, open at the same time, shares the server; the last close stops it.
	 */
	@Test
	public void cachedWithServer() throws Exception {
		String jobId = "dsServer" + System.nanoTime();
		String otherJobId = "dsOther" + System.nanoTime();
		// Turned off and stopped in finally, or later tests would run through the server.
		H2ServerAspect.aspectOf().setStartServer(true);
		try {
			DataSet ds = DataSetFactory.getDataSet(jobId, DataSet.Type.CACHED);
			assertTrue(H2ServerAspect.isServerRunning());
			DataSet other = DataSetFactory.getDataSet(otherJobId, DataSet.Type.CACHED);
			runJobs(ds);
			// Each job has its own database, so the other job finds no DS_ITEM.
			assertNull("the tables are in the job's own database", other.restoreDataTable("DS_ITEM", null));
			other.close();
			// The server is still running because ds is open.
			assertTrue(H2ServerAspect.isServerRunning());
			DataTable<DataSetItem> items = ds.getDataTable("DS_ITEM");
			try {
				// Key e1 appears twice and breaks the primary key on cd, so the whole load fails
				// and none of it stays.
				items.load(Arrays.asList(new DataSetItem("e1", "v", 50, D1), new DataSetItem("e1", "v", 50, D1)));
				fail("a key twice");
			} catch (RuntimeException expected) {
			}
			assertNull("a failed load is rolled back", items.get("cd = 'e1'"));
			assertRestored(jobId);
			ds.close();
			assertFalse("the last close stops the server", H2ServerAspect.isServerRunning());
		} finally {
			H2ServerAspect.aspectOf().setStartServer(false);
			H2ServerAspect.aspectOf().stopServer(null);
			dropDatabase(jobId);
			dropDatabase(otherJobId);
		}
	}

	@Test
	public void persisted() throws Exception {
		PersistedJobConnectionFactory factory = new PersistedJobConnectionFactory();
		DataSource saved = factory.getDataSource();
		JdbcDataSource h2 = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database until the SHUTDOWN in finally.
		h2.setURL("jdbc:h2:mem:dsPersisted" + System.nanoTime()
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		factory.setDataSource(h2);
		try {
			DataSet ds = DataSetFactory.getDataSet("dsPersisted", DataSet.Type.PERSISTENT);
			assertEquals(DataSet.Type.PERSISTENT, ds.getType());
			runJobs(ds);
			ds.close();
			// Closing a persistent data set drops its DS_ tables but keeps the catalog. The
			// underscore is escaped so LIKE matches it literally.
			assertEquals(0, count(h2, "SELECT COUNT(*) FROM USER_TABLES WHERE TABLE_NAME LIKE 'DS\\_%' AND TABLE_NAME <> 'DS_DATATBL_CATALOG'"));
		} finally {
			h2.getConnection().createStatement().execute("SHUTDOWN");
			// Puts back the data source taken at the start.
			factory.setDataSource(saved);
		}
	}

	/**
	 * A second CachedDataSet of the job restores the tables that the first left, rows intact.
	 */
	private void assertRestored(String jobId) {
		// A second data set of the same job, opened after runJobs left its tables.
		DataSet ds = DataSetFactory.getDataSet(jobId, DataSet.Type.CACHED);
		DataTable<DataSetItem> items = ds.restoreDataTable("DS_ITEM", null);
		assertEquals(DataSetItem.class, items.getEntityClass());
		// runJobs removed d1, so three codes remain.
		assertEquals(Arrays.asList("a1", "b1", "c1"), cds(items.find(null, "cd asc")));
		assertEquals("y", items.get(new ColumnValue[] { new ColumnValueImpl("cd", "b1") }).getNm());
		// Changes made after a restore are saved as usual.
		items.save(new DataSetItem("b1", "y2", 20, D2));
		assertEquals("y2", items.get("cd = 'b1'").getNm());
		DataTable<Map> rows = ds.restoreDataTable("DS_ROW", Map.class);
		// The ke values 1, 2, 3 and 4 sum to 10.
		assertEquals(new BigDecimal(10), rows.compute("sum(ke00001)", null));
		// the restored columns are CD00001...: get and fill find them by a key name in either case
		assertEquals(D2.getTime(), ((Date) value(rows.get(new ColumnValue[] { new ColumnValueImpl("cd00001", "a1"),
				new ColumnValueImpl("KE00001", new BigDecimal(2)) }), "hi00001")).getTime());
		assertTrue(rows.fill(row("b1", 3, null)));
		Map returned = rows.get("ke00001 = 4");
		// HI00001 is cleared in a returned row, and fill sets it back from the table to c1's D1.
		returned.put("HI00001", null);
		assertTrue(rows.fill(returned));
		assertEquals(D1.getTime(), ((Date) returned.get("HI00001")).getTime());
		// runJobs dropped DS_ITEM2, so it cannot be restored.
		assertNull(ds.restoreDataTable("DS_ITEM2", DataSetItem.class));
		ds.close();
		DataSet reopened = DataSetFactory.getDataSet(jobId, DataSet.Type.CACHED);
		// After the second data set closes, a third one finds no tables to restore.
		assertNull(reopened.restoreDataTable("DS_ITEM", null));
		reopened.close();
	}

	/**
	 * The jobs of a data set, the same for every kind. Leaves DS_ITEM and DS_ROW in the data set.
	 */
	private void runJobs(DataSet ds) throws RuntimeException {
		// The primary key cd lets save update by key and lets get and fill look a row up by cd.
		DataTable<DataSetItem> items = ds.createDataTable("DS_ITEM", DataSetItem.class, new PrimaryKey("cd"));
		items.load(Arrays.asList(new DataSetItem("a1", "x", 10, D1), new DataSetItem("b1", "y", 20, D2),
				new DataSetItem("c1", "z", 30, D1)));
		// save: the row with the same key is updated, a new key is added
		items.save(new DataSetItem("a1", "x2", 10, D1));
		items.save(new DataSetItem("d1", "w", 40, D2));
		assertEquals("x2", items.get("cd = 'a1'").getNm());
		assertEquals(4, items.find(null).size());
		assertNull(items.get("cd = 'zz'"));
		assertEquals("z", items.get(new ColumnValue[] { new ColumnValueImpl("cd", "c1") }).getNm());
		// The rows with ke >= 20 come in descending order: d1 40, c1 30, b1 20.
		assertEquals(Arrays.asList("d1", "c1", "b1"), cds(items.find("ke >= 20", "ke desc")));
		try {
			items.get("ke >= 20");
			fail("get that matches two rows");
		} catch (RuntimeException expected) {
		}
		// compareTo ignores scale, so 25 and 25.0 both pass. With ke 10, 20, 30 and 40: count 4,
		// sum 100, avg 25, max 40, and min over ke > 10 is 20.
		assertEquals(0, new BigDecimal(4).compareTo(items.compute("count(ke)", null)));
		assertEquals(0, new BigDecimal(100).compareTo(items.compute("sum(ke)", null)));
		assertEquals(0, new BigDecimal(25).compareTo(items.compute("avg(ke)", null)));
		assertEquals(0, new BigDecimal(40).compareTo(items.compute("max(ke)", null)));
		assertEquals(0, new BigDecimal(20).compareTo(items.compute("min(ke)", "ke > 10")));
		DataSetItem filled = new DataSetItem();
		filled.setCd("b1");
		assertTrue(items.fill(filled));
		assertEquals("y", filled.getNm());
		assertEquals(D2.getTime(), filled.getHi().getTime());
		filled.setCd("zz");
		assertFalse(items.fill(filled));
		// Only the key cd matters for remove. d1 goes, leaving three rows.
		items.remove(new DataSetItem("d1", null, 0, null));
		assertEquals(3, items.find(null).size());

		DataTable<Map> rows = ds.createDataTable("DS_ROW", Map.class, new PrimaryKey(new String[] { "cd00001", "ke00001" }));
		rows.load(Arrays.asList(row("a1", 1, D1), row("a1", 2, D1), row("b1", 3, D2)));
		// The key a1, 2 already exists, so its hi00001 is updated to D2.
		rows.save(row("a1", 2, D2));
		rows.save(row("c1", 4, D1));
		assertEquals(4, rows.find(null).size());
		assertEquals("b1", value(rows.get("ke00001 = 3"), "cd00001"));
		assertEquals(D2.getTime(), ((Date) value(rows.get(new ColumnValue[] { new ColumnValueImpl("cd00001", "a1"),
				new ColumnValueImpl("ke00001", new BigDecimal(2)) }), "hi00001")).getTime());
		assertEquals(0, new BigDecimal(10).compareTo(rows.compute("sum(ke00001)", null)));
		Map filledRow = row("b1", 3, null);
		assertTrue(rows.fill(filledRow));
		assertEquals(D2.getTime(), ((Date) value(filledRow, "hi00001")).getTime());

		// getChild: the child rows of a1 dated D1 (a string and a date key)
		Relation<DataSetItem, Map> relation = new RelationImpl<DataSetItem, Map>(items, rows,
				new KeyPair[] { new KeyPairImpl("cd00001", "cd"), new KeyPairImpl("hi00001", "hi") });
		ds.addRelation(relation);
		// The key a1 and D1 matches only row a1, 1, because a1, 2 now has D2.
		List<Map> children = ds.getChild(relation, items.get("cd = 'a1'"));
		assertEquals(1, children.size());
		assertEquals(0, BigDecimal.ONE.compareTo(new BigDecimal(value(children.get(0), "ke00001").toString())));

		// match: a1 in both, b1 and c1 left only, e1 right only
		DataTable<DataSetItem> items2 = ds.createDataTable("DS_ITEM2", DataSetItem.class);
		items2.load(Arrays.asList(new DataSetItem("e1", "v", 50, D1), new DataSetItem("a1", "u", 60, D1)));
		// items holds a1, b1 and c1, and items2 holds e1 and a1. That gives four results: a1
		// matched first, then b1 and c1 on the left only, then e1 on the right only.
		MatchResultMaster<DataSetItem, DataSetItem> match = ds.match(items, items2, new KeyPair[] { new KeyPairImpl("cd", "cd") });
		assertEquals(4, match.size());
		MatchResult<DataSetItem, DataSetItem> first = match.next();
		assertTrue(first.matched());
		assertEquals("u", first.getRight().getNm());
		assertTrue(match.next().leftExists());
		assertTrue(match.next().leftExists());
		assertFalse(match.next().leftExists());

		// toCSV: a header row, then one row of quoted values per row
		List<String> csv = toCSV(items);
		// One header line plus three rows.
		assertEquals(4, csv.size());
		assertTrue(csv.get(0), csv.get(0).toUpperCase().contains("CD"));
		assertTrue(csv.get(1), csv.get(1).startsWith("\"") && csv.get(1).contains("\""));

		// error paths: a key on a table with rows, a key set twice, remove and fill without a key
		try {
			// items2 already has rows, so a key can no longer be set on it.
			ds.setPrimaryKey(items2, new PrimaryKey("cd"));
			fail("primary key on a table with rows");
		} catch (RuntimeException expected) {
		}
		ds.dropDataTable("DS_ITEM2");
		assertNull(ds.getDataTable("DS_ITEM2"));
		DataTable<DataSetItem> noKey = ds.createDataTable("DS_ITEM2", DataSetItem.class);
		try {
			noKey.remove(new DataSetItem("a1", null, 0, null));
			fail("remove without a key");
		} catch (RuntimeException expected) {
		}
		try {
			noKey.fill(new DataSetItem("a1", null, 0, null));
			fail("fill without a key");
		} catch (RuntimeException expected) {
		}
		ds.setPrimaryKey(noKey, new PrimaryKey("cd"));
		try {
			ds.setPrimaryKey(noKey, new PrimaryKey("cd"));
			fail("primary key set twice");
		} catch (RuntimeException expected) {
		}
		ds.dropDataTable("DS_ITEM2");
	}

	private static Map row(String cd, int ke, Date hi) {
		Map row = new HashMap();
		row.put("cd00001", cd);
		// ke is a BigDecimal, the same type the ColumnValue lookups use.
		row.put("ke00001", new BigDecimal(ke));
		row.put("hi00001", hi);
		return row;
	}

	/** A Map row's value: the database tables give the keys in upper case. */
	private static Object value(Map row, String key) {
		// Rows built by the test have lower-case keys, while rows read back have upper-case ones.
		return row.containsKey(key) ? row.get(key) : row.get(key.toUpperCase());
	}

	private static List<String> cds(List<DataSetItem> items) {
		List<String> cds = new ArrayList<String>();
		for (DataSetItem item : items) {
			cds.add(item.getCd());
		}
		return cds;
	}

	private static List<String> toCSV(DataTable<?> table) {
		try {
			// The temp file is deleted in finally, even when toCSV fails.
			File file = File.createTempFile("dataset", ".csv");
			try {
				table.toCSV(file.getPath());
				List<String> lines = new ArrayList<String>();
				BufferedReader in = new BufferedReader(new FileReader(file));
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
				in.close();
				return lines;
			} finally {
				file.delete();
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int count(DataSource ds, String sql) throws Exception {
		Connection con = ds.getConnection();
		try {
			java.sql.ResultSet rs = con.createStatement().executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		} finally {
			con.close();
		}
	}

	/**
	 * Closes the job's H2 database (ConectionPoolAspect keeps its connection open) and deletes its files.
	 */
	private static void dropDatabase(String jobId) throws Exception {
		// SHUTDOWN runs through a connection from the job's own factory and closes the database,
		// even though another connection is kept open.
		Connection con = new PerJobConnectionFactory(jobId).getConnection();
		con.createStatement().execute("SHUTDOWN");
		new PerJobConnectionFactory(jobId);
		// Deletes the files of database jobId in directory dataset; true keeps it quiet.
		DeleteDbFiles.execute("dataset", jobId, true);
	}

	private static Date date(String yyyyMMdd) {
		try {
			// Gives midnight of that day in the default time zone.
			return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
		} catch (java.text.ParseException e) {
			throw new RuntimeException(e);
		}
	}
}
