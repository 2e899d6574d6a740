/*
 * Tests CustomDispatchAction, which picks its target from a request parameter written as _name_. A
 * parameter naming a method calls it after a transaction-token check, one naming only a forward
 * goes there, and anything else runs init. A method call replaces the session token, and a request
 * already dispatched once runs init when executed again.
 */
package quarotra.co.util.web.action;

import static org.junit.Assert.*;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.taglib.html.Constants;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import quarotra.co.exception.web.InvalidTokenException;

public class CustomDispatchActionTest {

	/**
	 * Counts save calls so tests can prove a rejected token never reached the method.
	 */
	static class Dispatch extends CustomDispatchAction {
		int saved;

		public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) {
			saved++;
			return mapping.findForward("saved");
		}

		@Override
		public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
				HttpServletResponse response) {
			return mapping.findForward("init");
		}
	}

	private final Dispatch action = new Dispatch();
	private final ActionMapping mapping = new ActionMapping();
	private final MockHttpServletResponse response = new MockHttpServletResponse();

	/**
	 * Forwards saved, init and list map to /name.jsp, so the returned path shows which branch ran.
	 */
	public CustomDispatchActionTest() {
		mapping.setModuleConfig(new ModuleConfigImpl(""));
		for (String name : new String[] { "saved", "init", "list" }) {
			mapping.addForwardConfig(new ActionForward(name, "/" + name + ".jsp", false));
		}
	}

	/**
	 * Every session holds token T1; param is sent with an empty value since only its name picks
	 * the target, and token is sent only when not null.
	 */
	private MockHttpServletRequest request(String param, String token) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/x.do");
		request.getSession().setAttribute(Globals.TRANSACTION_TOKEN_KEY, "T1");
		request.addParameter(param, "");
		if (token != null) {
			request.addParameter(Constants.TOKEN_KEY, token);
		}
		return request;
	}

	@Test
	public void methodCallNeedsValidToken() throws Exception {
		MockHttpServletRequest request = request("_save_", "T1");
		assertEquals("/saved.jsp", action.execute(mapping, null, request, response).getPath());
		assertEquals(1, action.saved);
		// The session token is replaced after the call, so resubmitting T1 would now fail.
		String next = (String) request.getSession().getAttribute(Globals.TRANSACTION_TOKEN_KEY);
		assertFalse("T1".equals(next));

		// A stale token and a missing token both throw before save runs.
		for (String token : new String[] { "OLD", null }) {
			try {
				action.execute(mapping, null, request("_save_", token), response);
				fail();
			} catch (InvalidTokenException expected) {
				assertEquals(1, action.saved);
			}
		}
	}

	@Test
	public void forwardOrInitOnce() throws Exception {
		assertEquals("/list.jsp", action.execute(mapping, null, request("_list_", null), response).getPath());
		assertEquals("/init.jsp", action.execute(mapping, null, request("_nothing_", null), response).getPath());
		MockHttpServletRequest plain = request("code", null);
		assertEquals("/init.jsp", action.execute(mapping, null, plain, response).getPath());
		assertNotNull(plain.getSession().getAttribute(Globals.TRANSACTION_TOKEN_KEY));

		// a request forwarded back to the action is not dispatched again
		MockHttpServletRequest request = request("_save_", "T1");
		action.execute(mapping, null, request, response);
		// The same request object again: it is not dispatched, so the old T1 is never checked and
		// saved stays 1.
		assertEquals("/init.jsp", action.execute(mapping, null, request, response).getPath());
		assertEquals(1, action.saved);
	}
}
