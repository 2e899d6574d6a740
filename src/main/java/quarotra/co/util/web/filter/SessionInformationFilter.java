/*
 * Removes chosen attributes from the HTTP session before a request reaches the rest of the filter
 * chain. init splits the comma-separated sessionKeys and urlPattern init parameters into two
 * arrays, which later requests only read. doFilter takes the servlet path, checkUrl tests it
 * against each pattern as a plain substring, and on a match clearSessionKeys removes each listed
 * key from an existing session. No session is created by this filter, and the chain is continued
 * whether or not anything was removed.
 */
package quarotra.co.util.web.filter;

import java.io.IOException;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * セッション情報を削除する場合は本FilterをDDの先頭に配置する。<br>
 * init-paramとしてurlPatternとsessionKeysを指定する。
 * 各urlパターンとservletPathの一部とマッチングを行い、その結果次第でセッションの削除を行う。
 */
public class SessionInformationFilter implements Filter {

	private static final String SESSION_KEYS = "sessionKeys";
	private static final String URL_PATTERN = "urlPattern";
	/**
	 * Null when the sessionKeys init parameter is absent; a matching URL then removes nothing.
	 */
	private String[] sessionKeys;
	/**
	 * Null when the urlPattern init parameter is absent; checkUrl then returns false, so no
	 * session is touched.
	 */
	private String[] urlPattern;
	public void destroy() {
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		String keys = filterConfig.getInitParameter(SESSION_KEYS);
		this.sessionKeys = divideKeys(keys);
		String url = filterConfig.getInitParameter(URL_PATTERN);
		this.urlPattern = divideKeys(url);
	}

	/**
	 * パラメータに「sessionkey1,sessionkey2」のように指定された時に1つずつに分ける
	 * @param keys 「,」区切りの文字列
	 * @return 分割したパラメーター。keysがnullの場合はnull
	 */
	private String[] divideKeys(String keys) {
		if (keys == null) {
			return null;
		}
		// Consecutive commas yield no empty tokens and whitespace is kept, so "a,,b" gives "a" and
		// "b", while "a, b" gives "a" and " b".
		StringTokenizer st = new StringTokenizer(keys,",");
		int tokenCount = st.countTokens();
		String[] arrayKeys = new String[tokenCount];
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayKeys[i] = st.nextToken();
			i++;
		}
		return arrayKeys;
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		if (request instanceof HttpServletRequest) {
			String path = ((HttpServletRequest) request).getServletPath();
			if (checkUrl(path)) {
				// Passing false returns null instead of creating a session that would only be
				// cleared.
				HttpSession session = ((HttpServletRequest) request).getSession(false);
				if (session != null) {
					clearSessionKeys(session);
				}
			}
		}
		chain.doFilter(request, response);
	}

	/**
	 * 処理対象となるパスを参照
	 *
	 * @param path 現在のサーブレットパス
	 * @return paramで設定された配列下に設定されたすべてのurlPatternへマッチングを行い、1回でもTrueになった場合はTrueを返す。<br>
	 *         urlPatternが設定されていない場合はすべてにおいてFalseを返す。
	 */
	private boolean checkUrl(String path) {
		if (urlPattern == null) {
			return false;
		}
		for (String url : urlPattern) {
			// A substring test, not a path pattern: "/edit" matches both "/user/edit.do" and
			// "/editor".
			if (path.indexOf(url) > -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * sessionKeyの配列からセッションをクリアする。
	 *
	 *@param session セッションのインスタンス
	 */
	private void clearSessionKeys(HttpSession session) {
		if (sessionKeys == null) {
			return ;
		}
		for (String key : sessionKeys) {
			clearSessionKey(session,key);
		}
	}

	/**
	 * セッションに存在するKeyを削除する
	 *
	 * @param session セッション内容
	 * @param key セッションKEY
	 */
	private void clearSessionKey(HttpSession session, String key) {
		if (key == null) {
			return ;
		}
		if (session.getAttribute(key) != null) {
			session.removeAttribute(key);
		}
}

}
