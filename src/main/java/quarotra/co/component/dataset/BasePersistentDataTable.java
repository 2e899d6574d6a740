package quarotra.co.component.dataset;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import quarotra.co.util.VelocityEngineUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.VelocityContext;

public abstract class BasePersistentDataTable<T> extends BaseDataTable<T>{
	protected static Log log = LogFactory.getLog(BasePersistentDataTable.class);
	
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
