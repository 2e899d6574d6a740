/*
 * Returns a new OnlineContext on each call, so its system variable reflects the user information
 * current at that moment.
 */
package quarotra.co.velocity;

import org.apache.velocity.VelocityContext;

	/**
	 * VelocityContext を作成するファクトリクラスです。<br>
	 * オンライン処理用。<br>
	 * 
	 *
	 */
	public class OnlineContextFactory implements VelocityContextFactory {
		
		/**
		 * @see quarotra.co.velocity.VelocityContextFactory#createVelocityContext()
		 */
		public VelocityContext createVelocityContext() {
			return new OnlineContext();
		}
	}
