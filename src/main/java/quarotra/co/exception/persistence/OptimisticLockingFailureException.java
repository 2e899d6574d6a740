/*
 * Unchecked exception that carries only its message.
 */
package quarotra.co.exception.persistence;

/**
 * 楽観ロック例外（対象の行が更新されなかった）.
 */
public class OptimisticLockingFailureException extends RuntimeException {

	public OptimisticLockingFailureException(String message) {
		super(message);
	}
}
