/*
 * Keeps rows of one entity type, either JavaBeans or Maps, in an insertion-ordered set and answers
 * lookups, aggregates and key-based updates by building JoSQL queries and running them over a copy
 * of that set. Each query goes through executeQuery, which registers InMemoryLoadClass as the
 * function handler and, for Map rows, rewrites column names into get(:_currobj, 'key') calls. A
 * primary key may be set once, before any row is stored; save, remove and fill then locate a
 * stored row through where clauses built from Velocity templates. compute turns
 * COUNT/SUM/AVG/MAX/MIN(column) into a single BigDecimal.
 */
package quarotra.co.component.dataset;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quarotra.co.util.BeanUtils;
import quarotra.co.util.VelocityEngineUtils;

import org.apache.velocity.VelocityContext;
import org.josql.Query;
import org.josql.QueryExecutionException;
import org.josql.QueryParseException;
import org.josql.QueryResults;
import org.josql.parser.JoSQLParser;
import org.josql.parser.JoSQLParserConstants;
import org.josql.parser.Token;

public class InMemoryDataTable<T> extends BaseDataTable<T> {
	/**
	 * Together these wrap a Map key as get(:_currobj, 'key'), which InMemoryLoadClass.get resolves
	 * against the row being evaluated.
	 */
	private static final String MAP_CHANGE_KEY_F = "get(:_currobj, '";
	private static final String MAP_CHANGE_KEY_B = "') ";
	private static final String SPACE = " ";
	/**
	 * Once either of these tokens appears in a Map query, parseMapSql starts replacing column
	 * names; the select list before them is left alone.
	 */
	private static final String WHERE = "where";
	private static final String ORDERBY = "order";
	/**
	 * Lowercase, because compute has already lowercased the leading function name when this is
	 * checked.
	 */
	private static final String COUNT = "count";
	/**
	 * Rows are deduplicated by equals/hashCode and returned in insertion order; every query runs
	 * over a copy of this set.
	 */
	LinkedHashSet<T> entries = new LinkedHashSet<T>();
	/**
	 * When false, Map rows use the bean where-clause templates and a bean property copy instead of
	 * the Map variants.
	 */
	boolean useMapFlg = true;
	private String name;
	private Class<T> entityClass;
	private PrimaryKey primaryKey;
	private InMemoryDataSet dataSet;
	// 集計関数(COUNT/SUM/AVG/MAX/MIN)と引数カラム名のパターン表現
	static Pattern groupFunctionMatcher = Pattern
			.compile("\\s*((?i:COUNT)|(?i:SUM)|(?i:AVG)|(?i:MAX)|(?i:MIN))\\s*\\(\\s*([a-zA-Z0-9]+)\\s*\\)\\s*$");
	// 先頭の集計関数名のパターン表現
	static Pattern groupFunctionMatcherExpression = Pattern.compile("^((?i:COUNT)|(?i:SUM)|(?i:AVG)|(?i:MAX)|(?i:MIN))");

	/**
	 * Each row goes through save, so with a primary key set a later row whose key matches an
	 * earlier one overwrites it instead of being added.
	 */
	public void load(List<T> entities) {
		for (T row : entities) {
			save(row);
		}
	}

	public InMemoryDataTable(String name, Class<T> clazz) {
		this.name = name;
		entityClass = clazz;
	}

	public void clear() {
		entries.clear();
	}

