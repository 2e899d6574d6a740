/*
 * Wraps one JDBC Connection and forwards every call to it unchanged, except close. One boolean
 * flag decides whether close reaches the wrapped connection: chill sets it and fire clears it. The
 * expected order is fire when the connection is handed out, then chill before the user's close, so
 * that close leaves the real connection open for reuse. Transactions, statements and metadata go
 * straight to the wrapped connection whatever the flag, so commit and rollback still act on it
 * while chilled.
 */
package quarotra.co.component.dataset;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * close() を遅延させる Connection.
 * <p>
 * すべての呼び出しを包んだ Connection に渡します。chill() の後の close() では包んだ Connection を閉じないので、
 * ConectionPoolAspect がキャッシュした Connection は、それを close() する呼び出し側より長く生きます。
 * fire() は払い出しのたびに呼ばれ、次の close() までの状態を戻します。
 */
public class LazyCloseConnection implements Connection {

	/** 包んだ Connection. */
	private final Connection connection;

	/** true の間の close() は包んだ Connection を閉じない. */
	private boolean chilled = false;

	/**
	 * @param connection 包む Connection
	 */
	public LazyCloseConnection(Connection connection) {
		// No null check here. A null connection fails with NullPointerException on the first
		// forwarded call.
		this.connection = connection;
	}

	/**
	 * 払い出し時に呼ばれる.
	 */
	public void fire() {
		// Clearing the flag makes the next close real, so a connection that is handed out and
		// never chilled is closed by its user's close.
		chilled = false;
	}

	/**
	 * close() の前に呼ばれる. この後の close() は包んだ Connection を閉じない.
	 */
	public void chill() {
		// Once set, every close is skipped until fire runs, so repeated close calls all do
		// nothing.
		chilled = true;
	}

	/**
	 * chill() の後なら何もせず、そうでなければ包んだ Connection を閉じる.
	 */
	public void close() throws SQLException {
		// Example: fire then close closes the real connection. fire, chill, close leaves it open,
		// and isClosed keeps its earlier answer.
		if (!chilled) {
			connection.close();
		}
	}

	/**
	 * The statement comes from the wrapped connection, so its getConnection returns the wrapped
	 * object, not this wrapper. Closing through that reference ignores the flag.
	 */
	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return connection.prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		return connection.prepareCall(sql);
	}

	public String nativeSQL(String sql) throws SQLException {
		return connection.nativeSQL(sql);
	}

	/**
	 * Settings changed here, and likewise read-only, catalog, isolation and holdability, stay on
	 * the wrapped connection after a chilled close. The next user of a cached connection therefore
	 * sees them unless it resets them.
	 */
	public void setAutoCommit(boolean autoCommit) throws SQLException {
		connection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException {
		return connection.getAutoCommit();
	}

	/**
	 * Neither commit nor rollback is held back by the flag; only close is.
	 */
	public void commit() throws SQLException {
		connection.commit();
	}

	public void rollback() throws SQLException {
		connection.rollback();
	}

	/**
	 * Asks the wrapped connection, so a skipped close does not change the answer.
	 */
	public boolean isClosed() throws SQLException {
		return connection.isClosed();
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public void setReadOnly(boolean readOnly) throws SQLException {
		connection.setReadOnly(readOnly);
	}

	public boolean isReadOnly() throws SQLException {
		return connection.isReadOnly();
	}

	public void setCatalog(String catalog) throws SQLException {
		connection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException {
		return connection.getCatalog();
	}

	public void setTransactionIsolation(int level) throws SQLException {
		connection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException {
		return connection.getTransactionIsolation();
	}

	public SQLWarning getWarnings() throws SQLException {
		return connection.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		connection.clearWarnings();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public Map<String, Class<?>> getTypeMap() throws SQLException {
		return connection.getTypeMap();
	}

	public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
		connection.setTypeMap(map);
	}

	public void setHoldability(int holdability) throws SQLException {
		connection.setHoldability(holdability);
	}

	public int getHoldability() throws SQLException {
		return connection.getHoldability();
	}

	/**
	 * Savepoints belong to the wrapped connection and outlive a chilled close along with its open
	 * transaction.
	 */
	public Savepoint setSavepoint() throws SQLException {
		return connection.setSavepoint();
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		return connection.setSavepoint(name);
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		connection.rollback(savepoint);
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		connection.releaseSavepoint(savepoint);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return connection.prepareStatement(sql, autoGeneratedKeys);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return connection.prepareStatement(sql, columnIndexes);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return connection.prepareStatement(sql, columnNames);
	}

	public Clob createClob() throws SQLException {
		return connection.createClob();
	}

	public Blob createBlob() throws SQLException {
		return connection.createBlob();
	}

	public NClob createNClob() throws SQLException {
		return connection.createNClob();
	}

	public SQLXML createSQLXML() throws SQLException {
		return connection.createSQLXML();
	}

	public boolean isValid(int timeout) throws SQLException {
		return connection.isValid(timeout);
	}

	/**
	 * Declared with SQLClientInfoException only, as the Connection interface requires for both
	 * setClientInfo forms.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException {
		connection.setClientInfo(name, value);
	}

	public void setClientInfo(Properties properties) throws SQLClientInfoException {
		connection.setClientInfo(properties);
	}

	public String getClientInfo(String name) throws SQLException {
		return connection.getClientInfo(name);
	}

	public Properties getClientInfo() throws SQLException {
		return connection.getClientInfo();
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		return connection.createArrayOf(typeName, elements);
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		return connection.createStruct(typeName, attributes);
	}

	public void setSchema(String schema) throws SQLException {
		connection.setSchema(schema);
	}

	public String getSchema() throws SQLException {
		return connection.getSchema();
	}

	/**
	 * abort is forwarded whatever the flag, so it ends the wrapped connection even while chilled.
	 */
	public void abort(Executor executor) throws SQLException {
		connection.abort(executor);
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		connection.setNetworkTimeout(executor, milliseconds);
	}

	public int getNetworkTimeout() throws SQLException {
		return connection.getNetworkTimeout();
	}

	/**
	 * unwrap and isWrapperFor ask only the wrapped connection, so this wrapper is never the one
	 * returned or recognised.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return connection.unwrap(iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return connection.isWrapperFor(iface);
	}
}
