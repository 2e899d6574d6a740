/*
 * When startServer is enabled, starts an H2 TCP server before a CachedDataSet constructor runs,
 * and stops it after close() returns on the last data set registered with it. Each data set whose
 * construction starts or finds the server is added to a static set, and each close removes its
 * own. ConectionPoolAspect reads isServerRunning to decide whether job connections go through this
 * server.
 */
package quarotra.co.component.dataset.aspect;

import java.io.File;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.h2.tools.Server;

import quarotra.co.component.dataset.CachedDataSet;

/**
 * Server$B5/F0$H%7%c%C%H%@%&%s$N%"%9%Z%/%H(B.
 * <ul>
 *   <li>Servlet$B%3%s%F%U%!%s%9$r(BAspectJ$B$GBeBX(B</li>
 *   <li>$BMx?M<T$OK\%"%N%F!<%7%g%s$NM-8z(B/$BL58z$NCN<1$r$b$?$:(B</li>
 * </ul>
 *
 */
@Aspect
public class H2ServerAspect {
	
	protected static Log log = LogFactory.getLog(H2ServerAspect.class);
	
	/**
	 * This H2 server option names the directory holding the database files; the default ./dataset
	 * is relative to the working directory.
	 */
	private static final String ARG_BASE_DIR = "-baseDir";
	
	private static String baseDir = "./dataset";
	private static boolean startServer = false;
	/**
	 * null means no server is running; isServerRunning, shutDownRequired and ConectionPoolAspect
	 * all go by this field.
	 */
	private static Server server = null;
	/** The CachedDataSets constructed while the server runs and not yet closed. */
	private static Set<CachedDataSet> dataSets = new HashSet<CachedDataSet>();
	
	public static Server getServer() {
		return server;
	}
	
    //$BH/1z?t$O(BH2 server config
    @Before("startUpRequired() && this(dataSet)")
  	public synchronized void startServer(CachedDataSet dataSet){
    	// A later data set only registers itself, so the server stops only after that data set is
    	// closed too.
    	if(isServerRunning()){
    		dataSets.add(dataSet);
    		return;
    	}
    	try {
    		if(log.isDebugEnabled()){
    			log.debug(new StringBuilder().append("starting H2Server on base dir:").append(new File(baseDir).getAbsolutePath()).toString());
    		}
    		
			server = Server.createTcpServer(new String[] { ARG_BASE_DIR, baseDir });
			server.start();
			// The data set is registered only after start() succeeds; on failure, server is reset
			// to null, so the next construction tries again.
			dataSets.add(dataSet);
			
    		if(log.isDebugEnabled()){
    			log.debug("done.");
    			log.debug(new StringBuilder().append("server running:").append(server.isRunning(false)).toString());
    			log.debug(new StringBuilder().append("server url:").append(server.getURL()).toString());
    		}
    		
		} catch (SQLException e) {
			log.error("error while starting H2Server!", e);
			server = null;
			throw new RuntimeException(e);
		}
    }
    
    @AfterReturning("shutDownRequired() && this(dataSet)")
  	public synchronized void stopServer(CachedDataSet dataSet){
    	// The server stops after the close of the last data set that uses it; a repeat close
    	// does nothing.
    	dataSets.remove(dataSet);
    	// Example: with two open data sets, the first close leaves one in the set and the server
    	// keeps running; the second close empties the set and stops the server.
    	if(server != null && dataSets.isEmpty()){
    		if(log.isDebugEnabled()){
    			log.debug("stopping H2Server...");
    		}
    		
    		server.stop();
    		server = null;
    		
    		if(log.isDebugEnabled()){
    			log.debug("done.");
    		}
    	}
    }
    
    //DataSet$B$NA`:n$,(BFinish$B$7$?(B($B%/%m!<%:$5$l$?(B)
    @Pointcut("execution(* quarotra.co.component.dataset.CachedDataSet..close(..)) && if()")
    public static boolean shutDownRequired() {
    	// This is evaluated at each close() join point; when no server is running, the advice is
    	// skipped.
    	return isServerRunning();
    }
    
    public static synchronized boolean isServerRunning(){
    	if(server != null){
    		return true;
    	}
    	return false;
    }
    

    public static boolean isStartServer() {
		return startServer;
	}
    
    //DataSet$B$N(BInstance$B$,@8@.$5$l$?;~E@(B
    @Pointcut("execution(quarotra.co.component.dataset.CachedDataSet.new(..)) && if()")
    public static boolean startUpRequired() {
    	// When enabled, the first CachedDataSet construction starts the server and the later
    	// ones share it.
    	if(startServer){
    		return true;
    	}
    	return false;
    }
	
	/**
	 * H2$B$N%5!<%P$r5/F0$9$k$+$I$&$+$NJQ?t(B.
	 * @param startServer
	 */
	public void setStartServer(boolean startServer) {
		H2ServerAspect.startServer = startServer;
	}

	public static String getBaseDir() {
		return baseDir;
	}
	
	/**
	 * H2$B$N(Bdata$B%U%!%$%k$N$"$k%Y!<%9%G%#%l%/%H%j.
	 * @param baseDir
	 */
	public void setBaseDir(String baseDir) {
		// baseDir is read only when a server starts, so a change takes effect at the next start
		// and not on a running server.
		H2ServerAspect.baseDir = baseDir;
	}
}
