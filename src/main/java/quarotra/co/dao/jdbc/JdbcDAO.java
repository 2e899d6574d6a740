/*
 * A JDBC form of DAO. It narrows executeQuery to return a ResultSet and scroll to return a
 * ResultSetCursor. It also adds factories that wrap a prepared statement for query text, either as
 * a PreparedStatementQuery or as a PreparedStatementExecutor.
 */
package quarotra.co.dao.jdbc;

import java.sql.ResultSet;

import quarotra.co.component.ResultSetCursor;
import quarotra.co.component.criteria.Criteria;
import quarotra.co.component.transaction.PreparedStatementExecutor;
import quarotra.co.component.transaction.PreparedStatementQuery;
import quarotra.co.dao.DAO;
import quarotra.co.entity.AbstractEntity;

public interface JdbcDAO<ENTITY extends AbstractEntity> extends DAO<ENTITY>{

    public ResultSet executeQuery(String query);

    public PreparedStatementExecutor prepareExecutor(String query);
    
    public ResultSetCursor scroll(Criteria cri);

    public PreparedStatementQuery prepareQuery(final String query);
}
