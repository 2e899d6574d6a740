/*
 * Tests AppBaseAction in a real Spring context over an in-memory database. Before dispatch,
 * execute needs transfer info in the session and a service-time row for the product, and publishes
 * that info through UserInformation. When the dispatched method throws validation, detail or
 * optimistic-locking exceptions, the action turns them into messages and error-field attributes
 * and forwards to the input page; any other exception reaches the caller. The context and its rows
 * are set up once per class; each test drives execute with mock requests.
 */
package quarotra.co.util.web.action;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.taglib.html.Constants;
import org.apache.struts.util.MessageResources;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

import quarotra.co.exception.DetailException;
import quarotra.co.exception.persistence.OptimisticLockingFailureException;
import quarotra.co.exception.validator.ValidateRuntimeException;
import quarotra.co.exception.web.IllegalRequestException;
import quarotra.co.exception.web.NoEntryServiceException;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;
import quarotra.co.util.beans.WebAppContextUtils;
import quarotra.co.validator.ValidateException;
import quarotra.co.validator.core.messasgeresource.MessageResource;

/** AppBaseAction under the framework's online Spring configuration (serviceTimePSC) on H2. */
public class AppBaseActionTest {

	/**
	 * Action under test: save throws whatever toThrow holds so each case chooses its failure, init
	 * records the transfer info it sees, and getProductId returns a field a test can change.
	 */
	public static class Screen extends AppBaseAction {
		String productId = "web01";
		/**
		 * Exception for save to throw; set before each execute that dispatches to save.
		 */
		Exception toThrow;
		/**
		 * Transfer info init read from UserInformation, to show execute published the session's
		 * info before dispatch.
		 */
		TransferInfo seen;

		public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			throw toThrow;
		}

