/*
 * Proxies a target through Spring's ProxyFactory with a ThrowsLoggingAdvice whose Log is a dynamic
 * proxy recording each call's arguments. A runtime exception is logged once with class, method and
 * argument text and then reaches the caller unchanged; a checked exception also reaches the caller
 * but is not logged.
 */
package quarotra.co.util.aop.advice;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import quarotra.co.vo.AbstractVO;

public class ThrowsLoggingAdviceTest {

	public interface Edit {
		Object edit(Object vo) throws Exception;
	}

	static class Target implements Edit {
		Exception toThrow;

		public Object edit(Object vo) throws Exception {
			// Throws whatever the test put in toThrow, so one target serves both cases.
			throw toThrow;
		}
	}

	static class VO extends AbstractVO {
		public String toString() {
			return "V";
		}
	}

	@Test
	public void runtimeExceptionsLoggedAndThrownOn() throws Exception {
		final List<Object[]> lines = new ArrayList<Object[]>();
		Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class[] { Log.class },
				(proxy, method, args) -> {
					// The isXxxEnabled checks answer true so every level is active; all other
					// calls have their arguments recorded.
					if (method.getName().startsWith("is")) {
						return Boolean.TRUE;
					}
					lines.add(args);
					return null;
				});
		ThrowsLoggingAdvice advice = new ThrowsLoggingAdvice();
		advice.setLogger(log);
		Target target = new Target();
		ProxyFactory factory = new ProxyFactory(target);
		factory.addAdvice(advice);
		Edit edit = (Edit) factory.getProxy();

		target.toThrow = new IllegalStateException("boom");
		try {
			edit.edit(new VO());
			fail();
		} catch (IllegalStateException e) {
			assertSame(target.toThrow, e);
		}
		assertEquals(1, lines.size());
		assertEquals("Exception thrown in [" + Target.class.getName() + "][edit][V]", lines.get(0)[0]);
		// The second logged argument is the exception object itself.
		assertSame(target.toThrow, lines.get(0)[1]);

		target.toThrow = new Exception("checked");
		try {
			edit.edit(new VO());
			fail();
		} catch (Exception e) {
			assertSame(target.toThrow, e);
		}
		// Still one line, so the checked exception added no log entry.
		assertEquals(1, lines.size());
	}
}
