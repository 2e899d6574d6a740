/*
 * Holds, for one property, what a template needs to write one bind call. That is the property's
 * simple type, name and getter, the source class, and the 1-based bind position. The accessors
 * apply no checks, so colNum 0 or a null name pass through as given.
 */
package quarotra.co.component.helper;

/**
 * PreparedStatement へのバインド文を生成するためのテンプレート用の情報.
 */
public class TranscribeSource {

	/** プロパティの型（単純名）. */
	private String propType;

	/** プロパティ名. */
	private String propName;

	/** getter名. */
	private String getterName;

	/** 転記元のクラス名. */
	private String srcType;

	/** バインド位置（1から）. */
	private int colNum;

	public String getPropType() {
		return propType;
	}

	public void setPropType(String propType) {
		this.propType = propType;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getGetterName() {
		return getterName;
	}

	public void setGetterName(String getterName) {
		this.getterName = getterName;
	}

	public String getSrcType() {
		return srcType;
	}

	public void setSrcType(String srcType) {
		this.srcType = srcType;
	}

	public int getColNum() {
		return colNum;
	}

	public void setColNum(int colNum) {
		this.colNum = colNum;
	}
}
