/*
 * Checks what the $system variable in a criteria template expands to: the batch common VO when the
 * batch wiring is loaded, and the thread's TransferInfo when the online wiring is loaded. Both
 * tests build their query through `render`, and each test opens and closes its own Spring context.
 */
package quarotra.co.velocity;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.criteria.CriteriaFactory;
import quarotra.co.component.dac.jdbc.BatchTestContext;
import quarotra.co.component.dac.jdbc.DacItem;
import quarotra.co.dao.jdbc.GenericDAO;
import quarotra.co.psc.serviceTime.ServiceTimePSC;
import quarotra.co.util.beans.TransferInfo;
import quarotra.co.util.beans.UserInformation;

/**
 * $system of the batch and online templates, and a java.util.Date rendered as Timestamp text
 * (DateFormatAspect).
 */
public class VelocityContextFactoryTest {

	/**
	 * The criteria factory builds a new Criteria; the VO must be set before getQuery renders the
	 * template.
	 */
	private static String render(ClassPathXmlApplicationContext context, Object vo) {
		Criteria c = ((CriteriaFactory) context.getBean("systemDacItemCriteria")).createCriteria();
		c.setVO(vo);
		return c.getQuery();
	}

	@Test
	public void batchTemplateReadsTheBatchCommonVO() {
		ClassPathXmlApplicationContext context = BatchTestContext.open("VelocityBatchTest");
		try {
			DacItem item = new DacItem();
			// The created field holds a plain java.util.Date, yet the expected SQL shows Timestamp
			// text with a trailing ".0".
			item.setCreated(new Date(Timestamp.valueOf("2024-01-02 03:04:05").getTime()));
			assertEquals("SELECT 'DacTestPGM' AS C, 'BATCH' AS M FROM DUAL WHERE '2024-01-02 03:04:05.0' IS NOT NULL",
					render(context, item));
		} finally {
			BatchTestContext.close(context);
		}
	}

	/** The online wiring: $system from the thread's TransferInfo, and a PSC through its transaction. */
	@Test
	public void onlineTemplateReadsTheTransferInfo() {
		// The H2 URL runs a classpath SQL script in Oracle mode, and DB_CLOSE_DELAY=-1 keeps the
		// in-memory database alive between connections.
		System.setProperty("jdbc.url", "jdbc:h2:mem:VelocityOnlineTest;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		ClassPathXmlApplicationContext context;
		try {
			context = new ClassPathXmlApplicationContext("springconf/framework-online.xml",
					"quarotra/co/component/dac/jdbc/dac-test.xml");
		} finally {
			// The property is needed only while the context starts and resolves its placeholders,
			// so it is cleared straight after, even if startup fails.
			System.clearProperty("jdbc.url");
		}
		TransferInfo info = new TransferInfo();
		info.setProductId("WEB01");
		// The apostrophe shows up doubled in the expected SQL literal, as 'O''Neil'.
		info.setUserId("O'Neil");
		UserInformation.setUserInfo(info);
		try {
			assertTrue(render(context, new DacItem()).startsWith("SELECT 'WEB01' AS C, 'O''Neil' AS M FROM DUAL"));
			GenericDAO dao = (GenericDAO) context.getBean("dao");
			// These rows give WEB01 an operating date and a service window from 0 to 235959, so
			// checkServiceTime on the next line should return without throwing.
			dao.executeUpdate("INSERT INTO ONLINE_OPERATING_DATE (ID90004, HI90004) VALUES ('SPIRITS', SYSDATE)");
			dao.executeUpdate("INSERT INTO PROGRAM_SERVICE_TIME (ID90001, HI90001, HI90002) VALUES ('WEB01', 0, 235959)");
			((ServiceTimePSC) context.getBean("serviceTimePSC")).checkServiceTime("WEB01");
		} finally {
			// Clears the thread's TransferInfo so later tests on the same thread don't see it;
			// SHUTDOWN then closes the in-memory database that DB_CLOSE_DELAY would otherwise keep
			// open.
			UserInformation.setUserInfo(null);
			((GenericDAO) context.getBean("dao")).executeUpdate("SHUTDOWN");
			context.close();
		}
	}
}
