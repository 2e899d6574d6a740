/*
 * Tests SessionInformationFilter, configured with comma-separated urlPattern and sessionKeys
 * lists. For a request whose servlet path matches a pattern it removes the listed keys from the
 * session and leaves other attributes. It passes the same request on down the chain.
 */
package quarotra.co.util.web.filter;

import static org.junit.Assert.*;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class SessionInformationFilterTest {

	/**
	 * Builds a request at the given path whose session holds all three keys, each valued with its
	 * own name, so a removal shows as null.
	 */
	private MockHttpServletRequest request(String servletPath) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServletPath(servletPath);
		for (String key : new String[] { "transferInfo", "localInfo", "globalInfo" }) {
			request.getSession().setAttribute(key, key);
		}
		return request;
	}

	@Test
	public void removesItsKeysOnMatchingPaths() throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("urlPattern", "/menu,/signout");
		config.addInitParameter("sessionKeys", "transferInfo,localInfo");
		SessionInformationFilter filter = new SessionInformationFilter();
		filter.init(config);

		MockHttpServletRequest request = request("/signout.do");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		// The chain receives the original request, not a wrapper.
		assertSame(request, chain.getRequest());
		HttpSession session = request.getSession();
		assertNull(session.getAttribute("transferInfo"));
		assertNull(session.getAttribute("localInfo"));
		// globalInfo is not in sessionKeys, so it stays.
		assertEquals("globalInfo", session.getAttribute("globalInfo"));

		// /items.do matches no pattern, so nothing is removed.
		request = request("/items.do");
		filter.doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		assertEquals("transferInfo", request.getSession().getAttribute("transferInfo"));

		// no session is created for a request without one
		MockHttpServletRequest fresh = new MockHttpServletRequest();
		fresh.setServletPath("/menu.do");
		filter.doFilter(fresh, new MockHttpServletResponse(), new MockFilterChain());
		assertNull(fresh.getSession(false));
	}
}
