package quarotra.co.component;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 本フレームワークのコンポーネントにおいて共通で使われる定数クラス。
 */
public class Constants {

	/**
	 * These are Velocity configuration keys: one lists the resource loaders, the other names the
	 * class that implements the loader called class.
	 */
	public static final String VELOCITY_PROP_KEY_CLASS_RESOURCE_LOADER_CLASS = "class.resource.loader.class";
	public static final String VELOCITY_PROP_KEY_RESOURCE_LOADER = "resource.loader";
	/**
	 * transcribeメソッドのディスクリプタ。
	 */
	public static final String TRANSCRIBE_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/Object;)V";
	/**
	 * Matches the descriptor above, which is a method that takes two Objects and returns void;
	 * Transcriber repeats the same pair.
	 */
	public static final String TRANSCRIBE_METHOD_NAME = "transcribe";
	/**
	 * Transcribe処理で使うコンテキストのキー
	 */
	public static final String CONTEXT_KEY_SRC_TYPE = "srcType";
	public static final String CONTEXT_KEY_DEST_TYPE = "destType";
	public static final String CONTEXT_KEY_PROPERTY_NAME = "propName";
	public static final String CONTEXT_KEY_STRINGUTILSBEAN = "str";
	public static final String CONTEXT_KEY_PROPERTY_TYPE = "propType";
	public static final String CLASSNAME_SEPARATOR = "$$";
	public static final String CONTEXT_KEY_SETTER_NAME = "setterName";
	public static final String CONTEXT_KEY_COLUMN_NO = "colNum";

	/**
	 * ResultSetのget()メソッドのリターン値を取得するための正規表現
	 */
	public static final Pattern returnTypePattern = Pattern
			.compile("\\(\\)(?:([SIJFDBZC])|L(.*);)$");
	/**
	 * Group 1 holds everything after set, so setUserName gives UserName; the pattern has no
	 * anchors, so find also matches inside longer names.
	 */
	public static final Pattern setterNamePattern = Pattern
			.compile("set(.+)");
	/**
	 * Group 1 is the property part after get when it begins with one uppercase letter. The
	 * lookahead rejects exactly getClass: getName gives Name and getClassName gives ClassName,
	 * while getClass and getname do not match.
	 */
	public static final Pattern getterNamePattern = Pattern
			.compile("get((?!Class$)[A-Z]{1}[a-zA-Z0-9_]*)");
	
	/**
	 * ResultSetのget()メソッドの利用が許可されたリターン値のクラスのリスト
	 */
	public static final List<String> RESULTSET_COMPLIANT_TYPE = Arrays.asList(
			String.class.getName(), BigDecimal.class.getName(),
			Integer.class.getName(), Date.class.getName(),Long.class.getName() , Long.TYPE.getName(), Integer.TYPE.getName()
			);
	
}
