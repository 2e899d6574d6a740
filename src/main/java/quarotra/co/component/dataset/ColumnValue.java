/*
 * Pairs a column name with a value; DataTable.get takes an array of them as key values.
 */
package quarotra.co.component.dataset;

/**
 * INSERT,UPDATEADD_PRIMARYKEYを設定する際にカラムと値を保持する
 */
public interface ColumnValue {

    public String getName();
    
    public void setName(String name);

    public Object getValue();

    public void setValue(Object value);
}
