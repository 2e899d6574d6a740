/*
 * Returns a new BatchContext on each call, built with an empty variable map and a fresh system
 * variable read from the cache.
 */
package quarotra.co.velocity;

import org.apache.velocity.VelocityContext;

/**
 * VelocityContext を作成するファクトリクラスです。<br>
 * バッチ処理用。<br>
 * 
 *
 */
public class BatchContextFactory implements VelocityContextFactory {
	
	/**
	 * @see quarotra.co.velocity.VelocityContextFactory#createVelocityContext()
	 */
	public VelocityContext createVelocityContext() {
		return new BatchContext();
	}
}
