/*
 * Abstract base for batch programs: subclasses supply execute from Executable, and Spring hands in
 * its bean factory through setBeanFactory, which the base keeps for getBeanFactory. The four
 * Loggable methods are empty, so a call to them does nothing in this class. The static log is
 * created for BasePGM and shared by every subclass.
 */
package quarotra.co.application;

import quarotra.co.log.Loggable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * ログ取得用.
 *
 */
public abstract class BasePGM implements Executable, BeanFactoryAware, Loggable {

	/**
	 * Spring Beanファクトリー.
	 */
	private BeanFactory beanFactory;

	/**
	 * ロガー.
	 */
	protected static Log log = LogFactory.getLog(BasePGM.class);

	/**
	 * 出力はアスペクト側で行われます.
	 *
	 * @see quarotra.co.log.Loggable#debug(java.lang.String, java.lang.Object[],
	 *      java.lang.String)
	 */
	public void debug(String key, Object[] args, String optInfo) {

		// Returns at once; key, args and optInfo are not read here.
		;
	}

	/**
	 * 出力はアスペクト側で行われます.
	 *
	 * @see quarotra.co.log.Loggable#error(java.lang.String, java.lang.Object[],
	 *      java.lang.String)
	 */
	public void error(String key, Object[] args, String optInfo) {

		;
	}

	/**
	 * 出力はアスペクト側で行われます.
	 *
	 * @see quarotra.co.log.Loggable#info(java.lang.String, java.lang.Object[],
	 *      java.lang.String)
	 */
	public void info(String key, Object[] args, String optInfo) {

		;
	}

	/**
	 * 出力はアスペクト側で行われます.
	 *
	 * @see quarotra.co.log.Loggable#warn(java.lang.String, java.lang.Object[],
	 *      java.lang.String)
	 */
	public void warn(String key, Object[] args, String optInfo) {

		;
	}

	/**
	 * @see org.springframework.beans.factory.BeanFactoryAware#setBeanFactory(org.springframework.beans.factory.BeanFactory)
	 */
	public void setBeanFactory(BeanFactory beanFactory) throws BeansException {

		// Spring calls this when it creates the bean, as part of the BeanFactoryAware contract, so
		// the factory is set before the bean is handed out.
		this.beanFactory = beanFactory;
	}

	/**
	 * @return beanFactory を戻します。
	 */
	public BeanFactory getBeanFactory() {

		// Stays null if the object was made with new rather than by Spring.
		return beanFactory;
	}

}
