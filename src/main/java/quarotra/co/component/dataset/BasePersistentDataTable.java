package quarotra.co.component.dataset;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import quarotra.co.component.ColumnMetaData;
import quarotra.co.component.ColumnMetaDataImpl;
import quarotra.co.component.core.Transcriber;
import quarotra.co.component.helper.JdbcHelper;
import quarotra.co.component.helper.PreparedStatementHelper;
import quarotra.co.component.helper.ResultSetHelper;
import quarotra.co.util.BeanUtils;
import quarotra.co.util.VelocityEngineUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;

/**
 * Table kept in a database (CachedDataTable in H2, PersistedDataTable in Oracle): the table code both share.
 * A Map table is created at its first row, with column types from the key names.
 */
public abstract class BasePersistentDataTable<T> extends BaseDataTable<T>{
	protected static Log log = LogFactory.getLog(BasePersistentDataTable.class);

	protected String name;

	protected Class<T> entityClass;

	protected PrimaryKey primaryKey;

	/** Columns of the table; null until the table exists. */
	protected List<ColumnMetaData> columns;

	/** Whether the table exists in the database. */
	protected boolean isTableFlag = false;

	protected BasePersistentDataTable(String name, Class<T> entityClass) {
		this.name = name;
		this.entityClass = entityClass;
	}

	public abstract ConnectionFactory getConnectionFactory();

	/** Templates of the database kind: CREATE TABLE, primary key, merge of one row, clear, DROP TABLE. */
	protected abstract String getCreateTableTemplateName();

	protected abstract String getAddPrimaryKeyTemplateName();

	protected abstract String getMergeTemplateName();

	protected abstract String getClearTemplateName();

	protected abstract String getDropTableTemplateName();

	public String getName() {
		return name;
	}

	public Class getEntityClass() {
		return entityClass;
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Returns null when no row matches and throws when more than one does.
	 */
	public T get(String clause) {
		return get(clause, null);
	}

	/**
	 * The clause's named parameters are bound from params (none when params is null).
	 */
	private T get(String clause, Object params) {
		String sql = getGetSql(name, clause);
		List<T> found = query(sql, params);
		if (found.size() == 0) {
			return null;
		}
		if (found.size() != 1) {
			throw new RuntimeException(new StringBuilder("ユニークな結果が得られません:").append(sql).toString());
		}
		return found.get(0);
	}

	/**
	 * Every primary-key column must be given exactly once, and no other columns may be given.
	 * A Map table's column names match in either case; the values are bound as parameters.
	 */
	public T get(ColumnValue[] keyValues) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		boolean anyCase = Map.class.isAssignableFrom(entityClass);
		Map<String, Object> params = new HashMap<String, Object>();
		for (String key : primaryKey.getColumnNames()) {
			for (ColumnValue columnValue : keyValues) {
				if (anyCase ? key.equalsIgnoreCase(columnValue.getName()) : key.equals(columnValue.getName())) {
					params.put(key, columnValue.getValue());
					break;
				}
			}
		}
		if (primaryKey.getColumnNames().length != params.size() || keyValues.length != params.size()) {
			throw new RuntimeException(new StringBuilder("プライマリキーの指定に誤りがあります:").append(keyValues).toString());
		}
		return get(merge(Constants.TEMPLATE_NAME_GET_CLAUSE), params);
	}

	public List<T> find(String clause) {
		return find(clause, null);
	}

	public List<T> find(String clause, String orderBy) {
		return query(getGetSql(name, clause, orderBy), null);
	}

