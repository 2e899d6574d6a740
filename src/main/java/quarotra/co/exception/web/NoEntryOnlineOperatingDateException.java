/*
 * Unchecked exception that carries only the message it is built with.
 */
package quarotra.co.exception.web;

/**
 * オンライン運用日未登録.
 */
public class NoEntryOnlineOperatingDateException extends RuntimeException {

	public NoEntryOnlineOperatingDateException(String message) {
		super(message);
	}
}
