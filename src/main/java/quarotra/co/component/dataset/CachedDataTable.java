/*
 * Gives BasePersistentDataTable the H2 template names for create, primary key, merge, drop and
 * clear. It also keeps the ConnectionFactory the table was built with. Its public data operations
 * add no logic of their own.
 */
package quarotra.co.component.dataset;

import java.math.BigDecimal;
import java.util.List;

/**
 * Table of a CachedDataSet in the job's H2 database. The operations that CheckPointAspect counts
 * (its pointcut is within this class) are declared here; their code is BasePersistentDataTable's.
 */
public class CachedDataTable<T> extends BasePersistentDataTable<T> {

	/**
	 * Set once in the constructor. CachedDataSet passes its one per-job factory, so all tables of
	 * a set share it.
	 */
	private ConnectionFactory connectionFactory;

	public CachedDataTable(String name, Class<T> clazz, ConnectionFactory connectionFactory) {
		super(name, clazz);
		this.connectionFactory = connectionFactory;
	}

	public ConnectionFactory getConnectionFactory() {
		return connectionFactory;
	}

	protected String getCreateTableTemplateName() {
		return Constants.TEMPLATE_NAME_CREATE_TABLE;
	}

	protected String getAddPrimaryKeyTemplateName() {
		return Constants.TEMPLATE_NAME_ADD_PRIMARYKEY_TO_DATATBL;
	}

	protected String getMergeTemplateName() {
		return Constants.TEMPLATE_NAME_MERGE_DATATBL;
	}

	protected String getDropTableTemplateName() {
		return Constants.TEMPLATE_NAME_DROP_TABLE;
	}

	protected String getClearTemplateName() {
		// Clears by truncate, while PersistedDataTable clears with a delete template.
		return Constants.TEMPLATE_NAME_TRUNCATE_TABLE;
	}

	/**
	 * This and each override below call super with the same arguments and return its result
	 * unchanged.
	 */
	public void clear() {
		super.clear();
	}

	public BigDecimal compute(String expression, String clause) {
		return super.compute(expression, clause);
	}

	public boolean fill(T row) {
		return super.fill(row);
	}

	/**
	 * Same delegation for the ordered variant below.
	 */
	public List<T> find(String clause) {
		return super.find(clause);
	}

	public List<T> find(String clause, String orderBy) {
		return super.find(clause, orderBy);
	}

	/**
	 * Both get forms return what the base class returns, including its result when no row matches.
	 */
	public T get(ColumnValue[] columnValues) {
		return super.get(columnValues);
	}

	public T get(String clause) {
		return super.get(clause);
	}

	public void load(List<T> rows) {
		super.load(rows);
	}

	public void remove(T row) {
		super.remove(row);
	}

	/**
	 * save, remove, load and fill go straight to the base class as well.
	 */
	public void save(T row) {
		super.save(row);
	}
}