	/**
	 * Bulk insert; a Map table is created from the first row's keys.
	 */
	public void load(List<T> rows) {
		if (rows.isEmpty()) {
			return;
		}
		createTableOf(rows.get(0));
		String sql = merge(Constants.TEMPLATE_NAME_INSERT_DATATBL);
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnectionFactory().getConnection();
			ps = con.prepareStatement(PreparedStatementHelper.replaceNamedParameter2PlaceHolder(sql));
			Transcriber transcriber = getTranscriber(sql, entityClass);
			for (T row : rows) {
				transcriber.transcribe(ps, row);
				ps.addBatch();
			}
			ps.executeBatch();
			con.commit();
		} catch (DataSetException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			rollback(con);
			throw new RuntimeException(e);
		} finally {
			close(ps, con);
		}
	}

	/**
	 * With a primary key, updates the row with the same key or adds the row; without one, adds it.
	 */
	public void save(T row) {
		createTableOf(row);
		if (!isPrimaryKey() || update(merge(getMergeTemplateName()), row) == 0) {
			update(merge(Constants.TEMPLATE_NAME_INSERT_DATATBL), row);
		}
	}

	/**
	 * Removes the row with the same primary key; no row, nothing done.
	 */
	public void remove(T row) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		if (isTableFlag) {
			update(merge(Constants.TEMPLATE_NAME_REMOVE_CLAUSE), row);
		}
	}

	/**
	 * The expression must be exactly one aggregate over a single column, as InMemoryDataTable takes it.
	 */
	public BigDecimal compute(String expression, String clause) {
		if (!InMemoryDataTable.groupFunctionMatcher.matcher(expression).matches()) {
			throw new RuntimeException("compute構文がエラーです");
		}
		if (!isTableFlag) {
			return null;
		}
		return queryNumber(getComputeSql(name, expression, clause));
	}

	/**
	 * Copies the row with the entity's primary key into entity; false unless exactly one row matches.
	 */
	public boolean fill(T entity) {
		if (!isPrimaryKey()) {
			throw new RuntimeException("プライマリキーがセットされていません");
		}
		List<T> found = query(getGetSql(name, merge(Constants.TEMPLATE_NAME_GET_CLAUSE)), entity);
		if (found.size() != 1) {
			return false;
		}
		if (entity instanceof Map) {
			((Map) entity).clear();
			((Map) entity).putAll((Map) found.get(0));
		} else {
			BeanUtils.copyProperties(entity, found.get(0));
		}
		return true;
	}

	public void clear() {
		if (isTableFlag) {
			update(merge(getClearTemplateName()), null);
		}
	}

	public void toCSV(String fileName) {
		toCSV(fileName, isTableFlag, name, getConnectionFactory());
	}

	/**
	 * The key can be set only once and only while the table is empty.
	 */
	public void setPrimaryKey(PrimaryKey primaryKey) {
		if (isTableFlag && queryNumber(getComputeSql(name, "count(*)", null)).signum() != 0) {
			throw new RuntimeException("テーブル情報が存在する為、プライマリキーの設定ができません");
		}
		if (this.primaryKey != null) {
			throw new RuntimeException("プライマリキーの変更はできません");
		}
		this.primaryKey = primaryKey;
		// The key columns must be NOT NULL: the empty table is made again with them so.
		if (isTableFlag && isPrimaryKey()) {
			update(merge(getDropTableTemplateName()), null);
			createTable(columns);
		}
	}

	/**
	 * Binds a table that exists already (restored by the data set) to its columns and key.
	 */
	void restore(List<ColumnMetaData> columns, String[] keys) {
		// The database gives the names in upper case: a bean's are turned back into its property names.
		for (ColumnMetaData col : columns) {
			col.setName(propertyName(col.getName()));
		}
		for (int i = 0; i < keys.length; i++) {
			keys[i] = propertyName(keys[i]);
		}
		if (!columns.isEmpty()) {
			this.columns = columns;
			isTableFlag = true;
		}
		if (keys.length != 0) {
			this.primaryKey = new PrimaryKey(keys);
		}
	}

	private String propertyName(String column) {
		for (PropertyDescriptor pd : getProperties()) {
			if (pd.getName().equalsIgnoreCase(column)) {
				return pd.getName();
			}
		}
		return column;
	}

	/**
	 * A bean's properties that have a getter and a setter; none for a Map.
	 */
	private List<PropertyDescriptor> getProperties() {
		List<PropertyDescriptor> props = new ArrayList<PropertyDescriptor>();
		if (Map.class.isAssignableFrom(entityClass)) {
			return props;
		}
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(entityClass, Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					props.add(pd);
				}
			}
		} catch (java.beans.IntrospectionException e) {
			throw new RuntimeException(e);
		}
		return props;
	}

	/**
	 * Creates the table with its primary key: columns from a bean's properties, or from a Map row's keys.
	 */
	void createTableOf(Object row) {
		if (isTableFlag || (row == null && Map.class.isAssignableFrom(entityClass))) {
			return;
		}
		List<ColumnMetaData> cols = new ArrayList<ColumnMetaData>();
		if (row instanceof Map) {
			for (Iterator it = ((Map) row).keySet().iterator(); it.hasNext();) {
				String key = it.next().toString();
				ColumnMetaData col = new ColumnMetaDataImpl();
				col.setName(key);
				if (BasePersistentDataSet.varcharPattern.matcher(key).matches()) {
					col.setType(Types.VARCHAR);
				} else if (BasePersistentDataSet.numberPattern.matcher(key).matches()) {
					col.setType(Types.NUMERIC);
				} else if (BasePersistentDataSet.datePattern.matcher(key).matches()) {
					col.setType(Types.TIMESTAMP);
				} else {
					throw new RuntimeException("サポートされないカラム名です :" + key);
				}
				cols.add(col);
			}
		} else {
			for (PropertyDescriptor pd : getProperties()) {
				cols.add(JdbcHelper.class2Column(pd.getName(), pd.getPropertyType()));
			}
		}
		createTable(cols);
	}

	/**
	 * CREATE TABLE, the primary key's columns NOT NULL, then the primary key.
	 */
	private void createTable(List<ColumnMetaData> cols) {
		if (isPrimaryKey()) {
			for (ColumnMetaData col : cols) {
				for (String key : primaryKey.getColumnNames()) {
					if (key.equalsIgnoreCase(col.getName())) {
						col.setNullable(false);
					}
				}
			}
		}
		columns = cols;
		update(merge(getCreateTableTemplateName()), null);
		isTableFlag = true;
		if (isPrimaryKey()) {
			update(merge(getAddPrimaryKeyTemplateName()), null);
		}
	}

	private boolean isPrimaryKey() {
		return primaryKey != null && primaryKey.getColumnNames().length != 0;
	}

	/**
	 * Renders a template with this table's name, columns and primary key.
	 */
	private String merge(String templateName) {
		VelocityContext context = new VelocityContext();
		context.put(Constants.CONTEXT_KEY_TABLE_NAME, name);
		context.put(Constants.CONTEXT_KEY_COLUMNS, columns);
		context.put(Constants.CONTEXT_KEY_PRIMARY_KEY, primaryKey);
		String sql = VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), templateName, context);
		if (log.isDebugEnabled()) { log.debug(new StringBuilder("datatable sql:").append(sql).toString()); }
		return sql;
	}

	/**
	 * Binds the named parameters of sql from a row of rowClass (generated per class and SQL; a Map row by key, in any case).
	 */
	private Transcriber getTranscriber(String sql, Class rowClass) {
		String transcriberName = MessageFormat.format(BasePersistentDataSet.FORMAT_PREPARED_STATEMENT_TRANSCRIBER_NAME,
				rowClass.getName(), String.valueOf(Math.abs(sql.hashCode())));
		return PreparedStatementHelper.createTranscriber(transcriberName, sql, rowClass);
	}

	/**
	 * Runs one statement, its named parameters bound from row (none when row is null), and commits.
	 */
	private int update(String sql, Object row) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnectionFactory().getConnection();
			ps = con.prepareStatement(PreparedStatementHelper.replaceNamedParameter2PlaceHolder(sql));
			if (row != null) {
				getTranscriber(sql, entityClass).transcribe(ps, row);
			}
			int count = ps.executeUpdate();
			con.commit();
			return count;
		} catch (DataSetException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			rollback(con);
			throw new RuntimeException(e);
		} finally {
			close(ps, con);
		}
	}

	/**
	 * Rows of a SELECT, its named parameters bound from params (none when params is null),
	 * each made by ResultSetHelper's transcriber (a Map row by RowToMapTranscriber).
	 */
	private List<T> query(String sql, Object params) {
		List<T> rows = new ArrayList<T>();
		if (!isTableFlag) {
			return rows;
		}
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnectionFactory().getConnection();
			if (params == null) {
				ps = con.prepareStatement(sql);
			} else {
				ps = con.prepareStatement(PreparedStatementHelper.replaceNamedParameter2PlaceHolder(sql));
				getTranscriber(sql, params instanceof Map ? Map.class : entityClass).transcribe(ps, params);
			}
			ResultSet rs = ps.executeQuery();
			Transcriber transcriber = null;
			while (rs.next()) {
				if (transcriber == null) {
					transcriber = ResultSetHelper.getTranscriber(MessageFormat.format(BasePersistentDataSet.FORMAT_RESULT_SET_TRANSCRIBER_NAME,
							entityClass.getName(), name.toUpperCase()), entityClass, rs);
				}
				T row = (T) (entityClass.isInterface() ? new HashMap() : entityClass.newInstance());
				transcriber.transcribe(row, rs);
				rows.add(row);
			}
			rs.close();
			con.commit();
			return rows;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			close(ps, con);
		}
	}

	private BigDecimal queryNumber(String sql) {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnectionFactory().getConnection();
			ps = con.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			BigDecimal value = rs.next() ? rs.getBigDecimal(1) : null;
			rs.close();
			con.commit();
			return value;
		} catch (DataSetException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			close(ps, con);
		}
	}

	private void rollback(Connection con) {
		try {
			if (con != null) {
				con.rollback();
			}
		} catch (SQLException e) {
			log.warn(e);
		}
	}

	private void close(Statement st, Connection con) {
		try {
			if (st != null) {
				st.close();
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			JdbcHelper.closeConnection(con);
		}
	}
	
	/**
	 * Writes every row of the named table to a CSV file, with a header row of column labels first;
	 * with no rows, no header is written either.
	 */
	protected void toCSV(String fileName, boolean isTableFlag, String tableName, ConnectionFactory conFactory){
		if(fileName == null)
			throw new RuntimeException("出力ファイル名が未設定です");
		if(!isTableFlag)
			throw new RuntimeException("not found data table");
		VelocityContext context = new VelocityContext();
		context.put(Constants.CONTEXT_KEY_TABLE_NAME, tableName);
		// The SELECT is rendered from a template with the table name spliced in, so the name must
		// already be valid SQL text.
		String sql = VelocityEngineUtils.mergeTemplateIntoString(getVelocityEngine(), Constants.TEMPLATE_NAME_DATATBL_SELECT, context);
		if (log.isDebugEnabled()) { log.debug(new StringBuilder("datatable select sql:").append(sql).toString()); }
		List<StringBuilder> csvData = new ArrayList<StringBuilder>();
		Connection con;
		try {
			con = conFactory.getConnection();
			Statement st = null;
			ResultSet rs = null;
			try {
				st = con.createStatement();
				rs = st.executeQuery(sql);
				while(rs.next()){
					ResultSetMetaData metaData = rs.getMetaData();
					int columnCount = metaData.getColumnCount();
					//カラム名行
					if(csvData.size() == 0){
						StringBuilder sbHeader = new StringBuilder();
						for(int i = 1; i <= columnCount; i ++){
							sbHeader.append(metaData.getColumnLabel(i));
							if(i != columnCount){
								sbHeader.append(",");
							}else{
								csvData.add(sbHeader);
							}
						}
					}
					//データ行
					StringBuilder sbData = new StringBuilder();
					for(int i = 1; i <= columnCount; i ++){
						Object val = toCSVObjectConverter(rs.getObject(i));
						// Every value is wrapped in double quotes, and a null from the converter
						// is written as the text null.
						sbData.append(new StringBuilder("\"").append(val).append("\"").toString());
						if(i != columnCount){
							sbData.append(",");
						}else{
							csvData.add(sbData);
						}
					}				
				}
				// Commit runs even though this is only a read, so the connection must not be in
				// auto-commit mode or the driver may reject the call.
				con.commit();
			} finally {
				if (rs != null) {
					rs.close();
				}
				if (st != null) {
					st.close();
				}
				// The connection is closed here; the caller's factory hands over ownership of each
				// connection it returns.
				if (con != null) {
					con.close();
				}
			}
		} catch (DataSetException e) {
			throw new RuntimeException(e);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// The file is written only after the connection is closed, so the whole table is held in
		// memory first.
		outCSV(fileName, csvData);
	}

}
