/*
 * Gives BasePersistentDataTable the persisted-database template names for create, primary key,
 * merge, drop and clear, and the ConnectionFactory it was built with.
 */
package quarotra.co.component.dataset;

/**
 * Table of a PersistedDataSet (Oracle): BasePersistentDataTable with the *ForPersisted templates.
 */
public class PersistedDataTable<T> extends BasePersistentDataTable<T> {

	/**
	 * Set once by the constructor. PersistedDataSet passes its own factory, so all tables of a set
	 * share it.
	 */
	private ConnectionFactory connectionFactory;

	public PersistedDataTable(String name, Class<T> clazz, ConnectionFactory connectionFactory) {
		super(name, clazz);
		this.connectionFactory = connectionFactory;
	}

	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	protected String getCreateTableTemplateName() {
		return Constants.TEMPLATE_NAME_CREATE_TABLE_PERSISTED;
	}

	protected String getAddPrimaryKeyTemplateName() {
		return Constants.TEMPLATE_NAME_ADD_PRIMARYKEY_TO_DATATBL_PERSISTED;
	}

	protected String getMergeTemplateName() {
		return Constants.TEMPLATE_NAME_MERGE_DATATBL_FOR_PERSISTED;
	}

	protected String getDropTableTemplateName() {
		return Constants.TEMPLATE_NAME_DROP_TABLE_PERSISTED;
	}

	protected String getClearTemplateName() {
		// Clears with a delete template, where CachedDataTable truncates.
		return Constants.TEMPLATE_NAME_DATATBL_DELETE;
	}
}
