/*
 * A Struts nested write tag that prints a number through DecimalFormat with the configured
 * pattern, defaulting to grouped thousands with up to three decimals.
 */
package quarotra.co.util.web.taglib;

import java.text.DecimalFormat;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.nested.bean.NestedWriteTag;

/**
 * 数値をformatの形式で出力するタグ。
 */
public class NumberWriteTag extends NestedWriteTag {

	private static final String DEFAULT_NUMBER_FORMAT = "###,###,###.###";
	private String format;

	/**
	 *  このメソッド以外枠組みはNestedWriteTagのロジックに準拠。
	 */
	protected String formatValue(Object valueToFormat) throws JspException {
		if (valueToFormat == null) {
			return "";
		}

		if (format == null) {
			this.format = DEFAULT_NUMBER_FORMAT;
		}

		DecimalFormat fmt = new DecimalFormat(format);

		if (valueToFormat instanceof String) {
			// Strings are parsed as double first, so "1234567.8912" prints as "1,234,567.891"
			// under the default pattern; a non-numeric string throws NumberFormatException.
			return fmt.format(Double.parseDouble((String)valueToFormat));
		} else {
			return fmt.format(valueToFormat);
		}

	}

	/**
	 * formatを取得します。
	 * @return format
	 */
	public String getFormat() {
		return format;
	}

	/**
	 * formatを設定します。
	 * @param format format
	 */
	public void setFormat(String format) {
		this.format = format;
	}

}
