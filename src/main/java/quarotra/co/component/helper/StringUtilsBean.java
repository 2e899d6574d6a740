/*
 * Instance wrapper around StringUtils.capitalize that a Velocity template can call.
 */
package quarotra.co.component.helper;

import org.apache.commons.lang.StringUtils;

public class StringUtilsBean {
	public String capitalize(String s) {
		return StringUtils.capitalize(s);
	}
}
