/*
 * Logging contract with four levels, each taking a message key, its arguments and optional extra
 * text; LoggableLoggingAspect writes the lines.
 */
package quarotra.co.log;

/**
 * ログ出力インターフェイス.
 * <p>
 * 実装のメソッドは空で、出力は LoggableLoggingAspect が行います。
 */
public interface Loggable {

	public void debug(String key, Object[] args, String optInfo);

	public void info(String key, Object[] args, String optInfo);

	public void warn(String key, Object[] args, String optInfo);

	public void error(String key, Object[] args, String optInfo);
}
