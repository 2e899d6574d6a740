package quarotra.co.util.aop.advice;

import java.lang.reflect.Method;

import quarotra.co.util.aop.SpringAopUtils;

import org.apache.commons.logging.Log;
import org.springframework.aop.ThrowsAdvice;

/**
 * 
 * 例外発生時のログ出力アスペクト
 * 
 *
 */
public class ThrowsLoggingAdvice implements ThrowsAdvice {
	
	/**
	 * 例外が発生した時をフック
	 * RuntimeExceptionをフックする
	 * @param method メソッド
	 * @param args 引数
	 * @param target ターゲット
	 * @param e RuntimeException
	 */
	public void afterThrowing(Method method, Object[] args, Object target, RuntimeException e) {
		// The exception is rethrown even when error logging is disabled.
		if (logger.isErrorEnabled()) {
			// ログ出力
			logger.error("Exception thrown in [" + SpringAopUtils.getTargetClassName(target) + "][" +
				method.getName() + "]" + SpringAopUtils.getArgumentString(args), e);
		}
		// 例外を上に投げる
		throw e;
	}
	
	/**
	 * ロガーの設定
	 * @param logger ロガー
	 */
	public void setLogger(Log logger) {
		// The logger is injected; if it is never set, afterThrowing throws NullPointerException.
		this.logger = logger;
	}
	
	/**
	 * ロガー
	 */
	protected Log logger;
}
