/*
 * Commits an Executor's connection automatically after txExecute returns normally, either every N
 * calls or once a set time has passed since the timer started, for whichever setting is positive.
 * Both advices run after each returning txExecute and check their own setting, so each may commit
 * on its own. A txExecute that throws is neither counted nor timed. The counter and timer live in
 * the per-executor aspect instance and are reset before close runs, so a reused executor starts
 * fresh.
 */
package quarotra.co.component.transaction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * This Aspect Class manage execution count / timer for autocommit.
 *
 */
@Aspect("pertarget(execution(* *(..)) && within(quarotra.co.component.transaction.Executor+))")
public class AutoCommitAspect {

	protected static Log log = LogFactory.getLog(AutoCommitAspect.class);

	/**
	 * Counter and timer are per aspect instance, and each executor has an instance of its own
	 * (pertarget), so executors never share them.
	 */
	private int txCount = 0;

	/**
	 * -1 means the timer is not running; it starts on the first txExecute after a reset.
	 */
	private long txTime = -1;

	@AfterReturning("execution(int txExecute(..)) && within(quarotra.co.component.transaction.Executor+)")
	public void autoCommitByCount(JoinPoint jp) {

		Executor executor = (Executor) jp.getTarget();

		// Zero or negative turns off count-based commits; PreparedStatementExecutor starts at 0.
		if (executor.getAutoCommitIntervalCount() <= 0) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("autocommit count not set. ").append(executor).toString());
			}
			return;
		}

		// Checked with == after incrementing, so every autoCommitIntervalCount-th call commits.
		if (++txCount == executor.getAutoCommitIntervalCount()) {

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("autocommit count reached:").append(txCount).append(" in ").append(executor)
						.toString());
			}
			executor.commit();
			// With an interval of 3, calls 1 and 2 only count, call 3 commits and resets to 0, and
			// call 6 commits next.
			txCount = 0;
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("transaction counter:").append(txCount).append(" in ").append(executor)
						.toString());
			}
		}
	}

	@AfterReturning("execution(int txExecute(..)) && within(quarotra.co.component.transaction.Executor+)")
	public void autoCommitByTime(JoinPoint jp) {

		Executor executor = (Executor) jp.getTarget();

		if (executor.getAutoCommitIntervalMillis() <= 0) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("autocommit millis not set. ").append(executor).toString());
			}
			return;
		}

		// The first call only starts the timer and never commits.
		if (txTime < 0) {
			txTime = System.currentTimeMillis();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("autocommit timer initialized : ").append(txTime).append(" for ")
						.append(executor).toString());
			}
			return;
		}

		long elapsed = System.currentTimeMillis() - txTime;

		// Elapsed time is only checked when txExecute returns: with an interval of 1000 and the
		// timer started at t, a next call at t+1500 commits then.
		if (elapsed >= executor.getAutoCommitIntervalMillis()) {
			executor.commit();
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("autocommit timer processed in ").append(executor).toString());
			}
			// Stopping the timer means the next call restarts it, rather than measuring from this
			// commit.
			txTime = -1;
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("meantime before commit : ")
						.append(executor.getAutoCommitIntervalMillis() - elapsed).append(" in ").append(executor)
						.toString());
			}
		}
	}

	@Before("execution(void close(..)) && within(quarotra.co.component.transaction.Executor+)")
	public void onClose(JoinPoint jp) {
		// Runs before close, so a later use of this executor does not inherit a partial count or
		// an old start time.
		txCount = 0;
		txTime = -1;
	}
}
