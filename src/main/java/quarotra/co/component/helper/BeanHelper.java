/*
 * Generates classes at runtime with Javassist, either to copy bean properties between two objects
 * or to create instances without reflection, and reuses any class already in the pool under the
 * same name. createTranscriber copies TranscriberImpl under a name built from the destination and
 * source class names. It pairs the entries of extractSetters and extractGetters by property name,
 * renders one Java statement per matching pair from a Velocity template through
 * generateMethodBody, and inserts each statement into transcribe. createNewInstanceFactory builds
 * a NewInstanceFactory whose create calls the class's no-argument constructor. Both depend on the
 * static initializer having loaded the template and the Collection and Map types.
 */
package quarotra.co.component.helper;

import java.io.StringWriter;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javassist.CannotCompileException;
import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

import quarotra.co.component.core.Transcriber;
import quarotra.co.component.core.TranscriberImpl;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.springframework.util.ClassUtils;

/**
 * Beanを扱う際のヘルパクラス
 * 
 * 
 */
public class BeanHelper {

	/**
	 * MessageFormat puts the fully qualified class name in {0}, so com.x.Foo gives "return ($r)
	 * new com.x.Foo();", where Javassist's $r casts to the method's declared return type.
	 */
	private static final String METHOD_BODY_NEW_INSTANCE_FACTORY_CREATE = "return ($r) new {0}();";

	/**
	 * The class name is appended directly, so com.x.Foo gives the factory class
	 * NewInstanceFactory$$com.x.Foo.
	 */
	private static final String PREFIX_NEW_INSTANCE_FACTORY = "NewInstanceFactory$$";

	private static final String JAVA_UTIL_MAP = "java.util.Map";

	private static final String JAVA_UTIL_COLLECTION = "java.util.Collection";

	private static final String METHOD_TEMPLATE_NAME = "quarotra/co/component/helper/template/entity2entity_setter_getter_src.vm";