	/**
	 * expression must be a single aggregate over one alphanumeric column, such as "SUM(price)".
	 * Anything else throws. COUNT yields the number of rows the query returns. The other
	 * aggregates yield null when there are no rows or the value is null.
	 */
	public BigDecimal compute(String expression, String where) {
		Matcher matcher = groupFunctionMatcher.matcher(expression);
		if (!matcher.matches()) {
			throw new RuntimeException("compute構文がエラーです");
		}
		// 関数名を小文字に
		Matcher matcherMain = groupFunctionMatcherExpression.matcher(expression);
		// Lowercasing keeps the string's length, so the group offsets from matcher still point at
		// the argument afterwards.
		if (matcherMain.find()) {
			expression = matcherMain.replaceAll(matcherMain.group().toLowerCase());
		}
		if (entityClass.equals(Map.class)) {
			String key = matcher.group(2);
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(MAP_CHANGE_KEY_F);
			strBuf.append(key);
			strBuf.append(MAP_CHANGE_KEY_B);
			// Only the argument is replaced, not the same letters inside the function name.
			expression = expression.substring(0, matcher.start(2)) + strBuf + expression.substring(matcher.end(2));
		}
		String sql = getComputeSql(getEntityClass().getName(), expression,where);
		QueryResults queryResults = executeQuery(sql);
		List results = queryResults.getResults();
		// For COUNT the row count of the results is the answer, e.g. three matching rows give 3.
		if (expression.startsWith(COUNT)) {
			return new BigDecimal(results.size());
		}
		if (results.size() == 0) {
			return null;
		}
		// Otherwise the value is read from the first column of the first result row and parsed
		// through its string form.
		List row = (List) results.get(0);
		if (row.get(0) == null) {
			return null;
		}
		return new BigDecimal(row.get(0).toString());
	}

