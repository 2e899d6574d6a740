/*
 * A Struts nested write tag that reformats a date string before output: formatValue parses the
 * value with inputFormat and renders it with outputFormat. Values that fail to parse, and any
 * value when no outputFormat is set, are written unchanged, while null becomes an empty string.
 */
package quarotra.co.util.web.taglib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.jsp.JspException;

import org.apache.struts.taglib.nested.bean.NestedWriteTag;

/**
 * inputFormat形式（既定はyyyyMMdd）の日付文字列をoutputFormatの形式に変換する
 *
 *
 */
public class DateWriteTag extends NestedWriteTag {

	private static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";
	private String inputFormat;
	private String outputFormat;

	/**
	 * このメソッド以外枠組みはNestedWriteTagのロジックに準拠。
	 * 特にHtmlEncode機能も動いているので、「->」なんかはちゃんと変換される。
	 */
	protected String formatValue(Object valueToFormat) throws JspException {
		if (valueToFormat == null) {
			return "";
		}
		if (inputFormat == null) {
			// The default is stored in the field, so it stays on this tag instance for later
			// calls.
			this.inputFormat = DEFAULT_DATE_FORMAT;
		}

		String strValue = (String)valueToFormat;

		if(outputFormat == null){
			return strValue;
		}

		SimpleDateFormat inputFormatter = new SimpleDateFormat(inputFormat);
		SimpleDateFormat outputFormatter = new SimpleDateFormat(outputFormat);

		try {
			// SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the
			// next month instead of raising ParseException.
			Date date = inputFormatter.parse(strValue);
			return outputFormatter.format(date);
		} catch (ParseException e) {
			return strValue;
		}
	}

	/**
	 * inputFormatを取得します。
	 * @return inputFormat
	 */
	public String getInputFormat() {
		return inputFormat;
	}

	/**
	 * inputFormatを設定します。
	 * @param inputFormat inputFormat
	 */
	public void setInputFormat(String inputFormat) {
		this.inputFormat = inputFormat;
	}

	/**
	 * outputFormatを取得します。
	 * @return outputFormat
	 */
	public String getOutputFormat() {
		return outputFormat;
	}

	/**
	 * outputFormatを設定します。
	 * @param outputFormat outputFormat
	 */
	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}


}
