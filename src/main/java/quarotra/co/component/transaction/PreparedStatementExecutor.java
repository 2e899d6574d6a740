/*
 * Runs one prepared insert, update or delete per value object on a connection that callers or
 * AutoCommitAspect commit. The connection, statement and parameter transcriber are injected
 * through setters and must all be set before txExecute. close closes the statement and only drops
 * the reference to the connection.
 */
package quarotra.co.component.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import quarotra.co.component.core.Transcriber;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PreparedStatement Executor for Add/Update/Delete
 * 
 */
public class PreparedStatementExecutor implements Executor {

	protected static Log log = LogFactory.getLog(PreparedStatementExecutor.class);

	private Connection connection;
	private PreparedStatement preparedStatement;
	private Transcriber<PreparedStatement, Object> transcriber;
	private int autoCommitIntervalCount = 0; // auto commitしない
	private long autoCommitIntervalMillis = 0; // auto commitしない

	public int txExecute(Object vo) {

		try {
			// The transcriber copies vo's values into the statement parameters; the result is
			// executeUpdate's count of affected rows.
			transcriber.transcribe(preparedStatement, vo);
			return preparedStatement.executeUpdate();
		} catch (SQLException e) {
			try {
				// On failure the whole connection is rolled back, so uncommitted earlier txExecute
				// calls are lost too. If the rollback fails, its exception is logged and the original
				// one is thrown.
				getConnection().rollback();
			} catch (SQLException e2) {
				log.error("Error caused while rollback.", e2);
			}
			throw new RuntimeException(e);
		}
	}

	public void close() {
		try {
			if (getPreparedStatement() != null) {
				getPreparedStatement().close();
				if (log.isDebugEnabled()) {
					log.debug("PreparedStatement closed.");
				}
			}
			if (getConnection() != null) {
				// The connection is released by dropping the reference, not closed here.
				setConnection(null);
				if (log.isDebugEnabled()) {
					log.debug("Connection released.");
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void commit() {
		try {
			// Commits all work done on this connection since the last commit, not just this
			// executor's statements.
			getConnection().commit();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public int getAutoCommitIntervalCount() {
		return autoCommitIntervalCount;
	}

	public void setAutoCommitIntervalCount(int autoCommitIntervalCount) {
		this.autoCommitIntervalCount = autoCommitIntervalCount;
	}

	public long getAutoCommitIntervalMillis() {
		return autoCommitIntervalMillis;
	}

	public void setAutoCommitIntervalMillis(long autoCommitIntervalMillis) {
		this.autoCommitIntervalMillis = autoCommitIntervalMillis;
	}

	public Connection getConnection() {
		return connection;
	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}

	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}

	public void setPreparedStatement(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	public Transcriber<PreparedStatement, Object> getTranscriber() {
		return transcriber;
	}

	public void setTranscriber(Transcriber<PreparedStatement, Object> transcriber) {
		this.transcriber = transcriber;
	}

}
