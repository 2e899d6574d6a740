package quarotra.co.velocity;

import java.util.HashMap;
import java.util.Map;

import quarotra.co.SystemVariable;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

/**
 * システムでカスタマイズされたVelocityContextのベースクラスです。<br>
 * 
 *
 */
public abstract class BaseCustomVelocityContext extends VelocityContext {

	/**
	 * システム変数を格納するためのキー
	 */
	private static final String CONTEXT_KEY_SYSTEM = "system";

	/**
	 * Fallback variables, consulted only when the base context has no value for a key.
	 */
	protected Map context;
	
	/**
	 * @see org.apache.velocity.VelocityContext#get(java.lang.String)
	 */
	@Override
	public Object get(String key) {
		// Values put into this context win over entries in the fallback map with the same key.
		Object object = super.get(key);
		if(object != null) {
			return object;
		} else {
			if(context != null) {
				return context.get(key);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * コンストラクタ
	 */
	public BaseCustomVelocityContext() {
		this(null, null);
	}
	
	/**
	 * コンストラクタ<br>
	 * Velocityやvmファイルに渡す変数のコレクション。
	 * 
	 * @param context Velocityやvmファイルに渡す変数のコレクション
	 */
	public BaseCustomVelocityContext(Map context) {
		this(context, null);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param innerContext 入れ子変数
	 */
	public BaseCustomVelocityContext(Context innerContext) {
		this(null, innerContext);
	}
	
	/**
	 * @param context Velocityやvmファイルに渡す変数のコレクション。nullの場合は空のMap
	 * @param innerContext 入れ子変数
	 */
	public BaseCustomVelocityContext(Map context, Context innerContext) {
		// A null map becomes an empty HashMap, so lookups never need a null check; innerContext is
		// passed to the superclass, which consults it for keys this context lacks.
		super(null, innerContext);
		this.context = context == null ? new HashMap() : context;
		
		// Runs during construction, so subclasses' createSystemValiable must not rely on their own
		// fields, which are not yet initialized.
		addSystemVariable();
	}
	
	/**
	 *　システム関係の変数をお作成
	 */
	private void addSystemVariable() {
		put(CONTEXT_KEY_SYSTEM ,createSystemValiable());
	}

	/**
	 * システム変数の作成を行う。<br>
	 * 
	 * @return　システム変数
	 */
	abstract SystemVariable createSystemValiable();

}
