/*
 * JUnit tests that run Launcher.main end to end against an H2 in-memory database and check the
 * exit status that SystemExit records in test mode. The nested Program stores the common VO it
 * receives, and a query rendered from that VO, in static fields, which the tests read after main
 * returns. setUp and tearDown reset those fields, the JDBC URL property, the exit state and the
 * cached common VO between tests.
 */
package quarotra.co.application;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import quarotra.co.component.core.TemplateEngine;
import quarotra.co.component.criteria.GenericCriteria;
import quarotra.co.util.CacheManager;
import quarotra.co.util.system.SystemExit;
import quarotra.co.vo.BatchCommonVO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Launcher.main through the shipped springconf/beanRefContextBatch.xml, on an in-memory stand-in database.
 * The located context stays cached for the JVM (Launcher never releases it), bound to that database.
 */
public class LauncherTest {

	/** The batch program of src/test/resources/springconf/batch/launcherTest.xml. */
	public static class Program extends BasePGM {

		static BatchCommonVO vo;

		static String system;

		public void execute(BatchCommonVO vo) {
			// Stored statically because Launcher creates and runs the bean itself, so the test has
			// no other way to reach the VO.
			Program.vo = vo;
			GenericCriteria criteria = new GenericCriteria();
			criteria.setTemplateEngine((TemplateEngine) getBeanFactory().getBean("templateEngine"));
			// Both fields render quoted and equal to the bean name, as the success test asserts.
			criteria.setTemplate("$system.creatorClass $system.modifierClass");
			system = criteria.getQuery();
			// The second argument fail makes the program throw, for the error-exit test.
			if ("fail".equals(vo.getArguments()[1])) {
				throw new IllegalStateException("fail");
			}
		}
	}

	@Before
	public void setUp() {
		// Records the exit status instead of ending the JVM, so getTestExitStatus can be asserted.
		SystemExit.testMode();
		System.setProperty("jdbc.url",
				"jdbc:h2:mem:launcherTest;MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		// Cleared so a test whose program never runs can assert null.
		Program.vo = null;
	}

	@After
	public void tearDown() {
		System.clearProperty("jdbc.url");
		SystemExit.reset();
		// Removes the VO that Launcher cached, so later tests start without it.
		CacheManager.remove(CacheManager.Key.COMMON_VO.name());
	}

	@Test
	public void runsTheNamedBeanWithTheCommonVO() {
		Launcher.main(new String[] { "launcherTestPGM", "in.csv" });

		assertEquals(SystemExit.EXIT_STATUS_SUCCESS, SystemExit.getTestExitStatus());
		assertArrayEquals(new String[] { "launcherTestPGM", "in.csv" }, Program.vo.getArguments());
		// The VO passed to the program is the same instance that Launcher cached as COMMON_VO.
		assertSame(Program.vo, CacheManager.get(CacheManager.Key.COMMON_VO));
		// a criteria template reads the VO as $system through the batch configuration
		assertEquals("'launcherTestPGM' 'launcherTestPGM'", Program.system);
	}

	@Test
	public void noArgumentAndFailingProgramExit200() {
		// With no bean name the program never runs, so vo stays null.
		Launcher.main(new String[0]);
		assertEquals(SystemExit.EXIT_STATUS_ERROR, SystemExit.getTestExitStatus());
		assertNull(Program.vo);

		// Resets and reenters test mode, so the second run's status is recorded on its own.
		SystemExit.reset();
		SystemExit.testMode();
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
		// Captures output from Launcher's java.util.logging logger, to check that the exception is
		// logged.
		Logger.getLogger(Launcher.class.getName()).addHandler(handler);
		try {
			Launcher.main(new String[] { "launcherTestPGM", "fail" });
		} finally {
			// Removed in finally so the handler does not carry over into other tests.
			Logger.getLogger(Launcher.class.getName()).removeHandler(handler);
		}
		assertEquals(SystemExit.EXIT_STATUS_ERROR, SystemExit.getTestExitStatus());
		assertNotNull(Program.vo);
		// the program's exception is logged with the failure
		handler.flush();
		assertTrue(log.toString().contains("java.lang.IllegalStateException: fail"));
	}
}
