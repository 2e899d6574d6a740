/*
 * Builds and initializes a VelocityEngine that loads templates from the classpath together with a
 * shared macro library.
 */
package quarotra.co.component.helper;

import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * クラスパスからテンプレートを読み込む VelocityEngine を作成する.
 */
public class VelocityEngineFactory {

	/**
	 * Private, so the class is used only through its static method.
	 */
	private VelocityEngineFactory() {
	}

	/**
	 * ResultSetHelper と同じ設定で初期化した VelocityEngine を返す.
	 *
	 * @return 初期化済みの VelocityEngine
	 */
	public static VelocityEngine createVelocityEngine() {
		try {
			VelocityEngine engine = new VelocityEngine();
			Properties props = new Properties();
			props.setProperty("resource.loader", "class");
			props.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
			// Resolved by the classpath loader set above, so the macro file must be on the
			// classpath or init fails.
			props.setProperty("velocimacro.library", "quarotra/co/util/template/utils_macros.vm");
			engine.init(props);
			return engine;
		} catch (Exception e) {
			// Init failures become unchecked, with the original exception kept as the cause.
			throw new RuntimeException(e);
		}
	}
}
