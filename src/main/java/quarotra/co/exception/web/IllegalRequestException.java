/*
 * Unchecked exception that carries neither a message nor a cause.
 */
package quarotra.co.exception.web;

/**
 * 不正なリクエスト（セッションにユーザー情報がない）.
 */
public class IllegalRequestException extends RuntimeException {

	public IllegalRequestException() {
		super();
	}
}
