package quarotra.co.component.dac.jdbc;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import quarotra.co.dao.jdbc.GenericDAO;
import quarotra.co.util.CacheManager;
import quarotra.co.vo.BatchCommonVO;

/**
 * Test support: the shipped framework-batch.xml plus the test criteria (dac-test.xml) on an
 * in-memory stand-in database of its own, with the batch common VO that BatchContext reads.
 */
public class BatchTestContext {

	/**
	 * Set as both the creator and the modifier class of the cached common VO.
	 */
	public static final String CREATOR = "DacTestPGM";

	public static ClassPathXmlApplicationContext open(String dbName) {
		BatchCommonVO common = new BatchCommonVO();
		common.setCreatorClass(CREATOR);
		common.setModifierClass(CREATOR);
		// Cached before the context starts, because BatchContext reads the VO from the cache.
		CacheManager.set(CacheManager.Key.COMMON_VO, common);
		// DB_CLOSE_DELAY=-1 keeps the in-memory database between connections until close runs
		// SHUTDOWN. dbName keeps each caller's data apart.
		System.setProperty("jdbc.url", "jdbc:h2:mem:" + dbName
				+ ";MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:oracle-standin.sql'");
		try {
			return new ClassPathXmlApplicationContext("springconf/framework-batch.xml",
					"quarotra/co/component/dac/jdbc/dac-test.xml");
		} finally {
			// The property is only needed while the context starts. It is cleared even if startup
			// fails, so it cannot leak into other tests.
			System.clearProperty("jdbc.url");
		}
	}

	/** Drops the in-memory database, closes the context and takes the common VO back out. */
	public static void close(ClassPathXmlApplicationContext context) {
		((GenericDAO) context.getBean("dao")).executeUpdate("SHUTDOWN");
		context.close();
		CacheManager.remove(CacheManager.Key.COMMON_VO.name());
	}
}
