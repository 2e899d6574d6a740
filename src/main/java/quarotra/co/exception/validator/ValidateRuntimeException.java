/*
 * Unchecked wrapper whose cause is a ValidateException. The second constructor merges per-row
 * errors into one. Rows are taken in ascending number and their messages appended in that order.
 * Each field is prefixed with the list name and row index, and the message resource is the first
 * row's.
 */
package quarotra.co.exception.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import quarotra.co.validator.ValidateException;

/**
 * ValidateException を原因に持つ実行時例外.
 */
public class ValidateRuntimeException extends RuntimeException {

	/**
	 * @param cause チェックエラー
	 */
	public ValidateRuntimeException(ValidateException cause) {
		super(cause);
	}

	/**
	 * 明細の行ごとのチェックエラーを一つにまとめる.
	 * 項目名は "listName[行].項目" になります（行は 0 から）。
	 *
	 * @param listName 明細のListの名前
	 * @param rowErrors 行番号（0 から）ごとのチェックエラー（ValidateException）
	 */
	public ValidateRuntimeException(String listName, Map<Integer, Exception> rowErrors) {
		this(merge(listName, rowErrors));
	}

	private static ValidateException merge(String listName, Map<Integer, Exception> rowErrors) {
		List<String> messages = new ArrayList<String>();
		List<String> fields = new ArrayList<String>();
		ValidateException first = null;
		// The TreeMap copy sorts by row whatever the input map's order. Example: rows 2 and 0 give
		// items[0].x before items[2].x.
		for (Map.Entry<Integer, Exception> e : new TreeMap<Integer, Exception>(rowErrors).entrySet()) {
			// Every value must be a ValidateException; any other type throws ClassCastException
			// here.
			ValidateException ve = (ValidateException) e.getValue();
			if (first == null) {
				first = ve;
			}
			messages.addAll(ve.getMessages());
			for (String field : ve.getFields()) {
				fields.add(listName + "[" + e.getKey() + "]." + field);
			}
		}
		// An empty map gives empty lists and a null message resource.
		return new ValidateException(messages, fields, first == null ? null : first.getMessageResource());
	}

	/**
	 * @return 原因のチェックエラー
	 */
	public ValidateException getValidateException() {
		// The cast holds because both constructors pass a ValidateException as the cause.
		return (ValidateException) getCause();
	}
}
