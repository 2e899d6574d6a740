/*
 * Around advice on the void debug, info, warn and error methods of any Loggable implementation.
 * Each advice writes the call's arguments as one line to the logger of the target's runtime class,
 * at the matching level, and then runs the implementation's own body. The level check comes first,
 * so format runs only when the line will actually be written.
 */
package quarotra.co.log;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Loggable の debug/info/warn/error を、その実装クラスのロガーに1行で出力するアスペクト.
 * <p>
 * 1行はキー、引数、optInfo からなります（例: "ITEM_SAVED [A001, apple] items.csv"）。
 * 実装側のメソッド本体は空のままです。
 */
@Aspect
public class LoggableLoggingAspect {

	@Around("execution(void quarotra.co.log.Loggable+.debug(String, Object[], String))")
	public Object debug(ProceedingJoinPoint jp) throws Throwable {
		Log log = getLog(jp);
		if (log.isDebugEnabled()) {
			log.debug(format(jp.getArgs()));
		}
		// Proceeds after logging, so the line is already written even if the implementation's body
		// throws.
		return jp.proceed();
	}

	@Around("execution(void quarotra.co.log.Loggable+.info(String, Object[], String))")
	public Object info(ProceedingJoinPoint jp) throws Throwable {
		Log log = getLog(jp);
		if (log.isInfoEnabled()) {
			log.info(format(jp.getArgs()));
		}
		return jp.proceed();
	}

	@Around("execution(void quarotra.co.log.Loggable+.warn(String, Object[], String))")
	public Object warn(ProceedingJoinPoint jp) throws Throwable {
		Log log = getLog(jp);
		if (log.isWarnEnabled()) {
			log.warn(format(jp.getArgs()));
		}
		return jp.proceed();
	}

	@Around("execution(void quarotra.co.log.Loggable+.error(String, Object[], String))")
	public Object error(ProceedingJoinPoint jp) throws Throwable {
		Log log = getLog(jp);
		if (log.isErrorEnabled()) {
			log.error(format(jp.getArgs()));
		}
		return jp.proceed();
	}

	/**
	 * 呼び出し先（実装クラス）のロガー.
	 */
	private static Log getLog(ProceedingJoinPoint jp) {
		// The logger is keyed by the target object's runtime class, so each line carries the
		// implementing class's name rather than Loggable.
		return LogFactory.getLog(jp.getTarget().getClass());
	}

	/**
	 * キー、引数、optInfo（null のときは省略）を1行にします.
	 */
	private static String format(Object[] params) {
		// params holds the key, the argument array and optInfo in declaration order; a null array
		// prints as null. Example: key K, args {1, "a"} and optInfo null give "K [1, a]".
		StringBuilder sb = new StringBuilder().append(params[0]).append(' ')
				.append(Arrays.toString((Object[]) params[1]));
		if (params[2] != null) {
			sb.append(' ').append(params[2]);
		}
		return sb.toString();
	}
}
