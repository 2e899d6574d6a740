/*
 * Unchecked exception that carries only the message it is built with.
 */
package quarotra.co.exception.web;

/**
 * 不正なトークン（二重送信）.
 */
public class InvalidTokenException extends RuntimeException {

	public InvalidTokenException(String message) {
		super(message);
	}
}
