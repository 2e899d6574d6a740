/*
 * Contract for writing one value object per txExecute call with manual commit and close, plus
 * auto-commit settings that AutoCommitAspect reads after each txExecute.
 */
package quarotra.co.component.transaction;

/**
 * Interface for executing non-query operation (add/ update /delete).
 * 
 */
public interface Executor<VO> {
	public int txExecute(VO object);

	public void commit();

	public void close();

	public void setAutoCommitIntervalCount(int autoCommitIntervalCount);

	public int getAutoCommitIntervalCount();

	public void setAutoCommitIntervalMillis(long autoCommitIntervalMillis);

	public long getAutoCommitIntervalMillis();
}
