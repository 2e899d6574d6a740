/*
 * Holds the metadata of one column: name, type code, length, scale, precision, nullability and a
 * description. Length, scale and precision keep NOT_SET until their setters run, so a reader can
 * tell an unset value from a real zero.
 */
package quarotra.co.component;

/**
 * カラムのメタ情報.
 * <p>
 * length, scale, precision は NOT_SET で始まり、nullable は true で始まります。
 */
public class ColumnMetaDataImpl implements ColumnMetaData {

	private String name;

	private int type;

	private int length = NOT_SET;

	private int scale = NOT_SET;

	private int precision = NOT_SET;

	/**
	 * Starts true, so a column counts as nullable unless setNullable(false) is called.
	 */
	private boolean nullable = true;

	private String description;

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}
}
