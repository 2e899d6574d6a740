package quarotra.co.component.dataset;

import java.text.MessageFormat;

/**
 * CachedDataSet<br>
 * The job's tables live in its own H2 database (dataset/&lt;jobId&gt;) through PerJobConnectionFactory;
 * its catalog DS_DATATBL_CATALOG maps each table to its entity class.
 */
public class CachedDataSet extends BasePersistentDataSet {

	public CachedDataSet(String jobId) {
		super(jobId);
		// Set before execute so that the catalog is created in the job's own database.
		connectionFactory = new PerJobConnectionFactory(jobId);
		execute(SQL_CREATE_DATATBL_CATALOG);
	}

	protected <T> BasePersistentDataTable<T> newDataTable(String name, Class<T> clazz) {
		return new CachedDataTable<T>(name, clazz, connectionFactory);
	}

	protected void saveCatalog(String name, String className) {
		// A merge, so saving a name again replaces its class name instead of failing.
		execute(MessageFormat.format(SQL_MERGE_DATATBL_CATALOG, name, className));
	}

	protected void dropTable(String name) {
		execute(render(Constants.TEMPLATE_NAME_DROP_TABLE, name));
	}

	protected String getSchemaName() {
		return SCHEMA_NAME;
	}

	public DataSet.Type getType() {
		return Type.CACHED;
	}


	/**
	 * Drops the job's tables. Declared here so that H2ServerAspect stops its server after it.
	 */
	public void close() {
		// Only delegates; the override gives the aspect a method of this class to match.
		super.close();
	}
}
