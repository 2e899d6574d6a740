/*
 * Tests checkAndEditList with a real transactional service over an in-memory database. Each row
 * that is not empty is checked and edited in its own transaction, and rows can receive the
 * header's value. Failures do not stop the loop; they are gathered and thrown together as one
 * DetailException, with validation field names prefixed by the list name and row index. Empty rows
 * are skipped.
 */
package quarotra.co.util.web.service;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import quarotra.co.editor.Editor;
import quarotra.co.exception.DetailException;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;
import quarotra.co.exception.validator.ValidateRuntimeException;
import quarotra.co.validator.ValidateException;
import quarotra.co.vo.AbstractVO;

/** checkAndEditList through TransactionalService under the framework's online Spring configuration. */
public class AbstractServiceTest {

	/**
	 * Its header value "H" is what row A ends up holding, showing the service copies it into rows.
	 */
	public static class Header {
		public String getHeader() {
			return "H";
		}
	}

	/**
	 * Counts as empty when code is null; isRegisted, from AbstractVO, ends true only for the rows
	 * whose edit succeeded.
	 */
	public static class Row extends AbstractVO {
		private String code;
		private String header;

		Row(String code) {
			this.code = code;
		}

		@Override
		public Boolean isEmpty() {
			return code == null;
		}

		public String getCode() {
			return code;
		}

		public String getHeader() {
			return header;
		}

		public void setHeader(String header) {
			this.header = header;
		}
	}

	/** A check that refuses "bad" and an edit that inserts the row, then fails for "locked". */
	class RowService extends AbstractService<Header> {
		/**
		 * Inserts first and then throws for "locked", so that row's insert lives only until its
		 * transaction rolls back.
		 */
		final Editor<Row> editor = new Editor<Row>() {
			public Object doEdit(Row row) {
				jdbc.update("INSERT INTO WEB_SERVICE_ROW (CODE) VALUES (?)", row.getCode());
				if ("locked".equals(row.getCode())) {
					throw new OptimisticLockingFailureException(row.getCode());
				}
				return row;
			}
		};

		/**
		 * Only code "bad" fails, on field "code", which the service reports as rows[2].code.
		 */
		public void check(Object vo) {
			if ("bad".equals(((Row) vo).getCode())) {
				throw new ValidateRuntimeException(new ValidateException(Arrays.asList("bad code"),
						Arrays.asList("code"), null));
			}
		}

		public Header doFormat(Header vo) {
			return vo;
		}

		public Object checkAndEdit(Header vo) {
			return null;
		}

		/**
		 * Routes each row's edit through the transactional service, which gives every row its own
		 * transaction.
		 */
		public <EDIT_VO extends AbstractVO> Object txDoEdit(EDIT_VO editVO) {
			return trans.txDoEdit(editor, (Row) editVO);
		}
	}

	private static GenericXmlApplicationContext context;
	private static JdbcTemplate jdbc;

	@BeforeClass
	public static void startContext() {
		String url = System.getProperty("jdbc.url");
		// Its own in-memory database name keeps this class's table apart from other tests.
		System.setProperty("jdbc.url", "jdbc:h2:mem:web-abstractService;MODE=Oracle;DB_CLOSE_DELAY=-1;"
				+ "INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		try {
			context = new GenericXmlApplicationContext();
			context.load("classpath:springconf/framework-online.xml");
			// Registered before refresh so the context builds a TransactionalServiceImpl that
			// getBean(TransactionalService.class) can find.
			context.registerBeanDefinition("transactionalService", new RootBeanDefinition(TransactionalServiceImpl.class));
			context.refresh();
		} finally {
			if (url == null) {
				System.clearProperty("jdbc.url");
			} else {
				System.setProperty("jdbc.url", url);
			}
		}
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// Table the editor inserts into.
		jdbc.execute("CREATE TABLE WEB_SERVICE_ROW (CODE VARCHAR2(10))");
	}

	@AfterClass
	public static void closeContext() {
		context.close();
	}

	@Test
	public void checkAndEditList() {
		RowService service = new RowService();
		// setTrans must come before checkAndEditList, since txDoEdit goes through trans.
		service.setTrans(context.getBean(TransactionalService.class));
		// Index 0 "A" passes, 1 is empty, 2 "bad" fails the check, 3 "locked" fails in the edit,
		// and 4 "B" passes.
		List<Row> rows = Arrays.asList(new Row("A"), new Row(null), new Row("bad"), new Row("locked"), new Row("B"));
		try {
			service.checkAndEditList(new Header(), rows, "rows");
			fail();
		} catch (DetailException e) {
			assertEquals(2, e.getList().size());
			assertTrue(e.getList().get(0) instanceof OptimisticLockingFailureException);
			ValidateException ve = ((ValidateRuntimeException) e.getList().get(1)).getValidateException();
			assertEquals(Arrays.asList("bad code"), ve.getMessages());
			assertEquals(Arrays.asList("rows[2].code"), ve.getFields());
		}
		// Only rows whose edit completed are marked registered.
		boolean[] registered = new boolean[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			registered[i] = rows.get(i).isRegisted();
		}
		assertArrayEquals(new boolean[] { true, false, false, false, true }, registered);
		assertEquals("H", rows.get(0).getHeader());
		assertNull(rows.get(1).getHeader());
		// each row in its own transaction: the locked row's insert is rolled back, the others stay
		assertEquals(Arrays.asList("A", "B"), jdbc.queryForList("SELECT CODE FROM WEB_SERVICE_ROW ORDER BY CODE", String.class));
	}
}