	private static final String TRANSCRIBE_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/Object;)V";

	private static final String TRANSCRIBE_METHOD_NAME = "transcribe";

	private static final ClassPool POOL = ClassPool.getDefault();

	/**
	 * Set in the static initializer and read by extractGetters to drop getters whose return type
	 * is a Collection or Map subtype.
	 */
	private static CtClass CC_JAVA_UTIL_COLLECTION;

	private static CtClass CC_JAVA_UTIL_MAP;

	/**
	 * velocityで使用するVelocityEngine.
	 */
	private static VelocityEngine velocityEngine;

	/**
	 * ログ出力用インスタンス
	 */
	protected static Log log = LogFactory.getLog(BeanHelper.class);

	/**
	 * velocityテンプレートに渡す文字列操作用Bean.
	 */
	private static final StringUtilsBean STRINGUTILSBEAN = new StringUtilsBean();

	/**
	 * javassistで使用するClassPool.
	 */
	private static ClassPool classPool = ClassPool.getDefault();

	/**
	 * velocityで使用するテンプレート.
	 */
	private static Template template;

	/**
	 * 完全修飾classNameを分解するpattern.
	 */
	private static Pattern classNameSplitPattern = Pattern
			.compile("(.*)\\.([A-Z][a-zA-Z0-9_]*)$");
	static {
		// Any failure here becomes a RuntimeException, so BeanHelper cannot be initialized and no
		// transcriber or factory can be built.
		try {
			velocityEngine = VelocityEngineFactory.createVelocityEngine();

			template = velocityEngine.getTemplate(METHOD_TEMPLATE_NAME);
			// Lets the pool find classes that are visible through BeanHelper's own class loader,
			// such as TranscriberImpl and the beans being copied.
			classPool.appendClassPath(new ClassClassPath(BeanHelper.class));
			CC_JAVA_UTIL_COLLECTION = classPool.get(JAVA_UTIL_COLLECTION);
			CC_JAVA_UTIL_MAP = classPool.get(JAVA_UTIL_MAP);
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 'Java Bean' が想定の場合、BeanUtilsを使うと早い.
	 * 
	 * @param to
	 * @param from
	 */
	public void copyProperties(Object to, Object from) {
		try {
			// BeanUtils takes the destination first, which matches this method's (to, from) order;
			// its checked reflection exceptions are wrapped unchecked.
			BeanUtils.copyProperties(to, from);
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * EntityからEntityへプロパティ情報をコピーする. TODO プロパティ値がコレクションの場合？？ TODO プロパティ値がEntityの場合？？
	 * TODO プロパティ値がBaseClassの場合？？ TODO PreparedStatementからEntityへ値を登録する場合を考慮する(ResultSetMetaData)
	 * TODO test
	 * 
	 * @param to
	 * @param from
	 */
	public void copySameTypeProperties(Object to, Object from) {
		// Each call looks up or generates the transcriber for this exact pair of runtime classes
		// before copying.
		createTranscriber(to, from).transcribe(to, from);
	}

	/**
	 * javaソースを作成する.<br>
	 * 
	 * @param propName プロパティ名
	 * @param dest ターゲットObject
	 * @param src 値取得Object
	 * @return
	 */
	String generateMethodBody(String propName, Object dest, Object src) {

		// Both arguments must be non-null because their runtime class names fill the template, and
		// the rendered text is compiled later as Java source by insertBefore.
		VelocityContext context = new VelocityContext();
		context.put(Constants.CONTEXT_KEY_STRINGUTILSBEAN, STRINGUTILSBEAN);
		context.put(Constants.CONTEXT_KEY_PROPERTY_NAME, propName);
		context.put(Constants.CONTEXT_KEY_DEST_TYPE, dest.getClass().getName());
		context.put(Constants.CONTEXT_KEY_SRC_TYPE, src.getClass().getName());

		StringWriter writer = new StringWriter();
		try {
			// テンプレートにデータを適用
			template.merge(context, writer);

			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * あるBeanがもつプロパティ群を、同じ型を持つ(=同じ型名のプロパティを有する)別のBeanにコピーするTranscriberを生成する.
	 * 
	 * @param to
	 * @param from
	 * @return
	 */
	@SuppressWarnings("boxing")
	public synchronized <DEST, SRC> Transcriber createTranscriber(DEST to, SRC from) {

		//クラスオブジェクトのペアを用いてクラス名を一意に作成する
		StringBuilder builder = new StringBuilder(
				Transcriber.PREFIX_TRANSCRIBER_NAME);
		// With destination a.Dest and source b.Src the name becomes the prefix, then
		// $$a.Dest$$b.Src, so swapping the two arguments gives a different generated class.
		builder.append(Constants.CLASSNAME_SEPARATOR).append(to.getClass().getName());
		builder.append(Constants.CLASSNAME_SEPARATOR).append(from.getClass().getName());
		String transcriberName = builder.toString();
		if (log.isDebugEnabled()) {
			log.debug(transcriberName);
		}

		try {
			CtClass transcriber = null;
			try {
				// POOL.get throws NotFoundException when no class of this name exists yet, which
				// sends control on to generation; otherwise the earlier class is loaded through
				// the pool's class loader and a fresh instance is returned.
				transcriber = POOL.get(transcriberName);
				if (log.isDebugEnabled()) {
					log.debug(transcriberName
							+ " already exists and shall be reused.");
				}
				Class clazz = POOL.getClassLoader().loadClass(transcriberName);
				return (Transcriber) clazz.newInstance();
			} catch (NotFoundException e) {
				// 存在しない場合は以降で新規に生成する
			}
			// A fresh copy of TranscriberImpl under the new name; the pooled TranscriberImpl is left
			// as it is, and the statements added below are compiled into the copy.
			transcriber = POOL.getAndRename(TranscriberImpl.class.getName(), transcriberName);

			// ターゲットEntityがもつ全てのプロパティのsetter (map)を持つ
			CtClass ccDest = POOL.get(to.getClass().getName());
			// Keys are property names; when the destination declares no setters, the loop below
			// adds nothing and transcribe keeps its inherited body.
			Map<String, CtMethod> setter = extractSetters(ccDest);
			if (log.isDebugEnabled()) {
				log.debug("setter:" + setter);
			}

			// source Entityがもつ全てのプロパティのget (map)を持つ
			CtClass ccSrc = POOL.get(from.getClass().getName());
			Map<String, CtMethod> getter = extractGetters(ccSrc);
			if (log.isDebugEnabled()) {
				log.debug("getter:" + getter);
			}

			// transcriberのtranscribeメソッドを取得する
			log.debug(Arrays.asList(transcriber.getMethods()));
			CtMethod transMethod;
			// Looks up transcribe(Object, Object) returning void by its JVM descriptor.
			transMethod = transcriber.getMethod(TRANSCRIBE_METHOD_NAME,
					TRANSCRIBE_METHOD_DESCRIPTOR);

			// 相手側にgetProperty / 自分側にsetPropertyの動的プロセスを生成する
			for (String propName : setter.keySet()) {
				if (log.isDebugEnabled()) {
					log.debug("propName:" + propName);
					log
							.debug("getter.containsKey:"
									+ getter.containsKey(propName));
					if (getter.containsKey(propName)) {
						log.debug("getter returnType:"
								+ getter.get(propName).getReturnType());
						log.debug("setter paramType:"
								+ setter.get(propName).getParameterTypes()[0]);
					}
				}
				// source Entityに同名のgetterがあり、その戻り値型とターゲットEntityのsetter引数型が等しければ
				if (getter.containsKey(propName)
						&& setter.get(propName).getParameterTypes()[0]
								.equals(getter.get(propName).getReturnType())) {

					// Statements are added only when the setter's first parameter type equals the
					// getter's return type exactly, so an int setter paired with an Integer getter
					// is skipped.
					String statement = generateMethodBody(propName, to, from);
					if (log.isDebugEnabled()) {
						log.debug("adding statement:" + statement);
					}

					// insertBefore puts each statement at the head of the body, so statements run
					// in reverse order of insertion, and that order follows HashMap iteration.
					transMethod.insertBefore(statement);
				}
			}

			// classオブジェクトの引数なしconstructorを利用してnew instance
			// クラスを作成する
			Class transcriberCls = transcriber.toClass();
			// toClass defines the class once; newInstance needs the no-argument constructor
			// carried over from the TranscriberImpl copy.
			return (Transcriber) transcriberCls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * getMethods includes inherited public methods. A getter is kept only when its name is get
	 * followed by a capital letter and is not getClass, it takes no arguments, and it returns a
	 * primitive or an object type other than a Collection or Map. Arrays and void do not match
	 * returnTypePattern. Only the first letter of the key is lowercased, so getUserName gives
	 * userName and getURL gives uRL.
	 */
	public static Map<String, CtMethod> extractGetters(CtClass cc) {
		CtMethod[] originMethods = cc.getMethods();

		Map<String, CtMethod> getter = new HashMap<String, CtMethod>();
		try {
			Matcher m;
			for (CtMethod method : originMethods) {
				m = quarotra.co.component.Constants.getterNamePattern.matcher(method.getName());
				// 戻り値がCollectionまたはMapのgetterは登録対象外としている。
				if (m.matches()
						&& !method.getReturnType().subtypeOf(
								CC_JAVA_UTIL_COLLECTION)
						&& !method.getReturnType().subtypeOf(CC_JAVA_UTIL_MAP)) {
					if (log.isDebugEnabled()) {
						log.debug(method.getName() + ":"
								+ method.getSignature());
					}
					Matcher returnTypeMatcher = quarotra.co.component.Constants.returnTypePattern.matcher(method.getSignature());
					if (returnTypeMatcher.matches()) {
						String name = m.toMatchResult().group(1);
						getter.put(name.substring(0, 1).toLowerCase() + name.substring(1),
								method);
					}
				}
			}
		} catch (NotFoundException e) {
			throw new RuntimeException(e);
		}
		return getter;
	}

	/**
	 * 対象クラスに存在するsetterメソッドの一覧(key:propertyName, value:CtMethod)を取得する. 全てのメソッドを解析する
	 * 
	 * @param cc
	 * @return
	 */
	static Map<String, CtMethod> extractSetters(CtClass cc) {
		// Any method whose name is set plus at least one character is taken, whatever its
		// parameters; overloads of one name overwrite each other in the map.
		CtMethod[] destMethods = cc.getMethods();

		Map<String, CtMethod> setter = new HashMap<String, CtMethod>();
		Matcher m;
		for (CtMethod method : destMethods) {
			m = quarotra.co.component.Constants.setterNamePattern.matcher(method.getName());
			if (m.matches()) {
				// Setter keys are made like getter keys, for example setUserName gives userName,
				// so the two match by property name.
				String name = m.toMatchResult().group(1);
				setter.put(name.substring(0, 1).toLowerCase() + name.substring(1), method);
			}
		}
		return setter;
	}

	/**
	 * classObjectを引数にgetterメソッドMapを解析する.
	 * 
	 * @param clazz
	 * @return
	 */
	static Map<String, CtMethod> extractGetters(Class clazz) {
		try {
			// A class the pool cannot find is reported as an IllegalArgumentException rather than
			// a RuntimeException.
			CtClass cc = POOL.get(clazz.getName());
			return extractGetters(cc);
		} catch (NotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * @param o
	 * @return
	 */
	static Map<String, CtMethod> extractGetters(Object o) {
		try {
			CtClass cc = POOL.get(o.getClass().getName());
			return extractGetters(cc);
		} catch (NotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Each Javassist parameter type name is resolved through clazz's class loader, and getMethod
	 * then finds only public methods, inherited ones included; any failure is wrapped unchecked.
	 */
	public static Method ctMethod2Method(Class clazz, CtMethod m) {
		try {
			CtClass[] ctParams = m.getParameterTypes();
			Class[] params = new Class[ctParams.length];
			for (int i = 0; i < ctParams.length; i++) {
				// ClassUtils also resolves primitive names such as "int" and arrays such as "int[]".
				params[i] = ClassUtils.forName(ctParams[i].getName(), clazz.getClassLoader());
			}

			Method method = clazz.getMethod(m.getName(), params);
			if (log.isDebugEnabled()) {
				log.debug(method);
			}
			return method;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param <T>
	 * @param clazz
	 * @return
	 */
	public static <T> NewInstanceFactory<T> createNewInstanceFactory(
			Class<T> clazz) {
		// すでにFactoryが作成されている場合には再利用する
		// クラス名を用いてFactoryのクラス名を一意に作成する
		StringBuilder builder = new StringBuilder(PREFIX_NEW_INSTANCE_FACTORY);
		builder.append(clazz.getName());
		String className = builder.toString();

		Class factoryCls = null;
		try {// すでに存在する場合にはそのまま利用する
			// Only existence matters here; the CtClass is discarded and the already defined class
			// is loaded by name.
			POOL.get(className);
			if (log.isDebugEnabled()) {
				log.debug(className + " already exists and shall be reused.");
			}
			factoryCls = POOL.getClassLoader().loadClass(className);
		} catch (NotFoundException e) {
			if (log.isDebugEnabled()) {
				log.debug(className + " not exists and shall be created.");
			}

			CtClass cc = POOL.makeClass(className);
			try {
				CtClass factoryInterface = POOL.get(NewInstanceFactory.class
						.getName());
				cc.addInterface(factoryInterface);

				// Copies the interface's create signature onto the new class; with generics erased
				// it returns Object, which $r in the body satisfies.
				CtMethod method = new CtMethod(factoryInterface
						.getDeclaredMethod("create"), cc, null);
				method.setBody(MessageFormat.format(
						METHOD_BODY_NEW_INSTANCE_FACTORY_CREATE, clazz
								.getName()));

				cc.addMethod(method);

				// Defines the class once; later calls for the same target class take the reuse
				// branch above.
				factoryCls = cc.toClass();
			} catch (NotFoundException nfe) {
				throw new RuntimeException(nfe);
			} catch (CannotCompileException cce) {
				throw new RuntimeException(cce);
			}
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}

		assert (factoryCls != null);

		try {
			// The cast is unchecked; the generated create returns new instances of clazz.
			return (NewInstanceFactory<T>) factoryCls.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 完全修飾クラス名からパッケージ名を抽出する.
	 * 
	 * @param fullyDecaratedClassName
	 * @return
	 */
	public static String extractPackageName(String fullyDecaratedClassName) {

		// The greedy first group takes everything up to the last dot before a capitalized simple
		// name, so a.b.FooBar gives a.b. A name with no dot, such as Foo, or one ending in a
		// lowercase or $ segment does not match and gives an empty string.
		Matcher m = BeanHelper.classNameSplitPattern
				.matcher(fullyDecaratedClassName);
		return (m.matches() ? m.group(1) : "");
	}

	/**
	 * 完全修飾クラス名からクラス名を抽出する.
	 * 
	 * @param className
	 * @return
	 */
	public static String extractClassName(String className) {
		Matcher m = BeanHelper.classNameSplitPattern.matcher(className);
		// Uses the same split, so a.b.FooBar gives FooBar and a non-matching name gives an empty
		// string.
		return (m.matches() ? m.group(2) : "");
	}

}
