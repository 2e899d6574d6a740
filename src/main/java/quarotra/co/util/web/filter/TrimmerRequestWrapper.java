/*
 * Wraps a servlet request so that parameters read through getParameter, getParameterValues or
 * getParameterMap come back with leading and trailing whitespace removed by String.trim. Every
 * other call goes to the wrapped request unchanged.
 */
package quarotra.co.util.web.filter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * リクエストパラメータの値を前後の空白を取り除いて返すリクエストです。
 *
 */
public class TrimmerRequestWrapper extends HttpServletRequestWrapper {

	public TrimmerRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		String value = super.getParameter(name);
		return value == null ? null : value.trim();
	}

	@Override
	public String[] getParameterValues(String name) {
		return trim(super.getParameterValues(name));
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map getParameterMap() {
		// Builds a new map on each call, so changes to it never reach the wrapped request; the
		// cast assumes the servlet API's String to String[] entries.
		Map<String, String[]> map = new HashMap<String, String[]>();
		for (Object o : super.getParameterMap().entrySet()) {
			Map.Entry<String, String[]> e = (Map.Entry<String, String[]>) o;
			map.put(e.getKey(), trim(e.getValue()));
		}
		return map;
	}

	private static String[] trim(String[] values) {
		if (values == null) {
			return null;
		}
		String[] trimmed = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// Null elements stay null, and the result is a new array, so the wrapped request's
			// array is left untouched.
			trimmed[i] = values[i] == null ? null : values[i].trim();
		}
		return trimmed;
	}
}
