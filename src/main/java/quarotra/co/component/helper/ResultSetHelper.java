/*
 * Fills value objects from JDBC ResultSet rows by generating, with Javassist, a Transcriber class
 * whose transcribe method calls each setter that matches a column. The source of each setter
 * statement comes from a Velocity template loaded once when the class initializes. The
 * getTranscriber overloads pick a class name from the column layout number, a queryId or an
 * explicit name, and all of them end in the name-based overload. That overload reuses a class
 * already in the pool under the name, or else generates one from the current ResultSet metadata.
 * Map destinations skip generation and get a RowToMapTranscriber, and the static column helpers
 * read single values with SQL NULL mapped to null.
 */
package quarotra.co.component.helper;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javassist.ClassClassPath;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;

import quarotra.co.component.core.RowToMapTranscriber;
import quarotra.co.component.core.Transcriber;
import quarotra.co.component.core.TranscriberImpl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

/**
 * convert ResultSet to VO.
 *
 */
public class ResultSetHelper {

	/**
	 * Only used in the static block, to set up the classpath loader and fetch the template.
	 */
	private static VelocityEngine velocityEngine;

	protected static Log log = LogFactory.getLog(ResultSetHelper.class);

	/**
	 * Javassist's default pool, shared by every generation; generated classes stay in it, which is
	 * what makes a transcriber name work as a cache key.
	 */
	private static ClassPool pool;

	/**
	 * The setter-statement template, merged once for each matched setter in generateMethodBody.
	 */
	private static Template template;

	/**
	 * Put into the template context as "str" so the template can call capitalize.
	 */
	private static StringUtilsBean stringUtilsBean = new StringUtilsBean();

	/** Column layouts (the column names in order) met so far, each with the number that names its transcriber. */
	private static Map<List<String>, Integer> layouts = new HashMap<List<String>, Integer>();

	public static final String METHOD_TEMPLATE_NAME = "quarotra/co/component/helper/template/resultset_setter_getter_src.vm";

