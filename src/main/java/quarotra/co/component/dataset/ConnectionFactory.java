/*
 * Supplies JDBC connections; BasePersistentDataTable takes one per statement, commits, then hands
 * it to JdbcHelper.closeConnection.
 */
package quarotra.co.component.dataset;

import java.sql.Connection;

/**
 * 配下のDataTableへデータの入出力を行うDBコネクションの提供インターフェイス。<br>
 * DataSetを利用する各システムで最適なI/Oの接続を与える。<br>
 */
public interface ConnectionFactory {

	public abstract Connection getConnection() throws DataSetException;

}
