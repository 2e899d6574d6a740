/*
 * Opens a new embedded H2 connection on each call, to a database named after the job id under a
 * relative dataset path. Auto-commit is off, so callers must commit or roll back.
 */
package quarotra.co.component.dataset;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;

import org.h2.Driver;

public class PerJobConnectionFactory implements ConnectionFactory {

	private String jobId;
	
	public PerJobConnectionFactory(String jobId) {
		this.jobId = jobId;
	}
	
	public String getJobId() {
		return jobId;
	}
	
	
	public Connection getConnection() throws DataSetException {
		try {
			Class.forName(Driver.class.getName());
			
			// For example, job id 42 gives jdbc:h2:dataset/42.
			Connection conn = DriverManager.getConnection(MessageFormat.format("jdbc:h2:dataset/{0}",this.jobId));
			conn.setAutoCommit(false);
			
			return conn;
		} catch (ClassNotFoundException e) {
			// Both a missing driver and a connection failure surface as DataSetException.
			throw new DataSetException(e);
		} catch (SQLException e) {
			throw new DataSetException(e);
		}
	}

	


}