	/* Initialize Pool and Velocity */
	static {
		// Any failure here is rethrown, so the class fails to initialize and later uses of
		// ResultSetHelper throw ExceptionInInitializerError or NoClassDefFoundError.
		try {
			velocityEngine = new VelocityEngine();

			Properties props = new Properties();

			// Templates and the macro library are looked up on the classpath, not the file system.
			props.setProperty("resource.loader", "class");
			props.setProperty("class.resource.loader.class", ClasspathResourceLoader.class.getName());
			props.setProperty("velocimacro.library", "quarotra/co/util/template/utils_macros.vm");
			velocityEngine.init(props);

			template = velocityEngine.getTemplate(METHOD_TEMPLATE_NAME);

			pool = ClassPool.getDefault();
			// Adds the class path reached through BeanHelper's class, so pool.get can find classes
			// visible from it.
			pool.appendClassPath(new ClassClassPath(BeanHelper.class));

		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the same vo it was given, filled through a transcriber keyed on rs's column layout;
	 * every failure is logged and rethrown as RuntimeException.
	 */
	public static <VO> VO convert(VO vo, ResultSet rs) {
		try {
			Transcriber t = getTranscriber(vo, rs);
			t.transcribe(vo, rs);
		} catch (Exception e) {
			log.error(e);
			throw new RuntimeException(e);
		}
		return vo;
	}

	/**
	 * Returns a cached generated class when a class named transcriberName already exists in the
	 * pool. Otherwise it copies TranscriberImpl under that name and adds one statement per
	 * matching setter. The column layout of `from` at first generation is baked into the class, so
	 * one name must always mean the same column order. Synchronized so that two threads never
	 * generate the same name at once.
	 */
	public static synchronized Transcriber getTranscriber(String transcriberName, Class to, ResultSet from) {

		if (isMap(to)) {
			return new RowToMapTranscriber();
		}

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("className:").append(transcriberName).toString());
		}

		try {
			CtClass transcriber = null;

			try {
				// pool.get throws NotFoundException when the name was never generated, and that
				// exception is the cache-miss path.
				transcriber = pool.get(transcriberName);
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder(String.valueOf(transcriberName))
							.append(" already exists and shall be reused.").toString());
				}
				// Each call gets a new Transcriber instance of the existing class.
				return (Transcriber) pool.getClassLoader().loadClass(transcriberName).newInstance();
			} catch (NotFoundException e) {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuilder("generating:").append(transcriberName).toString());
				}
			}

			// A fresh copy of TranscriberImpl under the new name; the pooled TranscriberImpl, which
			// the other helpers copy too, is left as it is.
			transcriber = pool.getAndRename(TranscriberImpl.class.getName(), transcriberName);

			// The destination class must be visible to the pool; otherwise the NotFoundException
			// comes out as RuntimeException.
			CtClass ccDest = pool.get(to.getName());

			// Keys are lowercased property names, so matching against columns ignores case.
			Map<String, CtMethod> setter = extractSetters(ccDest);

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("setter:").append(setter).toString());
			}

			CtMethod transMethod = transcriber.getMethod("transcribe", "(Ljava/lang/Object;Ljava/lang/Object;)V");

			ResultSetMetaData metaData = from.getMetaData();
			Map<String, Integer> columns = new HashMap<String, Integer>();

			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Column names are lowercased and stripped of underscores, so USER_NAME matches
				// the setter key username; if two columns normalize to the same key, the later
				// index wins.
				columns.put(metaData.getColumnName(i).toLowerCase().replaceAll("_", ""), i);
			}

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("column:").append(columns).toString());
			}

			for (String propName : setter.keySet()) {
				// A setter with no matching column gets no statement and leaves its property
				// untouched.
				if (columns.containsKey(propName.toLowerCase())) {

					if (log.isDebugEnabled()) {
						log.debug(new StringBuilder("column exists:").append(propName).toString());
					}
					CtMethod m = setter.get(propName);
					String type = m.getParameterTypes()[0].getName();

					// A setter whose parameter type is not in RESULTSET_COMPLIANT_TYPE gets no
					// statement, so that property stays unset.
					if (m.getParameterTypes().length != 1 || !isResultSetCompliant(type)) {

						if (log.isDebugEnabled()) {
							log.debug(new StringBuilder("property:").append(propName)
									.append(" is not ResultSetCompliant. type:").append(type).toString());
						}
					}
					else {
						// The statement uses the column's 1-based index, not its name, so the
						// column order seen now is fixed into the class.
						String statement = generateMethodBody(m.getName(), columns.get(propName.toLowerCase()),
								m.getParameterTypes()[0].getSimpleName(), to);

						if (log.isDebugEnabled()) {
							log.debug(new StringBuilder("adding statement:").append(statement).toString());
						}
						// insertBefore puts each statement at the start of transcribe, ahead of
						// TranscriberImpl's own body and of the statements inserted earlier.
						transMethod.insertBefore(statement);
					}
				}
				else if (log.isDebugEnabled()) {
					log.debug(new StringBuilder("column not found:").append(propName).toString());
				}
			}

			// Compiles and loads the class; it stays in the pool under transcriberName, so the
			// next call with this name takes the reuse branch.
			return (Transcriber) transcriber.toClass().newInstance();
		} catch (Exception e) {
			// Javassist, SQL and reflection failures all come out as RuntimeException; unlike
			// convert, nothing is logged here.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The class name is built from the VO class, the ResultSet implementation class and the layout
	 * number, e.g. prefix$$ExampleVO$$<ResultSet class>$$0 for the first layout seen.
	 */
	public static Transcriber getTranscriber(Object to, ResultSet from) {

		// A Class here would make to.getClass() give java.lang.Class, so it is rejected.
		if (to instanceof Class) {
			throw new IllegalArgumentException(
					"Class instace was given as destination VO instance (1st parameter). You shall use ResultSetHelper#(String transcriberName, Class destClass, ResultSet from)");
		}
		if (to instanceof Map) {
			return new RowToMapTranscriber();
		}
		// Keyed on the column layout, so ResultSets with the same columns share one class.
		String transcriberName = new StringBuilder(Transcriber.PREFIX_TRANSCRIBER_NAME).append("$$")
				.append(to.getClass().getName()).append("$$").append(from.getClass().getName()).append("$$")
				.append(getLayoutNo(from)).toString();

		return getTranscriber(transcriberName, to.getClass(), from);
	}

	/**
	 * Runs the same checks as the two-argument overload, then delegates with the VO's runtime
	 * class.
	 */
	public static Transcriber getTranscriber(Object to, ResultSet from, String queryId, boolean isDynamicQuery) {
		if (to instanceof Class) {
			throw new IllegalArgumentException(
					"Class instace was given as destination VO instance (1st parameter). You shall use ResultSetHelper#(String transcriberName, Class destClass, ResultSet from)");
		}
		if (to instanceof Map) {
			return new RowToMapTranscriber();
		}
		return getTranscriber(to.getClass(), from, queryId, isDynamicQuery);
	}

	public static Transcriber getTranscriber(Class toClass, ResultSet from, String queryId, boolean isDynamicQuery) {
		if (isMap(toClass)) {
			return new RowToMapTranscriber();
		}
		String transcriberName = getTranscriberName(toClass, from, queryId, isDynamicQuery);

		return getTranscriber(transcriberName, toClass, from);
	}

	private static boolean isMap(Class toClass) {
		return Map.class.isAssignableFrom(toClass);
	}

	/**
	 * Static queries key the class on queryId, so it is reused across executions. Dynamic queries
	 * key it on the column layout because their columns may differ from one run to the next.
	 */
	static String getTranscriberName(Class toClass, ResultSet from, String queryId, boolean isDynamicQuery) {
		// With queryId "findUser" and isDynamicQuery false the name ends in $$findUser; with
		// isDynamicQuery true it ends in the layout number, e.g. $$0.
		return new StringBuilder(Transcriber.PREFIX_TRANSCRIBER_NAME).append("$$").append(toClass.getName())
				.append("$$").append(from.getClass().getName()).append("$$")
				.append(isDynamicQuery ? getLayoutNo(from) : queryId).toString();
	}

	/**
	 * The number of from's column layout, the same for every ResultSet with the same column names
	 * in the same order.
	 */
	private static synchronized int getLayoutNo(ResultSet from) {
		try {
			ResultSetMetaData metaData = from.getMetaData();
			// Uses raw column names in order, not the normalized names used for setter matching,
			// so NAME and name make different layouts.
			List<String> layout = new ArrayList<String>();
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				layout.add(metaData.getColumnName(i));
			}
			// Numbers are given out 0, 1, 2 in order of first sight: [ID, NAME] gets 0, then [ID]
			// gets 1, and [ID, NAME] again returns 0. Entries are never removed.
			Integer no = layouts.get(layout);
			if (no == null) {
				no = layouts.size();
				layouts.put(layout, no);
			}
			return no;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lowercases BeanHelper's property keys, so two properties that differ only in case collapse
	 * into one entry.
	 */
	private static Map<String, CtMethod> extractSetters(CtClass ccDest) {
		Map<String, CtMethod> m = BeanHelper.extractSetters(ccDest);
		Map<String, CtMethod> setters = new HashMap<String, CtMethod>();
		for (Map.Entry<String, CtMethod> element : m.entrySet()) {
			setters.put(element.getKey().toLowerCase(), element.getValue());
		}
		return setters;
	}

	/**
	 * Merges the shared template with this setter's name, column index, destination class name and
	 * parameter simple name; the returned text is inserted as is into transcribe.
	 */
	private static String generateMethodBody(String setterName, Integer colNum, String type, Class to) {

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("setter Name:").append(setterName).append(", column no:").append(colNum)
					.append(", type:").append(type).append(", dest type:").append(to).toString());
		}
		VelocityContext context = new VelocityContext();
		context.put("str", stringUtilsBean);
		context.put("setterName", setterName);
		context.put("colNum", colNum);
		context.put("destType", to.getName());
		context.put("propType", type);

		StringWriter writer = new StringWriter();
		try {
			template.merge(context, writer);
			return writer.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Tests membership by fully qualified type name, in the form CtClass.getName returns.
	 */
	protected static boolean isResultSetCompliant(String type) {
		return quarotra.co.component.Constants.RESULTSET_COMPLIANT_TYPE.contains(type);
	}

	/**
	 * getLong returns 0 for SQL NULL, so wasNull is what tells NULL apart from a real 0.
	 */
	public static java.lang.Long getLong(ResultSet rs, String column) {
		try {
			long value = rs.getLong(column);
			return rs.wasNull() ? null : new Long(value);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads the column as the required type when that type is ResultSet compliant, otherwise via getObject.
	 *
	 */
	public static Object getColumnValue(ResultSet rs, int index, Class requiredType) throws SQLException {

		// A null requiredType, or one outside RESULTSET_COMPLIANT_TYPE, falls back to the driver's
		// own mapping through getObject.
		if (requiredType == null
				|| !quarotra.co.component.Constants.RESULTSET_COMPLIANT_TYPE.contains(requiredType.getName())) {
			return rs.getObject(index);
		}

		Object value = null;

		if (String.class.equals(requiredType)) {
			value = rs.getString(index);
		}
		else if (int.class.equals(requiredType)) {
			value = Integer.valueOf(rs.getInt(index));
		}
		else if (long.class.equals(requiredType)) {
			value = Long.valueOf(rs.getLong(index));
		}
		else if (Integer.class.equals(requiredType)) {
			value = new Integer(rs.getInt(index));
		}
		else if (Long.class.equals(requiredType)) {
			value = new Long(rs.getLong(index));
		}
		else if (Date.class.equals(requiredType)) {
			// リクエストがDateであるが、APではTimestampを使用する
			value = rs.getTimestamp(index);
		}
		else if (BigDecimal.class.equals(requiredType)) {
			value = rs.getBigDecimal(index);
		}

		// Primitive getters return 0 for SQL NULL: a NULL column asked for as int gives Integer 0,
		// then wasNull turns it into null.
		if (value != null) {
			if (rs.wasNull()) {
				value = null;
			}
		}

		return value;
	}
}
