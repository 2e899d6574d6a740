/*
 * Binds values from a Map to a PreparedStatement's parameters in the order given by params,
 * looking keys up without regard to case. Dates become Timestamps and the listed Number types
 * become BigDecimal; anything else goes through setObject.
 */
package quarotra.co.component.core;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MapToPreparedStatementTranscriber implements Transcriber<PreparedStatement, Map>{

protected static Log log = LogFactory.getLog(MapToPreparedStatementTranscriber.class);
	
	/**
	 * Ordered map keys: the entry at index i fills parameter i+1, and a key listed twice binds the
	 * same value twice.
	 */
	private List<String> params;
	
	public void transcribe(PreparedStatement dest, Map org) {
		if(!(dest instanceof PreparedStatement)){
			throw new IllegalArgumentException("あて先がPreparedStatementではありません。");
		}
	
		if(!(org instanceof Map)){
			throw new IllegalArgumentException("移送元がMapではありません。");
		}
		
		PreparedStatement pst = dest;
		// A case-insensitive copy, so params entry USER_ID finds a map key user_id.
		Map vo = new CaseInsensitiveMap(org);
		if(log.isDebugEnabled()){
			log.debug("start transcribing...");
		}
		// params must be set before transcribe is called.
		for (int i = 0; i < params.size(); i++) {
			String key = params.get(i);
			// JDBC parameter positions start at 1.
			int pos = i + 1;
			try {
				if(log.isDebugEnabled()){
					log.debug("setting index:"+pos+" param:"+key+" value:"+vo.get(key));
				}
					// A key missing from the map yields null, which fails both instanceof tests
					// and reaches setObject.
					Object x = vo.get(key);
					// Any java.util.Date, including java.sql.Date, is bound as a Timestamp with
					// the same milliseconds, so the time of day is kept.
					if(x instanceof Date){
						//日付対策
						if(x!=null){
							pst.setTimestamp(pos, new Timestamp(((Date)x).getTime()));
						}else{
							pst.setTimestamp(pos, null);
						}
						
					}else if(x instanceof Number){
						Number n = (Number) x;
						// All supported numbers are bound as BigDecimal; Float and Double by their
						// decimal string, so 0.1f and 0.1 are bound as 0.1.
						if(x instanceof BigDecimal){
							pst.setBigDecimal(pos, (BigDecimal)x);
						}else if(x instanceof Long){
							// Long, Integer and Short convert exactly through their integral
							// value.
							pst.setBigDecimal(pos, new BigDecimal(n.longValue()));
						}else if(x instanceof Integer){
							pst.setBigDecimal(pos, new BigDecimal(n.intValue()));
						}else if(x instanceof Short){
							pst.setBigDecimal(pos, new BigDecimal(n.shortValue()));
						}else if(x instanceof Float){
							pst.setBigDecimal(pos, new BigDecimal(n.toString()));
						}else if(x instanceof Double){
							pst.setBigDecimal(pos, new BigDecimal(n.toString()));
						}else{
							// Any other Number, such as BigInteger or AtomicInteger, stops the
							// binding with an exception.
							log.error("サポートされないNumber:"+x);
							throw new IllegalArgumentException("サポートされないNumber:"+x);
						}
					}else{
						pst.setObject(pos, x);
					}
				
				
			} catch (SQLException e) {
				// Parameters bound before the failure stay set on the statement.
				throw new RuntimeException(e);
			}
		}
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}

}
