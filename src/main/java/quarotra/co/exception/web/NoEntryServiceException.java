/*
 * Unchecked exception that carries only the message it is built with.
 */
package quarotra.co.exception.web;

/**
 * サービス未登録.
 */
public class NoEntryServiceException extends RuntimeException {

	public NoEntryServiceException(String message) {
		super(message);
	}
}
