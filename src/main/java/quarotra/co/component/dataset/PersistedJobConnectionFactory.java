/*
 * Hands out connections from a DataSource held in a static field, so setDataSource on any instance
 * changes the source for every instance. It must run before getConnection. The job id and schema
 * name are only stored and returned.
 */
package quarotra.co.component.dataset;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class PersistedJobConnectionFactory implements ConnectionFactory {

	private String jobId;
	private String schemaName;
	private static DataSource datasource;

	public PersistedJobConnectionFactory() {
		// With the no-argument constructor, getJobId returns null.
		this.jobId = null;
	}
	public PersistedJobConnectionFactory(String jobId) {
		this.jobId = jobId;
	}
	
	
	public Connection getConnection() throws DataSetException {
		try {
			Connection conn = datasource.getConnection();
			// Auto-commit is off, so the caller owns commit, rollback and close.
			conn.setAutoCommit(false);
			return conn;
		} catch (SQLException e) {
			throw new DataSetException(e);
		}
	}

	public String getJobId() {
		return jobId;
	}

	public void setDataSource(DataSource datasource) {
		PersistedJobConnectionFactory.datasource = datasource;
	}
	
	public DataSource getDataSource() {
		return datasource;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	public String getSchemaName() {
		return schemaName;
	}

    

}
