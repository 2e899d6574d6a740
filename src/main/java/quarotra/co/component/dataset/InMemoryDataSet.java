/*
 * Keeps its tables as InMemoryDataTable instances in the inherited tables collection, keyed by
 * name. Creating a table replaces any table of that name, and relation and match work goes to
 * BaseDataSet with Type IN_MEMORY.
 */
package quarotra.co.component.dataset;

import java.util.List;

/**
 * InMemoryDataSet
 * 
 */
public class InMemoryDataSet extends BaseDataSet {

	protected InMemoryDataSet(String jobId) {
		super(jobId);
	}

	public <T> DataTable<T> createDataTable(String name, Class<T> clazz) {
		return getCreateDataTable(name, clazz, null);
	}

	public <T> DataTable<T> createDataTable(String name, Class<T> clazz,
			PrimaryKey primaryKey) {
		return getCreateDataTable(name, clazz, primaryKey);
	}

	@SuppressWarnings("unchecked")
	private <T> InMemoryDataTable<T> getCreateDataTable(String name,
			Class<T> clazz, PrimaryKey primaryKey) {
		InMemoryDataTable<T> dt = new InMemoryDataTable<T>(name, clazz);
		dt.setDataSet(this);
		// Dropping first clears the old table of this name and removes its relations, so a reused
		// name starts empty and unrelated.
		dropDataTable(name);
		dt.setPrimaryKey(primaryKey);
		tables.put(dt.getName(), dt);
		return dt;
	}

	@SuppressWarnings("unchecked")
	public void dropDataTable(String name) {
		DataTable dt = tables.get(name);
		if (dt != null) {
			dt.clear();
		}
		tables.remove(name);
		removeRelation(name);
	}

	/**
	 * Nothing is rebuilt from storage: this returns whatever getDataTable finds registered under
	 * name.
	 */
	public <T> DataTable<T> restoreDataTable(String name, Class<T> entityClass) {
		return getDataTable(name);
	}

	@SuppressWarnings("unchecked")
	public <T> void setPrimaryKey(DataTable<T> dataTable, PrimaryKey primaryKey) {
		((InMemoryDataTable<T>) dataTable).setPrimaryKey(primaryKey);
	}

	public DataSet.Type getType() {
		return Type.IN_MEMORY;
	}

	/**
	 * Passing getType tells BaseDataSet that these tables are held in memory.
	 */
	public <PARENT, CHILD> List<CHILD> getChild(
			Relation<PARENT, CHILD> relation, PARENT row) {
		return super.getChild(relation, row, getType());
	}

	public <LEFT, RIGHT> MatchResultMaster<LEFT, RIGHT> match(
			DataTable<LEFT> leftDt, DataTable<RIGHT> rightDt,
			KeyPair[] keyPair) {
		return super.match(leftDt, rightDt, keyPair, getType());
	}

	@SuppressWarnings("unchecked")
	public <T> DataTable<T> getDataTable(String name) {
		return (InMemoryDataTable<T>) tables.get(name);
	}
}
