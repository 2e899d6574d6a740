/*
 * Exercises the sequence, service-time and user-information PSC beans from one Spring context
 * opened once for the class and closed after all its tests. Service-time rows are inserted with
 * plain SQL through the "dao" bean, then each program id is checked either to pass or to raise its
 * own exception class.
 */
package quarotra.co.psc;

import static org.junit.Assert.*;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import quarotra.co.component.dac.jdbc.BatchTestContext;
import quarotra.co.dao.jdbc.GenericDAO;
import quarotra.co.exception.web.NoEntryOnlineOperatingDateException;
import quarotra.co.exception.web.NoEntryServiceException;
import quarotra.co.exception.web.OutOfServiceTimeException;
import quarotra.co.exception.web.SuspendedServiceException;
import quarotra.co.psc.sequence.SequencePSC;
import quarotra.co.psc.serviceTime.ServiceTimePSC;
import quarotra.co.psc.userInformation.UserInformationPSC;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;

/**
 * The framework's PSC beans of framework-common.xml on the schema of quarotra/co/schema.sql.
 */
public class PSCTest {

	private static ClassPathXmlApplicationContext context;

	@BeforeClass
	public static void open() {
		context = BatchTestContext.open("PSCTest");
	}

	@AfterClass
	public static void close() {
		BatchTestContext.close(context);
	}

	/**
	 * Runs one update statement through the GenericDAO bean; the context must already be open,
	 * which the BeforeClass method ensures.
	 */
	private static void sql(String sql) {
		((GenericDAO) context.getBean("dao")).executeUpdate(sql);
	}

	@Test
	public void sequenceGivesIncreasingNumbers() {
		SequencePSC psc = (SequencePSC) context.getBean("sequencePSC");
		long first = psc.nextSequence("QUAROTRA_SEQ");
		// Only the step of one between two consecutive calls is checked, so the starting value can
		// be anything.
		assertEquals(first + 1, psc.nextSequence("QUAROTRA_SEQ"));
	}

	/** Passes inside the window; each other case throws its own exception. */
	@Test
	public void checkServiceTime() {
		ServiceTimePSC psc = (ServiceTimePSC) context.getBean("serviceTimePSC");
		// 2024-01-01 is a Monday (day 2)
		sql("INSERT INTO ONLINE_OPERATING_DATE (ID90004, HI90004) VALUES ('SPIRITS', DATE '2024-01-01')");
		// Each failing row differs from the passing ones in one field: SUSPENDED sets KB90003 to
		// '1', CLOSED sets both times to 240000, and MONDAYOFF puts '2' in HI90003, the day of the
		// operating date; ALWAYS leaves HI90003 null.
		sql("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003) VALUES ('OPEN', '0', 0, 235959, '17')");
		sql("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003) VALUES ('ALWAYS', '0', 0, 235959, NULL)");
		sql("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003) VALUES ('SUSPENDED', '1', 0, 235959, NULL)");
		sql("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003) VALUES ('CLOSED', '0', 240000, 240000, NULL)");
		sql("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, KB90003, HI90001, HI90002, HI90003) VALUES ('MONDAYOFF', '0', 0, 235959, '2')");
		psc.checkServiceTime("OPEN");
		psc.checkServiceTime("ALWAYS");
		// NONE has no row in PROGRAM_SERVICE_TIME at all.
		assertThrows(psc, "NONE", NoEntryServiceException.class);
		assertThrows(psc, "SUSPENDED", SuspendedServiceException.class);
		assertThrows(psc, "CLOSED", OutOfServiceTimeException.class);
		assertThrows(psc, "MONDAYOFF", OutOfServiceTimeException.class);
		// Without an operating date row even OPEN fails, with its own exception.
		sql("DELETE FROM ONLINE_OPERATING_DATE");
		assertThrows(psc, "OPEN", NoEntryOnlineOperatingDateException.class);
	}

	/**
	 * Calls checkServiceTime and requires it to throw; the program id serves as the assertion
	 * message, so a failure names its case.
	 */
	private static void assertThrows(ServiceTimePSC psc, String programId, Class<?> expected) {
		try {
			psc.checkServiceTime(programId);
			// fail throws an AssertionError, which is not a RuntimeException, so it passes through
			// the catch below.
			fail(programId);
		} catch (RuntimeException e) {
			assertEquals(programId, expected, e.getClass());
		}
	}

	@Test
	public void userInformationGivesTheThreadsTransferInfo() {
		TransferInfo info = new TransferInfo();
		// Sets the static UserInformation holder, which is cleared in finally so later tests do
		// not see this info.
		UserInformation.setUserInfo(info);
		try {
			assertSame(info, ((UserInformationPSC) context.getBean("userInformationPSC")).getTransferInfo());
		} finally {
			UserInformation.setUserInfo(null);
		}
	}
}
