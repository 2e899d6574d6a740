/*
 * Static helpers that build a VelocityEngine from a classpath properties file and render either a
 * named template or inline template text into a String. Checked exceptions from loading or
 * rendering are rethrown wrapped in RuntimeException, so callers handle no checked types.
 */
package quarotra.co.util;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * VelocityEngine の生成とマージのユーティリティ.
 */
public class VelocityEngineUtils {

	/**
	 * No instances; every member is static.
	 */
	private VelocityEngineUtils() {
	}

	/**
	 * owner のクラスローダーから見つけたプロパティファイルで VelocityEngine を初期化する.
	 *
	 * @param owner クラスローダーを持つオブジェクト
	 * @param propertiesPath プロパティファイルのクラスパス上のパス
	 * @return 初期化済みの VelocityEngine
	 */
	public static VelocityEngine ignite(Object owner, String propertiesPath) {
		try {
			// The path is resolved through the owner's class loader, so the properties file must
			// be visible to that loader.
			InputStream in = owner.getClass().getClassLoader().getResourceAsStream(propertiesPath);
			if (in == null) {
				throw new IllegalArgumentException("not found: " + propertiesPath);
			}
			Properties props = new Properties();
			try {
				props.load(in);
			} finally {
				// Closes the stream even when load throws.
				in.close();
			}
			VelocityEngine engine = new VelocityEngine();
			engine.init(props);
			return engine;
		} catch (RuntimeException e) {
			// Unchecked exceptions pass through unwrapped, so the not-found
			// IllegalArgumentException reaches the caller as it is.
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * テンプレートをマージした文字列を返す.
	 */
	public static String mergeTemplateIntoString(VelocityEngine engine, String templateName, VelocityContext context) {
		try {
			StringWriter writer = new StringWriter();
			// Templates are always read as UTF-8.
			engine.mergeTemplate(templateName, "UTF-8", context, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * テンプレート文字列を評価した文字列を返す.
	 */
	public static String evaluateToString(VelocityEngine engine, VelocityContext context, String templateText) {
		try {
			StringWriter writer = new StringWriter();
			// The class name is the log tag Velocity uses when it reports errors in the inline
			// text.
			engine.evaluate(context, writer, VelocityEngineUtils.class.getName(), templateText);
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
