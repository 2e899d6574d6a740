package quarotra.co.util.aop.interceptor;

import quarotra.co.util.aop.SpringAopUtils;

import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.logging.Log;
import org.springframework.aop.interceptor.AbstractTraceInterceptor;

/**
 * Simple AOP Alliance MethodInterceptor for tracing method invocations.
 * Simple implementation of Spring's AbstractTraceInterceptor,
 * writing all method invocations to the log before and after invocation.
 */
public class TraceInterceptor extends AbstractTraceInterceptor {

	/**
	 * デフォルトコンストラクタ
	 */
	public TraceInterceptor() {
	}

	/**
	 * 動的ロガーの使用有無を指定するコンストラクタです。<br>
	 * @param useDynamicLogger 動的ロガーを使用するかどうか
	 */
	public TraceInterceptor(boolean useDynamicLogger) {
		// Passing true makes AbstractTraceInterceptor log through a logger named after the target
		// class rather than this interceptor's own logger.
		setUseDynamicLogger(useDynamicLogger);
	}

	/**
	 * Spring only calls this when the chosen logger has trace enabled, so the description string
	 * is built only when it will be written.
	 */
	@Override
	protected Object invokeUnderTrace(MethodInvocation invocation,
										Log logger) throws Throwable {

		String invocationDescription = getInvocationDescription(invocation);

		// trace('開始')
		logger.trace("\u958b\u59cb:" + invocationDescription);

		// If proceed throws, the end line is not logged and the exception passes through
		// unchanged, so a start line without a matching end marks a failed call.
		Object rval = invocation.proceed();

		// trace('終了')
		logger.trace("\u7d42\u4e86:" + invocationDescription);

		return rval;
	}

	/**
	 * クラス名、メソッド名、引数の文字列とユーザIDを連結した説明を作成する
	 * @param invocation {@link MethodInvocation}
	 * @return 呼び出しの説明文字列
	 */
	protected String getInvocationDescription(MethodInvocation invocation) {
		// Builds a line such as "[OrderService][save]" followed by the argument text and the
		// formatted user ID, with no separator added between those last two parts.
		String className = SpringAopUtils
				.getTargetClassName(invocation.getThis());
		String methodName = invocation.getMethod().getName();
		String arg = getArgument(invocation);
		String userId = SpringAopUtils.getFormatUserId();

		StringBuilder sb = new StringBuilder();
		sb.append("[").append(className).append("][").append(methodName)
		.append("]").append(arg).append(userId);
		return sb.toString();

	}

	/**
	 * 引数を文字列に変換して返す
	 * 
	 * @param invocation {@link MethodInvocation}
	 * @return 引数の文字列
	 */
	protected String getArgument(MethodInvocation invocation) {
		// A null argument array yields an empty string, so the description then ends straight
		// after the method name part.
		if (invocation.getArguments() == null) {
			return "";
		} else {
			return SpringAopUtils.getArgumentString(invocation.getArguments());
		}
	}
}
