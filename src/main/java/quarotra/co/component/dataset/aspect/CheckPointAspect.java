/*
 * Counts, per thread, the calls that return normally from the listed CachedDataTable methods; once
 * the count reaches maxOperation, it runs an H2 CHECKPOINT statement over a connection taken from
 * that table's own connection factory. The counter is reset only after the checkpoint succeeds, so
 * after a failure each later counted call tries again.
 */
package quarotra.co.component.dataset.aspect;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import quarotra.co.component.dataset.CachedDataTable;
import quarotra.co.component.dataset.DataSetException;
import quarotra.co.component.helper.JdbcHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class CheckPointAspect  {
	
	/**
	 * All threads share this limit, while each thread keeps its own count; with the default 5, a
	 * thread's fifth counted call triggers the checkpoint.
	 */
	private static int maxOperation = 5;
	private static ThreadLocal<Integer> operationCount = new ThreadLocal<Integer>();
	
	protected static Log log = LogFactory.getLog(CheckPointAspect.class);
	
    @AfterReturning(pointcut = "within(quarotra.co.component.dataset.CachedDataTable) && (execution (* clear(..)) || execution (* compute(..)) || execution (* fill(..)) || execution (* find(..)) || execution (* get(..)) || execution (* load(..)) || execution (* remove(..)) || execution (* save(..)))")
  	public void setCheckPoint(JoinPoint jp){
    	
    	countUp();
    	
    	// Using >= rather than == keeps the trigger firing when the count is already past the
    	// limit, for example after setMaxOperation lowers it or after a failed checkpoint left the
    	// count unreset.
    	if(getCount() >= maxOperation){
    		
    		if(log.isDebugEnabled()){
    			log.debug("[aspect]reached max operation count. casting checkpoint.");
    		}
    		
    		CachedDataTable dt = (CachedDataTable)jp.getTarget();
    		
    		try {
    			
    			Connection conn = dt.getConnectionFactory().getConnection();
    			try {
    				//$B%A%'%C%/(B$B%]%$%s%H(B
    				checkPointIt(conn);
    			} finally {
    				//$B%3%M%/%7%g%s$re(B$BJD$8$k(B
    				JdbcHelper.closeConnection(conn);
    			}
    			
			} catch (DataSetException e) {
				throw new RuntimeException(e);
			}
    		
    		setCount(0);
    	}
    }
    
  	//$B%A%'%C%/(B$B%]%$%s%H(B
    private void checkPointIt(Connection conn){
    	try {
    		
    		//$B2?8N$+8=:_$N%3%(%/%7%g%s$re4E$8$k>uBV$,O"Kt$7$k$h$&$J$i@Z$k(B
    		boolean isAutoCommit = conn.getAutoCommit();
    		if(isAutoCommit){
    			// JDBC does not allow commit() on an auto-commit connection, so auto-commit is
    			// switched off first and restored after the commit.
    			conn.setAutoCommit(false);
    		}
    		
    		Statement st = conn.createStatement();
			st.execute("checkpoint");
			st.close();
			
			//H2$B$N:n$j$+$1$N%P%0$KBP1~(B
			conn.commit();
			
			//$B@Z$C$?$b$N$r:F$SN9$9(B
			conn.setAutoCommit(isAutoCommit);
			
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
    }
    
  	private void setCount(int count){
  		operationCount.set(count);
  	}
  	
  	private void countUp(){
  		int count = getCount();
    	count += 1;
    	if(log.isDebugEnabled()){
    	    log.debug(new StringBuilder().append("now count is:").append(count).toString());
    	}
    	setCount(count);
  	}
  	
    private static int getCount(){

    	Integer count = operationCount.get();
    	if(count == null){
        	// A thread's first use starts its count at 0 and stores it, so countUp's first call
        	// yields 1.
        	count = new Integer(0);
        	operationCount.set(count);  
    	}
    	return count;
    }
    
	public static int getMaxOperation() {
		return maxOperation;
	}
	public static void setMaxOperation(int max) {
		maxOperation = max;
	}
}
