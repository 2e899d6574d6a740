/*
 * Runs a prepared select and turns each row into a new instance of returnType.
 * preparedStatementTranscriber binds the parameters. A ResultSet transcriber, generated through
 * ResultSetHelper under resultSetTranscriberName on first use and then kept in this object, fills
 * the rows. perform collects every row, and uniqueResult expects at most one. The statement,
 * transcribers, return type and name are injected and must be set before querying.
 */
package quarotra.co.component.transaction;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import quarotra.co.component.core.Transcriber;
import quarotra.co.component.helper.ResultSetHelper;

public class PreparedStatementQuery implements Query {
	private Transcriber<PreparedStatement, Object> preparedStatementTranscriber;
	/**
	 * A class already generated under this name is reused by ResultSetHelper, whatever columns the
	 * current query returns.
	 */
	private String resultSetTranscriberName;
	/**
	 * Built from the first non-empty ResultSet and kept for every later execution, so all
	 * executions must return the same columns in the same order.
	 */
	private Transcriber<Object, ResultSet> resultSetTranscriber;
	/**
	 * Needs an accessible no-argument constructor, since rows are created with newInstance.
	 */
	private Class returnType;
	private PreparedStatement preparedStatement;

	public List perform(Object param) {
		ResultSet rs = executeQuery(param);
		List result = new ArrayList();

		try {
			// An empty result gives an empty list and builds no transcriber.
			if (rs.next()) {

				// Fetched once before the loop; the same transcriber fills every row.
				Transcriber<Object, ResultSet> t = getResultSetTranscriber(rs);
				do {
					Object o = newInstance();
					t.transcribe(o, rs);
					result.add(o);
				} while (rs.next());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Closes only the statement; under JDBC rules its current ResultSet closes with it.
	 */
	public void close() {
		try {
			getPreparedStatement().close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Transcriber<Object, ResultSet> createTranscriber(Class clazz, ResultSet rs) {
		return ResultSetHelper.getTranscriber(getResultSetTranscriberName(), clazz, rs);
	}

	private Object newInstance() {
		try {
			return getReturnType().newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public Transcriber<PreparedStatement, Object> getPreparedStatementTranscriber() {
		return preparedStatementTranscriber;
	}

	public void setPreparedStatementTranscriber(Transcriber<PreparedStatement, Object> preparedStatementTranscriber) {
		this.preparedStatementTranscriber = preparedStatementTranscriber;
	}

	public Class getReturnType() {
		return returnType;
	}

	public void setReturnType(Class returnType) {
		this.returnType = returnType;
	}

	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}

	public void setPreparedStatement(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}

	private Transcriber<Object, ResultSet> getResultSetTranscriber() {
		return resultSetTranscriber;
	}

	private void setResultSetTranscriber(Transcriber<Object, ResultSet> resultSetTranscriber) {
		this.resultSetTranscriber = resultSetTranscriber;
	}

	public String getResultSetTranscriberName() {
		return resultSetTranscriberName;
	}

	public void setResultSetTranscriberName(String resultSetTranscriberName) {
		this.resultSetTranscriberName = resultSetTranscriberName;
	}

	public Object uniqueResult(Object param) {
		ResultSet rs = executeQuery(param);

		try {
			if (rs.next()) {
				Object result = newInstance();
				getResultSetTranscriber(rs).transcribe(result, rs);

				// A second row makes the result non-unique and raises IllegalArgumentException,
				// after the first row has already been filled.
				if (rs.next()) {
					throw new IllegalArgumentException("結果がUniqueではありません");
				}
				return result;
			}
			// No rows gives null rather than an exception.
			return null;
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Transcriber<Object, ResultSet> getResultSetTranscriber(ResultSet rs) {
		if (getResultSetTranscriber() == null) {
			// Checked only when assertions are enabled.
			assert getResultSetTranscriberName() != null;
			setResultSetTranscriber(createTranscriber(getReturnType(), rs));
		}
		return getResultSetTranscriber();
	}

	private ResultSet executeQuery(Object param) {
		PreparedStatement pst = getPreparedStatement();

		// Parameters from param are bound on the same statement for every execution.
		getPreparedStatementTranscriber().transcribe(pst, param);

		try {
			return pst.executeQuery();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

}
