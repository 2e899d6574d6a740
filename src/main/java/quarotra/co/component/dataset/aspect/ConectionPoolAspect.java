/*
 * Caches one LazyCloseConnection per job id and returns it in place of every
 * PerJobConnectionFactory.getConnection result. The connection is opened once: through the H2 TCP
 * server when H2ServerAspect reports a running server, and through the factory's own method
 * otherwise. Building a new factory for a job drops that job's cached entry. Every hand-out calls
 * fire(), and closing a LazyCloseConnection first calls its chill().
 */
package quarotra.co.component.dataset.aspect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import quarotra.co.component.dataset.LazyCloseConnection;
import quarotra.co.component.dataset.PerJobConnectionFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.h2.Driver;

@Aspect
public class ConectionPoolAspect {
	
	protected static Log log = LogFactory.getLog(ConectionPoolAspect.class);

	/**
	 * One static connection a job id is shared by every factory and thread of the job until a new
	 * PerJobConnectionFactory of the job is built.
	 */
	private static Map<String, LazyCloseConnection> connections = new HashMap<String, LazyCloseConnection>();
	
    private static final String CONNECTION_URL_PATTERN = "jdbc:h2:tcp://localhost/{0}";
    
    static{
		try {
			// Loading the H2 Driver class registers it with DriverManager, which the TCP URL
			// needs; a missing driver fails class initialization.
			Class.forName(Driver.class.getName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
    }
    
    @Before("execution(* quarotra.co.component.dataset.LazyCloseConnection..close(..)) && target(conn)")
    public void onLazyCloseH2ConnectionClosed(JoinPoint jp, LazyCloseConnection conn) throws Throwable {
    	conn.chill();
    }
    
    @Around("execution(* quarotra.co.component.dataset.PerJobConnectionFactory..getConnection(..))")
    public synchronized Object returnCachedConnection(ProceedingJoinPoint pjp) throws Throwable {
    	
    	//get connection target job id
    	String jobId = ((PerJobConnectionFactory)pjp.getTarget()).getJobId();
    	// The lock on this aspect instance keeps two threads from both missing the map and opening
    	// two connections for one job.
    	LazyCloseConnection connection = connections.get(jobId);
    	if(log.isDebugEnabled()){
    		if(connection != null){
    			log.debug("[aspect]returning cached Connection.");
    		}else{
    			log.debug("[aspect]nothing to return. new connection will be created.");
    		}
    	}
    	
    	if(connection == null){
    		
    		if(H2ServerAspect.isServerRunning()){
        		if(log.isDebugEnabled()){
        			log.debug(new StringBuilder().append("connecting server:").append(MessageFormat.format(CONNECTION_URL_PATTERN, jobId)).toString());
        		}
        		Connection conn = DriverManager.getConnection(MessageFormat.format(CONNECTION_URL_PATTERN, jobId));
        		// as the factory's own connection: callers commit or roll back themselves
        		conn.setAutoCommit(false);
    			connection = new LazyCloseConnection(conn);
    		}
    		else{
        		// proceed() runs the factory's real getConnection, and its result is wrapped and
        		// cached the same way as a server connection.
        		connection = new LazyCloseConnection((Connection)pjp.proceed());
    		}
    		
    		if(log.isDebugEnabled()){
    			log.debug("[aspect]caching new connection..");
    		}
    		connections.put(jobId, connection);
    	}
    	
    	connection.fire();
    	return connection;
    }
    
    @Around("execution(quarotra.co.component.dataset.PerJobConnectionFactory.new(..))")
    public synchronized Object discardConnection(ProceedingJoinPoint pjp) throws Throwable {
    	
    	//job id of the new factory
    	Object jobId = pjp.getArgs()[0];
    	// The constructor's first argument is taken as the job id, the same key that getConnection
    	// uses.
    	LazyCloseConnection connection = connections.get(jobId);
		if(log.isDebugEnabled()){
			if(connection != null){
				log.debug("[aspect]new connection factory requested while caching previous connection. discard current cached.");
			}else{
				log.debug("[aspect]new connection factory requested but no connection cached. so it's safe.");
			}
		}
    	
    	if(connection != null){
        	connections.remove(jobId);
    	}
		// The entry is removed before the constructor runs, so the new factory's first
		// getConnection misses the cache and opens a new connection.
		return pjp.proceed();
    }
}