	/**
	 * Returns true and overwrites entity with the stored row's values only when the key-built
	 * where clause matches exactly one row. Zero or several matches leave entity unchanged and
	 * return false.
	 */
	public boolean fill(T entity) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		VelocityContext context = new VelocityContext();
		context.put("primaryKey", primaryKey);
		// The first merge sees only primaryKey. Its output is itself a template, evaluated in a
		// second pass once entity is in the context, so the clause carries the entity's key
		// values.
		String whereTmpl = getMergeTemplateFillTmpl(context, entity);
		context.put("entity", entity);
		String where = VelocityEngineUtils.evaluateToString(getVelocityEngine(), context, whereTmpl);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("where clause:").append(where).toString());
		}
		List found = find(where);
		if (found.size() != 1) {
			return false;
		}
		copyProperties(entity, (T) found.get(0));
		return true;
	}

	public List find(String where) {
		return find(where, null);
	}

	public List find(String where, String orderBy) {
		String sql = getGetSql(entityClass.getName(), where, orderBy);
		QueryResults queryResults = executeQuery(sql);
		return queryResults.getResults();
	}

	/**
	 * Returns null on no match and throws when more than one row matches.
	 */
	public T get(String where) {
		String sql = getGetSql(entityClass.getName(), where);
		QueryResults queryResults = executeQuery(sql);
		if (queryResults.getResults().size() == 0) {
			return null;
		}
		if (queryResults.getResults().size() != 1) {
			throw new RuntimeException(new StringBuilder("ユニークな結果が得られません:").append(sql).toString());
		}
		return (T) queryResults.getResults().get(0);
	}

	/**
	 * A new Query is built on every call, and checked JoSQL parse and execution errors are
	 * rethrown unchecked.
	 */
	private QueryResults executeQuery(String sql) {
		Query query = new Query();
		try {
			query.addFunctionHandler(new InMemoryLoadClass());
			sql = parseMapSql(sql);
			query.parse(sql);

			// Copying the set into a list lets the query run over the rows without iterating the
			// live set.
			return query.execute(new ArrayList(entries));
		} catch (QueryParseException e) {
			throw new RuntimeException(e);
		} catch (QueryExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Column names for Map rows are taken from the keys of the first stored row. With no rows, or
	 * with bean rows, the SQL is returned unchanged. Example: with a first row holding key "id",
	 * "select * from java.util.Map where id = 1" becomes "select * from java.util.Map where
	 * get(:_currobj, 'id') = 1 ".
	 */
	private String parseMapSql(String sql) {
		if (entityClass.equals(Map.class)) {
			Iterator entriesIterator = entries.iterator();
			if (entriesIterator.hasNext()) {
				Map map = (Map) entriesIterator.next();
				BufferedReader br = new BufferedReader(new StringReader(sql));
				JoSQLParser jp = new JoSQLParser(br);
				Token t = jp.getNextToken();
				StringBuffer newSql = new StringBuffer();
				boolean whereFlg = false;
				while (t.kind != JoSQLParserConstants.EOF) {
					if (t.toString().toLowerCase().equals(WHERE) || t.toString().toLowerCase().equals(ORDERBY)) {
						whereFlg = true;
					}
					boolean changeFlg = false;
					// Only tokens after where or order and equal to a key of the first row are
					// wrapped. Every other token is copied back followed by a space.
					if (whereFlg && map.containsKey(t.toString())) {
						newSql.append(MAP_CHANGE_KEY_F);
						newSql.append(t);
						newSql.append(MAP_CHANGE_KEY_B);
						changeFlg = true;
					}
					if (!changeFlg) {
						newSql.append(t);
						newSql.append(SPACE);
					}
					t = jp.getNextToken();
				}
				sql = newSql.toString();
			}
		}
		return sql;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	public String getName() {
		return this.name;
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * The stored row found by primary key is removed, not the argument itself, and a key with no
	 * match is ignored.
	 */
	public void remove(T entity) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		T deleteEntity = get(entity);
		if (deleteEntity == null) {
			return;
		}
		// save updates stored rows in place, so a row's hash code can differ from the one it was
		// stored under, and then the hashed remove does not find it.
		boolean successFlg = entries.remove(deleteEntity);
		// 削除できなかった場合は equals で一致しないものだけを残す
		if (!successFlg) {
			Iterator iterator = entries.iterator();
			LinkedHashSet<T> newEntries = new LinkedHashSet<T>();
			while (iterator.hasNext()) {
				T t = (T) iterator.next();
				if (!t.equals(deleteEntity)) {
					newEntries.add(t);
				}
			}
			entries = newEntries;
		}
	}

	/**
	 * With a primary key, a row whose key matches a stored one updates that stored object in
	 * place: a Map is cleared and refilled, a bean has its properties copied. Otherwise the row is
	 * added. Without a key every row is added, subject only to the set's equals check.
	 */
	public void save(T entity) {
		boolean addFlg = false;
		if (isPrimaryKey()) {
			T searchEntity = get(entity);
			if (searchEntity != null) {
				if (entity instanceof Map) {
					Map map = (Map) searchEntity;
					map.clear();
					map.putAll((Map) entity);
				} else {
					BeanUtils.copyProperties(searchEntity, entity);
				}
			} else {
				addFlg = true;
			}
		} else {
			addFlg = true;
		}
		if (addFlg) {
			entries.add(entity);
		}
	}

	protected void setName(String name) {
		this.name = name;
	}

	/**
	 * One quoted value per public no-arg method named "get" plus a declared field name of the
	 * row's own class, matched case-insensitively. The header line is built from the first row
	 * only. Column order follows Class.getMethods, which the platform leaves unspecified. With no
	 * rows, an empty list is written.
	 */
	public void toCSV(String fileName) {
		if (fileName == null) {
			throw new RuntimeException("出力ファイル名が未設定です");
		}
		List<StringBuilder> csvData = new ArrayList<StringBuilder>();
		for (T entry : entries) {
			List<String> invokeMethod = new ArrayList<String>();
			Field[] fields = entry.getClass().getDeclaredFields();
			for (Field field : fields) {
				String fieldName = field.getName();
				// Example: field "price" gives "GETPRICE", which matches a method getPrice, and
				// its header column is "PRICE".
				invokeMethod.add(MessageFormat.format("get{0}", fieldName).toUpperCase());
			}
			List<String> header = new ArrayList<String>();
			List<Object> data = new ArrayList<Object>();
			for (Method method : entry.getClass().getMethods()) {
				if (method.getParameterTypes().length == 0) {
					if (invokeMethod.contains(method.getName().toUpperCase())) {
						try {
							// csvData is empty only while the first row is processed, so only that
							// row contributes header names.
							if (csvData.size() == 0) {
								header.add(method.getName().toUpperCase().substring(3));
							}
							Object val = method.invoke(entry, null);
							val = toCSVObjectConverter(val);
							data.add(new StringBuilder("\"").append(val).append("\"").toString());
						} catch (IllegalArgumentException e) {
							throw new RuntimeException(e);
						} catch (IllegalAccessException e) {
							throw new RuntimeException(e);
						} catch (InvocationTargetException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			StringBuilder sb = null;
			if (csvData.size() == 0) {
				sb = new StringBuilder();
				for (Iterator it = header.iterator(); it.hasNext();) {
					sb.append(it.next());
					if (it.hasNext()) {
						sb.append(",");
					}
				}
				csvData.add(sb);
			}
			sb = new StringBuilder();
			for (Iterator it = data.iterator(); it.hasNext();) {
				sb.append(it.next());
				if (it.hasNext()) {
					sb.append(",");
				}
			}
			csvData.add(sb);
		}
		outCSV(fileName, csvData);
	}

	/**
	 * Each primary-key column must be supplied exactly once and no other column may be given. The
	 * matched values are kept in key-column order for the template.
	 */
	public T get(ColumnValue[] keyValues) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		String[] primaryKeys = this.primaryKey.getColumnNames();
		List cvList = new ArrayList();

		for (int i = 0; primaryKeys.length > i; i++) {
			// セットされたプライマリキーはあるか
			for (ColumnValue columnValue : keyValues) {
				if (primaryKeys[i].equals(columnValue.getName())) {
					cvList.add(columnValue);
					break;
				}
			}
		}
		// Example: key columns {id, branch} accept [branch, id]. [id] gives 1 != 2, and [id,
		// branch, name] gives 3 != 2, so both throw.
		if (primaryKeys.length == cvList.size() && keyValues.length == cvList.size()) {
			VelocityContext context = new VelocityContext();
			context.put("columnvalue", cvList);
			String where = getMergeTemplateGetTmpl(context);

			return get(where);
		} else {
			throw new RuntimeException(new StringBuilder("プライマリキーの指定に誤りがあります:").append(keyValues).toString());
		}
	}

	/**
	 * Allowed only while the table is empty and only once, so stored rows never need rekeying.
	 */
	public void setPrimaryKey(PrimaryKey primaryKey) {
		if (entries.size() != 0) {
			throw new RuntimeException("テーブル情報が存在する為、プライマリキーの設定ができません");
		}
		if (this.primaryKey != null) {
			throw new RuntimeException("プライマリキーの変更はできません");
		} else {
			this.primaryKey = primaryKey;
		}
	}

	/**
	 * Same two-pass where clause as fill, but returns the first match, or null, without copying
	 * anything.
	 */
	private T get(T entity) {
		VelocityContext context = new VelocityContext();
		context.put("primaryKey", primaryKey);
		String whereTmpl = getMergeTemplateFillTmpl(context, entity);

		context.put("entity", entity);

		String where = VelocityEngineUtils.evaluateToString(getVelocityEngine(), context, whereTmpl);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("where clause:").append(where).toString());
		}
		List found = find(where);
		if (found.size() == 0) {
			return null;
		}
		return (T) found.get(0);
	}

	/**
	 * True only for a key with at least one column.
	 */
	private boolean isPrimaryKey() {
		if (primaryKey == null) {
			return false;
		}
		if (primaryKey.getColumnNames().length == 0) {
			return false;
		}
		return true;
	}

	/**
	 * The choice depends on the runtime type of the given row.
	 */
	private String getMergeTemplateFillTmpl(VelocityContext context, T entity) {
		String template = null;
		if (entity instanceof Map && useMapFlg) {
			template = "quarotra/co/component/dataset/template/clauseToFillMap.vm";
		} else {
			template = "quarotra/co/component/dataset/template/clauseToFill.vm";
		}
		return VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), template, context);
	}

	/**
	 * Unlike the fill template, this choice depends on the table's declared entity class.
	 */
	private String getMergeTemplateGetTmpl(VelocityContext context) {
		String template = null;
		if (entityClass.getName().equals(Map.class.getName()) && useMapFlg) {
			template = "quarotra/co/component/dataset/template/clauseToGetColumnValueMap.vm";
		} else {
			template = "quarotra/co/component/dataset/template/clauseToGetColumnValue.vm";
		}
		return VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), template, context);
	}

	private void copyProperties(T dest, T src) {
		if (dest instanceof Map && useMapFlg) {
			((Map) dest).clear();
			((Map) dest).putAll((Map) src);
		} else {
			BeanUtils.copyProperties(dest, src);
		}
	}

	/**
	 * Any DataSet other than InMemoryDataSet fails this cast with ClassCastException.
	 */
	public void setDataSet(DataSet dataSet) {
		this.dataSet = (InMemoryDataSet) dataSet;
	}
}
