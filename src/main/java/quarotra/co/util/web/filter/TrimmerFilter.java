/*
 * Wraps each request in a TrimmerRequestWrapper before passing it down the chain, so later
 * components read input through that wrapper. init and destroy only log at debug level and keep or
 * drop the FilterConfig.
 */
package quarotra.co.util.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 画面の入力データのトリミングをおこなうフィルターです。
 *
 */
public class TrimmerFilter implements Filter {

	private FilterConfig filterConfig;

	public void init(FilterConfig filterConfig) throws ServletException {
		if (log.isDebugEnabled()) {
			log.debug("Filter initialized");
		}

		this.filterConfig = filterConfig;
	}

	public void destroy() {
		if (log.isDebugEnabled()) {
			log.debug("Filter destroyed");
		}

		this.filterConfig = null;
	}


	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// Requires an HttpServletRequest; any other request type fails this cast with
		// ClassCastException.
		chain.doFilter(new TrimmerRequestWrapper((HttpServletRequest) request), response);
	}

	/** ロガー */
	protected Log log = LogFactory.getLog(this.getClass());

}
