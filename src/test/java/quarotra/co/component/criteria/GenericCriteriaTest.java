/*
 * Tests that GenericCriteria copies its configuration into a new criteria or a clone. It also
 * tests that getQuery merges a Velocity template with the criteria's VO and the cached batch
 * common VO. prototype sets every property; assertConfigCopied states which settings carry over
 * and which go back to defaults.
 */
package quarotra.co.component.criteria;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.junit.Test;

import quarotra.co.component.core.TemplateEngine;
import quarotra.co.util.CacheManager;
import quarotra.co.util.constants.CommonConstants;
import quarotra.co.velocity.BatchContextFactory;
import quarotra.co.vo.BatchCommonVO;

public class GenericCriteriaTest {

	/**
	 * Every property gets a non-default value, so a copy that drops one is detected.
	 */
	private static GenericCriteria prototype(TemplateEngine engine) {
		GenericCriteria p = new GenericCriteria();
		p.setTemplate("T");
		p.setTemplateEngine(engine);
		p.setType(CommonConstants.Type.SQL);
		p.setReturnType(String.class);
		p.setLock(CommonConstants.Lock.UPGRADE);
		p.setBeanName("emp.find");
		p.setDynamic(true);
		p.setScrollSensitive(true);
		p.setVO("vo");
		p.setDescription("d");
		p.setFirstResult(10);
		p.setMaxResults(20);
		return p;
	}

	/**
	 * Description comes back null and first and max results come back as -1. Every other setting
	 * matches the prototype, and the template engine is the same instance.
	 */
	private static void assertConfigCopied(BaseCriteria p, BaseCriteria c) {
		assertNotSame(p, c);
		assertTrue(c instanceof GenericCriteria);
		assertEquals("T", c.getTemplate());
		assertSame(p.getTemplateEngine(), c.getTemplateEngine());
		assertEquals(CommonConstants.Type.SQL, c.getType());
		assertEquals(String.class, c.getReturnType());
		assertEquals(CommonConstants.Lock.UPGRADE, c.getLock());
		assertEquals("emp.find", c.getId());
		assertTrue(c.isDynamic());
		assertTrue(c.isScrollSensitive());
		assertNull(c.getDescription());
		assertEquals(-1, c.getFirstResult());
		assertEquals(-1, c.getMaxResults());
	}

	@Test
	public void createCriteriaAndCloneCopyConfiguration() {
		GenericCriteria p = prototype(new TemplateEngine());
		BaseCriteria created = (BaseCriteria) p.createCriteria();
		assertConfigCopied(p, created);
		// createCriteria leaves the VO unset, whereas clone keeps the prototype's VO object.
		assertNull(created.getVO());
		BaseCriteria cloned = (BaseCriteria) p.clone();
		assertConfigCopied(p, cloned);
		assertSame(p.getVO(), cloned.getVO());
	}

	@Test
	public void getQueryMergesTemplateWithVo() throws Exception {
		VelocityEngine velocity = new VelocityEngine();
		Properties props = new Properties();
		// Templates are loaded from the classpath, so the #parse below finds the .vm file beside
		// this test.
		props.setProperty("resource.loader", "class");
		props.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
		velocity.init(props);
		TemplateEngine engine = new TemplateEngine();
		engine.setEngine(velocity);
		engine.setVelocityContextFactory(new BatchContextFactory());

		// Remembers the cached common VO, and whether an entry existed at all, so the finally
		// block can put back exactly what was there.
		Object saved = CacheManager.get(CacheManager.Key.COMMON_VO);
		boolean had = CacheManager.containsKey(CacheManager.Key.COMMON_VO.name());
		CacheManager.set(CacheManager.Key.COMMON_VO, new BatchCommonVO());
		try {
			GenericCriteria crit = (GenericCriteria) prototype(engine).createCriteria();
			crit.setTemplate("#parse(\"quarotra/co/component/criteria/generic_criteria_test.vm\")");
			// A Map VO whose id entry the template reads, giving ID = 7.
			crit.setVO(Collections.singletonMap("id", 7));
			assertEquals("SELECT * FROM EMP WHERE ID = 7 AND CREATOR = 'BATCH'", crit.getQuery().trim());
		} finally {
			// Restores the earlier entry only if one existed; otherwise it removes this test's VO.
			if (had) {
				CacheManager.set(CacheManager.Key.COMMON_VO, saved);
			} else {
				CacheManager.remove(CacheManager.Key.COMMON_VO.name());
			}
		}
	}
}
