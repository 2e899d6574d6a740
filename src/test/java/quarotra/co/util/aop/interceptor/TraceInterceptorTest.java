/*
 * Wraps a target in Spring's ProxyFactory with a TraceInterceptor whose logger records the method
 * name and first argument of each call, then checks the trace lines around a call. A normal call
 * yields two lines naming class, method, argument and user id; a throwing call yields only the
 * first line, and the exception still reaches the caller.
 */
package quarotra.co.util.aop.interceptor;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.junit.After;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;

import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;
import quarotra.co.vo.AbstractVO;

public class TraceInterceptorTest {

	public interface Edit {
		Object edit(Object vo);
	}

	static class Target implements Edit {
		public Object edit(Object vo) {
			if (vo == null) {
				throw new IllegalStateException();
			}
			return vo;
		}
	}

	static class VO extends AbstractVO {
		public String toString() {
			return "V";
		}
	}

	@After
	public void tearDown() {
		UserInformation.setUserInfo(null);
	}

	@Test
	public void callsLoggedWithUserId() {
		final List<String> lines = new ArrayList<String>();
		final Log log = (Log) Proxy.newProxyInstance(Log.class.getClassLoader(), new Class[] { Log.class },
				(proxy, method, args) -> {
					if (method.getName().startsWith("is")) {
						return Boolean.TRUE;
					}
					lines.add(method.getName() + " " + args[0]);
					return null;
				});
		ProxyFactory factory = new ProxyFactory(new Target());
		factory.addAdvice(new TraceInterceptor() {
			{
				// The instance initializer sets the protected defaultLogger field before the
				// interceptor is used.
				defaultLogger = log;
			}
		});
		Edit edit = (Edit) factory.getProxy();
		TransferInfo info = new TransferInfo();
		info.setUserId("U1");
		// The user id comes from the static holder at call time, so it is set before the call;
		// tearDown clears it.
		UserInformation.setUserInfo(info);

		edit.edit(new VO());
		// Bracket fields in order: target class, method name, the VO's text V, then the user id.
		String call = "[" + Target.class.getName() + "][edit][V][UserId:U1]";
		assertEquals(Arrays.asList("trace \u958b\u59cb:" + call, "trace \u7d42\u4e86:" + call), lines);

		lines.clear();
		try {
			edit.edit(null);
			fail();
		} catch (IllegalStateException expected) {
		}
		// With a null argument no argument bracket appears, and only the first line is written
		// because the call threw.
		assertEquals(Arrays.asList("trace \u958b\u59cb:[" + Target.class.getName() + "][edit][UserId:U1]"), lines);
	}
}
