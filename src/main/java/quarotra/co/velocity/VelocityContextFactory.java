/*
 * A single method that supplies a fresh VelocityContext; the batch and online factories each
 * implement it.
 */
package quarotra.co.velocity;

import org.apache.velocity.VelocityContext;

/** 
 * VelocityContext を作成するファクトリクラスのインターフェースです。<br>
 * 機能拡張する場合はこのインターフェースを実装したクラスを作成する。<br>
 * 
 *
 */
public interface VelocityContextFactory {
	public VelocityContext createVelocityContext();
}
