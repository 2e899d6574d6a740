/*
 * Tests that in test mode SystemExit records the exit status instead of ending the JVM, and that
 * reset leaves test mode and restores the default status.
 */
package quarotra.co.util.system;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

public class SystemExitTest {

	@After
	public void tearDown() {
		// Reset after each test so test mode does not carry over into other tests.
		SystemExit.reset();
	}

	@Test
	public void testModeKeepsStatusInsteadOfExiting() {
		SystemExit.testMode();
		assertTrue(SystemExit.isTestMode());
		SystemExit.error();
		assertEquals(SystemExit.EXIT_STATUS_ERROR, SystemExit.getTestExitStatus());
		// Each call overwrites the recorded status with its own code.
		SystemExit.warning();
		assertEquals(100, SystemExit.getTestExitStatus());
		SystemExit.success();
		assertEquals(0, SystemExit.getTestExitStatus());
		SystemExit.reset();
		assertFalse(SystemExit.isTestMode());
		assertEquals(SystemExit.EXIT_STATUS_TEST_DEFAULT, SystemExit.getTestExitStatus());
	}
}
