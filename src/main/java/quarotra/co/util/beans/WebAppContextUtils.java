package quarotra.co.util.beans;

import java.util.Locale;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * <p>
 * {@link WebApplicationContext}のユーティリティクラスです。
 */
public class WebAppContextUtils {

	/**
	 * マルチスレッドに対応するため、保持する情報は {@link ThreadLocal} クラスで保持
	 * {@link WebApplicationContext}
	 */
	private static ThreadLocal<ApplicationContext> context = new ThreadLocal<ApplicationContext>();

	/**
	 * ThreadLocalにApplicationContextを保存します。
	 * 
	 * @param sc
	 *            {@link ServletContext}
	 */
	synchronized static public void setContext(ServletContext sc) {
		// Caches per thread, so each new thread resolves the context once; the lock only
		// serialises that lookup.
		ApplicationContext ctx = context.get();
		if (ctx == null) {
			// Throws IllegalStateException if no root WebApplicationContext is registered in the
			// ServletContext.
			ctx = WebApplicationContextUtils.getRequiredWebApplicationContext(sc);
			context.set(ctx);
		}
	}

	/**
	 * ApplicationContextを取得します。
	 * 
	 * @return {@link ApplicationContext}
	 */
	static public ApplicationContext getContext() {
		// Returns null on any thread where setContext has not run, so getBean and getMessage then
		// throw NullPointerException.
		return context.get();
	}

	/**
	 * Beanオブジェクトを取得します。
	 * 
	 * @param beanName beanID
	 * @return beanオブジェクト
	 */
	static public Object getBean(String beanName) {
		return getContext().getBean(beanName);
	}

	/**
	 * メッセージを取得します。<br>
	 * <p>Locale はデフォルトを使用します。
	 * 
	 * @param key メッセージキー
	 * @return メッセージ
	 */
	static public String getMessage(String key) {
		// Message arguments are null, so placeholders such as "{0}" stay unreplaced, and a missing
		// key raises NoSuchMessageException.
		return getContext().getMessage(key, null, Locale.getDefault());
	}

}
