/*
 * Declares a data set: DataTables created, looked up, related, matched and dropped by name, plus
 * the set's storage kind.
 */
package quarotra.co.component.dataset;

import java.util.List;

public interface DataSet {

	/**
	 * DataSetFactory maps each value to an implementation: IN_MEMORY to InMemoryDataSet, CACHED to
	 * CachedDataSet, PERSISTENT to PersistedDataSet.
	 */
	public enum Type {
		IN_MEMORY, CACHED, PERSISTENT;
	}

	public <T> DataTable<T> createDataTable(String name, Class<T> clazz);

	public <T> DataTable<T> createDataTable(String name, Class<T> clazz,
			PrimaryKey primaryKey);

	public <T> DataTable<T> getDataTable(String name);

	public <T> void setPrimaryKey(DataTable<T> dataTable, PrimaryKey primarykey);

	public void addRelation(Relation relation);
	
	public <PARENT, CHILD> List<CHILD> getChild(
			Relation<PARENT, CHILD> relation, PARENT row);
	
	public <LEFT, RIGHT> MatchResultMaster<LEFT, RIGHT> match(
			DataTable<LEFT> leftDt, DataTable<RIGHT> rightDt, 
			KeyPair[] keyPair);
	
	public void dropDataTable(String name);

	public <T> DataTable<T> restoreDataTable(String name, Class<T> entityClass);

	public Type getType();
	
	public void close();

}
