package quarotra.co.component.helper;

import java.util.regex.Pattern;

/**
 * Transcriber生成時に必要な定数類.
 * 
 *
 */
public class Constants {

	/** velocity config property key for class-resource-loader module*/
	public static final String VELOCITY_PROP_KEY_CLASS_RESOURCE_LOADER_CLASS = "class.resource.loader.class";

	/** velocity config property key for resource loader */
	public static final String VELOCITY_PROP_KEY_RESOURCE_LOADER = "resource.loader";

	/** 動的メソッドのシグネチャ */
	public static final String TRANSCRIBE_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/Object;)V";

	/** 動的メソッド名 */
	public static final String TRANSCRIBE_METHOD_NAME = "transcribe";

	/**  \(\)(?:([SIJFDBZC])|L(.*);)$. */
	public static final Pattern returnTypePattern = Pattern.compile("\\(\\)(?:([SIJFDBZC])|L(.*);)$");

	/**  set(.+). */
	public static final Pattern setterNamePattern = Pattern.compile("set(.+)");

	/**  get((?!Class$)[A-Z]{1}[a-zA-Z0-9_]*). */
	public static final Pattern getterNamePattern = Pattern.compile("get((?!Class$)[A-Z]{1}[a-zA-Z0-9_]*)");

	/** costants for velocity. */
	public static final String CONTEXT_KEY_SRC_TYPE = "srcType";

	/** costants for velocity. */
	public static final String CONTEXT_KEY_DEST_TYPE = "destType";

	/** costants for velocity. */
	public static final String CONTEXT_KEY_PROPERTY_NAME = "propName";

	/** constants for velocity.*/
	public static final String CONTEXT_KEY_STRINGUTILSBEAN = "str";

	/** constants for velocity.*/
	public static final String CONTEXT_KEY_PROPERTY_TYPE = "propType";
	
	/** 生成クラス名の区切り文字.*/
	public static final String CLASSNAME_SEPARATOR = "$$";
	
	/** constants for velocity.*/
	public static final String CONTEXT_KEY_SETTER_NAME = "setterName";
	
	/** constants for velocity.*/
	public static final String CONTEXT_KEY_COLUMN_NO = "colNum";

}
