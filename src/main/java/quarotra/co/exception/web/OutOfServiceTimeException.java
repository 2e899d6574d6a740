/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package quarotra.co.exception.web;

/**
 * サービス時間外.
 */
public class OutOfServiceTimeException extends RuntimeException {

	public OutOfServiceTimeException(String message) {
		super(message);
	}
}
