/*
 * Tests that TrimmerFilter hands the chain a request whose parameter values have leading and
 * trailing spaces removed, through getParameter, getParameterValues and getParameterMap alike.
 */
package quarotra.co.util.web.filter;

import static org.junit.Assert.*;

import javax.servlet.ServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class TrimmerFilterTest {

	@Test
	public void parametersComeTrimmed() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("code", " A01 ");
		// A parameter with several values has each value trimmed on its own.
		request.addParameter("rows", new String[] { " 1", "2 " });
		MockFilterChain chain = new MockFilterChain();
		TrimmerFilter filter = new TrimmerFilter();
		filter.init(new MockFilterConfig());
		filter.doFilter(request, new MockHttpServletResponse(), chain);

		// Values are read through the request the chain got; a missing parameter still gives null.
		ServletRequest passed = chain.getRequest();
		assertEquals("A01", passed.getParameter("code"));
		assertNull(passed.getParameter("none"));
		assertArrayEquals(new String[] { "1", "2" }, passed.getParameterValues("rows"));
		assertArrayEquals(new String[] { "A01" }, (String[]) passed.getParameterMap().get("code"));
	}
}
