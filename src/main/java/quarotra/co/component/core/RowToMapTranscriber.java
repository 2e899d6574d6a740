/*
 * Copies every column of the ResultSet's current row into a Map keyed by column name. Date, time
 * and timestamp columns are read with getTimestamp, and all others with getObject; each column is
 * logged at info level as it is copied.
 */
package quarotra.co.component.core;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RowToMapTranscriber implements Transcriber<Map, ResultSet> {

	public void transcribe(Map dest, ResultSet org) {

		if (!(dest instanceof Map)) {
			throw new IllegalArgumentException("あて先オブジェクトがjava.util.Mapではありません:"+dest);
		}

		if (!(org instanceof ResultSet)) {
			throw new IllegalArgumentException("コピー元オブジェクトがjava.sql.ResultSetではありません:"+org);
		}
		
		Map map = dest;
		ResultSet rs = org;
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			// Column indexes run from 1 to getColumnCount inclusive.
			for (int i = 1; metaData.getColumnCount() >= i; i++) {
				log.info(i+ ": Col:"+metaData.getColumnName(i)+" Type:"+metaData.getColumnType(i)+" TypeName:"+metaData.getColumnTypeName(i));
				
				if(isTime(metaData.getColumnType(i))){
					// Two columns with the same name share one key, so the later column's value
					// wins.
					map.put(metaData.getColumnName(i), rs.getTimestamp(i));
				}else{
					// Other columns keep the driver's default Java type from getObject.
					map.put(metaData.getColumnName(i), rs.getObject(i));
					
				}
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		
	}
	/**
	 * Only DATE, TIME and TIMESTAMP count, so a DATE column reaches the map as a Timestamp.
	 */
	private boolean isTime(int columnType) {
		if(Types.DATE==columnType||Types.TIME==columnType||Types.TIMESTAMP==columnType){
			return true;
		}else{
			return false;
		}
		
	}
	protected static Log log = LogFactory.getLog(RowToMapTranscriber.class);
	
	
}
