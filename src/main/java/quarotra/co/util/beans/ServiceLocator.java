package quarotra.co.util.beans;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.ApplicationContext;
import org.springframework.context.access.ContextSingletonBeanFactoryLocator;

/**
 * サービスロケータの実装です。<br>
 * Spring BeanFactory Service Locator パターンの実装
 * 
 */
public class ServiceLocator {
	/**
	 * Applicataion Context をサービスロケータから取得して返す。
	 * 
	 * @return Applicataion Context
	 */
	private synchronized ApplicationContext getContext() {
		// Lazy lookup happens once per instance; synchronized so concurrent first calls do not
		// each acquire a separate factory reference.
		if (beanFactoryReference == null) {
			BeanFactoryLocator locator = ContextSingletonBeanFactoryLocator
					.getInstance(getBeanReferenceContextName());
			// The reference is kept for the lifetime of this locator and never released here, so
			// the shared context stays in use after the first call.
			beanFactoryReference = locator.useBeanFactory(getContextName());
		}
		// The cast fails with ClassCastException if the named context is a plain BeanFactory
		// rather than an ApplicationContext.
		return (ApplicationContext) beanFactoryReference.getFactory();
	}

	/**
	 * 引数で与えられたIDに該当するオブジェクトを返す。
	 * 
	 * @param beanId
	 *            bean ID
	 * @return 指定されたIDで特定したApplicationContext内の
	 *         Spring Bean.
	 */
	public Object getBean(String beanId) {
		// Unknown IDs raise Spring's bean lookup exception rather than returning null.
		return getContext().getBean(beanId);
	}

	/**
	 * サブクラスは所定の方法で参照するApplicationContextの定義ファイルを
	 * override することが可能です。 このメソッドは標準ロケータでの
	 * BeanFactoryLocation 変数を提供します。
	 * 
	 * @return ApplicationContext 定義ファイルのパス.
	 */
	protected String getBeanReferenceContextName() {
		// Subclasses override this and getContextName together to point at a different definition
		// file and context; both are read only on the first lookup.
		return DEFAULT_BEAN_REFERENCE_CONTEXT;
	}

	/**
	 * ApplicationContext定義ファイルが複数ある場合、この名前は 定義ファイルからロードしていく呼び出しに対して指定される
	 * Application 内に複数のコンテキストが存在する場合、このサービスロケータがサービスを検索する ApplicationContext
	 * を決定します。（rootファイルの子で宣言された子ファイル内のBeanは 親のrootファイルで宣言されたBeanを参照することができる） サブクラスは
	 * これをオーバーライドすることによって標準ロケータの設定は可能です。 (例: サービスは定義された子ApplicationContext XML
	 * ファイルに存在するが、共有されるデータベースは親の非子XMLファイルに文脈上存在するため。)
	 * 
	 * @return ApplicationContext の定義を含む文脈上の名前
	 */
	protected String getContextName() {
		return DEFAULT_CONTEXT_NAME;
	}

	/** ApplicationContext 定義ファイルのデフォルトパス */
	private String DEFAULT_BEAN_REFERENCE_CONTEXT = "springconf/beanRefContext.xml";

	/** デフォルトの ApplicationContext 定義ファイルの参照 */
	private String DEFAULT_CONTEXT_NAME = "context";

	/** ApplicationContext のファクトリの利用参照 */
	private BeanFactoryReference beanFactoryReference;

	/** ロガーです。 */
	protected Log log = LogFactory.getLog(getClass());

}