		@Override
		public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) {
			seen = UserInformation.getUserInfo().getInfo();
			return mapping.findForward("init");
		}

		@Override
		protected String getProductId() {
			return productId;
		}

		@Override
		protected String getScreenId() {
			return "S01";
		}
	}

	/**
	 * Shared by the Spring context, the servlet and every mock request, so the action finds the
	 * root web application context and the module config through it.
	 */
	private static final MockServletContext servletContext = new MockServletContext();
	private static XmlWebApplicationContext context;

	/**
	 * JUnit makes a new test instance per method, so each test gets its own action and mapping
	 * with fields like toThrow and productId at their defaults.
	 */
	private final Screen action = new Screen();
	private final ActionMapping mapping = new ActionMapping();

	@BeforeClass
	public static void startContext() throws Exception {
		// Saves the current jdbc.url so it can be put back once the context has read the in-memory
		// URL.
		String url = System.getProperty("jdbc.url");
		// MODE=Oracle lets Oracle SQL such as SYSDATE run on H2, DB_CLOSE_DELAY=-1 keeps the
		// database alive between connections, and INIT runs the schema script on connect.
		System.setProperty("jdbc.url", "jdbc:h2:mem:web-appBaseAction;MODE=Oracle;DB_CLOSE_DELAY=-1;"
				+ "INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		try {
			context = new XmlWebApplicationContext();
			context.setServletContext(servletContext);
			context.setConfigLocation("classpath:springconf/framework-online.xml");
			context.refresh();
		} finally {
			// Restore or clear the property so later test classes do not inherit this URL.
			if (url == null) {
				System.clearProperty("jdbc.url");
			} else {
				System.setProperty("jdbc.url", url);
			}
		}
		// Set after refresh so Struts and Spring lookups through the servlet context find this
		// context and a default module.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		servletContext.setAttribute(Globals.MODULE_KEY, new ModuleConfigImpl(""));
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// Row for product WEB01, which lets requests with productId "web01" pass the service-time
		// check; product "none" has no row and is refused.
		jdbc.update("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002) VALUES ('WEB01', '0', 0, 235959)");
		// Operating-date row stamped with the database's current date.
		jdbc.update("INSERT INTO ONLINE_OPERATING_DATE (ID90004, HI90004) VALUES ('SPIRITS', SYSDATE)");
		// Setup may have filled the per-thread context cache; clearing it lets each test resolve
		// the context afresh.
		forgetContext();
	}

	@AfterClass
	public static void closeContext() throws Exception {
		forgetContext();
		// Clear the user info so it does not leak into other test classes on this thread.
		UserInformation.setUserInfo(null);
		context.close();
	}

	/** WebAppContextUtils keeps the context per thread. */
	private static void forgetContext() throws Exception {
		// Reaches the private static ThreadLocal by reflection and removes only this thread's
		// value; renaming the field breaks this.
		Field field = WebAppContextUtils.class.getDeclaredField("context");
		field.setAccessible(true);
		((ThreadLocal<?>) field.get(null)).remove();
	}

	@Before
	public void setUp() {
		// The action reads the servlet context through its servlet, so this ActionServlet returns
		// the mock context without being initialised.
		action.setServlet(new ActionServlet() {
			@Override
			public ServletContext getServletContext() {
				return servletContext;
			}
		});
		// /input.jsp is where errors forward, and the "init" forward is the path taken when no
		// method is named.
		mapping.setModuleConfig(new ModuleConfigImpl(""));
		mapping.setInput("/input.jsp");
		mapping.addForwardConfig(new ActionForward("init", "/init.jsp", false));
	}

	/**
	 * Builds a POST that passes the pre-dispatch checks and dispatches to save: the session holds
	 * the transfer info and token T1 matching the request's token parameter, and "_save_" names
	 * the method. The MessageResources override makes every text "text of " plus its key, so tests
	 * can see which key was resolved.
	 */
	private MockHttpServletRequest signedIn(TransferInfo info) {
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/s01.do");
		request.getSession().setAttribute("transferInfo", info);
		request.getSession().setAttribute(Globals.TRANSACTION_TOKEN_KEY, "T1");
		request.addParameter(Constants.TOKEN_KEY, "T1");
		request.addParameter("_save_", "");
		request.setAttribute(Globals.MESSAGES_KEY, new MessageResources(null, null) {
			@Override
			public String getMessage(Locale locale, String key) {
				return "text of " + key;
			}
		});
		return request;
	}

	/**
	 * Runs the action, asserts it forwarded to the input page, and returns the ActionMessages it
	 * stored under the error key.
	 */
	private ActionMessages execute(MockHttpServletRequest request) throws Exception {
		assertEquals("/input.jsp", action.execute(mapping, null, request, new MockHttpServletResponse()).getPath());
		return (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
	}

	/**
	 * Collects each message's key, which here holds its resolved text, in the order the action
	 * added them.
	 */
	private static List<String> texts(ActionMessages messages) {
		List<String> texts = new ArrayList<String>();
		for (Iterator<?> it = messages.get(); it.hasNext();) {
			texts.add(((ActionMessage) it.next()).getKey());
		}
		return texts;
	}

	@Test
	public void userAndServiceTimeBeforeDispatch() throws Exception {
		// No transfer info in the session, so the request is refused before any method runs.
		MockHttpServletRequest anonymous = new MockHttpServletRequest(servletContext);
		try {
			action.execute(mapping, null, anonymous, new MockHttpServletResponse());
			fail();
		} catch (IllegalRequestException expected) {
		}

		TransferInfo info = new TransferInfo();
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		request.getSession().setAttribute("transferInfo", info);
		// The request's preferred locale is copied into the transfer info.
		request.addPreferredLocale(Locale.JAPAN);
		// With no method parameter, execute runs init.
		assertEquals("/init.jsp", action.execute(mapping, null, request, new MockHttpServletResponse()).getPath());
		assertSame(info, action.seen);
		assertTrue(info.isOnline());
		assertEquals("web01", info.getProductId());
		assertEquals(Locale.JAPAN, info.getLocale());

		// No service-time row exists for "none", so the request is refused.
		action.productId = "none";
		try {
			action.execute(mapping, null, request, new MockHttpServletResponse());
			fail();
		} catch (NoEntryServiceException expected) {
		}
	}

	@Test
	public void errorsOfTheMethodGoToTheInputPage() throws Exception {
		Map<Integer, Exception> rows = new TreeMap<Integer, Exception>();
		// Rows 1 and 3 fail; messages show row numbers plus one, so row 1 gives "2:" and row 3
		// gives "4:", while field names keep the 0-based index, as in items[1].price.
		rows.put(1, new ValidateException(Arrays.asList("bad price"), Arrays.asList("price"), null));
		rows.put(3, new ValidateException(Arrays.asList("no code"), Arrays.asList("code"), null));
		action.toThrow = new DetailException(Arrays.<Exception> asList(new OptimisticLockingFailureException("v"),
				new ValidateRuntimeException("items", rows)));
		MockHttpServletRequest request = signedIn(new TransferInfo());
		// every child's messages are shown, the locking failure's too
		assertEquals(Arrays.asList("text of errors.optimisticlock.error.message", "2:bad price", "4:no code"),
				texts(execute(request)));
		// The cursor goes to the first error field, and all error fields are listed in order.
		assertEquals("items[1].price", request.getAttribute("requestKeyCursorField"));
		assertEquals(Arrays.asList("items[1].price", "items[3].code"), request.getAttribute("requestKeyErrorFields"));

		// with a message resource, {0} becomes the field's label from the resources
		action.toThrow = new ValidateRuntimeException(new ValidateException(Arrays.asList("no {0}"),
				Arrays.asList("date"), new MessageResource() {
				}));
		request = signedIn(new TransferInfo());
		// The label key is the screen id, ".msg." and the field name, S01.msg.date, which the
		// resources turn into "text of S01.msg.date".
		assertEquals(Arrays.asList("no text of S01.msg.date"), texts(execute(request)));
		assertEquals("date", request.getAttribute("requestKeyCursorField"));

		// A bare locking failure gives only its resource message.
		action.toThrow = new OptimisticLockingFailureException("v");
		assertEquals(Arrays.asList("text of errors.optimisticlock.error.message"),
				texts(execute(signedIn(new TransferInfo()))));

		// Any other exception is rethrown, not turned into messages.
		action.toThrow = new IllegalStateException("other");
		try {
			execute(signedIn(new TransferInfo()));
			fail();
		} catch (IllegalStateException expected) {
		}
	}
}
