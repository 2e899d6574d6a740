package quarotra.co.component.dataset;

/**
 * A column name with its value, as used by get(ColumnValue[]) to pick a row.
 */
public class ColumnValueImpl implements ColumnValue {

	 private String      name = null;
	 private Object      value = null;

	 public ColumnValueImpl(String name, Object value) {
		 this.name = name;
		 this.value = value;
	 }

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the value
	 */
	public Object getValue() {
		return value;
	}
	/**
	 * @param value the value to set
	 */
	public void setValue(Object value) {
		this.value = value;
	}
}
