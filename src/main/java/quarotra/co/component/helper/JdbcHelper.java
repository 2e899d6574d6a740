package quarotra.co.component.helper;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import quarotra.co.component.ColumnMetaData;
import quarotra.co.component.ColumnMetaDataImpl;

public class JdbcHelper {
	
	private JdbcHelper(){}
	
	public static int class2SqlType(Class<?> clazz) {
		// Each type matches itself and its subclasses, so java.sql.Date gives TIMESTAMP, while a
		// supertype such as Object or Number matches nothing.
		if (String.class.isAssignableFrom(clazz)) {
			return java.sql.Types.VARCHAR;
		} else if (Date.class.isAssignableFrom(clazz)) {
			return java.sql.Types.TIMESTAMP;
		} else if (Timestamp.class.isAssignableFrom(clazz)) {
			return java.sql.Types.TIMESTAMP;
		} else if (BigDecimal.class.isAssignableFrom(clazz)) {
			return java.sql.Types.NUMERIC;
		} else if (Long.class.isAssignableFrom(clazz)) {
			return java.sql.Types.NUMERIC;
		} else if (Integer.class.isAssignableFrom(clazz)) {
			return java.sql.Types.NUMERIC;
		} else if (clazz.equals(long.class)) {
			return java.sql.Types.NUMERIC;
		} else if (clazz.equals(int.class)) {
			return java.sql.Types.NUMERIC;
		}


		// Any other type, boolean, double or Object for example, throws a RuntimeException.
		throw new RuntimeException("サポートされない型です :" + clazz);
	}
	
	/**
	 * クラスオブジェクトからColumnMetaDataオブジェクトを作成する.
	 * @param name
	 * @param clazz
	 * @return
	 */
	public static ColumnMetaData class2Column(String name, Class<?> clazz) {
		ColumnMetaData col = new ColumnMetaDataImpl();
		col.setName(name);
		col.setType(class2SqlType(clazz));
		// Nullable is only ever set to false here; for non-primitive types the default of
		// ColumnMetaDataImpl is kept.
		if (clazz.isPrimitive()) {// 'primitive'型は'null'を受け付けない
			col.setNullable(false);
		}

		return col;
	}

	/**
	 * 引数のConnectionをcloseする.
	 * @param conn
	 */
	public static void closeConnection(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * アンダースコア区切りの文字列をキャメルケースに変換する.
	 * @param source
	 * @return
	 */
	static String normalize(String source) {
		Pattern PATTERN_CAMELIZE_STRING = Pattern.compile("_(\\p{Alnum})");//アンダースコアの直後の英数字にマッチする
		Matcher m = PATTERN_CAMELIZE_STRING.matcher(source);

		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Each "_x" becomes "X", for example "user_name_1" gives "userName1". A leading or
			// trailing underscore not followed by a letter or digit is kept as it is.
			m.appendReplacement(sb, m.group(1).substring(0,1).toUpperCase() + m.group(1).substring(1));
		}
		m.appendTail(sb);
		if (PreparedStatementHelper.log.isDebugEnabled()) {
			PreparedStatementHelper.log.debug("normalized string:" + sb.toString());
		}

		return sb.toString();
	}
}
