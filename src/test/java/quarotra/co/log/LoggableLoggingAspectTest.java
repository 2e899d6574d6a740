/*
 * Captures java.util.logging records sent to the logger named after a BasePGM subclass and checks
 * that debug, info, warn and error each give one record at FINE, INFO, WARNING and SEVERE. The
 * message joins the key, the argument array in list form and the optional text with spaces; a null
 * array prints as null, and a null option is dropped with its space.
 */
package quarotra.co.log;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import quarotra.co.application.BasePGM;
import quarotra.co.vo.BatchCommonVO;

import org.junit.Test;

/**
 * The woven aspect writes each Loggable call as one line at its level, through the implementing class's
 * logger (commons-logging on java.util.logging here).
 */
public class LoggableLoggingAspectTest {

	/**
	 * Minimal concrete BasePGM whose execute does nothing, so its logging methods can be called.
	 */
	static class Program extends BasePGM {
		public void execute(BatchCommonVO vo) {
		}
	}

	@Test
	public void eachLevelLogsKeyArgumentsAndOptInfo() {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				records.add(record);
			}
			public void flush() {
			}
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(Program.class.getName());
		// Level ALL is needed so the FINE record from debug is not filtered out before the handler
		// sees it.
		logger.setLevel(Level.ALL);
		logger.addHandler(handler);
		try {
			Program program = new Program();
			program.debug("D", new Object[] { "a", 1 }, "opt");
			program.info("I", new Object[] {}, null);
			program.warn("W", null, "x");
			program.error("E", new Object[] { "b" }, "y");
		} finally {
			// Removing the handler and resetting the level in finally restores the shared logger
			// even if a call throws.
			logger.removeHandler(handler);
			logger.setLevel(null);
		}

		assertEquals(4, records.size());
		assertEquals(Level.FINE, records.get(0).getLevel());
		// The arguments "a" and 1 render as [a, 1], in Arrays.toString form.
		assertEquals("D [a, 1] opt", records.get(0).getMessage());
		assertEquals(Level.INFO, records.get(1).getLevel());
		assertEquals("I []", records.get(1).getMessage());
		assertEquals(Level.WARNING, records.get(2).getLevel());
		assertEquals("W null x", records.get(2).getMessage());
		assertEquals(Level.SEVERE, records.get(3).getLevel());
		assertEquals("E [b] y", records.get(3).getMessage());
	}
}
