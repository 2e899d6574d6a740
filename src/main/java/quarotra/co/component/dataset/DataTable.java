/*
 * Declares one named table of rows of type T: key lookup, clause queries, saving, removal,
 * aggregates, filling by key and CSV export.
 */
package quarotra.co.component.dataset;

import java.math.BigDecimal;
import java.util.List;

public interface DataTable<T> {
    
    public String getName();

    /**
     * In BasePersistentDataTable the values must name every primary-key column exactly once and
     * nothing else.
     */
    public T get(ColumnValue[] columnValues);

    public T get(String clause);

    public void load(List<T> rows);

    public void save(T row);

    public void remove(T row);

    public List<T> find(String clause);

    public List<T> find(String clause, String orderBy);

    public BigDecimal compute(String expression, String clause);

    public PrimaryKey getPrimaryKey();

    public boolean fill(T row);

    public Class getEntityClass();

    public void clear();
    
	public void toCSV(String fileName);

}
