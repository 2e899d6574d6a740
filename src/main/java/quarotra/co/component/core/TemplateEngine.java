/*
 * Renders a Criteria's template string with Velocity and returns the result. The Criteria's VO is
 * placed in the context under vo, so the template refers to it as $vo. The context comes from the
 * factory when one is set, and is otherwise a fresh empty VelocityContext. The engine must be set
 * before merge is called.
 */
package quarotra.co.component.core;

import java.io.StringReader;
import java.io.StringWriter;

import quarotra.co.component.criteria.Criteria;
import quarotra.co.velocity.VelocityContextFactory;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class TemplateEngine {
	
	
	/**
	 * テンプレート内でVOを参照するためのキー
	 */
	private static final String VO_KEY = "vo";
	/**
	 * This engine must already be configured; merge only calls evaluate on it.
	 */
	private VelocityEngine engine;
	private VelocityContextFactory velocityContextFactory;
	
	public String merge(Criteria crit) {
		VelocityContext context = createVelocityContext();
		context.put(VO_KEY,crit.getVO());
		StringWriter writer =  new StringWriter();
		try {
			// "<merge>" is the log tag Velocity uses in its messages; any failure, including
			// template errors, is rethrown as a RuntimeException.
			getEngine().evaluate(context, writer, "<merge>", new StringReader(crit.getTemplate()));
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private VelocityContext createVelocityContext(){
		// The factory is optional; without one, the template sees only vo.
		return getVelocityContextFactory()==null?new VelocityContext():getVelocityContextFactory().createVelocityContext();
	}

	public VelocityEngine getEngine() {
		return engine;
	}

	public void setEngine(VelocityEngine engine) {
		this.engine = engine;
	}

	public VelocityContextFactory getVelocityContextFactory() {
		return velocityContextFactory;
	}

	public void setVelocityContextFactory(
			VelocityContextFactory velocityContextFactory) {
		this.velocityContextFactory = velocityContextFactory;
	}

}
