/*
 * Keeps a job's data tables in the database reached through PersistedJobConnectionFactory. Each
 * step checks existence first. The constructor creates the catalog table only when it is missing,
 * saveCatalog inserts a name only once, and dropTable drops only an existing table. The schema
 * name comes from the factory.
 */
package quarotra.co.component.dataset;

import java.text.MessageFormat;

/**
 * PersistedDataSet<br>
 * The job's tables live in the database of PersistedJobConnectionFactory's DataSource (Oracle), with
 * the catalog DS_DATATBL_CATALOG, created when USER_TABLES has none.
 */
public class PersistedDataSet extends BasePersistentDataSet {

	private PersistedJobConnectionFactory persistedConnectionFactory;

	public PersistedDataSet(String jobId) {
		super(jobId);
		persistedConnectionFactory = new PersistedJobConnectionFactory(jobId);
		// Held in two fields: the base class works through connectionFactory, while getSchemaName
		// needs the concrete type.
		connectionFactory = persistedConnectionFactory;
		if (count(MessageFormat.format(SQL_EXISTS_DATATBL, DATATBL_CATALOG_NAME)) == 0) {
			execute(SQL_CREATE_DATATBL_CATALOG_PERSISTED);
		}
	}

	protected <T> BasePersistentDataTable<T> newDataTable(String name, Class<T> clazz) {
		return new PersistedDataTable<T>(name, clazz, connectionFactory);
	}

	protected void saveCatalog(String name, String className) {
		// An existing catalog entry is kept, so a second save of the same name with another class
		// does not change it.
		if (count(MessageFormat.format(SQL_EXISTS_DATATBL_CATALOG, name)) == 0) {
			execute(MessageFormat.format(SQL_INSERT_DATATBL_CATALOG, name, className));
		}
	}

	protected void dropTable(String name) {
		// The name is upper-cased for the lookup, so "work1" is checked as "WORK1", while the drop
		// template gets the name as given.
		if (count(MessageFormat.format(SQL_EXISTS_DATATBL, name.toUpperCase())) != 0) {
			execute(render(Constants.TEMPLATE_NAME_DROP_TABLE_PERSISTED, name));
		}
	}

	protected String getSchemaName() {
		return persistedConnectionFactory.getSchemaName();
	}

	public DataSet.Type getType() {
		return Type.PERSISTENT;
	}

}
