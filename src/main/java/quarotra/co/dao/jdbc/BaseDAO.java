/*
 * Runs raw SQL through Spring's JdbcTemplate, handing Spring a ConnectionCallback so the work
 * happens on a connection Spring supplies. Plain queries come back as a live ResultSet, and scroll
 * wraps one in a ResultSetCursor built from a Criteria's query text and scroll flag. Updates
 * return the affected row count. prepareQuery and prepareExecutor both go through the private
 * prepareStatement, which turns auto-commit off on the connection before preparing. The statement
 * is then placed in a PreparedStatementQuery, or in a PreparedStatementExecutor together with its
 * connection.
 */
package quarotra.co.dao.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import quarotra.co.component.ResultSetCursor;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.transaction.PreparedStatementExecutor;
import quarotra.co.component.transaction.PreparedStatementQuery;
import quarotra.co.entity.AbstractEntity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

public abstract class BaseDAO<ENTITY extends AbstractEntity> extends JdbcDaoSupport
    implements JdbcDAO<ENTITY>{

    /**
     * Static, so every subclass logs through this one logger, which is named after BaseDAO and not
     * after the subclass.
     */
    protected static Log log = LogFactory.getLog(BaseDAO.class);
    static Class classType;
    
    public BaseDAO(){
    }

    /**
     * Only the statement is set on the PreparedStatementQuery. Unlike prepareExecutor, its
     * connection is not handed over.
     */
    public PreparedStatementQuery prepareQuery(final String query){
        final PreparedStatement pst = prepareStatement(query);
        PreparedStatementQuery psq = new PreparedStatementQuery();
        psq.setPreparedStatement(pst);
        return psq;
    }

    public ResultSet executeQuery(final String query){
        return this.executeQuery(query, false);
    }
    
    /**
     * With the flag true the ResultSet can be scrolled in both directions and may show changes
     * made by others. With it false, rows can only be read forward.
     */
    public ResultSet executeQuery(final String query,
                                  final boolean isResultScrollSensitive){
        if(log.isDebugEnabled()){
            log.debug(new StringBuilder().append("query to cast:").append(query).toString());
        }
        return (ResultSet) this.getJdbcTemplate().
            execute(
                new ConnectionCallback(){
                    public Object doInConnection(Connection conn)
                        throws SQLException, DataAccessException{
                        // The statement is not closed here, because closing it would also close
                        // the ResultSet that is returned. HOLD_CURSORS_OVER_COMMIT keeps that
                        // ResultSet open even after the connection commits.
                        Statement st = 
                            conn.createStatement(isResultScrollSensitive?
                                                 ResultSet.TYPE_SCROLL_SENSITIVE:
                                                 ResultSet.TYPE_FORWARD_ONLY,
                                                 ResultSet.CONCUR_READ_ONLY,
                                                 ResultSet.HOLD_CURSORS_OVER_COMMIT);
                        return st.executeQuery(query);
                    }
                });
    }


    public int executeUpdate(final String query){
        // JdbcTemplate hands back the callback's result as an Object. Here that is the int from
        // executeUpdate, boxed as an Integer, so it is cast and unboxed.
        Integer i = (Integer) this.getJdbcTemplate().
            execute(
                new ConnectionCallback(){
                    public Object doInConnection(Connection conn)
                        throws SQLException, DataAccessException{
                        Statement st = conn.createStatement();
                        try{
                            return st.executeUpdate(query);
                        }finally{
                            // The statement is closed even when executeUpdate throws, and the
                            // exception still propagates to the caller.
                            st.close();
                        }
                    }
                });
        return i.intValue();
    }


    public List<ENTITY> findByQuery(final String query){
        throw new RuntimeException("not implemented yet.");
    }


    public ENTITY getByExample(final ENTITY entity){
        throw new RuntimeException("not implemented yet.");
    }

    public ENTITY getByQuery(final String query){
        throw new RuntimeException("not implemented yet.");
    }


    public void remove(final ENTITY entity){
        throw new RuntimeException("not implemented yet.");
    }


    public ENTITY saveOrUpdate(final ENTITY entity){
        throw new RuntimeException("not implemented yet.");
    }

    /**
     * Takes the SQL text from cri.getQuery() and the scroll mode from cri.isScrollSensitive(), so
     * criteria with scroll sensitivity set give a cursor that can move in both directions.
     */
    public ResultSetCursor scroll(Criteria cri){
        ResultSet rs = this.executeQuery(cri.getQuery(), cri.isScrollSensitive());
        return new ResultSetCursor(rs);
    }

    public PreparedStatementExecutor prepareExecutor(String query){
        final PreparedStatement pst = prepareStatement(query);
        PreparedStatementExecutor executor = new PreparedStatementExecutor();
        try{
            // The executor receives the very connection the statement was prepared on, with
            // auto-commit already off. A checked SQLException from getConnection is rethrown
            // unchecked, wrapped in a RuntimeException.
            executor.setConnection(pst.getConnection());
            executor.setPreparedStatement(pst);
            return executor;
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }
    
    private PreparedStatement prepareStatement(final String query){
        if(log.isDebugEnabled()){
            log.debug(new StringBuilder().append("query to cast:").append(query).toString());
        }
        return (PreparedStatement) this.getJdbcTemplate().
            execute(
                new ConnectionCallback(){
                    public Object doInConnection(Connection conn)
                        throws SQLException, DataAccessException{
                        // Auto-commit is switched off before preparing, so statements run through
                        // the returned statement are not committed one by one.
                        conn.setAutoCommit(false);
                        return conn.prepareStatement(query);
                    }
                });
    }


}
