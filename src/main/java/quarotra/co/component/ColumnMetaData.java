/*
 * Describes one column through getter and setter pairs for length, scale, precision, name,
 * nullability and an int type code; the description has only a getter.
 */
package quarotra.co.component;

/**
 * カラムのメタ情報を管理するサービス
 * 
 */
public interface ColumnMetaData {
	/**
	 * Both are plain int constants; the interface itself does not apply them to any property.
	 */
	public static final int VARCHAR_DEFAULT_LENGTH = 256;
	public static final int NOT_SET = -1;

	public int getLength();
	public void setLength(int length);
	public int getScale();
	public void setScale(int scale);
	public String getName();
	public void setName(String name);
	public boolean isNullable();
	public void setNullable(boolean nullable);
	public int getType();
	public void setType(int type);
	/**
	 * コメントを返す（フィールドコメント、またはテーブルコメント）
	 */
	public String getDescription();
	public int getPrecision();
	public void setPrecision(int precision);
}
