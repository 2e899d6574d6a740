package quarotra.co.velocity;

import java.text.MessageFormat;

import quarotra.co.SystemVariable;

public abstract class BaseSystemVariable implements SystemVariable {

	/** 登録日 */
	protected static final String SYSDATE = "SYSDATE";
	
	/** sql引用フォーマット */
	private static final String QUOTED_STRING_FORMAT = "''{0}''";
	
	/**
	 * 指定された文字列をsqlのクォートして返します. <br>
	 * 
	 * 例：<br>
	 *  AAA => 'AAA' <br>
	 *  ABC'O => 'ABC''O'<br>
	 *  
	 * @param value クォートする文字列
	 * @return クォート後の文字列
	 */
	protected String quote(String value) {
		// 文字列中の単一引用符はエスケープする
		String escaped = value == null ? null : value.replace("'", "''");
		// MessageFormat treats doubled quotes as one literal quote, so "''{0}''" renders as '{0}';
		// e.g. ABC'O becomes 'ABC''O'. A null value renders as 'null'.
		return MessageFormat.format(QUOTED_STRING_FORMAT, escaped);
	}
}
