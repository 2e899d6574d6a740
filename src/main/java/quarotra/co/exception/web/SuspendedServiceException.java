/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package quarotra.co.exception.web;

/**
 * サービス休止中.
 */
public class SuspendedServiceException extends RuntimeException {

	public SuspendedServiceException(String message) {
		super(message);
	}
}
