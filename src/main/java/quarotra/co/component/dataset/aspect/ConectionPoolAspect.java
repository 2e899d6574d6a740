package quarotra.co.component.dataset.aspect;

import java.sql.Connection;
import java.sql.DriverManager;
import java.text.MessageFormat;

import quarotra.co.component.dataset.LazyCloseConnection;
import quarotra.co.component.dataset.PerJobConnectionFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.h2.Driver;

@Aspect
public class ConectionPoolAspect {
	
	protected static Log log = LogFactory.getLog(ConectionPoolAspect.class);

	/**
	 * One static connection is shared by every factory and thread until a new
	 * PerJobConnectionFactory is built.
	 */
	private static LazyCloseConnection connection = null;
	
    private static final String CONNECTION_URL_PATTERN = "jdbc:h2:tcp://localhost/{0}";
    
    static{
		try {
			Class.forName(Driver.class.getName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
    }
    
    @Before("execution(* quarotra.co.component.dataset.LazyCloseConnection..close(..)) && target(conn)")
    public void onLazyCloseH2ConnectionClosed(JoinPoint jp, LazyCloseConnection conn) throws Throwable {
    	// Before close runs, chill is called on the wrapper; paired with fire on each hand-out,
    	// this lets the cached connection outlive callers that close it.
    	conn.chill();
    }
    
    @Around("execution(* quarotra.co.component.dataset.PerJobConnectionFactory..getConnection(..))")
    public Object returnCachedConnection(ProceedingJoinPoint pjp) throws Throwable {
    	
    	if(log.isDebugEnabled()){
    		if(connection != null){
    			log.debug("[aspect]returning cached Connection.");
    		}else{
    			log.debug("[aspect]nothing to return. new connection will be created.");
    		}
    	}
    	
    	if(connection == null){
    		
    		if(H2ServerAspect.isServerRunning()){
        		//get connection target job id
        		String jobId = ((PerJobConnectionFactory)pjp.getTarget()).getJobId();
        		if(log.isDebugEnabled()){
        			log.debug(new StringBuilder().append("connecting server:").append(MessageFormat.format(CONNECTION_URL_PATTERN, jobId)).toString());
        		}
        		Connection conn = DriverManager.getConnection(MessageFormat.format(CONNECTION_URL_PATTERN, jobId));
    			connection = new LazyCloseConnection(conn);
    		}
    		else{
        		// Without a server, the factory's own connection is wrapped and cached.
        		Connection conn = (Connection)pjp.proceed();
        		connection = new LazyCloseConnection(conn);
    		}
    		
    		if(log.isDebugEnabled()){
    			log.debug("[aspect]caching new connection..");
    		}
    	}
    	
    	// Each caller receives the same wrapper, re-armed by fire before it is returned.
    	connection.fire();
    	return connection;
    }
    
    @Around("execution(quarotra.co.component.dataset.PerJobConnectionFactory.new(..))")
    public Object discardConnection(ProceedingJoinPoint pjp) throws Throwable {
    	
		if(log.isDebugEnabled()){
			if(connection != null){
				log.debug("[aspect]new connection factory requested while caching previous connection. discard current cached.");
			}else{
				log.debug("[aspect]new connection factory requested but no connection cached. so it's safe.");
			}
		}
    	
    	if(connection != null){
        	// The reference is only dropped, not closed, so the next getConnection opens a fresh
        	// one for the new factory's job.
        	connection = null;
    	}
		return pjp.proceed();
    }

	private static Throwable ajc$initFailureCause;
	public static ConectionPoolAspect ajc$perSingletonInstance; 
	public static ConectionPoolAspect aspectOf(){
	 	// The instance is created in the static initializer; if that failed, the recorded cause is
	 	// reported here.
	 	if(ajc$perSingletonInstance == null){
	 	        throw new NoAspectBoundException(
	 	          "quarotra.co.component.dataset.aspect.ConectionPoolAspect",
	 	           ajc$initFailureCause);
	 	}
	 	return ajc$perSingletonInstance;
	}
	 public static boolean hasAspect(){
	 	if(ajc$perSingletonInstance != null){
	 	        return true;
	 	}
	 	return false;
	}
	  
	private static void ajc$postClinit(){
		ajc$perSingletonInstance = new ConectionPoolAspect();
	  }
	  
	 static Class class$0;
	 static Class class$1;

	static {
	 	try {
	 	        ajc$postClinit();
	 	} catch(Throwable exception) {
	 	        ajc$initFailureCause = exception;
	 	}
	}
	  



}
