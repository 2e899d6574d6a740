/*
 * Unchecked exception that carries a list of per-row exceptions. Its message is the list's string
 * form.
 */
package quarotra.co.exception;

import java.util.List;

/**
 * 明細ごとの例外をまとめて投げる例外.
 */
public class DetailException extends RuntimeException {

	/** 明細ごとの例外. */
	private final List<Exception> list;

	/**
	 * @param list 明細ごとの例外
	 */
	public DetailException(List<Exception> list) {
		// String.valueOf gives "null" for a null list instead of failing.
		super(String.valueOf(list));
		this.list = list;
	}

	/**
	 * @return 明細ごとの例外
	 */
	public List<Exception> getList() {
		return list;
	}
}
