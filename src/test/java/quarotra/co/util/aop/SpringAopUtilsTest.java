/*
 * Checks SpringAopUtils helpers: getArgumentString turns entity and VO arguments into bracketed
 * text, and getFormatUserId reads the user id from the static UserInformation holder, which
 * tearDown clears after each test.
 */
package quarotra.co.util.aop;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

import quarotra.co.entity.AbstractEntity;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;
import quarotra.co.vo.AbstractVO;

public class SpringAopUtilsTest {

	static class Entity extends AbstractEntity {
		public String toString() {
			return "E";
		}
	}

	static class VO extends AbstractVO {
		private final String s;
		VO(String s) {
			this.s = s;
		}
		public String toString() {
			return s;
		}
	}

	@After
	public void tearDown() {
		UserInformation.setUserInfo(null);
	}

	@Test
	public void argumentStringListsEntitiesAndVOs() {
		Object[] args = { new Entity(), "plain", null, new VO("V"), Arrays.asList(new VO("L1"), new VO("L2")),
				Collections.emptyList(), Arrays.asList("s") };
		// Only AbstractEntity and AbstractVO arguments print; the plain string, null, the empty
		// list and the list of strings add nothing, and from the list of VOs only its first
		// element L1 appears.
		assertEquals("[E][V][L1]", SpringAopUtils.getArgumentString(args));
		// A null argument array gives an empty string.
		assertEquals("", SpringAopUtils.getArgumentString(null));
	}

	@Test
	public void formatUserId() {
		UserInformation.setUserInfo(null);
		assertEquals("", SpringAopUtils.getFormatUserId());
		TransferInfo info = new TransferInfo();
		UserInformation.setUserInfo(info);
		// Info that is present but has no user id still gives the empty string.
		assertEquals("", SpringAopUtils.getFormatUserId());
		info.setUserId("U1");
		assertEquals("[UserId:U1]", SpringAopUtils.getFormatUserId());
	}
}
